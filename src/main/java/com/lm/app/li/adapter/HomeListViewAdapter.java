/*
 * Binds a JSON array of announcement rows to a list. Each row shows its annoTitle and updateTime,
 * with a red icon when objType is 1 and a yellow one otherwise. setListData swaps in the data, and
 * getView reuses recycled rows through a ViewHolder kept in the row's tag, so child lookups run
 * only once per inflated row.
 */
package com.lm.app.li.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;

/**
 * 首页公告列表适配器（标题、日期，按 objType 显示红/黄图标）
 */
public class HomeListViewAdapter extends BaseAdapter {

    /**
     * Starts as an empty array so getCount returns 0 before any data is set.
     */
    private JSONArray mListData = new JSONArray();
    private LayoutInflater inflater;

    public HomeListViewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference without copying it; the caller must call notifyDataSetChanged for the
     * list to redraw.
     */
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
        // Ids are just positions, so they are not stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means nothing was recycled: inflate a row and cache its children in a
        // holder set as the tag. Otherwise reuse the cached holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_home_cj, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.cjImage = (ImageView) convertView.findViewById(R.id.item_home_cj_image);
            viewHolder.cjTitleTv = (TextView) convertView.findViewById(R.id.item_home_cj_title_tv);
            viewHolder.cjDateTv = (TextView) convertView.findViewById(R.id.item_home_cj_date_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = (JSONObject) getItem(position);
        // getIntValue gives 0 for a missing objType, so such rows get the yellow icon.
        if (jsonObject.getIntValue("objType") == 1) {
            viewHolder.cjImage.setImageResource(R.drawable.ic_home_cj_red);
        } else {
            viewHolder.cjImage.setImageResource(R.drawable.ic_home_cj_yellow);
        }
        viewHolder.cjTitleTv.setText(jsonObject.getString("annoTitle"));
        viewHolder.cjDateTv.setText(jsonObject.getString("updateTime"));
        return convertView;
    }

    class ViewHolder {
        private ImageView cjImage;
        private TextView cjTitleTv, cjDateTv;
    }
}
