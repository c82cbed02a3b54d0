/*
 * Hosts a two-page tab pager, with the face detection page first and the code scan page second. A
 * right-side view is shown only while the face page is current, and clicking it switches that
 * page's camera. The adapter records the current page index in setPrimaryItem, and both the click
 * handler and hiddenChanged read it. When this fragment is hidden, shown, paused or resumed, the
 * change is passed to the current page through setUserVisibleHint.
 */
package com.lm.app.li.discern;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseFragment;

public class DiscernFragment extends BaseFragment {

    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    private TabLayout mTvTabs;

    private ViewPager mVpContainer;

    private LinearLayout rightView;

    /**
     * Order matters: the click handler casts index 0 to FindFaceFragment. instantiateItem swaps in
     * restored instances, so these entries always point at the live pages.
     */
    private Fragment[] mFragments = new Fragment[]{new FindFaceFragment(),new QrcodeFragment()};

    private String[] mTitles = new String[]{"面部识别","扫描"};

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The views are looked up in the host activity, not in this fragment's own view, so the
        // activity layout must contain these ids.
        rightView = (LinearLayout) activity.findViewById(R.id.discern_rightView);
        mTvTabs = (TabLayout) activity.findViewById(R.id.discern_tabs);
        mVpContainer = (ViewPager) activity.findViewById(R.id.discern_pager);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the last index set by setPrimaryItem. It is 0 until a page has been made
                // primary.
                int index = mFragmentPagerAdapter.getCurrentIndex();
                if(index==0){
                    FindFaceFragment fragment = (FindFaceFragment) mFragments[index];
                    fragment.switchCamera();
                }
            }
        });
        // ViewPager raises limits below 1 to 1, so with two pages both stay attached.
        mVpContainer.setOffscreenPageLimit(0);
        // The child fragment manager makes the pages owned by this fragment.
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        mVpContainer.setAdapter(mFragmentPagerAdapter);
        mTvTabs.setupWithViewPager(mVpContainer);
    }

    public void setCurrentItem(int id){
        mVpContainer.setCurrentItem(id);
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        private int mPostion;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //重建后使用恢复的 Fragment
            mFragments[position] = (Fragment) super.instantiateItem(container, position);
            return mFragments[position];
        }

        @Override
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // This is called on each pager update, not only when the page changes, so it stores
            // the index every time and only touches rightView when its visibility must change.
            mPostion = position;
            if(position==1){
                if(rightView.getVisibility()==View.VISIBLE){
                    rightView.setVisibility(View.GONE);
                }
            }
            if(position==0){
                if(rightView.getVisibility()!=View.VISIBLE){
                    rightView.setVisibility(View.VISIBLE);
                }
            }
            super.setPrimaryItem(container, position, object);
        }

        public int getCurrentIndex(){
            return mPostion;
        }
    }

    /**
     * This is set only by onHiddenChanged, so onResume and onPause forward their state only while
     * this fragment is shown.
     */
    private boolean isHidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        hiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!isHidden){
            hiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause is reported to the current page as hidden=true, and a resume as hidden=false.
        if(!isHidden){
            hiddenChanged(true);
        }
    }

    /**
     * Needs onInit to have run, because it reads the adapter. It also does the same toolbar
     * visibility switch as setPrimaryItem, then tells only the current page whether it is visible.
     */
    public void hiddenChanged(boolean hidden){
        int index = mFragmentPagerAdapter.getCurrentIndex();
        if(index==1){
            if(rightView.getVisibility()==View.VISIBLE){
                rightView.setVisibility(View.GONE);
            }
            mFragments[index].setUserVisibleHint(!hidden);
        }
        if(index==0){
            if(rightView.getVisibility()!=View.VISIBLE){
                rightView.setVisibility(View.VISIBLE);
            }
            mFragments[index].setUserVisibleHint(!hidden);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_discern;
    }
}
