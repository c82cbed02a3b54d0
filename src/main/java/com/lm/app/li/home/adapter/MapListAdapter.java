/*
 * Binds JSON map search results to rows that show each firm's loName and address.
 */
package com.lm.app.li.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.adapter.CommonAdapter;

/**
 * 地图搜索结果列表适配器（律所名称、地址）
 */
public class MapListAdapter extends CommonAdapter<JSONObject> {

    private Context mContext;

    public MapListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The two text views are looked up only for new rows; recycled rows take the holder from
        // the view tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_map_list, parent, false);
            holder = new ViewHolder();
            holder.nameTv = (TextView) convertView.findViewById(R.id.item_map_name_tv);
            holder.addrTv = (TextView) convertView.findViewById(R.id.item_map_addr_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items come from the CommonAdapter list; a missing key sets null text, which a TextView
        // shows as empty.
        JSONObject jsonObject = getItem(position);
        holder.nameTv.setText(jsonObject.getString("loName"));
        holder.addrTv.setText(jsonObject.getString("address"));
        return convertView;
    }

    /**
     * Holds one row's views and is stored as that row's tag.
     */
    class ViewHolder {
        private TextView nameTv, addrTv;
    }
}
