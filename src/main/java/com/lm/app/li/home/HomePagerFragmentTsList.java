/*
 * Reuses the parent list screen for complaint notices by setting annoType "2", the title and the
 * list view id, with its own layout.
 */
package com.lm.app.li.home;

import com.lm.app.li.R;

/**
 * Describe:投诉信息列表
 */
public class HomePagerFragmentTsList extends HomePagerFragmentCjList {

    public HomePagerFragmentTsList() {
        annoType = "2";
        titleStr = "投诉信息";
        listId = R.id.home_ts_list;
    }

    @Override
    protected int setContentView() {
        return R.layout.home_ts_list;
    }
}
