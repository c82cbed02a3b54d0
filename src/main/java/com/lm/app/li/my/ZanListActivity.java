/*
 * Screen with two tabs, lawyers and firms, listing the user's collections, likes or browsing
 * history depending on the "type" extra. Each tab is a fragment that reads getType to pick its
 * endpoint and, in history mode, toggles rightView through setRightViewVisibility. Tapping
 * rightView deletes the history of the tab currently shown, using the position recorded by the
 * pager adapter, and then asks that tab's fragment to reload.
 */
package com.lm.app.li.my;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.widget.NoScrollViewPager;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

public class ZanListActivity extends BaseActivity {

    /**
     * 1 means collections, 2 likes and 3 view history. Both fragments read it to choose their
     * request url.
     */
    private int type;
    private Bundle bundle;
    private boolean isHidden;
    private LinearLayout rightView;
    private TextView titleText;
    private TabLayout zanTabs;
    private NoScrollViewPager zanPager;
    private String[] mTitles = {"律师", "律所"};
    /**
     * The index order must match mTitles and the objType values in delViewHistorys: 0 is the
     * lawyer list and 1 the firm list.
     */
    private Fragment[] mFragments =
            {new ZanLsFragment(), new ZanFirmFragment()};
    private MyFragmentPagerAdapter mFragmentPagerAdapter;

    public int getType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zan_list;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Extras are required, because bundle.getInt is called on them directly.
        bundle = getIntent().getExtras();

        titleText = (TextView) findViewById(R.id.titleText);
        rightView = (LinearLayout) findViewById(R.id.rightView);
        zanTabs = (TabLayout) findViewById(R.id.zan_tabs);
        zanPager = (NoScrollViewPager) findViewById(R.id.zan_pager);

        // A missing key defaults to 1. rightView starts hidden for all three types; only the
        // fragments show it, and only in type 3 when their list has items.
        type = bundle.getInt("type", 1);
        if (type == 1) {
            titleText.setText("我的收藏");
            rightView.setVisibility(View.GONE);
        }
        if (type == 2) {
            titleText.setText("我的点赞");
            rightView.setVisibility(View.GONE);
        }
        if (type == 3) {
            titleText.setText("浏览历史");
            rightView.setVisibility(View.GONE);
        }

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delViewHistorys();
            }
        });

        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        zanPager.setAdapter(mFragmentPagerAdapter);
        // setupWithViewPager takes the tab labels from getPageTitle.
        zanTabs.setupWithViewPager(zanPager);
    }

    public void delViewHistorys() {
        Map<String, Object> params = new HashMap<>();
        // Index 0 maps to objType 1 and index 1 to objType 2, the same values the two fragments
        // send as objType. Any other index sends an empty map.
        final int index = mFragmentPagerAdapter.getCurrentIndex();
        if (index == 0) {
            params.put("objType", 1);
        }
        if (index == 1) {
            params.put("objType", 2);
        }

        showProgress();
        XHttp.obtain().post("http://www.app-service.example/lhims/platform/viewHistory/delViewHistorys", params, new HttpCallBack<JSONObject>() {

            @Override
            public void onSuccess(JSONObject json) {
                // Shows the server's "message" field, then reloads the tab that was cleared. index
                // is final, so it names the tab that was current at tap time even if the user
                // switched tabs while waiting.
                dismissProgress();
                String message = json.getString("message");
                showToast(message);

                if (index == 0) {
                    ((ZanLsFragment) mFragments[index]).refreshData();
                }
                if (index == 1) {
                    ((ZanFirmFragment) mFragments[index]).refreshData();
                }
            }

            @Override
            public void onFailed(String error) {
                dismissProgress();
                showToast(error);
            }
        });
    }

    public void setRightViewVisibility(int visibility) {
        rightView.setVisibility(visibility);
    }

    /**
     * Keeps the activity's fragment array pointing at the instances the FragmentManager holds, and
     * records the current page.
     */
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
        public int getCount() {
            return mFragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns an already-added fragment when one exists, for example
            // after recreation. Storing its result keeps mFragments in step with what is on
            // screen, so refreshData reaches the shown instance.
            mFragments[position] = (Fragment) super.instantiateItem(container, position);
            return mFragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Recorded before the superclass call. getCurrentIndex returns it, and it stays 0
            // until the pager sets a primary item.
            mPostion = position;
            super.setPrimaryItem(container, position, object);
        }

        public int getCurrentIndex() {
            return mPostion;
        }
    }
}
