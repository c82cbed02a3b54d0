/*
 * Hosts a two-tab advanced search. A ViewPager pages over a fixed pair of fragments, and a
 * TabLayout takes its labels from mTitles. Results from screens started from here are forwarded to
 * both fragments.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

/**
 * 高级搜索
 *
 */
public class SearchGjActivity extends BaseActivity {

    private TabLayout mTvTabs;
    private ViewPager mVpContainer;

    /**
     * These arrays are index-aligned: the pager's position indexes both, so they must stay the
     * same length.
     */
    private Fragment[] mFragments = {new SearchGjLsFragment(), new SearchGjFirmFragment()};
    private String[] mTitles = {"律师", "律所"};

    @Override
    public void onInit(Bundle savedInstanceState) {

        mVpContainer =  findViewById(R.id.id_vp_container);
        mTvTabs =  findViewById(R.id.id_tl_tabs);


        mVpContainer.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });
        mTvTabs.setupWithViewPager(mVpContainer);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results are forwarded, and every fragment receives each one. A fragment
        // must therefore check requestCode itself to ignore results meant for the other.
        if (resultCode == RESULT_OK) {
            for (int i = 0; i < mFragments.length; i++) {
                Fragment fragment = mFragments[i];
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gj;
    }
}
