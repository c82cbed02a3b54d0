/*
 * Binds a list of comparison candidates, each a JSONObject, to rows in one of two layouts picked
 * once in the constructor: type 1 shows lawyer fields and type 2 shows law-firm fields. Tapping a
 * row toggles it in a shared selection list capped at five entries, and every change is reported
 * through OnSelectChangeListener with the view type. Each row's slide menu offers favourite and
 * delete actions, which post to the server through XHttp while the hosting BaseActivity shows a
 * progress indicator. A successful delete also drops the item from the adapter data and from the
 * selection.
 */
package com.lm.app.li.contrast.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.adapter.CommonAdapter;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.widget.MyRatingBar;
import com.lm.app.li.widget.SlideMenuListView.MenuItem;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Des:对比列表适配器-适合律所/律师
 */
public class ContrastListAdapter extends CommonAdapter<JSONObject> {
    /**
     * Used for inflation, for Glide and as the host for progress and toast calls; it is cast to
     * BaseActivity in several places, so any other Context makes those paths throw
     * ClassCastException.
     */
    private Context mContext;
    /**
     * Chooses the getView branch: 1 binds lawyer rows, 2 binds firm rows. The same value is sent
     * as objType when favouriting and passed to the selection listener.
     */
    private int mViewType = 1;

    /**
     * Items the user has ticked for comparison. Membership is checked with contains and remove,
     * which compare JSONObjects by equals, and the size is held to at most five by the row click
     * handler.
     */
    private List<JSONObject> selectList = new ArrayList<>();

    /**
     * The view type is fixed for the adapter's lifetime; no other method changes it.
     */
    public ContrastListAdapter(Context mContext, int mViewType){
        this.mContext = mContext;
        this.mViewType = mViewType;
    }

    /**
     * Stores the caller's list reference rather than a copy, so later toggles in this adapter
     * change the caller's list and the caller's edits show up on the next bind.
     */
    public void setSelectList(List<JSONObject> selectList) {
        this.selectList = selectList;
    }

    /**
     * Reuses convertView via a tag-held holder and rebinds every field, because a recycled row
     * still shows the previous item's state. Values other than 1 or 2 fall through and return
     * null.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (mViewType == 1) {
            //律师
            View view = convertView;
            // A fresh row is inflated and its child views looked up once; a recycled row gets them
            // back from the tag set below.
            ViewHolder1 holder = null;
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contrast_ls, parent, false);
                holder = new ViewHolder1();
                holder.itemLayout = view.findViewById(R.id.item_layout);
                holder.infoSelRbtn = view.findViewById(R.id.info_sel_rbtn);
                holder.infoFaceImage = view.findViewById(R.id.info_face_image);
                holder.infoLsNameTv = view.findViewById(R.id.info_ls_name_tv);
                holder.infoTagTv1 = view.findViewById(R.id.info_tag_tv1);
                holder.infoTagTv2 = view.findViewById(R.id.info_tag_tv2);
                holder.infoTagTv3 = view.findViewById(R.id.info_tag_tv3);
                holder.infoTagTv4 = view.findViewById(R.id.info_tag_tv4);
                holder.infoRatingbar = view.findViewById(R.id.info_ratingbar);
                holder.infoFirmNameTv = view.findViewById(R.id.info_firm_name_tv);
                holder.infoIdentTv = view.findViewById(R.id.info_ident_tv);
                holder.infoTcTv1 = view.findViewById(R.id.info_tc_tv1);
                holder.infoTcTv2 = view.findViewById(R.id.info_tc_tv2);
                holder.infoTcTv3 = view.findViewById(R.id.info_tc_tv3);
                holder.menuFavTv = view.findViewById(R.id.menu_fav_tv);
                holder.menuDelTv = view.findViewById(R.id.menu_del_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder1) view.getTag();
            }

            // Items are read from the base adapter by position.
            final JSONObject jsonObject = getItem(position);

            // The radio state is recomputed on every bind because a recycled row may still be
            // checked from the item it showed before.
            if (selectList.contains(jsonObject)) {
                holder.infoSelRbtn.setChecked(true);
            } else {
                holder.infoSelRbtn.setChecked(false);
            }

            final ViewHolder1 finalHolder = holder;
            // Toggles this row's item in selectList. Removing always succeeds, while adding is
            // refused once five items are already selected.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectList.contains(jsonObject)) {
                        selectList.remove(jsonObject);
                        finalHolder.infoSelRbtn.setChecked(false);
                    } else {
                        // When the list already holds five, the handler shows a toast and returns
                        // before notifying, so the listener only hears about real changes. For
                        // example, with five selected, tapping a sixth leaves the list unchanged
                        // and unreported.
                        if (selectList.size() >= 5) {
                            ((BaseActivity) mContext).showToast("最多选择5个");
                            return;
                        }
                        selectList.add(jsonObject);
                        finalHolder.infoSelRbtn.setChecked(true);
                    }
                    // The listener receives the live selectList itself, so any change it makes to
                    // that list affects this adapter's state too.
                    if (onSelectChangeListener != null) {
                        onSelectChangeListener.onSelectChangeList(mViewType, selectList);
                    }
                }
            });

            // Glide shows the default lawyer drawable while loading and also when the URL is
            // missing or fails to load.
            String uriIcon = jsonObject.getString("upPicture");
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_default_ls)
                    .error(R.drawable.ic_default_ls);
            //加载图片
            Glide.with(mContext).load(uriIcon).apply(requestOptions).into(holder.infoFaceImage);
            holder.infoLsNameTv.setText(jsonObject.getString("name"));

            //实名认证
            int realAuthent = jsonObject.getIntValue("realAuthent");
            // getIntValue yields 0 for a missing key, so an absent realAuthent shows the
            // unverified badge.
            if (realAuthent == 1) {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                holder.infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                holder.infoTagTv1.setText("实名认证");
            } else {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                holder.infoTagTv1.setTextColor(Color.parseColor("#969696"));
                holder.infoTagTv1.setText("未实名");
            }

            int lyPracticeYear = jsonObject.getIntValue("lyPracticeYear");
            // Zero, negative or missing years display as less than one year; a value of 5 displays
            // as 执业5年.
            if (lyPracticeYear <= 0) {
                holder.infoTagTv2.setText("不足1年");
            } else {
                holder.infoTagTv2.setText("执业" + lyPracticeYear + "年");
            }

            int status = jsonObject.getIntValue("status");
            // For lawyers, status codes 1 and 14 both count as practising normally; every other
            // code, including a missing 0, shows the stopped badge.
            if (status == 1 || status == 14) {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                holder.infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                holder.infoTagTv3.setText("执业正常");
            } else {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                holder.infoTagTv3.setTextColor(Color.parseColor("#990101"));
                holder.infoTagTv3.setText("停止执业");
            }

            //投诉记录
            if (jsonObject.getIntValue("isAccusation") == 1){
                // The complaint tag is shown only when isAccusation is exactly 1.
                holder.infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                holder.infoTagTv4.setVisibility(View.GONE);
            }

            // Lawyers read their score from the key starScore; firm rows read startScore instead.
            holder.infoRatingbar.setStar(jsonObject.getFloat("starScore"));

            holder.infoFirmNameTv.setText(jsonObject.getString("lawOfficeName"));
            holder.infoIdentTv.setText(jsonObject.getString("certificateCode"));
            // All three speciality tags are cleared and hidden first, so a recycled row never
            // keeps tags or highlights from an earlier item.
            TextView[] infoTextViews = {holder.infoTcTv1, holder.infoTcTv2, holder.infoTcTv3};
            for (int i=0; i<infoTextViews.length; i++){
                TextView textView = infoTextViews[i];
                textView.setSelected(false);
                textView.setVisibility(View.GONE);
            }
            // The first specialLightNumber specialities are drawn selected (highlighted); a
            // missing value gives 0 and highlights none.
            int specialLightNumber = jsonObject.getIntValue("specialLightNumber");
            String specialZhongwen = jsonObject.getString("specialZhongwen");
            //特色
            if (specialZhongwen != null){
                // Comma-separated specialities fill at most three tags and extra entries are
                // dropped. For example, "a,b,c,d" with specialLightNumber 2 shows a, b and c, with
                // a and b selected. String.split never returns null, so the null check below
                // always passes.
                String[] specials = specialZhongwen.split(",");
                if (specials != null) {
                    for (int i=0; i<specials.length&&i<infoTextViews.length; i++){
                        String special = specials[i];
                        infoTextViews[i].setText(special);
                        infoTextViews[i].setVisibility(View.VISIBLE);
                        // Highlighting depends only on the index, so the highlighted tags are
                        // always a prefix of the visible ones.
                        if (i < specialLightNumber){
                            infoTextViews[i].setSelected(true);
                        }

                    }
                }
            }

            // The inflated row root must be a SlideMenuListView.MenuItem; quickClose on it shuts
            // the slid-open menu before each action runs.
            final MenuItem menuItem = (MenuItem) view;
            // Builds the favourite request from the item at the captured position, sending the
            // view type, the item's ids and its name.
            holder.menuFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.quickClose();
                    JSONObject item = getItem(position);
                    Map<String, Object> map = new HashMap<>();
                    map.put("objType", mViewType);
                    map.put("lyId", item.getString("ids"));
                    map.put("lyName", item.getString("name"));
                    addFav(map);
                }
            });
            // Closes the menu, then asks the server to drop this row's item from the comparison;
            // local removal waits for the server to answer.
            holder.menuDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.quickClose();

                    deleteJionCompare(position);
                }
            });

            return view;

        } else if (mViewType == 2) {
            //律所
            View view = convertView;
            // The firm branch mirrors the lawyer branch but uses its own layout, holder and JSON
            // keys.
            ViewHolder2 holder = null;
            if (null == view) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_contrast_firm, parent, false);
                holder = new ViewHolder2();
                holder.itemLayout = view.findViewById(R.id.item_layout);
                holder.infoSelRbtn = view.findViewById(R.id.info_sel_rbtn);
                holder.infoFaceImage = view.findViewById(R.id.info_face_image);
                holder.infoFirmNameTv = view.findViewById(R.id.info_firm_name_tv);
                holder.infoRatingbar = view.findViewById(R.id.info_ratingbar);
                holder.infoTagTv1 = view.findViewById(R.id.info_tag_tv1);
                holder.infoTagTv2 = view.findViewById(R.id.info_tag_tv2);
                holder.infoTagTv3 = view.findViewById(R.id.info_tag_tv3);
                holder.infoTagTv4 = view.findViewById(R.id.info_tag_tv4);
                holder.infoIdentTv = view.findViewById(R.id.info_ident_tv);
                holder.infoAddrTv = view.findViewById(R.id.info_addr_tv);
                holder.infoTcLayout1 = view.findViewById(R.id.info_tc_layout1);
                holder.infoTcTv1 = view.findViewById(R.id.info_tc_tv1);
                holder.infoTcTv2 = view.findViewById(R.id.info_tc_tv2);
                holder.infoTcTv3 = view.findViewById(R.id.info_tc_tv3);
                holder.infoTcLayout2 = view.findViewById(R.id.info_tc_layout2);
                holder.infoTcTv4 = view.findViewById(R.id.info_tc_tv4);
                holder.infoTcTv5 = view.findViewById(R.id.info_tc_tv5);
                holder.infoTcTv6 = view.findViewById(R.id.info_tc_tv6);
                holder.menuFavTv = view.findViewById(R.id.menu_fav_tv);
                holder.menuDelTv = view.findViewById(R.id.menu_del_tv);
                view.setTag(holder);
            } else {
                holder = (ViewHolder2) view.getTag();
            }

            final JSONObject jsonObject = getItem(position);

            // Restored on every bind for the same recycling reason as the lawyer rows.
            if (selectList.contains(jsonObject)) {
                holder.infoSelRbtn.setChecked(true);
            } else {
                holder.infoSelRbtn.setChecked(false);
            }

            final ViewHolder2 finalHolder = holder;
            // Same toggle and five-item cap as the lawyer rows, reported with view type 2.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectList.contains(jsonObject)) {
                        selectList.remove(jsonObject);
                        finalHolder.infoSelRbtn.setChecked(false);
                    } else {
                        if (selectList.size() >= 5) {
                            ((BaseActivity) mContext).showToast("最多选择5个");
                            return;
                        }
                        selectList.add(jsonObject);
                        finalHolder.infoSelRbtn.setChecked(true);
                    }
                    if (onSelectChangeListener != null) {
                        onSelectChangeListener.onSelectChangeList(mViewType, selectList);
                    }
                }
            });

            // Firms use logoPath and the default firm drawable as both placeholder and error
            // image.
            String uriIcon = jsonObject.getString("logoPath");
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(R.drawable.ic_default_firm)
                    .error(R.drawable.ic_default_firm);
            //加载图片
            Glide.with(mContext).load(uriIcon).apply(requestOptions).into(holder.infoFaceImage);
            holder.infoFirmNameTv.setText(jsonObject.getString("loName"));
            // The score key here is startScore, not starScore as for lawyers.
            holder.infoRatingbar.setStar(jsonObject.getFloat("startScore"));

            //实名认证
            int realAuthent = jsonObject.getIntValue("realAuthent");
            if (realAuthent == 1) {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                holder.infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                holder.infoTagTv1.setText("实名认证");
            } else {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                holder.infoTagTv1.setTextColor(Color.parseColor("#969696"));
                holder.infoTagTv1.setText("未实名");
            }

            int loAge = jsonObject.getIntValue("loAge");
            // loAge counts years since the firm opened; 3 displays as 开办3年 and 0 or less as less
            // than one year.
            if (loAge <= 0) {
                holder.infoTagTv2.setText("不足1年");
            } else {
                holder.infoTagTv2.setText("开办" + loAge + "年");
            }

            int status = jsonObject.getIntValue("status");
            // Only status 1 counts as normal for firms; 14 is not accepted here, unlike lawyers.
            if (status == 1) {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                holder.infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                holder.infoTagTv3.setText("执业正常");
            } else {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                holder.infoTagTv3.setTextColor(Color.parseColor("#990101"));
                holder.infoTagTv3.setText("停止执业");
            }

            //投诉记录
            if (jsonObject.getIntValue("isAccusation") == 1){
                holder.infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                holder.infoTagTv4.setVisibility(View.GONE);
            }

            holder.infoIdentTv.setText(jsonObject.getString("businessCode"));

            holder.infoAddrTv.setText(jsonObject.getString("address"));

            //特色列表
            holder.infoTcLayout1.setVisibility(View.GONE);
            holder.infoTcLayout2.setVisibility(View.GONE);
            // Six tags in two rows of three are reset to INVISIBLE rather than GONE, so a partly
            // filled row keeps its cell widths. The row containers were hidden just above.
            TextView[] infoTextViews = {holder.infoTcTv1, holder.infoTcTv2, holder.infoTcTv3, holder.infoTcTv4, holder.infoTcTv5,
                    holder.infoTcTv6};
            for (int i=0; i<infoTextViews.length; i++){
                TextView textView = infoTextViews[i];
                textView.setSelected(false);
                textView.setVisibility(View.INVISIBLE);
            }
            int specialLightNumber = jsonObject.getIntValue("specialLightNumber");
            // The key here is specialZhongWen with a capital W, unlike the lawyer key
            // specialZhongwen.
            String specialZhongwen = jsonObject.getString("specialZhongWen");
            //特色
            if (specialZhongwen != null){
                String[] specials = specialZhongwen.split(",");
                if (specials != null) {
                    // The first row appears for any result and the second only past three entries.
                    // For "a,b,c,d", both rows show and tags 5 and 6 stay invisible. An empty
                    // string splits to one empty entry, so it still reveals the first row with one
                    // blank tag.
                    if (specials.length > 0){
                        holder.infoTcLayout1.setVisibility(View.VISIBLE);
                    }
                    if (specials.length > 3){
                        holder.infoTcLayout2.setVisibility(View.VISIBLE);
                    }
                    for (int i=0; i<specials.length&&i<infoTextViews.length; i++){
                        String special = specials[i];
                        infoTextViews[i].setText(special);
                        infoTextViews[i].setVisibility(View.VISIBLE);
                        if (i < specialLightNumber){
                            infoTextViews[i].setSelected(true);
                        }
                    }
                }
            }


            // Same MenuItem requirement as the lawyer branch.
            final MenuItem menuItem = (MenuItem) view;
            holder.menuFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.quickClose();
                    JSONObject item = getItem(position);
                    Map<String, Object> map = new HashMap<>();
                    // Firm favourites send loName as lyName and also use ids as lyId.
                    map.put("objType", mViewType);
                    map.put("lyId", item.getString("ids"));
                    map.put("lyName", item.getString("loName"));
                    addFav(map);
                }
            });
            holder.menuDelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItem.quickClose();

                    deleteJionCompare(position);
                }
            });

            return view;
        }

        // Reached only when mViewType is neither 1 nor 2.
        return null;
    }

    /**
     * Posts the given map to the collect endpoint. Both outcomes dismiss the progress indicator
     * and toast either the server's message or the error text, and neither changes list state.
     */
    public void addFav(Map<String, Object> map) {
        ((BaseActivity) mContext).showProgress();
        XHttp.obtain().post("http://www.app.example/lhims/platform/collect/addCollects", map, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                ((BaseActivity) mContext).dismissProgress();
                String message = object.getString("message");
                ((BaseActivity) mContext).showToast(message);
            }

            @Override
            public void onFailed(String errorMsg) {
                ((BaseActivity) mContext).dismissProgress();
                ((BaseActivity) mContext).showToast(errorMsg);
            }
        });

    }

    /**
     * Removes an item from the comparison on the server, then mirrors that locally. The item is
     * read before the request, so the callback removes that object even if positions shift
     * meanwhile.
     */
    public void deleteJionCompare(final int position){
        final JSONObject item = getItem(position);
        Map<String, Object> map = new HashMap<>();
        // Both lawyer and firm items send their ids under the key lo_id.
        map.put("lo_id", item.getString("ids"));
        ((BaseActivity) mContext).showProgress();
        XHttp.obtain().post("http://www.app.example/lhims/platform/lawofficeBusiness/deleteJionCompare",map,new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                ((BaseActivity) mContext).dismissProgress();
                String message = object.getString("message");
                ((BaseActivity) mContext).showToast(message);
                // On success the item leaves dataList, the list redraws, and only then is it
                // removed from the selection and the listener told. A deleted item therefore
                // cannot stay selected, and the count drops back below the cap.
                dataList.remove(item);
                notifyDataSetChanged();
                selectList.remove(item);
                if (onSelectChangeListener != null) {
                    onSelectChangeListener.onSelectChangeList(mViewType, selectList);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                ((BaseActivity) mContext).dismissProgress();
                ((BaseActivity) mContext).showToast(errorMsg);
            }
        });
    }

    /**
     * Child views of a lawyer row, cached on the row's tag so findViewById runs only when a row is
     * first inflated.
     */
    class ViewHolder1 {
        private LinearLayout itemLayout;
        private RadioButton infoSelRbtn;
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
        private TextView menuFavTv;
        private TextView menuDelTv;
    }

    /**
     * Child views of a firm row, adding the address text, the two speciality rows and their six
     * tags.
     */
    class ViewHolder2 {
        private LinearLayout itemLayout;
        private RadioButton infoSelRbtn;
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
        private TextView menuFavTv;
        private TextView menuDelTv;
    }

    /**
     * Replaces any earlier listener; passing null silences selection reports, since every call
     * site checks for null.
     */
    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }

    /**
     * Notified after each successful toggle and after each successful delete.
     */
    private OnSelectChangeListener onSelectChangeListener;
    public interface OnSelectChangeListener
    {
        /**
         * viewType is 1 for lawyers and 2 for firms; selectList is the adapter's live list, not a
         * snapshot.
         */
        public void onSelectChangeList(int viewType, List<JSONObject> selectList);
    }
}
