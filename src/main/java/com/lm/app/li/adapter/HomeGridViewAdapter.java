/*
 * Shows one page of a shared list of category maps in a grid. Page mIndex covers list slots from
 * mIndex*mPageSize up to the start of the next page, and every method converts the grid position
 * to that absolute slot. getView inflates a cell once and caches its two views in a ViewHolder
 * tag, then fills the name text and icon resource from the map.
 */
package com.lm.app.li.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.app.li.R;

import java.util.List;
import java.util.Map;

/**
 * 首页分类宫格适配器（一页），数据项为 Map：name 名称，image 图标资源id
 */
public class HomeGridViewAdapter extends BaseAdapter {

    private List<Map<String, Object>> mListData;
    private int mIndex;        // 页码，从0开始
    private int mPageSize;     // 每页显示的最大数量
    private LayoutInflater inflater;

    public HomeGridViewAdapter(Context context, List<Map<String, Object>> listData, int index, int pageSize) {
        this.inflater = LayoutInflater.from(context);
        this.mListData = listData;
        this.mIndex = index;
        this.mPageSize = pageSize;
    }

    @Override
    public int getCount() {
        // A page is full unless it is the last one. Example: with 10 items and a page size of 8,
        // page 0 gives 8 because 10 > 8, and page 1 gives 10 - 8 = 2 because 10 > 16 is false.
        return mListData.size() > (mIndex + 1) * mPageSize ? mPageSize : (mListData.size() - mIndex * mPageSize);
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position + mIndex * mPageSize);
    }

    @Override
    public long getItemId(int position) {
        // Returns the absolute list index, not the position within the page.
        return position + mIndex * mPageSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.viewpage_girdview_item, parent, false);
            holder = new ViewHolder();
            holder.proName = (TextView) convertView.findViewById(R.id.proName);
            holder.imgUrl = (ImageView) convertView.findViewById(R.id.imgUrl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = mListData.get(position + mIndex * mPageSize);
        holder.proName.setText((String) item.get("name"));
        // The image entry must be a non-null Integer resource id; anything else fails on the cast
        // or the unboxing.
        holder.imgUrl.setImageResource((Integer) item.get("image"));
        return convertView;
    }

    class ViewHolder {
        private TextView proName;
        private ImageView imgUrl;
    }
}
