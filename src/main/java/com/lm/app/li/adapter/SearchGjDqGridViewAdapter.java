/*
 * Reuses the keyword grid unchanged except for the field it shows: the constructor sets key to
 * region, and setListDatas just forwards to setListData.
 */
package com.lm.app.li.adapter;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;

/**
 * 高级搜索-地区选择宫格适配器（显示 region）
 */
public class SearchGjDqGridViewAdapter extends SearchGridViewAdapter {

    public SearchGjDqGridViewAdapter(Context context) {
        super(context);
        key = "region";
    }

    public void setListDatas(JSONArray listData) {
        setListData(listData);
    }
}
