/*
 * Shows search results as grouped rows of Category items: group headers, result rows and a
 * trailing "see more" row per group. Item type -1 maps to the header layout, 4 to the more layout,
 * and every other type to one shared result layout. getView fills that layout differently for
 * lawyers (1), firms (2) and specialties (anything else), loading pictures with Glide. It reuses
 * convertView and resets visibility per row, and setListData leaves refreshing to the caller.
 */
package com.lm.app.li.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.info.Category;

import java.util.ArrayList;
import java.util.Map;

/**
 * 搜索结果分组列表适配器
 * itemType: -1 分组标题(Map: image, titleStr), 1 律师, 2 律所, 3 专业特长(JSONObject), 4 更多(Integer 1/2/3)
 */
public class SearchCategoryAdapter extends BaseAdapter {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_MORE = 2;

    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<Category> mListData = new ArrayList<>();

    public SearchCategoryAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setListData(ArrayList<Category> listData) {
        this.mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData != null ? mListData.size() : 0;
    }

    @Override
    public Category getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per TYPE_ constant, so getItemViewType must return only 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Item types 1, 2 and 3, and any unknown value, all fall through to TYPE_ITEM.
        int itemType = getItem(position).getItemType();
        if (itemType == -1) {
            return TYPE_HEADER;
        } else if (itemType == 4) {
            return TYPE_MORE;
        }
        return TYPE_ITEM;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);
        int itemType = category.getItemType();
        switch (getItemViewType(position)) {
            case TYPE_HEADER: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_category_header, parent, false);
                }
                ImageView headerImage = (ImageView) convertView.findViewById(R.id.item_search_header_image);
                TextView headerTv = (TextView) convertView.findViewById(R.id.item_search_header_tv);
                Map<String, Object> data = (Map<String, Object>) category.getData();
                Object image = data.get("image");
                // The icon is set only when the image entry is an Integer resource id.
                if (image instanceof Integer) {
                    headerImage.setImageResource((Integer) image);
                }
                headerTv.setText((String) data.get("titleStr"));
                break;
            }
            case TYPE_MORE: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_category_more, parent, false);
                }
                TextView moreTv = (TextView) convertView.findViewById(R.id.item_search_more_tv);
                // The data must be a non-null Integer giving the group: 1 is lawyers, 2 is firms,
                // and any other value gets the specialty text.
                int type = (Integer) category.getData();
                if (type == 1) {
                    moreTv.setText("查看更多律师");
                } else if (type == 2) {
                    moreTv.setText("查看更多律所");
                } else {
                    moreTv.setText("查看更多专业特长");
                }
                break;
            }
            default: {
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_search_category_item, parent, false);
                }
                ImageView itemImage = (ImageView) convertView.findViewById(R.id.item_search_image);
                TextView nameTv = (TextView) convertView.findViewById(R.id.item_search_name_tv);
                TextView descTv = (TextView) convertView.findViewById(R.id.item_search_desc_tv);
                // Result rows carry a JSONObject whose field names depend on the item type.
                JSONObject jsonObject = (JSONObject) category.getData();
                if (itemType == 1) {
                    // Visibility is restored because a recycled row may come from a specialty row
                    // that hid the image and the description.
                    itemImage.setVisibility(View.VISIBLE);
                    // The default lawyer icon shows while the picture loads and when the load
                    // fails.
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_ls).error(R.drawable.ic_default_ls);
                    Glide.with(mContext).load(jsonObject.getString("certPicture")).apply(options).into(itemImage);
                    nameTv.setText(jsonObject.getString("name"));
                    descTv.setText(jsonObject.getString("lawOfficeName"));
                    descTv.setVisibility(View.VISIBLE);
                } else if (itemType == 2) {
                    itemImage.setVisibility(View.VISIBLE);
                    RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_firm).error(R.drawable.ic_default_firm);
                    // Same flow for a firm, using its logo path and the default firm icon.
                    Glide.with(mContext).load(jsonObject.getString("logoPath")).apply(options).into(itemImage);
                    nameTv.setText(jsonObject.getString("loName"));
                    descTv.setText(jsonObject.getString("address"));
                    descTv.setVisibility(View.VISIBLE);
                } else {
                    // Cancels any Glide request left on this recycled image view, so an earlier
                    // lawyer or firm picture cannot load into the hidden view.
                    Glide.with(mContext).clear(itemImage);
                    itemImage.setVisibility(View.GONE);
                    // Specialty rows show only the name line.
                    nameTv.setText(jsonObject.getString("specialName"));
                    descTv.setVisibility(View.GONE);
                }
                break;
            }
        }
        return convertView;
    }
}
