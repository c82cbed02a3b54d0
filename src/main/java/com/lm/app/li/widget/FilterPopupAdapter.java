/*
 * Backs the list in each filter popup panel, drawing one row per map with its "titleStr" text and
 * a check image shown only when the map's Integer "state" is 1. The owning popup supplies the
 * list, edits the maps in place, and calls notifyDataSetChanged after each change.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lm.app.li.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterPopupAdapter extends BaseAdapter {
	private List<Map<String,Object>> mDatas;
	private LayoutInflater mInflater;
	
	public FilterPopupAdapter(Context context) {
		mDatas = new ArrayList<Map<String,Object>>();
		mInflater = LayoutInflater.from(context);
	}
	/**
	 * Keeps the given list itself, not a copy, so in-place edits show after notifyDataSetChanged;
	 * null is ignored and the previous list stays.
	 */
	public void setListData(List<Map<String,Object>> datas){
		if (datas!=null) {
			mDatas = datas;
		}
	}
	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Map<String,Object> getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public class ViewHolder{
		TextView mTitleTv;
		ImageView mSelImage;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView==null) {
			holder = new ViewHolder();
			// Inflated only for new rows; recycled rows reuse the holder stored in the tag and
			// skip the findViewById lookups.
			convertView = mInflater.inflate(R.layout.item_popup_filter, null);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.item_filter_tv);
			holder.mSelImage = (ImageView) convertView.findViewById(R.id.item_filter_image);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String,Object> itemDatas = mDatas.get(position);
		String titleStr = (String) itemDatas.get("titleStr");
		holder.mTitleTv.setText(titleStr);
		// Unboxing requires every map to hold an Integer under "state"; any value other than 1
		// hides the image.
		int state = (Integer) itemDatas.get("state");
		if (state==1) {
			holder.mSelImage.setVisibility(View.VISIBLE);
		}else{
			holder.mSelImage.setVisibility(View.GONE);
		}
		return convertView;
	}

}
