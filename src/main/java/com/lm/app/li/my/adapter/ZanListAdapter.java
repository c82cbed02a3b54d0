/*
 * Fills the rows of a swipe-to-delete list of lawyers (view type 1) or law firms (view type 2)
 * from JSON records, choosing one layout and holder class by the type fixed in the constructor.
 * getView recycles row views through a holder kept in the view tag, resets and then rebinds every
 * field from the record at that position, and wires clicks that open a detail screen, a
 * star-rating web page or a delete action. The host context is cast to ZanListActivity and
 * BaseActivity, so it must be both. Its getType() decides whether the delete button shows and
 * which endpoint deleteZan posts to. On success, deleteZan removes the row and refreshes the list.
 */
package com.lm.app.li.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.adapter.CommonAdapter;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.my.ZanListActivity;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.widget.MyRatingBar;
import com.lm.app.li.widget.SlideMenuListView.MenuItem;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 赞list适配器
 */
public class ZanListAdapter extends CommonAdapter<JSONObject> {

    /**
     * Host screen, used to inflate rows, start activities, show progress and toasts, and read
     * getType(); every cast in this class assumes it is a ZanListActivity that is also a
     * BaseActivity.
     */
    private Context mContext;
    /**
     * Row kind: 1 binds the lawyer layout, 2 the firm layout. deleteZan also sends it to the
     * server as objType, so it must match the kind of record in the list.
     */
    private int mViewType = 1;

    /**
     * The view type cannot change after construction, so one adapter instance always shows a
     * single kind of record.
     */
    public ZanListAdapter(Context context, int viewType) {
        mContext = context;
        mViewType = viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mViewType == 1) {//律师
            ViewHolder1 viewHolder;
            // A null convertView means the list has no recycled row, so the layout is inflated
            // against parent without attaching it, and its children are looked up once.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zan_ls, parent, false);

                viewHolder = new ViewHolder1();
                viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
                viewHolder.infoFaceImage = convertView.findViewById(R.id.info_face_image);
                viewHolder.infoLsNameTv = convertView.findViewById(R.id.info_ls_name_tv);
                viewHolder.infoTagTv1 = convertView.findViewById(R.id.info_tag_tv1);
                viewHolder.infoTagTv2 = convertView.findViewById(R.id.info_tag_tv2);
                viewHolder.infoTagTv3 = convertView.findViewById(R.id.info_tag_tv3);
                viewHolder.infoTagTv4 = convertView.findViewById(R.id.info_tag_tv4);
                viewHolder.infoRatingbar = convertView.findViewById(R.id.info_ratingbar);
                viewHolder.infoFirmNameTv = convertView.findViewById(R.id.info_firm_name_tv);
                viewHolder.infoIdentTv = convertView.findViewById(R.id.info_ident_tv);
                viewHolder.infoTcTv1 = convertView.findViewById(R.id.info_tc_tv1);
                viewHolder.infoTcTv2 = convertView.findViewById(R.id.info_tc_tv2);
                viewHolder.infoTcTv3 = convertView.findViewById(R.id.info_tc_tv3);
                viewHolder.infoFavTv = convertView.findViewById(R.id.info_fav_tv);
                viewHolder.infoZanTv = convertView.findViewById(R.id.info_zan_tv);
                viewHolder.infoSeeTv = convertView.findViewById(R.id.info_see_tv);
                viewHolder.menuDelTv = convertView.findViewById(R.id.menu_del_tv);

                // Storing the holder in the tag lets later calls with a recycled view skip
                // findViewById. The cast below relies on rows of this adapter only ever holding a
                // ViewHolder1.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder1) convertView.getTag();
            }

            final JSONObject jsonObject = getItem(position);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, LsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // The ids value is read from getItem(position) when the row is tapped, not
                    // from the jsonObject captured at bind time. The lawyer detail screen receives
                    // it under the key "ids".
                    bundle.putString("ids", getItem(position).getString("ids"));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            String pic = jsonObject.getString("certPicture");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_ls)
                    .error(R.drawable.ic_default_ls);
            Glide.with(mContext).load(pic).apply(options).into(viewHolder.infoFaceImage);
            viewHolder.infoLsNameTv.setText(jsonObject.getString("name"));
            // realAuthent equal to 1 shows the verified badge style. Any other value, including a
            // missing key (read as 0 by getIntValue), shows the unverified style.
            if (jsonObject.getIntValue("realAuthent") == 1) {
                viewHolder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                viewHolder.infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                viewHolder.infoTagTv1.setText("实名认证");
            } else {
                viewHolder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                viewHolder.infoTagTv1.setTextColor(Color.parseColor("#969696"));
                viewHolder.infoTagTv1.setText("未实名");
            }
            // Years in practice. Values of 0 or below, including a missing field, show "不足1年"; for
            // example, 5 shows "执业5年".
            int ly = jsonObject.getIntValue("lyPracticeYear");
            if (ly <= 0) {
                viewHolder.infoTagTv2.setText("不足1年");
            } else {
                viewHolder.infoTagTv2.setText("执业" + ly + "年");
            }
            int status = jsonObject.getIntValue("status");//status=1|14-执业正常；其余-停止执业
            // Both status codes 1 and 14 count as normal practice for a lawyer. Every other code,
            // including a missing one (0), gets the stopped style.
            if (status == 1 || status == 14) {
                viewHolder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                viewHolder.infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                viewHolder.infoTagTv3.setText("执业正常");
            } else {
                viewHolder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                viewHolder.infoTagTv3.setTextColor(Color.parseColor("#990101"));
                viewHolder.infoTagTv3.setText("停止执业");
            }
            int isAccusation = jsonObject.getIntValue("isAccusation");
            // The tag is hidden with GONE rather than INVISIBLE, so it takes no space when
            // isAccusation is not 1.
            if (isAccusation == 1) {
                viewHolder.infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                viewHolder.infoTagTv4.setVisibility(View.GONE);
            }
            float starScore = jsonObject.getFloatValue("starScore");
            viewHolder.infoRatingbar.setStar(starScore);
            viewHolder.infoRatingbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsonObject != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        // Builds the star-explanation page address with one data query parameter,
                        // produced by BaseActivity.getData from the record's ids and objType "1",
                        // which marks a lawyer. The page opens in WebActivity with the fixed title
                        // "星级说明".
                        stringBuffer.append("http://www.app-host.example/lhims/platform/viprate/preVipRateDetail");
                        Map<String, String> map = new HashMap<>();
                        map.put("ids", jsonObject.getString("ids"));
                        map.put("objType", "1");
                        stringBuffer.append("?data=" + ((BaseActivity) mContext).getData(map));
                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", stringBuffer.toString());
                        bundle.putString("titleStr", "星级说明");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            viewHolder.infoFirmNameTv.setText(jsonObject.getString("lawOfficeName"));
            viewHolder.infoIdentTv.setText(jsonObject.getString("certificateCode"));
            // The three specialty tags are cleared and hidden first, because a recycled row may
            // still show tags or highlight states from a previous record.
            TextView[] tvs = {viewHolder.infoTcTv1, viewHolder.infoTcTv2, viewHolder.infoTcTv3};
            for (int i = 0; i < tvs.length; i++) {
                TextView textView = tvs[i];
                textView.setSelected(false);
                textView.setVisibility(View.GONE);
            }
            // specialLightNumber counts how many leading tags are highlighted. For example, with 2
            // and an array of three names, tags 0 and 1 are selected and tag 2 is shown plain.
            int colored = jsonObject.getIntValue("specialLightNumber");
            JSONArray specialZhongwenArray = jsonObject.getJSONArray("specialZhongwenArray");
            if (specialZhongwenArray != null) {
                // Names beyond the third are dropped, because this layout has only three tag
                // views. A null array leaves all three hidden.
                for (int i = 0; i < specialZhongwenArray.size() && i < tvs.length; i++) {
                    String s = specialZhongwenArray.getString(i);
                    tvs[i].setText(s);
                    tvs[i].setVisibility(View.VISIBLE);
                    if (i < colored) {
                        tvs[i].setSelected(true);
                    }
                }
            }
            int isCollected = jsonObject.getIntValue("isCollected");
            // Selected state drives the icon look of the favourite and like counters; any value
            // other than 1 clears it, so recycled rows do not keep a previous record's state.
            if (isCollected == 1) {
                viewHolder.infoFavTv.setSelected(true);
            } else {
                viewHolder.infoFavTv.setSelected(false);
            }
            int isThumb = jsonObject.getIntValue("isThumb");
            if (isThumb == 1) {
                viewHolder.infoZanTv.setSelected(true);
            } else {
                viewHolder.infoZanTv.setSelected(false);
            }
            // Counts are read as strings and shown unformatted.
            viewHolder.infoFavTv.setText(jsonObject.getString("byCollectNum"));
            viewHolder.infoZanTv.setText(jsonObject.getString("byThumbNum"));
            viewHolder.infoSeeTv.setText(jsonObject.getString("byViewsNum"));

            // The inflated row's root view must be a SlideMenuListView.MenuItem for this cast to
            // succeed. The swiped menu is closed before the delete request starts.
            final MenuItem menuItem = (MenuItem) convertView;
            viewHolder.menuDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.quickClose();
                    deleteZan(position);
                }
            });
            ZanListActivity activity = (ZanListActivity) mContext;
            // Delete shows only when the host list type is 1 or 2. Type 3 rows hide it, so
            // deleteZan's type-3 branch is not reached from these rows.
            if (activity.getType() == 1 || activity.getType() == 2) {
                viewHolder.menuDelTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.menuDelTv.setVisibility(View.GONE);
            }
            return convertView;
        } else if (mViewType == 2) {//律所
            ViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_zan_firm, parent, false);

                viewHolder = new ViewHolder2();
                viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
                viewHolder.infoFaceImage = convertView.findViewById(R.id.info_face_image);
                viewHolder.infoFirmNameTv = convertView.findViewById(R.id.info_firm_name_tv);
                viewHolder.infoRatingbar = convertView.findViewById(R.id.info_ratingbar);
                viewHolder.infoTagTv1 = convertView.findViewById(R.id.info_tag_tv1);
                viewHolder.infoTagTv2 = convertView.findViewById(R.id.info_tag_tv2);
                viewHolder.infoTagTv3 = convertView.findViewById(R.id.info_tag_tv3);
                viewHolder.infoTagTv4 = convertView.findViewById(R.id.info_tag_tv4);
                viewHolder.infoIdentTv = convertView.findViewById(R.id.info_ident_tv);
                viewHolder.infoAddrTv = convertView.findViewById(R.id.info_addr_tv);
                viewHolder.infoTcLayout1 = convertView.findViewById(R.id.info_tc_layout1);
                viewHolder.infoTcTv1 = convertView.findViewById(R.id.info_tc_tv1);
                viewHolder.infoTcTv2 = convertView.findViewById(R.id.info_tc_tv2);
                viewHolder.infoTcTv3 = convertView.findViewById(R.id.info_tc_tv3);
                viewHolder.infoTcLayout2 = convertView.findViewById(R.id.info_tc_layout2);
                viewHolder.infoTcTv4 = convertView.findViewById(R.id.info_tc_tv4);
                viewHolder.infoTcTv5 = convertView.findViewById(R.id.info_tc_tv5);
                viewHolder.infoTcTv6 = convertView.findViewById(R.id.info_tc_tv6);
                viewHolder.infoFavTv = convertView.findViewById(R.id.info_fav_tv);
                viewHolder.infoZanTv = convertView.findViewById(R.id.info_zan_tv);
                viewHolder.infoSeeTv = convertView.findViewById(R.id.info_see_tv);
                viewHolder.menuDelTv = convertView.findViewById(R.id.menu_del_tv);

                convertView.setTag(viewHolder);
            } else {
                // Rows of a type-2 adapter only ever carry a ViewHolder2 tag, because mViewType
                // does not change.
                viewHolder = (ViewHolder2) convertView.getTag();
            }

            final JSONObject jsonObject = getItem(position);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FirmInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("ids", getItem(position).getString("ids"));
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
            // Firm logos use their own default drawable as both placeholder and error image, so a
            // null or failed path still shows an image.
            String pic = jsonObject.getString("logoPath");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_firm)
                    .error(R.drawable.ic_default_firm);
            Glide.with(mContext).load(pic).apply(options).into(viewHolder.infoFaceImage);
            viewHolder.infoFirmNameTv.setText(jsonObject.getString("loName"));
            float starScore = jsonObject.getFloatValue("starScore");
            viewHolder.infoRatingbar.setStar(starScore);
            viewHolder.infoRatingbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (jsonObject != null) {
                        StringBuffer stringBuffer = new StringBuffer();
                        stringBuffer.append("http://www.app-host.example/lhims/platform/viprate/preVipRateDetail");
                        Map<String, String> map = new HashMap<>();
                        map.put("ids", jsonObject.getString("ids"));
                        // objType "2" tells the rating page the ids belong to a firm, not a
                        // lawyer.
                        map.put("objType", "2");
                        stringBuffer.append("?data=" + ((BaseActivity) mContext).getData(map));
                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", stringBuffer.toString());
                        bundle.putString("titleStr", "星级说明");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });
            if (jsonObject.getIntValue("realAuthent") == 1) {
                viewHolder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                viewHolder.infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                viewHolder.infoTagTv1.setText("实名认证");
            } else {
                viewHolder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                viewHolder.infoTagTv1.setTextColor(Color.parseColor("#969696"));
                viewHolder.infoTagTv1.setText("未实名");
            }
            // Firm age in years: 0 or below shows "不足1年"; for example, 3 shows "开办3年".
            int ly = jsonObject.getIntValue("loAge");
            if (ly <= 0) {
                viewHolder.infoTagTv2.setText("不足1年");
            } else {
                viewHolder.infoTagTv2.setText("开办" + ly + "年");
            }
            //1-正常
            if (jsonObject.getIntValue("status") == 1) {
                // Unlike the lawyer branch, only status 1 counts as normal for a firm.
                viewHolder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                viewHolder.infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                viewHolder.infoTagTv3.setText("执业正常");
            } else {
                viewHolder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                viewHolder.infoTagTv3.setTextColor(Color.parseColor("#990101"));
                viewHolder.infoTagTv3.setText("停止执业");
            }
            //1是 0否
            int isAccusation = jsonObject.getIntValue("isAccusation");
            // The tag is hidden with GONE, so it takes no space when isAccusation is not 1.
            if (isAccusation == 1) {
                viewHolder.infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                viewHolder.infoTagTv4.setVisibility(View.GONE);
            }
            viewHolder.infoIdentTv.setText(jsonObject.getString("businessCode"));
            viewHolder.infoAddrTv.setText(jsonObject.getString("address"));
            // Both tag rows start hidden and are shown below only when the array has enough
            // entries to fill them.
            viewHolder.infoTcLayout1.setVisibility(View.GONE);
            viewHolder.infoTcLayout2.setVisibility(View.GONE);
            // Unused tags are set INVISIBLE rather than GONE, so a partly filled row keeps its
            // spacing and shown tags stay in their slots.
            TextView[] tvs = {viewHolder.infoTcTv1, viewHolder.infoTcTv2, viewHolder.infoTcTv3,
                    viewHolder.infoTcTv4, viewHolder.infoTcTv5, viewHolder.infoTcTv6};
            for (int i = 0; i < tvs.length; i++) {
                TextView textView = tvs[i];
                textView.setSelected(false);
                textView.setVisibility(View.INVISIBLE);
            }
            int colored = jsonObject.getIntValue("specialLightNumber");
            JSONArray specialZhongwenArray = jsonObject.getJSONArray("specialZhongwenArray");
            if (specialZhongwenArray != null) {
                // One or more names shows the first row. Four or more also shows the second row.
                // For example, 5 names fill tags 0–4 across both rows, and tag 5 stays invisible.
                if (specialZhongwenArray.size() > 0) {
                    viewHolder.infoTcLayout1.setVisibility(View.VISIBLE);
                }
                if (specialZhongwenArray.size() > 3) {
                    viewHolder.infoTcLayout2.setVisibility(View.VISIBLE);
                }
                // At most six names are shown; highlighting follows the same leading-count rule as
                // the lawyer branch.
                for (int i = 0; i < specialZhongwenArray.size() && i < tvs.length; i++) {
                    String s = specialZhongwenArray.getString(i);
                    tvs[i].setText(s);
                    tvs[i].setVisibility(View.VISIBLE);
                    if (i < colored) {
                        tvs[i].setSelected(true);
                    }
                }
            }
            // Firm records use the keys isCollect and isLike, where lawyer records use isCollected
            // and isThumb.
            if (jsonObject.getIntValue("isCollect") == 1) {
                viewHolder.infoFavTv.setSelected(true);
            } else {
                viewHolder.infoFavTv.setSelected(false);
            }
            if (jsonObject.getIntValue("isLike") == 1) {
                viewHolder.infoZanTv.setSelected(true);
            } else {
                viewHolder.infoZanTv.setSelected(false);
            }
            // Each count is written only when its key is present. A missing key leaves the text
            // the view already had.
            if (jsonObject.getString("byCollectNum") != null) {
                viewHolder.infoFavTv.setText(jsonObject.getString("byCollectNum"));
            }
            if (jsonObject.getString("byLikeNum") != null) {
                viewHolder.infoZanTv.setText(jsonObject.getString("byLikeNum"));
            }
            if (jsonObject.getString("byViewsNum") != null) {
                viewHolder.infoSeeTv.setText(jsonObject.getString("byViewsNum"));
            }

            // As in the lawyer branch, the row root must be a MenuItem. It is closed before the
            // delete is sent.
            final MenuItem menuItem = (MenuItem) convertView;
            viewHolder.menuDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.quickClose();
                    deleteZan(position);
                }
            });
            ZanListActivity activity = (ZanListActivity) mContext;
            if (activity.getType() == 1 || activity.getType() == 2) {
                viewHolder.menuDelTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.menuDelTv.setVisibility(View.GONE);
            }
            return convertView;
        }
        return null;
    }

    /**
     * Sends a delete for the record at position. The request carries objType (taken from
     * mViewType) and lyId (the record's ids). The endpoint depends on the host list type: 1
     * removes a favourite, 2 a like, 3 a view-history entry. Any other type returns before a
     * request is made.
     */
    public void deleteZan(final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("objType", mViewType);
        map.put("lyId", getItem(position).getString("ids"));
        String url = null;
        ZanListActivity activity = (ZanListActivity) mContext;
        if (activity.getType() == 1) {
            url = "http://www.app-host.example/lhims/platform/collect/delCollects";
        }
        if (activity.getType() == 2) {
            url = "http://www.app-host.example/lhims/platform/like/delLikes";
        }
        if (activity.getType() == 3) {
            url = "http://www.app-host.example/lhims/platform/viewHistory/delViewHistorys";
        }
        // No endpoint matched, so nothing is sent and no progress indicator is shown.
        if (url == null) {
            return;
        }

        ((BaseActivity) mContext).showProgress();
        // The progress indicator is shown just before the post, and both callbacks dismiss it, so
        // it closes whether the request succeeds or fails.
        XHttp.obtain().post(url, map, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ((BaseActivity) mContext).dismissProgress();
                // The server's message is shown as a toast. The row at the position captured when
                // the request started is then removed, and the list is redrawn.
                final String message = jsonObject.getString("message");
                ((BaseActivity) mContext).showToast(message);
                removeItem(position);
                notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                ((BaseActivity) mContext).dismissProgress();
                ((BaseActivity) mContext).showToast(msg);
            }
        });
    }

    /**
     * Caches the child views of one lawyer row: header, four status tags, rating, firm and
     * certificate text, three specialty tags, three counters and the delete button.
     */
    class ViewHolder1 {
        private LinearLayout itemLayout;
        private ImageView infoFaceImage;
        private TextView infoLsNameTv;
        private TextView infoTagTv1;
        private TextView infoTagTv2;
        private TextView infoTagTv3;
        private TextView infoTagTv4;
        private MyRatingBar infoRatingbar;
        private TextView infoFirmNameTv;
        private TextView infoIdentTv;
        private TextView infoTcTv1;
        private TextView infoTcTv2;
        private TextView infoTcTv3;
        private TextView infoFavTv;
        private TextView infoZanTv;
        private TextView infoSeeTv;
        private TextView menuDelTv;
    }

    /**
     * Caches the child views of one firm row. Its six specialty tags are split across two row
     * layouts of three, which getView shows or hides as a unit.
     */
    class ViewHolder2 {
        private LinearLayout itemLayout;
        private ImageView infoFaceImage;
        private TextView infoFirmNameTv;
        private MyRatingBar infoRatingbar;
        private TextView infoTagTv1;
        private TextView infoTagTv2;
        private TextView infoTagTv3;
        private TextView infoTagTv4;
        private TextView infoIdentTv;
        private TextView infoAddrTv;
        private LinearLayout infoTcLayout1;
        private TextView infoTcTv1;
        private TextView infoTcTv2;
        private TextView infoTcTv3;
        private LinearLayout infoTcLayout2;
        private TextView infoTcTv4;
        private TextView infoTcTv5;
        private TextView infoTcTv6;
        private TextView infoFavTv;
        private TextView infoZanTv;
        private TextView infoSeeTv;
        private TextView menuDelTv;
    }
}
