/*
 * Feeds a ViewPager from a list of title/provider pairs: each page title comes from its item's
 * title, and a page's fragment is built by its provider only when the pager asks for it.
 */
package com.lm.app.li.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页列表标签的Fragment适配器（每页由 Provider 创建）
 */
class HomePagerAdapter extends FragmentPagerAdapter {

    interface Provider {
        Fragment provide();
    }

    static class Item {

        final String title;
        final Provider provider;

        Item(String title, Provider provider) {
            this.title = title;
            this.provider = provider;
        }
    }

    private final List<Item> mItems;

    HomePagerAdapter(FragmentManager fm, List<Item> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on every call; FragmentPagerAdapter calls this only when the
        // FragmentManager does not already hold a fragment for the position.
        return mItems.get(position).provider.provide();
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mItems.get(position).title;
    }
}
