/*
 * Hosts two tabbed pages, lawyers and firms, in a NoScrollViewPager and passes the host's
 * visibility on to the page in front. MyFragmentPagerAdapter records the primary page index
 * whenever the pager sets it. The top-right button reads that index to choose which search screen
 * to open, and hiddenChanged reads it to choose which page gets setUserVisibleHint.
 * onHiddenChanged, onResume and onPause all feed hiddenChanged, but resume and pause do so only
 * while the host is not hidden.
 */
package com.lm.app.li.contrast;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseFragment;
import com.lm.app.li.home.SearchListRltActivity;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.widget.NoScrollViewPager;

import java.util.HashMap;
import java.util.Map;

public class ContrastFragment extends BaseFragment {
    private TabLayout contrastTabs;
    private NoScrollViewPager contrastPager;
    private LinearLayout rightView;
    /**
     * Created once together with the host and served by the adapter. Index i matches mTitles[i]
     * and the pager position.
     */
    private Fragment[] mFragments = {
            new ContrastLsFragment(),
            new ContrastFirmFragment()
    };

    private String[] mTitles = {"律师", "律所"};
    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    /**
     * Last value reported by onHiddenChanged. It stops onResume from marking the front page
     * visible while this host is hidden.
     */
    private boolean isHidden;

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Views are looked up through the activity, not this fragment's own view, so these ids
        // must be reachable from the activity's view tree when onInit runs.
        rightView = (LinearLayout) getActivity().findViewById(R.id.contrast_rightView);
        contrastTabs = (TabLayout) getActivity().findViewById(R.id.contrast_tabs);
        contrastPager = (NoScrollViewPager) getActivity().findViewById(R.id.contrast_pager);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Holds the index last recorded by setPrimaryItem, or 0 before the pager has set
                // any page.
                int currentIndex = mFragmentPagerAdapter.getCurrentIndex();
                Intent intent;
                SerializableMap serMap;
                Map<String, Object> map;
                Bundle bundle;
                // Page 0 opens the search with model "lawyer" and type 1. Page 1 uses "lawoffice"
                // and type 2. Any other index opens nothing.
                if (currentIndex == 0) {
                    map = new HashMap<>();
                    map.put("model", "lawyer");//lawyer，lawoffice
                    intent = new Intent(getActivity(), SearchListRltActivity.class);
                    bundle = new Bundle();
                    serMap = new SerializableMap();
                    serMap.setMap(map);
                    bundle.putSerializable("serMap", serMap);
                    bundle.putInt("type", 1);//1：律师   2：律所
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (currentIndex == 1) {
                    map = new HashMap<>();
                    map.put("model", "lawoffice");//lawyer，lawoffice
                    intent = new Intent(getActivity(), SearchListRltActivity.class);
                    bundle = new Bundle();
                    serMap = new SerializableMap();
                    serMap.setMap(map);
                    bundle.putSerializable("serMap", serMap);
                    bundle.putInt("type", 2);//1：律师   2：律所
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //用viewpager+fragment实现选项卡页面
        contrastPager.setOffscreenPageLimit(0);
        // Pages are nested in this fragment, so they belong to the child fragment manager.
        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager());
        contrastPager.setAdapter(mFragmentPagerAdapter);

        contrastTabs.setupWithViewPager(contrastPager);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.isHidden = hidden;
        hiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            hiddenChanged(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden) {
            hiddenChanged(true);
        }
    }

    /**
     * Only the page at the current index receives the hint, and the other page's hint is left as
     * it is. Indexes other than 0 and 1 are ignored.
     */
    public void hiddenChanged(boolean hidden) {
        int currentIndex = mFragmentPagerAdapter.getCurrentIndex();
        if (currentIndex == 0) {
            mFragments[currentIndex].setUserVisibleHint(!hidden);
        }
        if (currentIndex == 1) {
            mFragments[currentIndex].setUserVisibleHint(!hidden);
        }
    }


    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Updated on every setPrimaryItem call, which the pager makes as the visible page changes.
         */
        private int mPostion;

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
            mPostion = position;
            super.setPrimaryItem(container, position, object);
        }

        public int getCurrentIndex() {
            return this.mPostion;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_contrast;
    }


}
