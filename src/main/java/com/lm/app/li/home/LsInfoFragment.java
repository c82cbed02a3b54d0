/*
 * Shows one lawyer's detail page. onInit binds the views and wires their listeners, then
 * getInfoDetail posts lawyerId. On success the reply is kept in mInfoObject and passed to
 * initInfoData, which fills the header views and calls initListData to flatten the reply into
 * typed Category rows for LsInfoAdapter. mInfoObject is the shared state that the click handlers,
 * sharing and list rebuilds read at the moment they run. A ScrollableLayout pins the tab strip
 * above the list, and list scrolling and tab clicks together keep one highlighted tab in
 * selTabBtn.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.adapter.LsInfoAdapter;
import com.lm.app.li.base.BaseFragment;
import com.lm.app.li.info.Category;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.my.ReportActivity;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.web.WebAlslActivity;
import com.lm.app.li.widget.MyRatingBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;
import com.youth.xframe.utils.log.XLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

    /**
     * Uses R.layout.fragment_ls_info. The host must set the public lawyerId before onInit runs,
     * because getInfoDetail reads it once there and loads nothing when it is null or empty.
     */
    public class LsInfoFragment extends BaseFragment {
    /***************************界面对象************************************************/


        private ImageView infoFaceImage;
        private TextView infoLsNameTv;
        /**
         * initInfoData fills infoTagTv1 to infoTagTv4 from realAuthent, lyPracticeYear, status and
         * isAccusation, in that order.
         */
        private TextView infoTagTv1;
        private TextView infoTagTv2;
        private TextView infoTagTv3;
        private TextView infoTagTv4;
        /**
         * Shows starScore. Tapping it opens a WebActivity page built from the record's ids.
         */
        private MyRatingBar infoRatingbar;
        private TextView infoFirmNameTv;
        private TextView infoIdentTv;
        /**
         * Up to three specialty labels from specialZhongwenArray. Slots without an entry stay
         * GONE.
         */
        private TextView infoTcTv1;
        private TextView infoTcTv2;
        private TextView infoTcTv3;
        /**
         * infoFavTv and infoZanTv double as toggles. Their selected state mirrors isCollected and
         * isThumb, and their text holds the count that the click handlers parse and change.
         */
        private TextView infoFavTv;
        private TextView infoZanTv;
        private TextView infoSeeTv;
        private TextView infoJbTv;
        private TextView infoAgeTv;
        private TextView infoPhoneTv;
        private TextView infoMailTv;
        private TextView infoCaseTv;
        private TextView infoWhcdTv;
        private TextView infoWyzlTv;
        private TextView infoHhrTv;
        private TextView infoAssessTv;
        private TextView infoZylxTv;
        private TextView infoZysjTv;
        private TextView infoZzmmTv;
        private TextView infoShzwTv;
        /**
         * infoScrol hosts the fading infoHeader above the infoTabs strip and infoList below it.
         * The coupling between them is wired near the end of initView.
         */
        private ScrollableLayout infoScrol;
        private TableLayout infoHeader;
        private TableLayout infoTabs;
        private ListView infoList;
        /**
         * Each of the four tab views scrolls infoList to its section and becomes the highlighted
         * tab.
         */
        private TextView infoTabZyjl;
        private TextView infoTabCxxx;
        private TextView infoTabQtxx;
        private TextView infoTabAjsj;

        /**
         * The tab currently drawn as selected, or null before any tab was picked. Every switch
         * deselects it first, so at most one tab tracked through this field stays highlighted.
         */
        private TextView selTabBtn;

        /**
         * Created empty in initView. initListData hands it its rows.
         */
        private LsInfoAdapter lsInfoAdapter;

        /**
         * The flat row model behind infoList, rebuilt from scratch by initListData. It is null
         * until the first successful load, which the scroll and tab handlers check before reading
         * it.
         */
        private ArrayList<Category> mListData;
        /**
         * Expand flags for the 执业经历, 奖励信息 and 处分信息 sections, matched by the section numbers 1, 2
         * and 3 stored in -2 and -3 rows. They survive rebuilds, so a section stays open until its
         * -3 row is clicked.
         */
        private boolean isZyjlExpand = false;
        private boolean isJlxxExpand = false;
        private boolean isCjxxExpand = false;

        /**
         * Id of the lawyer to show. getInfoDetail and addViewHistorys both read it and return
         * early when it is null or empty.
         */
        public String lawyerId;


        /**
         * The last successful getLawyerDetail reply. It stays null until then, so handlers that
         * need ids, name or share content do nothing before loading ends.
         */
        private JSONObject mInfoObject;


        @Override
        public int getLayoutId() {
            return R.layout.fragment_ls_info;
        }

        /**
         * initView must run first: it binds the views and creates lsInfoAdapter, and the load's
         * success callback writes into both.
         */
        @Override
        public void onInit(Bundle savedInstanceState) {
            initView();
            getInfoDetail();

        }

        /**
         * Posts the loaded record's ids as lo_id, with mark "0", to userJionCompare. It toasts the
         * server's message on success or the failure text otherwise.
         */
        public void rightView1Click() {

            // A logged-out user gets a toast and LoginActivity instead. The request is not resent
            // after logging in.
            if (!isLogin()) {
                showToast("请先登录");
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                return;
            }
            // Before the detail has loaded there is no ids to send, so the tap does nothing.
            if (mInfoObject != null) {
                String ids = mInfoObject.getString("ids");
                Map<String, Object> params = new HashMap<>();
                params.put("lo_id", ids);
                params.put("mark", "0");
                showProgress();
                // The progress dialog shown just above is dismissed in both callbacks, so it
                // cannot outlive the request.
                XHttp.obtain().post("http://www.backend-service.example/lhims/platform/lawofficeBusiness/userJionCompare", params, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        dismissProgress();
                        String message = result.getString("message");
                        showToast(message);
                    }

                    @Override
                    public void onFailed(String msg) {
                        dismissProgress();
                        showToast(msg);
                    }
                });
            }
        }

        /**
         * 分享
         */
        public void rightView2Click() {

            // Shares only once the detail has loaded. The link comes from shareCodeContent, the
            // name serves as both title and description, and the app icon is the thumbnail.
            if (mInfoObject != null) {
                UMWeb web = new UMWeb(mInfoObject.getString("shareCodeContent"));
                String name = mInfoObject.getString("name");
                web.setTitle(name);//标题
                web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));  //缩略图
                web.setDescription(name);//描述
                // The panel offers four platforms. The callback toasts on result, error and
                // cancel, and onStart is left empty.
                new ShareAction(activity)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.LINKEDIN)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {

                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                showToast("分享成功了");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                // The throwable's message goes to the log, while the user only
                                // sees a generic toast.
                                XLog.e("分享失败了" + throwable.getMessage());
                                showToast("分享失败了,请检查是否安装应用");
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                showToast("分享取消了");
                            }
                        }).open();
            }
        }

        /**
         * Binds every view, then installs the listeners in groups: rating, collect, like, report
         * and case clicks; the scroll coupling between infoScrol and infoList; the four tab
         * clicks; and the expand and collapse row clicks. The handlers read mInfoObject or
         * mListData only when they fire, so they can be installed before any data exists.
         */
        private void initView() {
            infoFaceImage = (ImageView) findViewById(R.id.info_face_image);
            infoLsNameTv = (TextView) findViewById(R.id.info_ls_name_tv);
            infoTagTv1 = (TextView) findViewById(R.id.info_tag_tv1);
            infoTagTv2 = (TextView) findViewById(R.id.info_tag_tv2);
            infoTagTv3 = (TextView) findViewById(R.id.info_tag_tv3);
            infoTagTv4 = (TextView) findViewById(R.id.info_tag_tv4);
            infoRatingbar = (MyRatingBar) findViewById(R.id.info_ratingbar);
            infoFirmNameTv = (TextView) findViewById(R.id.info_firm_name_tv);
            infoIdentTv = (TextView) findViewById(R.id.info_ident_tv);
            infoTcTv1 = (TextView) findViewById(R.id.info_tc_tv1);
            infoTcTv2 = (TextView) findViewById(R.id.info_tc_tv2);
            infoTcTv3 = (TextView) findViewById(R.id.info_tc_tv3);
            infoFavTv = (TextView) findViewById(R.id.info_fav_tv);
            infoZanTv = (TextView) findViewById(R.id.info_zan_tv);
            infoSeeTv = (TextView) findViewById(R.id.info_see_tv);
            infoJbTv = (TextView) findViewById(R.id.info_jb_tv);
            infoAgeTv = (TextView) findViewById(R.id.info_age_tv);
            infoPhoneTv = (TextView) findViewById(R.id.info_phone_tv);
            infoMailTv = (TextView) findViewById(R.id.info_mail_tv);
            infoCaseTv = (TextView) findViewById(R.id.info_case_tv);
            infoWhcdTv = (TextView) findViewById(R.id.info_whcd_tv);
            infoWyzlTv = (TextView) findViewById(R.id.info_wyzl_tv);
            infoHhrTv = (TextView) findViewById(R.id.info_hhr_tv);
            infoAssessTv = (TextView) findViewById(R.id.info_assess_tv);
            infoZylxTv = (TextView) findViewById(R.id.info_zylx_tv);
            infoZysjTv = (TextView) findViewById(R.id.info_zysj_tv);
            infoZzmmTv = (TextView) findViewById(R.id.info_zzmm_tv);
            infoShzwTv = (TextView) findViewById(R.id.info_shzw_tv);

            infoScrol = (ScrollableLayout) findViewById(R.id.info_scrol);
            infoHeader = (TableLayout) findViewById(R.id.info_header);
            infoTabs = (TableLayout) findViewById(R.id.info_tabs);
            infoList = (ListView) findViewById(R.id.info_list);
            infoTabZyjl = (TextView) findViewById(R.id.info_tab_zyjl);
            infoTabCxxx = (TextView) findViewById(R.id.info_tab_cxxx);
            infoTabQtxx = (TextView) findViewById(R.id.info_tab_qtxx);
            infoTabAjsj = (TextView) findViewById(R.id.info_tab_ajsj);

            // 星级
            infoRatingbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Does nothing until the detail has loaded, since the URL needs the record's
                    // ids.
                    if (mInfoObject != null) {
                        StringBuffer sbUrl = new StringBuffer("http://www.backend-service.example/lhims/platform/viprate/preVipRateDetail");
                        Map<String, String> params = new HashMap<>();
                        params.put("ids", mInfoObject.getString("ids"));
                        params.put("objType", "1");
                        // The query map holds the record's ids and objType "1"; whatever getData
                        // returns for that map is appended as the data parameter. "星级说明" becomes
                        // the page title.
                        sbUrl.append("?data=" + getData(params));

                        Intent intent = new Intent(activity, WebActivity.class);
                        Bundle b = new Bundle();
                        b.putString("url", sbUrl.toString());
                        b.putString("titleStr", "星级说明");
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            });

            //收藏律师
            infoFavTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The same login gate as rightView1Click, checked before the data guard.
                    if (!isLogin()) {
                        showToast("请先登录");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (mInfoObject != null) {
                        // objType 1 with the lawyer's ids and name form the body for both the add
                        // and the delete request.
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("objType", 1);
                        params.put("lyId", mInfoObject.getString("ids"));
                        params.put("lyName", mInfoObject.getString("name"));
                        showProgress();
                        // The view's selected state, seeded from isCollected in initInfoData,
                        // picks the endpoint: a selected view posts to delCollects, an unselected
                        // one to addCollects.
                        String postUrl = view.isSelected() ?
                                "http://www.backend-service.example/lhims/platform/collect/delCollects" :
                                "http://www.backend-service.example/lhims/platform/collect/addCollects";
                        XHttp.obtain().post(postUrl, params, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                dismissProgress();
                                String message = result.getString("message");
                                showToast(message);

                                // Adjusts the count locally instead of reloading. With text "5", a
                                // selected view drops to 4 and an unselected one rises to 6; with
                                // "0" and selected it stays 0 because of the floor below. The text
                                // must be an integer string for parseInt.
                                int num = Integer.parseInt(infoFavTv.getText().toString());
                                if (infoFavTv.isSelected()) {
                                    num--;
                                    if (num < 0) {
                                        num = 0;
                                    }
                                } else {
                                    num++;
                                }
                                infoFavTv.setText(num + "");

                                // The flip comes after the count is computed, because the branch
                                // above needs the state from before the request. onFailed leaves
                                // both the count and the state unchanged.
                                infoFavTv.setSelected(!infoFavTv.isSelected());
                            }

                            @Override
                            public void onFailed(String msg) {
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                }
            });

            //点赞
            infoZanTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Same login gate as collecting.
                    if (!isLogin()) {
                        showToast("请先登录");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }
                    if (mInfoObject != null) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("objType", 1);
                        params.put("lyId", mInfoObject.getString("ids"));
                        params.put("lyName", mInfoObject.getString("name"));
                        showProgress();
                        // Same rule as collecting: a selected view, seeded from isThumb, posts to
                        // delLikes, otherwise to addLikes.
                        String postUrl = view.isSelected() ?
                                "http://www.backend-service.example/lhims/platform/like/delLikes" :
                                "http://www.backend-service.example/lhims/platform/like/addLikes";
                        XHttp.obtain().post(postUrl, params, new HttpCallBack<JSONObject>() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                dismissProgress();
                                String message = result.getString("message");
                                showToast(message);

                                // Same local count rule as collecting, e.g. "12" becomes 13 when
                                // the view was unselected and 11 when it was selected, never below
                                // 0.
                                int num = Integer.parseInt(infoZanTv.getText().toString());
                                if (infoZanTv.isSelected()) {
                                    num--;
                                    if (num < 0) {
                                        num = 0;
                                    }
                                } else {
                                    num++;
                                }
                                infoZanTv.setText(num + "");

                                infoZanTv.setSelected(!infoZanTv.isSelected());
                            }

                            @Override
                            public void onFailed(String msg) {
                                dismissProgress();
                                showToast(msg);
                            }
                        });
                    }
                }
            });

            //举报律师
            infoJbTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Login is checked before the role, so a logged-out user never reaches
                    // getUserInfo.
                    if (!isLogin()) {
                        showToast("请先登录");
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                        return;
                    }

                    // Only role ids 2 and 3 may open ReportActivity; any other role gets a refusal
                    // toast. For those two roles, a record that has not loaded yet still means
                    // nothing happens.
                    int roleId = getUserInfo().getRoleId();
                    if (roleId == 2 || roleId == 3) {
                        if (mInfoObject != null) {
                            Intent intent = new Intent(activity, ReportActivity.class);
                            Bundle b = new Bundle();
                            // ReportActivity receives type 1 plus the lawyer's ids, name and
                            // certificateCode, the last under the key idcert.
                            b.putInt("type", 1);
                            b.putString("ids", mInfoObject.getString("ids"));
                            b.putString("name", mInfoObject.getString("name"));
                            b.putString("idcert", mInfoObject.getString("certificateCode"));
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    } else {
                        showToast("抱歉，非律师用户暂无举报权限");
                    }
                }
            });

            //诉讼案件
            infoCaseTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mInfoObject != null) {
                        // This page uses a different host from the other endpoints. declareId is
                        // the record's ids and towardsType is "lawyerCase".
                        StringBuffer sbUrl = new StringBuffer("http://www.lawportal.example/lhims/platform/lawsuitInfo/towardsLawSuitList");
                        Map<String, String> params = new HashMap<>();
                        params.put("declareId", mInfoObject.getString("ids"));
                        params.put("towardsType", "lawyerCase");
                        sbUrl.append("?data=" + getData(params));

                        Intent intent = new Intent(activity, WebAlslActivity.class);
                        Bundle b = new Bundle();
                        b.putString("url", sbUrl.toString());
                        // The same params map travels twice: through getData into the URL, and
                        // wrapped in a SerializableMap under "serMap" for WebAlslActivity.
                        SerializableMap map = new SerializableMap();
                        map.setMap(params);
                        b.putSerializable("serMap", map);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
            });

            // Drags that start on the tab strip are handled by the scrollable layout.
            infoScrol.setDraggableView(infoTabs);
            // Tells the layout whether infoList can still scroll in the given direction. It
            // reports false while infoList is null.
            infoScrol.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
                @Override
                public boolean canScrollVertically(int direction) {
                    return infoList != null && infoList.canScrollVertically(direction);
                }
            });
            // When a fling on the layout runs past its range, the leftover distance y is replayed
            // on the list over the same duration.
            infoScrol.setOnFlingOverListener(new OnFlingOverListener() {
                @Override
                public void onFlingOver(int y, long duration) {
                    if (infoList != null) {
                        infoList.smoothScrollBy(y, (int) duration);
                    }
                }
            });
            // Positions the tab strip and fades and shifts the header on every scroll change of
            // the layout.
            infoScrol.addOnScrollChangedListener(new OnScrollChangedListener() {
                @Override
                public void onScrollChanged(int y, int oldY, int maxY) {
                    float tabsTranslationY;
                    // Below maxY the tabs keep translation 0. Past it they are shifted by the
                    // overshoot: y 250 with maxY 200 gives 50, which cancels the extra scroll and
                    // keeps them in place.
                    if (y < maxY) {
                        tabsTranslationY = 0;
                    } else {
                        tabsTranslationY = y - maxY;
                    }
                    infoTabs.setTranslationY(tabsTranslationY);

                    // update header alpha, translation
                    final float alpha = 1F - (float) y / (float) maxY;
                    infoHeader.setAlpha(alpha);
                    infoHeader.setTranslationY(y / 2);
                }
            });
            lsInfoAdapter = new LsInfoAdapter(activity);
            infoList.setAdapter(lsInfoAdapter);
            infoList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                    // Runs before the first load too, hence the null check. firstVisibleItem
                    // indexes mListData directly, which matches the adapter because initListData
                    // gives both the same list.
                    if (mListData != null) {
                        Category c = mListData.get(firstVisibleItem);
                        int itemType = c.getItemType();
                        // A type-1 record at row 0 means the start of the 执业经历 section is showing,
                        // so that tab is highlighted. When certList is empty, row 0 is a 404 row
                        // instead and this branch does not fire.
                        if (itemType == 1 && firstVisibleItem == 0) {
                            if (selTabBtn != null) {
                                selTabBtn.setSelected(false);
                            }
                            infoTabZyjl.setSelected(true);
                            selTabBtn = infoTabZyjl;
                        }
                        // A header row at the top selects the tab whose title matches. Headers
                        // with other titles, such as 处分信息 or 法院层级, leave the current highlight
                        // unchanged.
                        if (itemType == -1) {
                            // -1 rows always carry a Map with titleStr, as built in initListData.
                            String titleStr = (String) ((Map<String, Object>) c.getData()).get("titleStr");
                            if (titleStr.equals("奖励信息")) {
                                if (selTabBtn != null) {
                                    selTabBtn.setSelected(false);
                                }
                                infoTabCxxx.setSelected(true);
                                selTabBtn = infoTabCxxx;
                            }
                            if (titleStr.equals("自报信息")) {
                                if (selTabBtn != null) {
                                    selTabBtn.setSelected(false);
                                }
                                infoTabQtxx.setSelected(true);
                                selTabBtn = infoTabQtxx;
                            }
                            if (titleStr.equals("案由")) {
                                if (selTabBtn != null) {
                                    selTabBtn.setSelected(false);
                                }
                                infoTabAjsj.setSelected(true);
                                selTabBtn = infoTabAjsj;
                            }
                        }
                    }
                }
            });
            //执业经历
            infoTabZyjl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No search is needed here: initListData always puts the 执业经历 rows first, so
                    // position 0 is that section's start.
                    if (selTabBtn != null) {
                        selTabBtn.setSelected(false);
                    }
                    infoTabZyjl.setSelected(true);
                    selTabBtn = infoTabZyjl;
                    infoList.setSelection(0);
                }
            });
            //奖励信息
            infoTabCxxx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looks through mListData for the first -1 header titled 奖励信息, highlights this
                    // tab and jumps to that row.
                    boolean isExist = false;
                    if (mListData != null) {
                        for (int i = 0; i < mListData.size(); i++) {
                            Category c = mListData.get(i);
                            int itemType = c.getItemType();
                            if (itemType == -1) {
                                Map<String, Object> data = (Map<String, Object>) c.getData();
                                String titleStr = (String) data.get("titleStr");
                                if (titleStr.equals("奖励信息")) {
                                    isExist = true;
                                    if (selTabBtn != null) {
                                        selTabBtn.setSelected(false);
                                    }
                                    infoTabCxxx.setSelected(true);
                                    selTabBtn = infoTabCxxx;
                                    // setSelection puts the header row at the top, and the
                                    // onScroll handler then sees it there and confirms the same
                                    // tab.
                                    infoList.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    // initListData always adds this header, so the toast appears only while
                    // mListData is still null; the highlight is left unchanged then.
                    if (!isExist) {
                        showToast("暂无记录");
                    }
                }
            });
            //自报信息
            infoTabQtxx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same scan as the previous tab, matching the 自报信息 header.
                    boolean isExist = false;
                    if (mListData != null) {
                        for (int i = 0; i < mListData.size(); i++) {
                            Category c = mListData.get(i);
                            int itemType = c.getItemType();
                            if (itemType == -1) {
                                Map<String, Object> data = (Map<String, Object>) c.getData();
                                String titleStr = (String) data.get("titleStr");
                                if (titleStr.equals("自报信息")) {
                                    isExist = true;
                                    if (selTabBtn != null) {
                                        selTabBtn.setSelected(false);
                                    }
                                    infoTabQtxx.setSelected(true);
                                    selTabBtn = infoTabQtxx;
                                    infoList.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (!isExist) {
                        showToast("暂无记录");
                    }
                }
            });
            //案由
            infoTabAjsj.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same scan, matching the 案由 header.
                    boolean isExist = false;
                    if (mListData != null) {
                        for (int i = 0; i < mListData.size(); i++) {
                            Category c = mListData.get(i);
                            int itemType = c.getItemType();
                            if (itemType == -1) {
                                Map<String, Object> data = (Map<String, Object>) c.getData();
                                String titleStr = (String) data.get("titleStr");
                                if (titleStr.equals("案由")) {
                                    isExist = true;
                                    if (selTabBtn != null) {
                                        selTabBtn.setSelected(false);
                                    }
                                    infoTabAjsj.setSelected(true);
                                    selTabBtn = infoTabAjsj;
                                    infoList.setSelection(i);
                                    break;
                                }
                            }
                        }
                    }
                    if (!isExist) {
                        showToast("暂无记录");
                    }
                }
            });

            // 展开 / 收起
            infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                    // Only -2 (expand) and -3 (collapse) rows react to clicks. Their data is the
                    // section number 1, 2 or 3, and other row types fall through both checks.
                    Category c = mListData.get(position);
                    int itemType = c.getItemType();
                    // A -2 row sets the matching flag and rebuilds the whole list; for example, a
                    // -2 row holding 2 opens every 奖励信息 record.
                    if (itemType == -2) {
                        int data = (int) c.getData();
                        if (data == 1) {
                            isZyjlExpand = true;
                            initListData();
                        }
                        if (data == 2) {
                            isJlxxExpand = true;
                            initListData();
                        }
                        if (data == 3) {
                            isCjxxExpand = true;
                            initListData();
                        }
                    }
                    // A -3 row clears the matching flag and rebuilds, so the section shrinks back
                    // to its default rows.
                    if (itemType == -3) {
                        int data = (int) c.getData();
                        if (data == 1) {
                            isZyjlExpand = false;
                            initListData();
                        }
                        if (data == 2) {
                            isJlxxExpand = false;
                            initListData();
                        }
                        if (data == 3) {
                            isCjxxExpand = false;
                            initListData();
                        }
                    }
                }
            });
        }

        /**
         * Loads the detail record. It returns before showing progress when lawyerId is null or
         * empty, so nothing on the page is filled in that case.
         */
        public void getInfoDetail() {
            Map<String, Object> params = new HashMap<>();
            if (lawyerId == null || lawyerId.length() <= 0) return;
            params.put("lawyerId", lawyerId);
            showProgress();
            XHttp.obtain().post("http://www.backend-service.example/lhims/platform/lawyerBusiness/getLawyerDetail", params, new HttpCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    dismissProgress();
                    // The reply is stored before initInfoData runs, because initInfoData ends with
                    // initListData, which reads mInfoObject rather than its argument.
                    mInfoObject = result;
                    initInfoData(result);

                }

                @Override
                public void onFailed(String msg) {
                    dismissProgress();
                    showToast(msg);

                    // A failed load closes the page through closeSelf right after the toast, so
                    // the user is not left on an empty page.
                    closeSelf();
                }
            });
        }

        /**
         * Copies scalar fields into the header views, then builds the list. Flags are read with
         * getIntValue, which gives 0 for a missing key, so a missing flag takes the else branch.
         */
        public void initInfoData(JSONObject infoObject) {
            String certPicture = infoObject.getString("certPicture");
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_ls)
                    .error(R.drawable.ic_default_ls);
            // Glide loads certPicture into the avatar and shows ic_default_ls both while loading
            // and on error.
            Glide.with(activity).load(certPicture).apply(options).into(infoFaceImage);

            String name = infoObject.getString("name");
            infoLsNameTv.setText(name);

            // realAuthent 1 picks the first tag style and text; any other value, missing included,
            // picks the second.
            int realAuthent = infoObject.getIntValue("realAuthent");
            if (realAuthent == 1) {
                infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
                infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
                infoTagTv1.setText("实名认证");
            } else {//未实名
                infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
                infoTagTv1.setTextColor(Color.parseColor("#969696"));
                infoTagTv1.setText("未实名");
            }

            // Zero, negative or missing years show the fixed under-one-year text; 7 would show
            // 执业7年.
            int lyPracticeYear = infoObject.getIntValue("lyPracticeYear");
            if (lyPracticeYear <= 0) {
                infoTagTv2.setText("不足1年");
            } else {
                infoTagTv2.setText("执业" + lyPracticeYear + "年");
            }

            // status values 1 and 14 share the first style and text; every other value gets the
            // second.
            int status = infoObject.getIntValue("status");
            if (status == 1 || status == 14) {
                infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
                infoTagTv3.setTextColor(Color.parseColor("#35872d"));
                infoTagTv3.setText("执业正常");
            } else {
                infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
                infoTagTv3.setTextColor(Color.parseColor("#990101"));
                infoTagTv3.setText("停止执业");
            }

            // infoTagTv4 is GONE unless isAccusation is 1.
            int isAccusation = infoObject.getIntValue("isAccusation");
            if (isAccusation == 1) {
                infoTagTv4.setVisibility(View.VISIBLE);
            } else {
                infoTagTv4.setVisibility(View.GONE);
            }

            float starScore = infoObject.getFloat("starScore");
            infoRatingbar.setStar(starScore);

            String lawOfficeName = infoObject.getString("lawOfficeName");
            infoFirmNameTv.setText(lawOfficeName);

            String certificateCode = infoObject.getString("certificateCode");
            infoIdentTv.setText(certificateCode);

            // All three specialty views are reset first, so labels set by an earlier call to this
            // method do not linger.
            TextView[] tcTvs = {infoTcTv1, infoTcTv2, infoTcTv3};
            for (int i = 0; i < tcTvs.length; i++) {
                TextView tv = tcTvs[i];
                tv.setSelected(false);
                tv.setVisibility(View.GONE);
            }

            // Shows at most three specialties and selects the first specialLightNumber of them.
            // With four entries and specialLightNumber 2, entries 0 to 2 are shown and entries 0
            // and 1 are selected; entry 3 is dropped.
            int specialLightNumber = infoObject.getIntValue("specialLightNumber");
            JSONArray jsonArray = infoObject.getJSONArray("specialZhongwenArray");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (i >= tcTvs.length) {
                        break;
                    }
                    String special = jsonArray.getString(i);
                    tcTvs[i].setText(special);
                    tcTvs[i].setVisibility(View.VISIBLE);
                    if (i < specialLightNumber) {
                        tcTvs[i].setSelected(true);
                    }
                }
            }

            // These selected states seed the collect and like toggles, whose click handlers read
            // them to choose between add and delete.
            int isCollected = infoObject.getIntValue("isCollected");
            if (isCollected == 1) {
                infoFavTv.setSelected(true);
            } else {
                infoFavTv.setSelected(false);
            }

            int isThumb = infoObject.getIntValue("isThumb");
            if (isThumb == 1) {
                infoZanTv.setSelected(true);
            } else {
                infoZanTv.setSelected(false);
            }

            // Counts are set as strings straight from the reply, and the click handlers later
            // parse them back with Integer.parseInt.
            String byCollectNum = infoObject.getString("byCollectNum");
            infoFavTv.setText(byCollectNum);

            String byThumbNum = infoObject.getString("byThumbNum");
            infoZanTv.setText(byThumbNum);

            String byViewsNum = infoObject.getString("byViewsNum");
            infoSeeTv.setText(byViewsNum);

            String lyAge = infoObject.getString("lyAge");
            infoAgeTv.setText(lyAge);

            String tel = infoObject.getString("tel");
            infoPhoneTv.setText(tel);

            String email = infoObject.getString("email");
            infoMailTv.setText(email);

            String caseNumber = infoObject.getString("caseNumber");
            infoCaseTv.setText(caseNumber + "件");

            String eduName = infoObject.getString("eduName");
            infoWhcdTv.setText(eduName);

            String languageClassName = infoObject.getString("languageClassName");
            infoWyzlTv.setText(languageClassName);

            // isCopartner 1 shows one answer; any other value, missing included, shows the other.
            int isCopartner = infoObject.getIntValue("isCopartner");
            if (isCopartner == 1) {
                infoHhrTv.setText("是");
            } else {
                infoHhrTv.setText("不是");
            }

            String assessResult = infoObject.getString("assessResult");
            infoAssessTv.setText(assessResult);

            String personTypeName = infoObject.getString("personTypeName");
            infoZylxTv.setText(personTypeName);

            String firstDate = infoObject.getString("firstDate");
            infoZysjTv.setText(firstDate);

            String partyName = infoObject.getString("partyName");
            infoZzmmTv.setText(partyName);

            // Joins the current social duties with a space after each entry, e.g. ["A","B"] gives
            // "A B ". A missing array leaves the view empty.
            JSONArray nowSocialDutyList = infoObject.getJSONArray("nowSocialDutyList");
            StringBuffer shzwsb = new StringBuffer();
            for (int i = 0; nowSocialDutyList != null && i < nowSocialDutyList.size(); i++) {
                String socialDuty = nowSocialDutyList.getString(i);
                shzwsb.append(socialDuty + " ");
            }
            infoShzwTv.setText(shzwsb);

            // Runs last, once every header view is set.
            initListData();
        }

        /**
         * Rebuilds mListData from mInfoObject and passes it to the adapter, so a loaded
         * mInfoObject is required. Rows are typed by itemType: -1 is a header holding a titleStr
         * and image map, -2 and -3 are toggle rows holding a section number, 404 is an
         * empty-section row, and positive types are record rows (1 cert, 2 reward, 3 punish, 4
         * notice, 5 and 6 subheader and text, 7 public service, 8 case register, 9 whole map). The
         * order of the sections is fixed, and the tab handlers rely on it.
         */
        public void initListData() {
            // A fresh list each time, so rows from an earlier build are never reused. The expand
            // flags are the only state carried across rebuilds.
            mListData = new ArrayList<>();

            {//------------------执业经历---------------
                // 执业经历 has no header row of its own and starts at position 0, which the first tab
                // and onScroll depend on.
                JSONArray certList = mInfoObject.getJSONArray("certList");
                // ----执业经历----有无数据
                if (certList != null && certList.size() > 0) {
                    //--------------执业经历----大于1数据
                    if (certList.size() > 1) {
                        //------执业经历----展开 列表数据
                        if (isZyjlExpand) {
                            //执业经历---大于1 展开
                            for (int i = 0; i < certList.size(); i++) {
                                // Expanded: every cert record, followed by a -3 row holding 1.
                                Category c = new Category();
                                c.setItemType(1);
                                c.setData(certList.getJSONObject(i));
                                mListData.add(c);
                            }
                            // 执业经历-----大于一 收起
                            Category c = new Category();
                            c.setItemType(-3);
                            c.setData(1);
                            mListData.add(c);
                        } else {//-----执业经历------展开收起
                            // ----执业经历------默认显示 第一条数据
                            Category c = new Category();
                            // Collapsed with more than one cert: only the first record, then a -2
                            // row holding 1. For example, 4 certs give 2 rows collapsed and 5 rows
                            // expanded.
                            c.setItemType(1);
                            c.setData(certList.getJSONObject(0));
                            mListData.add(c);
                            // ---执业经历-----展开
                            //执业经历 展开
                            Category c2 = new Category();
                            c2.setItemType(-2);
                            c2.setData(1);
                            mListData.add(c2);
                        }
                    } else {// ----------执业经历----等于1数据

                        //-----执业经历------默认显示 第一条数据
                        Category c = new Category();
                        // Exactly one cert shows that record with no toggle row.
                        c.setItemType(1);
                        c.setData(certList.getJSONObject(0));
                        mListData.add(c);
                    }
                } else {// ---------执业经历无我数据
                    //执业经历------无我数据
                    Category c = new Category();
                    // An empty or missing list becomes a single 404 row carrying the placeholder
                    // text.
                    c.setItemType(404);
                    c.setData("赞无数据");
                    mListData.add(c);
                }
                //------------------奖励信息
                // ------奖励信息---标题
                Category c = new Category();
                // Header rows carry a map with titleStr and an image resource, and the tab
                // handlers find sections by titleStr.
                c.setItemType(-1);
                Map<String, Object> data = new HashMap<>();
                data.put("titleStr", "奖励信息");
                data.put("image", R.drawable.ic_info_jlxx);
                c.setData(data);
                mListData.add(c);

                JSONArray rewardList = mInfoObject.getJSONArray("rewardList");
                if (rewardList != null && rewardList.size() > 0) {
                    // Reward lists longer than three get a toggle; three or fewer are shown whole
                    // with none. For example, 5 rewards collapsed give 3 rows plus a -2 row
                    // holding 2, and expanded give 5 rows plus a -3 row holding 2.
                    if (rewardList.size() > 3) {
                        if (isJlxxExpand) {
                            for (int i = 0; i < rewardList.size(); i++) {
                                Category c2 = new Category();
                                c2.setItemType(2);
                                c2.setData(rewardList.getJSONObject(i));
                                mListData.add(c2);
                            }
                            // 奖励信息-----大于三 收起
                            Category c2 = new Category();
                            c2.setItemType(-3);
                            c2.setData(2);
                            mListData.add(c2);
                        } else {
                            // ----奖励信息------默认显示3 条数据
                            for (int i = 0; i < 3; i++) {
                                // Indexes 0 to 2 exist here, because this branch needs more than
                                // three rewards.
                                Category c2 = new Category();
                                c2.setItemType(2);
                                c2.setData(rewardList.getJSONObject(i));
                                mListData.add(c2);
                            }
                            // ----奖励信息---展开
                            Category c2 = new Category();
                            c2.setItemType(-2);
                            c2.setData(2);
                            mListData.add(c2);
                        }
                    } else {
                        for (int i = 0; i < rewardList.size(); i++) {
                            Category c2 = new Category();
                            c2.setItemType(2);
                            c2.setData(rewardList.getJSONObject(i));
                            mListData.add(c2);
                        }
                    }
                } else {
                    //奖励信息------无我数据
                    Category c2 = new Category();
                    c2.setItemType(404);
                    c2.setData("赞无数据");
                    mListData.add(c2);
                }

                //---------------处分信息
                // ------处分信息---大标题
                Category c3 = new Category();
                // Same header-and-rows pattern for 处分信息, using item type 3 and section number 3
                // for its toggle rows.
                c3.setItemType(-1);
                Map<String, Object> data3 = new HashMap<>();
                data3.put("titleStr", "处分信息");
                data3.put("image", R.drawable.ic_info_cjxx);
                c3.setData(data3);
                mListData.add(c3);

                JSONArray punishList = mInfoObject.getJSONArray("punishList");
                if (punishList != null && punishList.size() > 0) {
                    // Same rule as rewards: 4 punish records collapsed give 3 rows plus a -2 row
                    // holding 3.
                    if (punishList.size() > 3) {
                        if (isCjxxExpand) {
                            for (int i = 0; i < punishList.size(); i++) {
                                Category c4 = new Category();
                                c4.setItemType(3);
                                c4.setData(punishList.getJSONObject(i));
                                mListData.add(c4);
                            }
                            //  处分信息-----大于三 收起
                            Category c4 = new Category();
                            c4.setItemType(-3);
                            c4.setData(3);
                            mListData.add(c4);
                        } else {
                            // ----处分信息------默认显示3 条数据
                            for (int i = 0; i < 3; i++) {
                                Category c4 = new Category();
                                c4.setItemType(3);
                                c4.setData(punishList.getJSONObject(i));
                                mListData.add(c4);
                            }
                            // ----处分信息---展开
                            Category c4 = new Category();
                            c4.setItemType(-2);
                            c4.setData(3);
                            mListData.add(c4);
                        }
                    } else {
                        for (int i = 0; i < punishList.size(); i++) {
                            Category c4 = new Category();
                            c4.setItemType(3);
                            c4.setData(punishList.getJSONObject(i));
                            mListData.add(c4);
                        }
                    }
                } else {
                    //处分信息------无我数据
                    Category c4 = new Category();
                    c4.setItemType(404);
                    c4.setData("赞无数据");
                    mListData.add(c4);
                }
                //---------------------提示信息---处罚公告
                Category c5 = new Category();
                // The notice section has no toggle; every notice becomes a type-4 row.
                c5.setItemType(-1);
                Map<String, Object> data5 = new HashMap<>();
                data5.put("titleStr", "处罚信息");
                data5.put("image", R.drawable.ic_info_tsxx);
                c5.setData(data5);
                mListData.add(c5);
                JSONArray noticeList = mInfoObject.getJSONArray("noticeList");
                if (noticeList != null && noticeList.size() > 0) {
                    for (int i = 0; i < noticeList.size(); i++) {
                        Category c6 = new Category();
                        c6.setItemType(4);
                        c6.setData(noticeList.getJSONObject(i));
                        mListData.add(c6);
                    }
                } else {
                    //处罚公告------无我数据
                    Category c6 = new Category();
                    c6.setItemType(404);
                    c6.setData("赞无数据");
                    mListData.add(c6);
                }
            }

            //----------------------案由
            Category c7 = new Category();
            // The next six sections share one shape: a header, then either one type-9 row holding
            // the whole JSONObject, or a 404 row when the key is missing.
            c7.setItemType(-1);
            Map<String, Object> data7 = new HashMap<>();
            data7.put("titleStr", "案由");
            data7.put("image", R.drawable.ic_info_ay);
            c7.setData(data7);
            mListData.add(c7);
            // Only null is checked, so an empty object still produces a type-9 row.
            JSONObject caseResonMap = mInfoObject.getJSONObject("caseResonMap");
            if (caseResonMap != null) {
                Category c8 = new Category();
                c8.setItemType(9);
                c8.setData(caseResonMap);
                mListData.add(c8);
            } else {
                //案由------无我数据
                Category c8 = new Category();
                c8.setItemType(404);
                c8.setData("赞无数据");
                mListData.add(c8);
            }

            //-------------------法院层级
            Category c9 = new Category();
            c9.setItemType(-1);
            Map<String, Object> data9 = new HashMap<>();
            data9.put("titleStr", "法院层级");
            data9.put("image", R.drawable.ic_info_fycc);
            c9.setData(data9);
            mListData.add(c9);
            JSONObject courtLevelMap = mInfoObject.getJSONObject("courtLevelMap");
            if (courtLevelMap != null) {
                Category c10 = new Category();
                c10.setItemType(9);
                c10.setData(courtLevelMap);
                mListData.add(c10);
            } else {
                //法院层级------无我数据
                Category c10 = new Category();
                c10.setItemType(404);
                c10.setData("赞无数据");
                mListData.add(c10);
            }

            //---------------------审理程序
            Category c11 = new Category();
            c11.setItemType(-1);
            Map<String, Object> data11 = new HashMap<>();
            data11.put("titleStr", "审理程序");
            data11.put("image", R.drawable.ic_info_slcx);
            c11.setData(data11);
            mListData.add(c11);
            JSONObject trialProcedureMap = mInfoObject.getJSONObject("trialProcedureMap");
            if (trialProcedureMap != null) {
                Category c12 = new Category();
                c12.setItemType(9);
                c12.setData(trialProcedureMap);
                mListData.add(c12);
            } else {
                //审理程序------无我数据
                Category c12 = new Category();
                c12.setItemType(404);
                c12.setData("赞无数据");
                mListData.add(c12);
            }
            //-----------------地域分布
            Category c13 = new Category();
            c13.setItemType(-1);
            Map<String, Object> data13 = new HashMap<>();
            data13.put("titleStr", "地域分布");
            data13.put("image", R.drawable.ic_info_dyfb);
            c13.setData(data13);
            mListData.add(c13);
            JSONObject areaDistributionMap = mInfoObject.getJSONObject("areaDistributionMap");
            if (areaDistributionMap != null) {
                Category c14 = new Category();
                c14.setItemType(9);
                c14.setData(areaDistributionMap);
                mListData.add(c14);
            } else {
                //地域分布------无我数据
                Category c14 = new Category();
                c14.setItemType(404);
                c14.setData("赞无数据");
                mListData.add(c14);
            }

            //----------------------承办法院
            Category c15 = new Category();
            c15.setItemType(-1);
            Map<String, Object> data15 = new HashMap<>();
            data15.put("titleStr", "承办法院");
            data15.put("image", R.drawable.ic_info_cbfy);
            c15.setData(data15);
            mListData.add(c15);
            JSONObject underTakeCourtMap = mInfoObject.getJSONObject("underTakeCourtMap");
            if (underTakeCourtMap != null) {
                Category c16 = new Category();
                c16.setItemType(9);
                c16.setData(underTakeCourtMap);
                mListData.add(c16);
            } else {
                //承办法院------无我数据
                Category c16 = new Category();
                c16.setItemType(404);
                c16.setData("赞无数据");
                mListData.add(c16);
            }
            //--------------------------年度
            Category c17 = new Category();
            c17.setItemType(-1);
            Map<String, Object> data17 = new HashMap<>();
            data17.put("titleStr", "年度");
            data17.put("image", R.drawable.ic_info_nd);
            c17.setData(data17);
            mListData.add(c17);
            JSONObject yearCountMap = mInfoObject.getJSONObject("yearCountMap");
            if (yearCountMap != null) {
                Category c18 = new Category();
                c18.setItemType(9);
                c18.setData(yearCountMap);
                mListData.add(c18);
            } else {
                //年度------无我数据
                Category c18 = new Category();
                c18.setItemType(404);
                c18.setData("赞无数据");
                mListData.add(c18);
            }

            //-----------------------------自报信息
            Category c19 = new Category();
            // Besides titleStr and image, this header's map carries a desc entry.
            c19.setItemType(-1);
            Map<String, Object> data19 = new HashMap<>();
            data19.put("titleStr", "自报信息");
            data19.put("image", R.drawable.ic_info_zbxx);
            data19.put("desc", "（本栏信息由律师自行填报，真实性由律师负责）");
            c19.setData(data19);
            mListData.add(c19);

            JSONArray consultancyUnit = mInfoObject.getJSONArray("consultancyUnit");
            JSONArray socialDutyList = mInfoObject.getJSONArray("socialDutyList");
            JSONArray academicAchievement = mInfoObject.getJSONArray("academicAchievement");
            // The section counts as empty only when all three arrays are missing or empty.
            // Otherwise each non-empty array adds a type-5 subheader and one type-6 row per
            // element, in the order consultancyUnit, socialDutyList, academicAchievement.
            if ((consultancyUnit != null && consultancyUnit.size() > 0) ||
                    (socialDutyList != null && socialDutyList.size() > 0) ||
                    (academicAchievement != null && academicAchievement.size() > 0)) {

                if (consultancyUnit != null && consultancyUnit.size() > 0) {
                    //顾问单位
                    Category c20 = new Category();
                    c20.setItemType(5);
                    Map<String, Object> data20 = new HashMap<>();
                    data20.put("titleStr", "顾问单位");
                    data20.put("image", R.drawable.ic_info_gwdw2);
                    c20.setData(data20);
                    mListData.add(c20);
                    for (int i = 0; i < consultancyUnit.size(); i++) {
                        Category c21 = new Category();
                        // Type-6 rows hold one string taken from each element: organization here,
                        // socialDuty and achievementName in the next two blocks.
                        c21.setItemType(6);
                        JSONObject consultancyUnitJSONObject = consultancyUnit.getJSONObject(i);
                        String organization = consultancyUnitJSONObject.getString("organization");
                        c21.setData(organization);
                        mListData.add(c21);
                    }
                }
                if (socialDutyList != null && socialDutyList.size() > 0) {
                    //社会职务
                    Category c20 = new Category();
                    c20.setItemType(5);
                    Map<String, Object> data20 = new HashMap<>();
                    data20.put("titleStr", "社会职务");
                    data20.put("image", R.drawable.ic_info_shzw);
                    c20.setData(data20);
                    mListData.add(c20);
                    for (int i = 0; i < socialDutyList.size(); i++) {
                        Category c21 = new Category();
                        c21.setItemType(6);
                        JSONObject jsonObject = socialDutyList.getJSONObject(i);
                        String socialDuty = jsonObject.getString("socialDuty");
                        c21.setData(socialDuty);
                        mListData.add(c21);
                    }
                }
                if (academicAchievement != null && academicAchievement.size() > 0) {
                    //学术成就
                    Category c20 = new Category();
                    c20.setItemType(5);
                    Map<String, Object> data20 = new HashMap<>();
                    data20.put("titleStr", "学术成就");
                    data20.put("image", R.drawable.ic_info_xscj);
                    c20.setData(data20);
                    mListData.add(c20);

                    for (int i = 0; i < academicAchievement.size(); i++) {
                        Category c21 = new Category();
                        c21.setItemType(6);
                        JSONObject jsonObject = academicAchievement.getJSONObject(i);
                        String achievementName = jsonObject.getString("achievementName");
                        c21.setData(achievementName);
                        mListData.add(c21);
                    }
                }
            } else {
                //自报信息------无我数据
                Category c20 = new Category();
                // Reached only when none of the three arrays has entries.
                c20.setItemType(404);
                c20.setData("赞无数据");
                mListData.add(c20);
            }


            //----------------------------------公益服务
            Category c30 = new Category();
            c30.setItemType(-1);
            Map<String, Object> data30 = new HashMap<>();
            data30.put("titleStr", "公益服务");
            data30.put("image", R.drawable.ic_info_gyfw);
            c30.setData(data30);
            mListData.add(c30);

            JSONArray publicServiceList = mInfoObject.getJSONArray("publicServiceList");
            if (publicServiceList != null && publicServiceList.size() > 0) {
                for (int i = 0; i < publicServiceList.size(); i++) {
                    Category c31 = new Category();
                    // Public service entries become type-7 rows holding the whole JSONObject.
                    c31.setItemType(7);
                    JSONObject jsonObject = publicServiceList.getJSONObject(i);
                    c31.setData(jsonObject);
                    mListData.add(c31);
                }
            } else {
                Category c31 = new Category();
                c31.setItemType(404);
                c31.setData("赞无数据");
                mListData.add(c31);
            }

            //-----------------------------------案件登记
            Category c40 = new Category();
            c40.setItemType(-1);
            Map<String, Object> data40 = new HashMap<>();
            data40.put("titleStr", "案件登记");
            data40.put("image", R.drawable.ic_info_ajdj);
            // This header also carries a desc entry.
            data40.put("desc", "（本栏信息由市司法局律师管理平台提供）");
            c40.setData(data40);
            mListData.add(c40);
            // caseRegisterMap is read as an array, and each of its elements becomes a type-8 row.
            JSONArray caseRegisterMap = mInfoObject.getJSONArray("caseRegisterMap");
            if (caseRegisterMap != null && caseRegisterMap.size() > 0) {
                for (int i = 0; i < caseRegisterMap.size(); i++) {
                    Category c41 = new Category();
                    c41.setItemType(8);
                    c41.setData(caseRegisterMap.getJSONObject(i));
                    mListData.add(c41);
                }
            } else {
                Category c41 = new Category();
                c41.setItemType(404);
                c41.setData("赞无数据");
                mListData.add(c41);
            }


            // The adapter gets the same list instance that onScroll and the click handlers index,
            // and is then told to redraw.
            lsInfoAdapter.setListData(mListData);
            lsInfoAdapter.notifyDataSetChanged();
        }



        /**
         * Posts objType 1 with lyId to addViewHistorys. Both callbacks are empty and no progress
         * dialog is shown, so success and failure go unnoticed by the user.
         */
        public void addViewHistorys() {
            Map<String, Object> params = new HashMap<>();
            params.put("objType", 1);
            // The map is built before this check, but nothing is sent when lawyerId is null or
            // empty.
            if (lawyerId == null || lawyerId.length() <= 0) return;
            params.put("lyId", lawyerId);
            XHttp.obtain().post("http://www.backend-service.example/lhims/platform/viewHistory/addViewHistorys", params, new HttpCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {

                }

                @Override
                public void onFailed(String msg) {

                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every result is forwarded to UMShareAPI after the default handling, so the share SDK
            // receives results from the platform apps opened by rightView2Click.
            UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
        }
    }
