/*
 * Renders a detail page as one flat list of Category rows, each tagged with an item type.
 * getItemViewType folds those item types into five layout kinds, and getView inflates a kind's
 * layout only when no recycled view is given. One bind helper per kind then fills the view from
 * the row's data object; value rows are filled inline. A recycled view may have shown another row
 * of the same kind, so the helpers reset every property they vary, and showText hides optional
 * fields that are empty.
 */
package com.lm.app.li.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.info.Category;
import com.lm.app.li.widget.HorizontalChartBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 律师/律所详情分栏列表适配器
 * itemType:
 * -1 栏目标题 Map(titleStr, image, desc可选)；5 小标题 Map(titleStr, image)
 * -2 展开 / -3 收起（Integer 栏目号）；6 一行文字 String；404 无数据 String
 * 1 执业经历 JSONObject(lawOfficeName, startDate, endDate)
 * 2 奖励 JSONObject(rewardName, rewardUnit, rewardDate)
 * 3 处分 JSONObject(punishName, punishUnit, punishDate)
 * 4 处罚 JSONObject(noticeName, noticeUnit, noticeDate)
 * 7 公益服务 JSONObject(activeTitle, activeDate)
 * 8 案件登记 JSONObject(caseName, courtName, registerDate)
 * 9 统计 JSONObject(名称 -> 数量)，用横向柱状图显示
 * 21 / 22 名称-内容 Map(titleStr, value)
 */
public class LsInfoAdapter extends BaseAdapter {

    /**
     * These layout kinds must stay within 0 to getViewTypeCount()-1, so that the list recycles
     * views only between rows of the same kind.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_RECORD = 2;
    private static final int TYPE_CHART = 3;
    private static final int TYPE_VALUE = 4;

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts empty so getCount is 0 before setListData; setListData may still replace it with
     * null, which getCount also treats as 0.
     */
    private ArrayList<Category> mListData = new ArrayList<>();

    public LsInfoAdapter(Context context) {
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list without calling notifyDataSetChanged(); the caller must refresh the list
     * after setting it.
     */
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
        // Matches the five TYPE_ constants.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Item types not listed here, such as -2, -3, 6 and 404, all use the text layout.
        switch (getItem(position).getItemType()) {
            case -1:
            case 5:
                return TYPE_HEADER;
            case 1:
            case 2:
            case 3:
            case 4:
            case 7:
            case 8:
                return TYPE_RECORD;
            case 9:
                return TYPE_CHART;
            case 21:
            case 22:
                return TYPE_VALUE;
            default:
                return TYPE_TEXT;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category category = getItem(position);
        int itemType = category.getItemType();
        // Each branch casts getData() to the shape its item type uses; a row whose data has
        // another type throws ClassCastException.
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ls_info_header, parent, false);
                }
                bindHeader(convertView, itemType, (Map<String, Object>) category.getData());
                break;
            case TYPE_RECORD:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ls_info_record, parent, false);
                }
                bindRecord(convertView, itemType, (JSONObject) category.getData());
                break;
            case TYPE_CHART:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ls_info_chart, parent, false);
                }
                bindChart(convertView, (JSONObject) category.getData());
                break;
            case TYPE_VALUE:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ls_info_value, parent, false);
                }
                Map<String, Object> map = (Map<String, Object>) category.getData();
                TextView titleTv = (TextView) convertView.findViewById(R.id.ls_info_value_title_tv);
                TextView valueTv = (TextView) convertView.findViewById(R.id.ls_info_value_tv);
                titleTv.setText((String) map.get("titleStr"));
                // Any object is shown through toString(), so numbers work as well as strings; a
                // missing value shows as empty.
                Object value = map.get("value");
                valueTv.setText(value == null ? "" : value.toString());
                break;
            default:
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_ls_info_text, parent, false);
                }
                bindText(convertView, itemType, category.getData());
                break;
        }
        return convertView;
    }

    private void bindHeader(View view, int itemType, Map<String, Object> data) {
        ImageView image = (ImageView) view.findViewById(R.id.ls_info_header_image);
        TextView titleTv = (TextView) view.findViewById(R.id.ls_info_header_title_tv);
        TextView descTv = (TextView) view.findViewById(R.id.ls_info_header_desc_tv);
        // Only an Integer is treated as a drawable resource id; anything else clears the icon, so
        // a recycled header does not keep an older one.
        Object imageRes = data.get("image");
        if (imageRes instanceof Integer) {
            image.setImageResource((Integer) imageRes);
        } else {
            image.setImageDrawable(null);
        }
        titleTv.setText((String) data.get("titleStr"));
        String desc = (String) data.get("desc");
        showText(descTv, desc);
        // Type -1 (section title) gets its own background and a 16sp title, and type 5 (subtitle)
        // gets white and 14sp. Both are set every time because the view may be recycled from the
        // other type.
        if (itemType == -1) {
            view.setBackgroundColor(Color.parseColor("#f2f2f2"));
            titleTv.setTextSize(16);
        } else {
            view.setBackgroundColor(Color.WHITE);
            titleTv.setTextSize(14);
        }
    }

    private void bindText(View view, int itemType, Object data) {
        TextView textTv = (TextView) view.findViewById(R.id.ls_info_text_tv);
        // Every branch sets text, gravity and color, since a view recycled from one type would
        // otherwise keep another type's look. -2 and -3 are the centered expand and collapse
        // labels, and 404 is the centered no-data message.
        if (itemType == -2) {
            textTv.setText("展开");
            textTv.setGravity(Gravity.CENTER);
            textTv.setTextColor(Color.parseColor("#3e5d96"));
        } else if (itemType == -3) {
            textTv.setText("收起");
            textTv.setGravity(Gravity.CENTER);
            textTv.setTextColor(Color.parseColor("#3e5d96"));
        } else if (itemType == 404) {
            textTv.setText(String.valueOf(data));
            textTv.setGravity(Gravity.CENTER);
            textTv.setTextColor(Color.parseColor("#999999"));
        } else {
            // Plain rows such as type 6 are left-aligned, and null data shows as empty.
            textTv.setText(data == null ? "" : String.valueOf(data));
            textTv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            textTv.setTextColor(Color.parseColor("#333333"));
        }
    }

    private void bindRecord(View view, int itemType, JSONObject data) {
        TextView titleTv = (TextView) view.findViewById(R.id.ls_info_record_title_tv);
        TextView subTv = (TextView) view.findViewById(R.id.ls_info_record_sub_tv);
        TextView dateTv = (TextView) view.findViewById(R.id.ls_info_record_date_tv);
        // Unset fields stay null, so types without a unit (1 and 7) have their sub line hidden by
        // showText; an unknown type shows an empty title and no sub or date line.
        String title = null, sub = null, date = null;
        switch (itemType) {
            case 1:
                title = data.getString("lawOfficeName");
                String start = data.getString("startDate");
                String end = data.getString("endDate");
                // Builds a range: a missing start becomes empty, and a null or empty end means the
                // position is current. Example: start S with no end gives "S 至 今".
                date = (start == null ? "" : start) + " 至 " + (TextUtils.isEmpty(end) ? "今" : end);
                break;
            case 2:
                title = data.getString("rewardName");
                sub = data.getString("rewardUnit");
                date = data.getString("rewardDate");
                break;
            case 3:
                title = data.getString("punishName");
                sub = data.getString("punishUnit");
                date = data.getString("punishDate");
                break;
            case 4:
                title = data.getString("noticeName");
                sub = data.getString("noticeUnit");
                date = data.getString("noticeDate");
                break;
            case 7:
                title = data.getString("activeTitle");
                date = data.getString("activeDate");
                break;
            case 8:
                title = data.getString("caseName");
                sub = data.getString("courtName");
                date = data.getString("registerDate");
                break;
        }
        titleTv.setText(title);
        showText(subTv, sub);
        showText(dateTv, date);
    }

    private void bindChart(View view, JSONObject data) {
        HorizontalChartBar chartBar = (HorizontalChartBar) view.findViewById(R.id.ls_info_chart);
        TextView emptyTv = (TextView) view.findViewById(R.id.ls_info_chart_empty_tv);

        // Each key of the JSON object is a bar name and its value is the count; an empty object
        // shows the empty text instead of a chart.
        ArrayList<Map.Entry<String, Object>> entries = new ArrayList<>(data.entrySet());
        if (entries.isEmpty()) {
            chartBar.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        // 数量多的排在前面
        final JSONObject counts = data;
        // Sorts in descending order of value (e2 is compared before e1), reading each value back
        // from the object as a float.
        Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> e1, Map.Entry<String, Object> e2) {
                return Float.compare(counts.getFloatValue(e2.getKey()), counts.getFloatValue(e1.getKey()));
            }
        });
        ArrayList<String> names = new ArrayList<>();
        ArrayList<Float> values = new ArrayList<>();
        // Starting at 1 keeps the axis maximum at least 1 even when every count is 0. Example:
        // counts 3 and 7.5 give a maxValue of 7.5 and setMax(8) through ceil.
        float maxValue = 1;
        for (Map.Entry<String, Object> entry : entries) {
            float value = counts.getFloatValue(entry.getKey());
            names.add(entry.getKey());
            values.add(value);
            if (value > maxValue) {
                maxValue = value;
            }
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        // Converts 18 dp to pixels using the screen density.
        chartBar.setBarWidth((int) (18 * density));
        chartBar.setVerticalLineNum(5);
        chartBar.setMax((int) Math.ceil(maxValue));
        chartBar.setTotalBarNum(names.size());
        chartBar.setRespectName(names);
        chartBar.setRespectTargetNum(values);
        // Both visibilities are reset because a recycled chart row may have been showing the empty
        // text.
        chartBar.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
        // Layout and a redraw are requested so that the reused chart picks up the new bar count
        // and data.
        chartBar.requestLayout();
        chartBar.invalidate();
    }

    private void showText(TextView tv, String text) {
        // Null and empty strings both hide the view; otherwise the view is filled and shown again,
        // which undoes an earlier hide on a recycled row.
        if (TextUtils.isEmpty(text)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(text);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
