/*
 * Shows a JSONArray of JSON objects as grid cells, where each cell's text is the object's field
 * named by key. Subclasses change key in their constructor to show another field. The data array
 * is swapped through setListData, which does not notify the list.
 */
package com.lm.app.li.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;

/**
 * 搜索历史关键词宫格适配器（显示 key 字段，默认 keyWords）
 */
public class SearchGridViewAdapter extends BaseAdapter {

    /**
     * Starts as an empty array so getCount is 0 before any data is set.
     */
    private JSONArray mListData = new JSONArray();
    private LayoutInflater inflater;
    protected String key = "keyWords";

    public SearchGridViewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setListData(JSONArray listData) {
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_grid, parent, false);
        }
        TextView keyTv = (TextView) convertView.findViewById(R.id.item_search_grid_tv);
        // Each element must be a JSON object; a missing field shows as empty text.
        JSONObject jsonObject = mListData.getJSONObject(position);
        keyTv.setText(jsonObject.getString(key));
        return convertView;
    }
}
