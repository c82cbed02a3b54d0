/*
 * Reuses the parent list screen for reward notices by setting annoType "1", the title and the list
 * view id, with its own layout.
 */
package com.lm.app.li.home;

import com.lm.app.li.R;

/**
 * Describe:奖励信息列表
 */
public class HomePagerFragmentJlList extends HomePagerFragmentCjList {

    public HomePagerFragmentJlList() {
        annoType = "1";
        titleStr = "奖励信息";
        listId = R.id.home_jl_list;
    }

    @Override
    protected int setContentView() {
        return R.layout.home_jl_list;
    }
}
