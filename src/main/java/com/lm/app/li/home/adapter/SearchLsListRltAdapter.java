/*
 * Binds search-result rows for two kinds of record, each a fastjson JSONObject: lawyer rows when
 * the view type is 1 and law-firm rows when it is 2. getView inflates or reuses a row, fills tags,
 * stars, specialty chips and counters from the item's fields, and attaches click handlers. The
 * handlers either return the picked item to the calling screen, open a detail or web page, or post
 * favourite, like and compare requests through XHttp. After a successful favourite or like
 * request, the handler writes the new flag and count back into the same JSONObject, so a recycled
 * row shows the updated state when it is bound again. Every handler casts the context to
 * BaseActivity, so the adapter must be created with a BaseActivity.
 */
package com.lm.app.li.home.adapter;

import android.app.Activity;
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
import com.lm.app.li.info.JSONInfo;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.widget.MyRatingBar;
import com.lm.app.li.widget.SlideMenuListView.MenuItem;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * The list data comes from CommonAdapter, through getItem(position). The mode fields are set only
 * in the constructors, so one adapter instance always renders one kind of row.
 */
public class SearchLsListRltAdapter extends CommonAdapter<JSONObject> {

    /**
     * Selects the row layout and the JSON field names: 1 for lawyers, 2 for firms. Any other value
     * makes getView return null. It is also sent as objType by the swipe-menu favourite and like
     * actions.
     */
    private int mViewType=1;

    /**
     * Used to inflate rows, load images, and start activities. It is cast to Activity and
     * BaseActivity inside click handlers, so it must be both.
     */
    private Context mContext;

    /**
     * Decides what a row tap does. 11 returns selected fields as an activity result, 12 returns
     * the whole record, and any other value opens a detail screen. When the two-argument
     * constructor is used, it stays 0, so taps open the detail screen.
     */
    private int mReqType;

    /**
     * Browsing mode: mReqType keeps its default 0, so tapping a row navigates instead of returning
     * a result.
     */
    public SearchLsListRltAdapter(Context context,int viewType) {
        this.mContext = context;
        this.mViewType = viewType;
    }

    /**
     * Picker mode: pass reqType 11 or 12 when the hosting activity was started for a result and
     * should finish with the tapped item.
     */
    public SearchLsListRltAdapter(Context context, int mViewType, int reqType) {
        this.mContext = context;
        this.mViewType = mViewType;
        this.mReqType = reqType;
    }

    /**
     * Fills one row. Steps are to reuse or inflate the view through a ViewHolder, read the item at
     * position, reset and then set every widget, and replace all click listeners. Every widget is
     * explicitly reset or set on each call, because a recycled convertView still carries the
     * previous item's text, visibility and selection.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        //视图类型为律师
        if(mViewType == 1) {

            ViewHolder1 holder;
            // A null convertView means no recycled row is available, so the lawyer layout is
            // inflated and its child views are looked up once and cached in the holder.
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_ls_list_rlt, parent, false);
                holder = new ViewHolder1();
                holder.itemLayout = convertView.findViewById(R.id.item_layout);
                holder.infoFaceImage = convertView.findViewById(R.id.info_face_image);
                holder.infoLsNameTv = convertView.findViewById(R.id.info_ls_name_tv);
                holder.infoTagTv1 = convertView.findViewById(R.id.info_tag_tv1);
                holder.infoTagTv2 = convertView.findViewById(R.id.info_tag_tv2);
                holder.infoTagTv3 = convertView.findViewById(R.id.info_tag_tv3);
                holder.infoTagTv4 = convertView.findViewById(R.id.info_tag_tv4);
                holder.infoRatingbar = convertView.findViewById(R.id.info_ratingbar);
                holder.infoFirmNameTv = convertView.findViewById(R.id.info_firm_name_tv);
                holder.infoIdentTv = convertView.findViewById(R.id.info_ident_tv);
                holder.infoTcTv1 = convertView.findViewById(R.id.info_tc_tv1);
                holder.infoTcTv2 = convertView.findViewById(R.id.info_tc_tv2);
                holder.infoTcTv3 = convertView.findViewById(R.id.info_tc_tv3);
                holder.infoFavTv = convertView.findViewById(R.id.info_fav_tv);
                holder.infoZanTv = convertView.findViewById(R.id.info_zan_tv);
                holder.infoSeeTv = convertView.findViewById(R.id.info_see_tv);
                holder.menuFavTv = convertView.findViewById(R.id.menu_fav_tv);
                holder.menuZanTv = convertView.findViewById(R.id.menu_zan_tv);
                holder.menuJrdbTv = convertView.findViewById(R.id.menu_jrdb_tv);
                // The holder is stored on the row so the next reuse skips findViewById. The else
                // branch assumes a recycled row always carries a ViewHolder1, which holds because
                // this adapter only ever shows one view type.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder1) convertView.getTag();
            }

            // Captured by the rating, counter and tag listeners below. Those listeners read and
            // mutate this exact object, while the row-tap and menu handlers fetch
            // getItem(position) again when clicked.
            final JSONObject jsonObject = getItem(position);

            // A tap on the row body does one of three things, chosen by mReqType at click time.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JSONObject jsonObject = getItem(position);

                    // Mode 11 sends back four strings. The keys idcert and unit carry
                    // certificateCode and lawOfficeName. The activity then closes itself, so the
                    // caller's onActivityResult gets RESULT_OK with these extras.
                    if(mReqType == 11) {

                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("ids", jsonObject.getString("ids"));
                        bundle.putString("name", jsonObject.getString("name"));
                        bundle.putString("idcert", jsonObject.getString("certificateCode"));
                        bundle.putString("unit", jsonObject.getString("lawOfficeName"));
                        data.putExtras(bundle);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                        ((BaseActivity) mContext).closeSelf();

                    } else if(mReqType == 12) {
                        // Mode 12 returns the full record instead of selected fields. It is
                        // wrapped in JSONInfo so it can travel through a Bundle as a Serializable.
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        JSONInfo jsonInfo = new JSONInfo();
                        jsonInfo.setJsonInfo(jsonObject);
                        bundle.putSerializable("jsonInfo", jsonInfo);
                        data.putExtras(bundle);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                        ((BaseActivity) mContext).closeSelf();

                    } else {

                        // In the default mode, only the record's ids is passed, and LsInfoActivity
                        // loads the rest itself.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("ids", jsonObject.getString("ids"));
                        intent.putExtras(bundle);
                        intent.setClass(mContext, LsInfoActivity.class);

                        mContext.startActivity(intent);
                    }
                }
            });

            // certPicture may be null or fail to load. Either case falls back to the default
            // lawyer drawable, because placeholder and error use the same resource.
            String picUrl = jsonObject.getString("certPicture");
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_ls).error(R.drawable.ic_default_ls);
            Glide.with(mContext).load(picUrl).apply(options).into(holder.infoFaceImage);

            holder.infoLsNameTv.setText(jsonObject.getString("name"));

            // A realAuthent of 1 shows the verified label with its own background and colour. Any
            // other value, including a missing field (getIntValue yields 0), shows the unverified
            // style. Both branches set background, colour and text, so recycled rows never keep
            // the old style.
            int tag1 = jsonObject.getIntValue("realAuthent");
            if(tag1 == 1) {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                holder.infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                holder.infoTagTv1.setText("实名认证");
            } else {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                holder.infoTagTv1.setTextColor(Color.parseColor("#969696"));
                holder.infoTagTv1.setText("未实名");
            }

            // Years in practice. Zero, negative or a missing field shows the under-one-year label.
            // For example, 5 gives the text for practising 5 years.
            int tag2 = jsonObject.getIntValue("lyPracticeYear");
            if(tag2 <= 0) {
                holder.infoTagTv2.setText("不足1年");
            } else {
                holder.infoTagTv2.setText("执业" + tag2 + "年");
            }

            // Lawyer status codes 1 and 14 both count as normal practice, and every other code
            // shows the stopped style. Firm rows below accept only 1.
            int tag3 = jsonObject.getIntValue("status");
            if(tag3 == 1 || tag3 == 14) {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                holder.infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                holder.infoTagTv3.setText("执业正常");
            } else {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                holder.infoTagTv3.setTextColor(Color.parseColor("#990101"));
                holder.infoTagTv3.setText("停止执业");
            }

            // The accusation marker is shown only when isAccusation is exactly 1. It uses GONE
            // rather than INVISIBLE, so it takes no space otherwise.
            int tag4 = jsonObject.getIntValue("isAccusation");
            if(tag4 == 1) {
                holder.infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                holder.infoTagTv4.setVisibility(View.GONE);
            }

            holder.infoRatingbar.setStar(jsonObject.getFloat("starScore"));
            // Tapping the stars opens the rating explanation in WebActivity. The URL gets a single
            // data query parameter, built by BaseActivity.getData from ids and objType "1".
            holder.infoRatingbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (jsonObject != null) {
                        StringBuffer buffer = new StringBuffer().append("http://www.app-host.example/lhims/platform/viprate/preVipRateDetail");
                        Map params = new HashMap<>();
                        params.put("ids", jsonObject.getString("ids"));
                        params.put("objType", "1");
                        // getData turns the parameter map into the string used as the data value.
                        // The lawyer's objType is the string "1" here, while the counter requests
                        // below send the integer 1.
                        buffer.append("?data=" + ((BaseActivity) mContext).getData(params));

                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", buffer.toString());
                        bundle.putString("titleStr", "星级说明");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

            holder.infoFirmNameTv.setText(jsonObject.getString("lawOfficeName"));
            holder.infoIdentTv.setText(jsonObject.getString("certificateCode"));

            // All three specialty chips are first deselected and hidden, because a recycled row
            // may have shown more chips than this item needs.
            TextView[] views = new TextView[] {holder.infoTcTv1, holder.infoTcTv2, holder.infoTcTv3};
            for(int i = 0; i < views.length; i++) {
                TextView tv = views[i];
                tv.setSelected(false);
                tv.setVisibility(View.GONE);
            }

            // specialLightNumber says how many of the leading chips are highlighted. For example,
            // an array of 5 names and a count of 2 shows chips 0 to 2, selects chips 0 and 1, and
            // drops names 3 and 4.
            int mCount = jsonObject.getIntValue("specialLightNumber");
            JSONArray mData = jsonObject.getJSONArray("specialZhongwenArray");
            if(mData != null) {
                for (int i = 0; i < mData.size(); i++) {
                    // There are only three chip views, so extra names in the array are ignored
                    // instead of overflowing the views array.
                    if(i >= views.length) break;
                    String zhongwen = mData.getString(i);
                    views[i].setText(zhongwen);
                    views[i].setVisibility(View.VISIBLE);
                    if(i < mCount) {
                        views[i].setSelected(true);
                    }
                }
            }

            // For lawyers, the favourite and like flags are isCollected and isThumb. Firm rows use
            // isCollect and isLike, so the keys differ between the two branches.
            int fav = jsonObject.getIntValue("isCollected");
            if(fav == 1) {
                holder.infoFavTv.setSelected(true);
            } else {
                holder.infoFavTv.setSelected(false);
            }
            int zan = jsonObject.getIntValue("isThumb");
            if(zan == 1) {
                holder.infoZanTv.setSelected(true);
            } else {
                holder.infoZanTv.setSelected(false);
            }

            // The counters are shown straight from the JSON strings. The toggle handlers later
            // parse this displayed text back into an int.
            holder.infoFavTv.setText(jsonObject.getString("byCollectNum"));
            holder.infoZanTv.setText(jsonObject.getString("byThumbNum"));
            holder.infoSeeTv.setText(jsonObject.getString("byViewsNum"));

            // Toggles the favourite on the server. It removes the favourite if the counter is
            // currently selected and adds it otherwise. Local state changes only after the server
            // answers successfully.
            holder.infoFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    // Logged-out users get a toast and the login screen, and no request is sent.
                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    // The clicked view is the counter itself. It is captured as final so the
                    // asynchronous callback can update its text and selection.
                    final TextView tv = (TextView) v;
                    if(jsonObject != null) {

                        Map<String, Object> params = new HashMap<>();
                        // objType 1 marks the target as a lawyer. lyId and lyName identify it to
                        // the favourite endpoints.
                        params.put("objType", 1);
                        params.put("lyId", jsonObject.getString("ids"));
                        params.put("lyName", jsonObject.getString("name"));

                        ((BaseActivity) mContext).showProgress();
                        String url = null;
                        // The endpoint is chosen from the selection state at tap time: selected
                        // calls the delete endpoint, unselected calls the add endpoint.
                        if(v.isSelected()) {
                            url = "http://www.app-host.example/lhims/platform/collect/delCollects";
                        } else {
                            url = "http://www.app-host.example/lhims/platform/collect/addCollects";
                        }
                        // The progress indicator shown just before this call is dismissed in both
                        // onSuccess and onFailed, so it cannot stay up after a response.
                        XHttp.obtain().post(url, params, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                ((BaseActivity) mContext).dismissProgress();
                                String desc = object.getString("message");
                                ((BaseActivity) mContext).showToast(desc);

                                // The new count is computed from the text on screen, not from the
                                // JSON. For example, text "7" while selected becomes 6. Text "0"
                                // while selected would go to -1 and is clamped to 0. Text "7"
                                // while unselected becomes 8.
                                String dataSource = tv.getText().toString();
                                int count = Integer.parseInt(dataSource);
                                if(tv.isSelected()) {
                                    count --;
                                    if(count < 0) {
                                        count = 0;
                                    }
                                } else {
                                    count ++;
                                }
                                tv.setText("" + count);
                                // The selection flips only after the count is adjusted, because
                                // the branch above must read the old state.
                                tv.setSelected(!tv.isSelected());
                                // Writing the flag and count back into the item keeps the model
                                // consistent with the view. A later rebind of this position then
                                // shows the toggled state instead of the original server data.
                                jsonObject.put("isCollected", tv.isSelected() ? 1 : 0);
                                jsonObject.put("byCollectNum", "" + count);
                            }

                            @Override
                            public void onFailed(String error) {
                                ((BaseActivity) mContext).dismissProgress();
                                ((BaseActivity) mContext).showToast(error);
                            }
                        });
                    }
                }
            });
            // The like counter works exactly like the favourite one above, but uses the like
            // endpoints and the isThumb and byThumbNum fields.
            holder.infoZanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    final TextView tv = (TextView) v;
                    if(jsonObject != null) {

                        Map<String, Object> params = new HashMap<>();
                        params.put("objType", 1);
                        params.put("lyId", jsonObject.getString("ids"));
                        params.put("lyName", jsonObject.getString("name"));

                        ((BaseActivity) mContext).showProgress();
                        String url = null;
                        // As with favourites, a selected counter means the like already exists, so
                        // the delete endpoint is called.
                        if(v.isSelected()) {
                            url = "http://www.app-host.example/lhims/platform/like/delLikes";
                        } else {
                            url = "http://www.app-host.example/lhims/platform/like/addLikes";
                        }
                        XHttp.obtain().post(url, params, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                ((BaseActivity) mContext).dismissProgress();
                                String desc = object.getString("message");
                                ((BaseActivity) mContext).showToast(desc);

                                String dataSource = tv.getText().toString();
                                // For example, displayed text "3" while unselected becomes 4 and
                                // the counter becomes selected.
                                int count = Integer.parseInt(dataSource);
                                if(tv.isSelected()) {
                                    count --;
                                    if(count < 0) {
                                        count = 0;
                                    }
                                } else {
                                    count ++;
                                }
                                tv.setText("" + count);
                                tv.setSelected(!tv.isSelected());
                                // These lawyer-row keys must match the ones read at bind time, or
                                // a rebind would show stale like state.
                                jsonObject.put("isThumb", tv.isSelected() ? 1 : 0);
                                jsonObject.put("byThumbNum", "" + count);
                            }

                            @Override
                            public void onFailed(String error) {
                                ((BaseActivity) mContext).dismissProgress();
                                ((BaseActivity) mContext).showToast(error);
                            }
                        });
                    }
                }
            });

            // The swipe-menu actions need the row's root view to be a SlideMenuListView.MenuItem,
            // so the lawyer item layout must use it as its root element. These actions call
            // quickClose on it to slide the menu shut.
            final MenuItem menuItem = (MenuItem) convertView;
            // The menu favourite action only ever adds. It always calls the add endpoint, whatever
            // the current flag.
            holder.menuFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    // The menu is closed before the request starts, so it closes even if the
                    // request later fails.
                    menuItem.quickClose();

                    JSONObject jsonObject = getItem(position);
                    Map<String, Object> params = new HashMap<>();
                    // objType comes from mViewType, which is 1 in this branch, so it matches the
                    // lawyer value sent by the counter handlers.
                    params.put("objType", mViewType);
                    params.put("lyId", jsonObject.getString("ids"));
                    params.put("lyName", jsonObject.getString("name"));

                    ((BaseActivity) mContext).showProgress();
                    XHttp.obtain().post("http://www.app-host.example/lhims/platform/collect/addCollects", params, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            ((BaseActivity) mContext).dismissProgress();
                            String desc = object.getString("message");
                            ((BaseActivity) mContext).showToast(desc);

                            JSONObject jsonObject = getItem(position);
                            jsonObject.put("isCollected", 1);
                            // Increments the stored count. getIntValue parses the string, for
                            // example "12" becomes 13, and a missing value counts as 0. The result
                            // is stored back as a string.
                            jsonObject.put("byCollectNum", "" + (jsonObject.getIntValue("byCollectNum") + 1));
                            // Unlike the counter handlers, this one updates only the model and
                            // then asks the list to rebind, which redraws the row's counter from
                            // the new values.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String error) {
                            ((BaseActivity) mContext).dismissProgress();
                            ((BaseActivity) mContext).showToast(error);
                        }
                    });
                }
            });
            // The menu like action mirrors the menu favourite action: it always adds, closes the
            // menu, and then increments isThumb and byThumbNum on success.
            holder.menuZanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    menuItem.quickClose();

                    JSONObject jsonObject = getItem(position);
                    Map<String, Object> params = new HashMap<>();
                    params.put("objType", mViewType);
                    params.put("lyId", jsonObject.getString("ids"));
                    params.put("lyName", jsonObject.getString("name"));

                    ((BaseActivity) mContext).showProgress();
                    XHttp.obtain().post("http://www.app-host.example/lhims/platform/like/addLikes", params, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            ((BaseActivity) mContext).dismissProgress();
                            String desc = object.getString("message");
                            ((BaseActivity) mContext).showToast(desc);

                            JSONObject jsonObject = getItem(position);
                            jsonObject.put("isThumb", 1);
                            // For example, a byThumbNum of "0" becomes "1", and the row is redrawn
                            // by notifyDataSetChanged.
                            jsonObject.put("byThumbNum", "" + (jsonObject.getIntValue("byThumbNum") + 1));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String error) {
                            ((BaseActivity) mContext).dismissProgress();
                            ((BaseActivity) mContext).showToast(error);
                        }
                    });
                }
            });
            // Adds this lawyer to the comparison through userJionCompare, after the same login
            // check. The menu closes after the request is sent.
            holder.menuJrdbTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    JSONObject jsonObject = getItem(position);
                    String loId = jsonObject.getString("ids");
                    userJionCompare(loId);

                    menuItem.quickClose();
                }
            });

        } else if(mViewType == 2) { //视图类型为律所

            // Firm rows follow the same steps with a different layout and different JSON keys:
            // loName, businessCode, logoPath, loAge, isCollect, isLike and byLikeNum.
            ViewHolder2 holder;
            if(convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_firm_list_rlt, parent, false);
                holder = new ViewHolder2();
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.infoFaceImage = convertView.findViewById(R.id.info_face_image);
                holder.infoFirmNameTv = convertView.findViewById(R.id.info_firm_name_tv);
                holder.infoRatingbar = convertView.findViewById(R.id.info_ratingbar);
                holder.infoTagTv1 = convertView.findViewById(R.id.info_tag_tv1);
                holder.infoTagTv2 = convertView.findViewById(R.id.info_tag_tv2);
                holder.infoTagTv3 = convertView.findViewById(R.id.info_tag_tv3);
                holder.infoTagTv4 = convertView.findViewById(R.id.info_tag_tv4);
                holder.infoIdentTv = convertView.findViewById(R.id.info_ident_tv);
                holder.infoAddrTv = convertView.findViewById(R.id.info_addr_tv);
                holder.infoTcLayout1 = convertView.findViewById(R.id.info_tc_layout1);
                holder.infoTcTv1 = convertView.findViewById(R.id.info_tc_tv1);
                holder.infoTcTv2 = convertView.findViewById(R.id.info_tc_tv2);
                holder.infoTcTv3 = convertView.findViewById(R.id.info_tc_tv3);
                holder.infoTcLayout2 = convertView.findViewById(R.id.info_tc_layout2);
                holder.infoTcTv4 = convertView.findViewById(R.id.info_tc_tv4);
                holder.infoTcTv5 = convertView.findViewById(R.id.info_tc_tv5);
                holder.infoTcTv6 = convertView.findViewById(R.id.info_tc_tv6);
                holder.infoFavTv = convertView.findViewById(R.id.info_fav_tv);
                holder.infoZanTv = convertView.findViewById(R.id.info_zan_tv);
                holder.infoSeeTv = convertView.findViewById(R.id.info_see_tv);
                holder.menuFavTv = convertView.findViewById(R.id.menu_fav_tv);
                holder.menuZanTv = convertView.findViewById(R.id.menu_zan_tv);
                holder.menuJrdbTv = convertView.findViewById(R.id.menu_jrdb_tv);
                convertView.setTag(holder);
            } else {
                // The cast relies on every row from this adapter having been created by this same
                // branch.
                holder = (ViewHolder2) convertView.getTag();
            }

            // As in the lawyer branch, the rating and counter listeners capture and mutate this
            // object.
            final JSONObject jsonObject = getItem(position);

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    JSONObject jsonObject = getItem(position);

                    if(mReqType == 11) {

                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("ids", jsonObject.getString("ids"));
                        // Mode 11 for firms returns ids, loName as name and businessCode as
                        // idcert. It has no unit entry, unlike the lawyer result.
                        bundle.putString("name", jsonObject.getString("loName"));
                        bundle.putString("idcert", jsonObject.getString("businessCode"));
                        data.putExtras(bundle);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                        ((BaseActivity) mContext).closeSelf();

                    } else if(mReqType == 12) {
                        // Mode 12 returns the whole firm record wrapped in JSONInfo, exactly as
                        // for lawyers.
                        Intent data = new Intent();
                        Bundle bundle = new Bundle();
                        JSONInfo jsonInfo = new JSONInfo();
                        jsonInfo.setJsonInfo(jsonObject);
                        bundle.putSerializable("jsonInfo", jsonInfo);
                        data.putExtras(bundle);
                        ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                        ((BaseActivity) mContext).closeSelf();

                    } else {
                        // In the default mode, FirmInfoActivity opens with just the firm's ids.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("ids", jsonObject.getString("ids"));
                        intent.putExtras(bundle);
                        intent.setClass(mContext, FirmInfoActivity.class);

                        mContext.startActivity(intent);
                    }
                }
            });

            String logoUrl = jsonObject.getString("logoPath");
            // A missing or failed logo shows the default firm drawable.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_firm).error(R.drawable.ic_default_firm);
            Glide.with(mContext).load(logoUrl).apply(options).into(holder.infoFaceImage);

            holder.infoFirmNameTv.setText(jsonObject.getString("loName"));
            holder.infoRatingbar.setStar(jsonObject.getFloat("starScore"));
            holder.infoRatingbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (jsonObject != null) {
                        StringBuffer buffer = new StringBuffer().append("http://www.app-host.example/lhims/platform/viprate/preVipRateDetail");
                        Map params = new HashMap<>();
                        params.put("ids", jsonObject.getString("ids"));
                        // Same rating page as for lawyers, with objType "2" so the page describes
                        // a firm rating.
                        params.put("objType", "2");
                        buffer.append("?data=" + ((BaseActivity) mContext).getData(params));

                        Intent intent = new Intent(mContext, WebActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("url", buffer.toString());
                        bundle.putString("titleStr", "星级说明");
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    }
                }
            });

            int tag1 = jsonObject.getIntValue("realAuthent");
            if(tag1 == 1) {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                holder.infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                holder.infoTagTv1.setText("实名认证");
            } else {
                holder.infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                holder.infoTagTv1.setTextColor(Color.parseColor("#969696"));
                holder.infoTagTv1.setText("未实名");
            }

            // loAge is the firm's age in years. 0 or missing shows the under-one-year label. For
            // example, 8 gives the text for founded 8 years.
            int tag2 = jsonObject.getIntValue("loAge");
            if(tag2 <= 0) {
                holder.infoTagTv2.setText("不足1年");
            } else {
                holder.infoTagTv2.setText("开办" + tag2 + "年");
            }

            int tag3 = jsonObject.getIntValue("status");
            // For firms, only status 1 counts as normal. Code 14, accepted for lawyers, shows the
            // stopped style here.
            if(tag3 == 1) {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                holder.infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                holder.infoTagTv3.setText("执业正常");
            } else {
                holder.infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                holder.infoTagTv3.setTextColor(Color.parseColor("#990101"));
                holder.infoTagTv3.setText("停止执业");
            }

            int tag4 = jsonObject.getIntValue("isAccusation");
            if(tag4 == 1) {
                holder.infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                holder.infoTagTv4.setVisibility(View.GONE);
            }

            holder.infoIdentTv.setText(jsonObject.getString("businessCode"));
            holder.infoAddrTv.setText(jsonObject.getString("address"));

            // The two chip rows start hidden. They are shown only when the specialty array has
            // enough entries for them.
            holder.infoTcLayout1.setVisibility(View.GONE);
            holder.infoTcLayout2.setVisibility(View.GONE);
            // Unlike the lawyer row, unused chips become INVISIBLE rather than GONE. They keep
            // their space, so chips in a row stay aligned in their columns.
            TextView[] views = new TextView[] {holder.infoTcTv1, holder.infoTcTv2, holder.infoTcTv3, holder.infoTcTv4, holder.infoTcTv5, holder.infoTcTv6};
            for(int i = 0; i < views.length; i++) {
                TextView tv = views[i];
                tv.setSelected(false);
                tv.setVisibility(View.INVISIBLE);
            }

            int mCount = jsonObject.getIntValue("specialLightNumber");
            JSONArray mData = jsonObject.getJSONArray("specialZhongwenArray");
            if(mData != null) {
                // The first row is shown for 1 to 3 names, and the second row also appears from 4
                // names. For example, 4 names shows both rows, fills chips 0 to 3, and leaves
                // chips 4 and 5 invisible.
                if(mData.size() > 0) {
                    holder.infoTcLayout1.setVisibility(View.VISIBLE);
                }
                if(mData.size() > 3) {
                    holder.infoTcLayout2.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < mData.size(); i++) {
                    // Only six chip views exist, so names past the sixth are dropped.
                    if(i >= views.length) break;
                    String zhongwen = mData.getString(i);
                    views[i].setText(zhongwen);
                    views[i].setVisibility(View.VISIBLE);
                    // Highlights the first specialLightNumber visible chips. A count larger than
                    // the number of names just highlights every visible chip.
                    if(i < mCount) {
                        views[i].setSelected(true);
                    }
                }
            }

            // Firm rows use isCollect and isLike. The handlers below write back to these same
            // keys.
            int fav = jsonObject.getIntValue("isCollect");
            if(fav == 1) {
                holder.infoFavTv.setSelected(true);
            } else {
                holder.infoFavTv.setSelected(false);
            }
            int zan = jsonObject.getIntValue("isLike");
            if(zan == 1) {
                holder.infoZanTv.setSelected(true);
            } else {
                holder.infoZanTv.setSelected(false);
            }
            // A missing counter shows "0" instead of empty text. The toggle handlers parse this
            // text with Integer.parseInt.
            if(jsonObject.getString("byCollectNum") != null) {
                holder.infoFavTv.setText(jsonObject.getString("byCollectNum"));
            } else {
                holder.infoFavTv.setText("0");
            }
            if(jsonObject.getString("byLikeNum") != null) {
                holder.infoZanTv.setText(jsonObject.getString("byLikeNum"));
            } else {
                holder.infoZanTv.setText("0");
            }
            if(jsonObject.getString("byViewsNum") != null) {
                holder.infoSeeTv.setText(jsonObject.getString("byViewsNum"));
            } else {
                holder.infoSeeTv.setText("0");
            }

            // Toggles a firm favourite, exactly like the lawyer counter, but sends objType 2 and
            // loName.
            holder.infoFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    final TextView tv = (TextView) v;
                    if(jsonObject != null) {

                        Map<String, Object> params = new HashMap<>();
                        params.put("objType", 2);
                        params.put("lyId", jsonObject.getString("ids"));
                        params.put("lyName", jsonObject.getString("loName"));

                        ((BaseActivity) mContext).showProgress();
                        String url = null;
                        // Selected means the firm is already a favourite, so the delete endpoint
                        // is called; otherwise the add endpoint is called.
                        if(v.isSelected()) {
                            url = "http://www.app-host.example/lhims/platform/collect/delCollects";
                        } else {
                            url = "http://www.app-host.example/lhims/platform/collect/addCollects";
                        }
                        XHttp.obtain().post(url, params, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                ((BaseActivity) mContext).dismissProgress();
                                String desc = object.getString("message");
                                ((BaseActivity) mContext).showToast(desc);

                                // Same count rule as for lawyers: decrement with a floor of 0 if
                                // selected, otherwise increment, using the number currently on
                                // screen.
                                String dataSource = tv.getText().toString();
                                int count = Integer.parseInt(dataSource);
                                if(tv.isSelected()) {
                                    count --;
                                    if(count < 0) {
                                        count = 0;
                                    }
                                } else {
                                    count ++;
                                }
                                tv.setText("" + count);
                                tv.setSelected(!tv.isSelected());
                                // This writes to isCollect, the firm key read at bind time, so a
                                // rebind stays consistent.
                                jsonObject.put("isCollect", tv.isSelected() ? 1 : 0);
                                jsonObject.put("byCollectNum", "" + count);
                            }

                            @Override
                            public void onFailed(String error) {
                                ((BaseActivity) mContext).dismissProgress();
                                ((BaseActivity) mContext).showToast(error);
                            }
                        });
                    }
                }
            });
            // Toggles a firm like, using the like endpoints and the isLike and byLikeNum fields.
            holder.infoZanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    final TextView tv = (TextView) v;
                    if(jsonObject != null) {

                        Map<String, Object> params = new HashMap<>();
                        params.put("objType", 2);
                        params.put("lyId", jsonObject.getString("ids"));
                        params.put("lyName", jsonObject.getString("loName"));

                        ((BaseActivity) mContext).showProgress();
                        String url = null;
                        if(v.isSelected()) {
                            url = "http://www.app-host.example/lhims/platform/like/delLikes";
                        } else {
                            url = "http://www.app-host.example/lhims/platform/like/addLikes";
                        }
                        XHttp.obtain().post(url, params, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject object) {
                                ((BaseActivity) mContext).dismissProgress();
                                String desc = object.getString("message");
                                ((BaseActivity) mContext).showToast(desc);

                                // For example, displayed text "0" while selected stays at 0 after
                                // the clamp, and the counter is deselected.
                                String dataSource = tv.getText().toString();
                                int count = Integer.parseInt(dataSource);
                                if(tv.isSelected()) {
                                    count --;
                                    if(count < 0) {
                                        count = 0;
                                    }
                                } else {
                                    count ++;
                                }
                                tv.setText("" + count);
                                tv.setSelected(!tv.isSelected());
                                // byLikeNum is the same key the bind code reads for firms, so the
                                // updated count survives recycling.
                                jsonObject.put("isLike", tv.isSelected() ? 1 : 0);
                                jsonObject.put("byLikeNum", "" + count);
                            }

                            @Override
                            public void onFailed(String error) {
                                ((BaseActivity) mContext).dismissProgress();
                                ((BaseActivity) mContext).showToast(error);
                            }
                        });
                    }
                }
            });

            // As for lawyers, the firm item layout's root must be a MenuItem, or this cast fails.
            final MenuItem menuItem = (MenuItem) convertView;

            // The firm menu favourite only adds. On success it sets isCollect to 1 and increments
            // byCollectNum before rebinding.
            holder.menuFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    menuItem.quickClose();

                    JSONObject jsonObject = getItem(position);
                    Map<String, Object> params = new HashMap<>();
                    // mViewType is 2 in this branch, so the server receives objType 2 for a firm.
                    params.put("objType", mViewType);
                    params.put("lyId", jsonObject.getString("ids"));
                    params.put("lyName", jsonObject.getString("loName"));

                    ((BaseActivity) mContext).showProgress();
                    XHttp.obtain().post("http://www.app-host.example/lhims/platform/collect/addCollects", params, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            ((BaseActivity) mContext).dismissProgress();
                            String desc = object.getString("message");
                            ((BaseActivity) mContext).showToast(desc);

                            JSONObject jsonObject = getItem(position);
                            jsonObject.put("isCollect", 1);
                            // For example, a byCollectNum of "4" is stored as "5", and a missing
                            // count becomes "1".
                            jsonObject.put("byCollectNum", "" + (jsonObject.getIntValue("byCollectNum") + 1));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String error) {
                            ((BaseActivity) mContext).dismissProgress();
                            ((BaseActivity) mContext).showToast(error);
                        }
                    });
                }
            });
            // The firm menu like only adds. On success it sets isLike to 1 and increments
            // byLikeNum.
            holder.menuZanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    menuItem.quickClose();

                    JSONObject jsonObject = getItem(position);
                    Map<String, Object> params = new HashMap<>();
                    params.put("objType", mViewType);
                    params.put("lyId", jsonObject.getString("ids"));
                    params.put("lyName", jsonObject.getString("loName"));

                    ((BaseActivity) mContext).showProgress();
                    XHttp.obtain().post("http://www.app-host.example/lhims/platform/like/addLikes", params, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            ((BaseActivity) mContext).dismissProgress();
                            String desc = object.getString("message");
                            ((BaseActivity) mContext).showToast(desc);

                            JSONObject jsonObject = getItem(position);
                            jsonObject.put("isLike", 1);
                            // Rebinding after this update redraws the like counter, which is read
                            // from byLikeNum with a "0" fallback.
                            jsonObject.put("byLikeNum", "" + (jsonObject.getIntValue("byLikeNum") + 1));
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailed(String error) {
                            ((BaseActivity) mContext).dismissProgress();
                            ((BaseActivity) mContext).showToast(error);
                        }
                    });
                }
            });
            // Adds this firm to the comparison. userJionCompare sends mark "1" because mViewType
            // is 2.
            holder.menuJrdbTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!((BaseActivity) mContext).isLogin()) {
                        ((BaseActivity) mContext).showToast("请先登录");
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        mContext.startActivity(intent);
                        return;
                    }

                    JSONObject jsonObject = getItem(position);
                    String loId = jsonObject.getString("ids");
                    userJionCompare(loId);

                    menuItem.quickClose();
                }
            });

        } else {
            // Only view types 1 and 2 have a layout, so any other type yields null instead of a
            // row.
            return null;
        }

        return convertView;
    }

    /**
     * Sends the id of the record in lo_id to the compare endpoint and shows the server's message.
     * It does not change the row or the list data.
     */
    public void userJionCompare(String loId) {

        Map<String, Object> params = new HashMap<>();
        params.put("lo_id", loId);
        // mark encodes the kind of record: "0" for a lawyer, "1" for a firm. With any other view
        // type, no mark is sent.
        if(mViewType == 1) {
            params.put("mark", "0");
        }
        if(mViewType == 2) {
            params.put("mark", "1");
        }

        ((BaseActivity)mContext).showProgress();
        // The progress shown before the post is dismissed in both callbacks. Success and failure
        // each end with a toast carrying the server message or the error text.
        XHttp.obtain().post("http://www.app-host.example/lhims/platform/lawofficeBusiness/userJionCompare", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                ((BaseActivity)mContext).dismissProgress();
                String desc = object.getString("message");
                ((BaseActivity)mContext).showToast(desc);
            }

            @Override
            public void onFailed(String error) {
                ((BaseActivity)mContext).dismissProgress();
                ((BaseActivity)mContext).showToast(error);
            }
        });

    }

    /**
     * 律师列表项的缓冲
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
        /**
         * These three chip slots hold at most three specialty names per lawyer row.
         */
        private TextView infoTcTv1;
        private TextView infoTcTv2;
        private TextView infoTcTv3;
        private TextView infoFavTv;
        private TextView infoZanTv;
        private TextView infoSeeTv;
        /**
         * These views belong to the swipe menu. They are bound alongside the row widgets and act
         * on the same position.
         */
        private TextView menuFavTv;
        private TextView menuZanTv;
        private TextView menuJrdbTv;
    }

    /**
     * 律所列表项的缓冲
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
        /**
         * This container groups chip slots 1 to 3 and is shown when there is at least one
         * specialty. infoTcLayout2 groups slots 4 to 6 and is shown from four names.
         */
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
        private TextView menuFavTv;
        private TextView menuZanTv;
        private TextView menuJrdbTv;
    }

}
