/*
 * Shows one law firm's detail page. getInfoDetail posts lawofficeId and keeps the reply in
 * mInfoObject. initInfoData then binds the header views, and initListData flattens the sections
 * into Category rows for LsInfoAdapter. Every click handler reads mInfoObject and does nothing
 * before that reply arrives; favorite, like, report and compare also send a guest to login first.
 * Inside a ScrollableLayout the header fades and scrolls away while the tab bar stays pinned. The
 * first visible section header picks which of the four tabs is selected, and tab clicks jump the
 * list to their header.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lm.app.li.info.JSONInfo;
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
 * Des：律所｜律所信息Fragment
 */
public class FirmInfoFragment extends BaseFragment {
    /**
     * Header views, bound once in initView and filled by initInfoData on each detail reply; their
     * click listeners read mInfoObject rather than the displayed text, except the favorite and
     * like counters.
     */
    private ImageView infoFaceImage;
    private TextView infoFirmNameTv;
    private MyRatingBar infoRatingbar;
    private TextView infoTagTv1, infoTagTv2, infoTagTv3, infoTagTv4;
    private TextView infoIdentTv;
    private TextView infoAddrTv;
    /**
     * infoTcTv1 to infoTcTv3 sit in infoTcLayout1 and infoTcTv4 to infoTcTv6 in infoTcLayout2,
     * forming two rows of three specialty chips that initInfoData shows, hides and highlights.
     */
    private LinearLayout infoTcLayout1;
    private TextView infoTcTv1;
    private TextView infoTcTv2;
    private TextView infoTcTv3;
    private LinearLayout infoTcLayout2;
    private TextView infoTcTv4;
    private TextView infoTcTv5;
    private TextView infoTcTv6;
    /**
     * The favorite and like views keep both the current count as text and the user's own state as
     * their selected flag; their handlers depend on both.
     */
    private TextView infoFavTv;
    private TextView infoZanTv;
    private TextView infoSeeTv;
    private TextView infoJbTv;
    private TextView infoTelTv;
    private TextView infoLszrTv;
    private TextView infoZzxsTv;
    private TextView infoKbsjTv;
    private TextView infoLsxzTv;
    private TextView infoFsslTv;
    private TextView infoHhrsTv;
    private TextView infoLsrsTv;
    private TextView infoZbsjTv;
    private TextView infoDyrsTv;
    private TextView infoNjjgTv;
    private TextView infoAlslTv;

    /**
     * The four tab buttons. Each one pairs with a section header title built in initListData
     * ("律所简介", "奖励信息", "自报信息", "案由"), both for click jumps and for scroll-driven highlighting.
     */
    private TextView infoTabZyjl, infoTabCxxx, infoTabQtxx, infoTabAjsj;

    /**
     * infoScrol wraps infoHeader, infoTabs and infoList; its scroll listener fades and shifts the
     * header and pins the tabs once the header has scrolled off.
     */
    private ScrollableLayout infoScrol;
    private TableLayout infoHeader;
    private TableLayout infoTabs;
    private ListView infoList;

    /**
     * Created once in initView and reused; each rebuild hands it a fresh list instead of creating
     * a new adapter.
     */
    private LsInfoAdapter lsInfoAdapter;
    /**
     * The flattened rows currently shown. Each initListData call replaces it with a new list. It
     * stays null until the first detail reply, and the tab handlers and scroll listener check for
     * that.
     */
    private ArrayList<Category> mListData;
    /**
     * The tab that is drawn selected, kept so that selecting another tab can clear it and at most
     * one tab is highlighted at a time.
     */
    private TextView selTabBtn;

    private LinearLayout rightView1, rightView2;

    /**
     * Whether the reward section (section id 2) lists all entries rather than the first three. The
     * flag outlives list rebuilds and is set by the expand row (-2) and cleared by the collapse
     * row (-3).
     */
    private boolean isJlxxExpand = false;
    /**
     * Same expand flag for the punishment section, section id 3.
     */
    private boolean isCjxxExpand = false;

    /**
     * The whole detail reply. It is null until getInfoDetail succeeds; all click handlers and
     * initListData read firm data from it.
     */
    private JSONObject mInfoObject;

    /**
     * Layout holding every view looked up in initView.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_firm_info;
    }

    /**
     * Firm id sent to the detail endpoint. It must be set before onInit runs; if it is null or
     * empty, getInfoDetail sends nothing and the page keeps its unfilled views.
     */
    public String lawofficeId;

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
        getInfoDetail();
    }

    /**
     * Posts this firm's ids as lo_id, with mark "1", to the compare endpoint and shows the
     * server's message. A guest is sent to LoginActivity instead, and nothing is sent before the
     * detail has loaded.
     */
    public void rightView1Click() {
        if (!isLogin()) {
            showToast("请先登录");
            startActivity(new Intent(activity, LoginActivity.class));
            return;
        }
        if (mInfoObject != null) {
            String ids = mInfoObject.getString("ids");
            Map<String, Object> params = new HashMap<>();
            params.put("lo_id", ids);
            params.put("mark", "1");
            // The progress dialog is dismissed in both callbacks, so it never stays up after a
            // reply or failure.
            showProgress();
            XHttp.obtain().post("http://www.firm-directory.example/lhims/platform/lawofficeBusiness/userJionCompare", params, new HttpCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    dismissProgress();
                    String message = result.getString("message");
                    showToast(message);
                }

                @Override
                public void onFailed(String error) {
                    dismissProgress();
                    showToast(error);
                }
            });
        }
    }

    /**
     * Opens the share panel for the firm's shareCodeContent page. The firm name serves as both
     * title and description, and the launcher icon as thumbnail. Nothing happens before the detail
     * reply.
     */
    public void rightView2Click() {
        if (mInfoObject != null) {
            String webUrl = mInfoObject.getString("shareCodeContent");
            UMWeb web = new UMWeb(webUrl);
            String name = mInfoObject.getString("loName");
            web.setTitle(name);//标题
            web.setThumb(new UMImage(activity, R.mipmap.ic_launcher));  //缩略图
            web.setDescription(name);//描述
            // setDisplayList limits the panel to four targets. The listener only reports the
            // outcome by toast or log and changes no state; results arrive through
            // onActivityResult below.
            new ShareAction(activity).withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.LINKEDIN)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA platform) {

                        }

                        @Override
                        public void onResult(SHARE_MEDIA media) {
                            showToast("分享成功了");
                        }

                        @Override
                        public void onError(SHARE_MEDIA platform, Throwable t) {
                            XLog.e("分享失败了" + t.getMessage());
                            showToast("分享失败了,请检查是否安装应用");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA platform) {
                            showToast("分享取消了");
                        }
                    }).open();
        }
    }

    /**
     * Binds every view and installs all listeners. No listener touches the network or the list
     * until mInfoObject or mListData has been set from the detail reply.
     */
    public void initView() {
        rightView1 = (LinearLayout) findViewById(R.id.rightView1);
        rightView2 = (LinearLayout) findViewById(R.id.rightView2);

        infoFaceImage = (ImageView) findViewById(R.id.info_face_image);
        infoFirmNameTv = (TextView) findViewById(R.id.info_firm_name_tv);
        infoRatingbar = (MyRatingBar) findViewById(R.id.info_ratingbar);
        infoTagTv1 = (TextView) findViewById(R.id.info_tag_tv1);
        infoTagTv2 = (TextView) findViewById(R.id.info_tag_tv2);
        infoTagTv3 = (TextView) findViewById(R.id.info_tag_tv3);
        infoTagTv4 = (TextView) findViewById(R.id.info_tag_tv4);
        infoIdentTv = (TextView) findViewById(R.id.info_ident_tv);
        infoAddrTv = (TextView) findViewById(R.id.info_addr_tv);

        infoTcLayout1 = (LinearLayout) findViewById(R.id.info_tc_layout1);
        infoTcTv1 = (TextView) findViewById(R.id.info_tc_tv1);
        infoTcTv2 = (TextView) findViewById(R.id.info_tc_tv2);
        infoTcTv3 = (TextView) findViewById(R.id.info_tc_tv3);
        infoTcLayout2 = (LinearLayout) findViewById(R.id.info_tc_layout2);
        infoTcTv4 = (TextView) findViewById(R.id.info_tc_tv4);
        infoTcTv5 = (TextView) findViewById(R.id.info_tc_tv5);
        infoTcTv6 = (TextView) findViewById(R.id.info_tc_tv6);

        infoFavTv = (TextView) findViewById(R.id.info_fav_tv);
        infoZanTv = (TextView) findViewById(R.id.info_zan_tv);
        infoSeeTv = (TextView) findViewById(R.id.info_see_tv);
        infoJbTv = (TextView) findViewById(R.id.info_jb_tv);
        infoTelTv = (TextView) findViewById(R.id.info_tel_tv);
        infoLszrTv = (TextView) findViewById(R.id.info_lszr_tv);
        infoZzxsTv = (TextView) findViewById(R.id.info_zzxs_tv);
        infoKbsjTv = (TextView) findViewById(R.id.info_kbsj_tv);
        infoLsxzTv = (TextView) findViewById(R.id.info_lsxz_tv);
        infoFsslTv = (TextView) findViewById(R.id.info_fssl_tv);
        infoHhrsTv = (TextView) findViewById(R.id.info_hhrs_tv);
        infoLsrsTv = (TextView) findViewById(R.id.info_lsrs_tv);
        infoZbsjTv = (TextView) findViewById(R.id.info_zbsj_tv);
        infoDyrsTv = (TextView) findViewById(R.id.info_dyrs_tv);
        infoNjjgTv = (TextView) findViewById(R.id.info_njjg_tv);
        infoAlslTv = (TextView) findViewById(R.id.info_alsl_tv);

        infoTabZyjl = (TextView) findViewById(R.id.info_tab_zyjl);//律所简介
        infoTabCxxx = (TextView) findViewById(R.id.info_tab_cxxx);//奖励信息
        infoTabQtxx = (TextView) findViewById(R.id.info_tab_qtxx);//自报信息
        infoTabAjsj = (TextView) findViewById(R.id.info_tab_ajsj);//案件数据

        infoScrol = (ScrollableLayout) findViewById(R.id.info_scrol);
        infoHeader = (TableLayout) findViewById(R.id.info_header);
        infoTabs = (TableLayout) findViewById(R.id.info_tabs);
        infoList = (ListView) findViewById(R.id.info_list);

        // Tapping the stars opens the rating explanation page in WebActivity. The firm ids and
        // objType "2" are packed by the inherited getData into a single data query parameter.
        infoRatingbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append("http://www.firm-directory.example/lhims/platform/viprate/preVipRateDetail");
                    Map<String, Object> params = new HashMap<>();
                    params.put("ids", mInfoObject.getString("ids"));
                    params.put("objType", "2");
                    sb.append("?data=" + getData(params));
                    Intent intent = new Intent(activity, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", sb.toString());
                    bundle.putString("titleStr", "星级说明");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Opens MapActivity for the firm. fastjson's getDoubleValue yields 0 for a missing
        // coordinate instead of throwing, so the activity always gets two numbers.
        infoAddrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    Intent intent = new Intent(activity, MapActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("name", mInfoObject.getString("loName"));
                    bundle.putDouble("baiduLatitude", mInfoObject.getDoubleValue("baiduLatitude"));
                    bundle.putDouble("baiduLongitude", mInfoObject.getDoubleValue("baiduLongitude"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //[1]收藏
        infoFavTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests are routed to login before any request; a logged-in user still needs the
                // detail reply before anything is sent.
                if (!isLogin()) {
                    showToast("请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (mInfoObject != null) {
                    // The body names the firm by ids and loName with objType 2, the same object
                    // type the like request and the report screen use.
                    Map<String, Object> data = new HashMap<>();
                    data.put("objType", 2);
                    data.put("lyId", mInfoObject.getString("ids"));
                    data.put("lyName", mInfoObject.getString("loName"));
                    showProgress();
                    String url;
                    // The selected flag means the firm is already a favorite (initially from
                    // isCollect), so a selected view posts to the delete endpoint and an
                    // unselected one to the add endpoint.
                    if (v.isSelected()) {
                        url = "http://www.firm-directory.example/lhims/platform/collect/delCollects";
                    } else {
                        url = "http://www.firm-directory.example/lhims/platform/collect/addCollects";
                    }
                    XHttp.obtain().post(url, data, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            dismissProgress();
                            String message = result.getString("message");
                            showToast(message);
                            // The count is adjusted locally rather than reloaded, so the text must
                            // hold a whole number, as set from byCollectNum. Selection has not
                            // flipped yet here. Example: "5" while selected becomes 4, "0" while
                            // selected stays 0 by the floor, and "5" while unselected becomes 6.
                            int num = Integer.parseInt(infoFavTv.getText().toString());
                            if (infoFavTv.isSelected())
                                num = num - 1 >= 0 ? num - 1 : 0;
                            else
                                num = num + 1;
                            infoFavTv.setText("" + num);
                            // Flipping selection last makes the next click pick the opposite
                            // endpoint and the opposite count change.
                            infoFavTv.setSelected(!infoFavTv.isSelected());
                        }

                        @Override
                        public void onFailed(String error) {
                            dismissProgress();
                            showToast(error);
                        }
                    });
                }
            }
        });

        //[2]点赞
        infoZanTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the favorite handler; isLike and byLikeNum supply the starting
                // state and count.
                if (!isLogin()) {
                    showToast("请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                if (mInfoObject != null) {
                    Map<String, Object> data = new HashMap<>();
                    data.put("objType", 2);
                    data.put("lyId", mInfoObject.getString("ids"));
                    data.put("lyName", mInfoObject.getString("loName"));
                    showProgress();
                    String url;
                    // A selected view means the user already likes the firm, so the delete
                    // endpoint is chosen.
                    if (v.isSelected()) {
                        url = "http://www.firm-directory.example/lhims/platform/like/delLikes";
                    } else {
                        url = "http://www.firm-directory.example/lhims/platform/like/addLikes";
                    }
                    XHttp.obtain().post(url, data, new HttpCallBack<JSONObject>() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            dismissProgress();

                            String message = result.getString("message");
                            showToast(message);
                            // Same local adjustment as for favorites: decrement floored at 0 while
                            // selected, increment otherwise, then toggle selection.
                            int num = Integer.parseInt(infoZanTv.getText().toString());
                            if (infoZanTv.isSelected())
                                num = num - 1 >= 0 ? num - 1 : 0;
                            else
                                num = num + 1;
                            infoZanTv.setText("" + num);
                            infoZanTv.setSelected(!infoZanTv.isSelected());
                        }

                        @Override
                        public void onFailed(String error) {
                            dismissProgress();
                            showToast(error);
                        }
                    });
                }
            }
        });

        //[3]举报
        infoJbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked before the role, so a guest is sent to login instead of being
                // refused for role.
                if (!isLogin()) {
                    showToast("请先登录");
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Only users whose role id is 2 or 3 may report; any other role gets a refusal
                // toast.
                int roleId = getUserInfo().getRoleId();
                if (roleId != 2 && roleId != 3) {
                    showToast("抱歉，非律师用户暂无举报权限");
                    return;
                }

                if (mInfoObject != null) {
                    // ReportActivity receives type 2 plus the firm's ids, its name and its
                    // businessCode under the key idcert.
                    Intent intent = new Intent(activity, ReportActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    bundle.putString("ids", mInfoObject.getString("ids"));
                    bundle.putString("name", mInfoObject.getString("loName"));
                    bundle.putString("idcert", mInfoObject.getString("businessCode"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //[4]案由数量
        infoAlslTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    // Opens the firm's case list in WebAlslActivity. The same params map is passed
                    // encoded in the URL and also raw as a SerializableMap, so the receiving
                    // activity gets both forms.
                    StringBuffer sb = new StringBuffer();
                    sb.append("http://www.lawportal.example/lhims/platform/lawsuitInfo/towardsLawSuitList");
                    Map<String, Object> params = new HashMap<>();
                    params.put("declareId", mInfoObject.getString("ids"));//律所Id
                    params.put("towardsType", "lawOfficeCase");//律所案件
                    sb.append("?data=" + getData(params));

                    Intent intent = new Intent(activity, WebAlslActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", sb.toString());
                    SerializableMap serMap = new SerializableMap();
                    serMap.setMap(params);
                    bundle.putSerializable("serMap", serMap);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        //[5]合伙人数
        infoHhrsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    // The three people-count views all open HhrListActivity and differ only by
                    // type: 1 here for partners, 2 for lawyers, 3 for party members. The whole
                    // detail object travels wrapped in JSONInfo.
                    Intent intent = new Intent(activity, HhrListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("ids", mInfoObject.getString("ids"));
                    JSONInfo jsonInfo = new JSONInfo();
                    jsonInfo.setJsonInfo(mInfoObject);
                    bundle.putSerializable("jsonInfo", jsonInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //[6]律师人数
        infoLsrsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    Intent intent = new Intent(activity, HhrListActivity.class);
                    Bundle bundle = new Bundle();
                    // Type 2 selects the lawyer list in HhrListActivity.
                    bundle.putInt("type", 2);
                    bundle.putString("ids", mInfoObject.getString("ids"));
                    JSONInfo jsonInfo = new JSONInfo();
                    jsonInfo.setJsonInfo(mInfoObject);
                    bundle.putSerializable("jsonInfo", jsonInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //[7]党员人数
        infoDyrsTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    Intent intent = new Intent(activity, HhrListActivity.class);
                    Bundle bundle = new Bundle();
                    // Type 3 selects the party member list in HhrListActivity.
                    bundle.putInt("type", 3);
                    bundle.putString("ids", mInfoObject.getString("ids"));
                    JSONInfo jsonInfo = new JSONInfo();
                    jsonInfo.setJsonInfo(mInfoObject);
                    bundle.putSerializable("jsonInfo", jsonInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        //[8]分所数量
        infoFsslTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    // Opens the branch list in WebActivity, queried by loId through getData.
                    StringBuffer sb = new StringBuffer();
                    sb.append("http://www.firm-directory.example/lhims/platform/lawofficeBusiness/towardsBranchList");
                    Map<String, Object> params = new HashMap<>();
                    params.put("loId", mInfoObject.getString("ids"));
                    sb.append("?data=" + getData(params));
                    Intent intent = new Intent(activity, WebActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", sb.toString());
                    bundle.putString("titleStr", "分所列表");
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // Dragging on the tab bar also moves infoScrol, not only dragging on the header.
        infoScrol.setDraggableView(infoTabs);
        // infoScrol asks this delegate whether the inner list can still scroll in the given
        // direction, which decides whether a gesture moves the outer layout or the list.
        infoScrol.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {

            @Override
            public boolean canScrollVertically(int direction) {
                return infoList != null && infoList.canScrollVertically(direction);
            }
        });
        // A fling that runs past the end of infoScrol's range carries on in the list over the
        // reported distance and duration.
        infoScrol.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                if (infoList != null)
                    infoList.smoothScrollBy(y, (int) duration);
            }
        });
        infoScrol.addOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {
                // Example with maxY 300: at y 150 the tabs stay at 0, the header alpha is 1 -
                // 150/300 = 0.5, and the header shifts down 75 (integer halving), so it scrolls at
                // half speed. At y 300 the alpha reaches 0. Beyond maxY the tabs are pushed down
                // by y - maxY, cancelling the extra scroll so they stay at the top.
                final float tabsTranslationY;
                if (y < maxY) {//没有超过最大高度
                    tabsTranslationY = 0;
                } else {//超过最大高度
                    tabsTranslationY = y - maxY;
                }
                infoTabs.setTranslationY(tabsTranslationY);//保持标签栏始终固定在顶部（滑动最大高度后）
                infoHeader.setAlpha(1 - (float) y / (float) maxY);//头部随滑动逐渐透明

                infoHeader.setTranslationY(y / 2);
            }
        });

        // The adapter receives rows only from initListData.
        lsInfoAdapter = new LsInfoAdapter(activity);
        infoList.setAdapter(lsInfoAdapter);
        infoList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Highlights the tab whose section header is the first visible row. Non-header
                // rows, and headers other than the four tab titles, leave the current tab
                // unchanged; so while "处分信息" is at the top, the reward tab stays selected.
                if (mListData != null) {
                    Category category = mListData.get(firstVisibleItem);
                    int itemViewType = category.getItemType();
                    // Item type -1 marks a section header row, whose data is a map containing
                    // titleStr.
                    if (itemViewType == -1) {
                        Map<String, Object> data = (Map<String, Object>) category.getData();
                        String titleStr = (String) data.get("titleStr");
                        if (titleStr.equals("律所简介")) {
                            // The previous tab is cleared before the new one is set, keeping a
                            // single highlighted tab.
                            if (selTabBtn != null)
                                selTabBtn.setSelected(false);
                            infoTabZyjl.setSelected(true);
                            selTabBtn = infoTabZyjl;
                        }
                        if (titleStr.equals("奖励信息")) {
                            if (selTabBtn != null)
                                selTabBtn.setSelected(false);
                            infoTabCxxx.setSelected(true);
                            selTabBtn = infoTabCxxx;
                        }
                        if (titleStr.equals("自报信息")) {
                            if (selTabBtn != null)
                                selTabBtn.setSelected(false);
                            infoTabQtxx.setSelected(true);
                            selTabBtn = infoTabQtxx;
                        }
                        if (titleStr.equals("案由")) {
                            if (selTabBtn != null)
                                selTabBtn.setSelected(false);
                            infoTabAjsj.setSelected(true);
                            selTabBtn = infoTabAjsj;
                        }
                    }
                }
            }
        });

        // The "律所简介" header is always the first row built by initListData, so this tab jumps to
        // position 0 without searching.
        infoTabZyjl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selTabBtn != null)
                    selTabBtn.setSelected(false);
                infoTabZyjl.setSelected(true);
                selTabBtn = infoTabZyjl;

                infoList.setSelection(0);
            }
        });
        infoTabCxxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Searches for the "奖励信息" header and scrolls the list to it. initListData always
                // adds that header, so "暂无记录" appears only while mListData is still null.
                boolean isExist = false;
                if (mListData != null) {
                    for (int index = 0; index < mListData.size(); index++) {
                        Category category = mListData.get(index);
                        int itemViewType = category.getItemType();
                        if (itemViewType == -1) {
                            Map<String, Object> data = (Map<String, Object>) category.getData();
                            String titleStr = (String) data.get("titleStr");
                            if (titleStr.equals("奖励信息")) {
                                isExist = true;

                                if (selTabBtn != null)
                                    selTabBtn.setSelected(false);
                                infoTabCxxx.setSelected(true);
                                selTabBtn = infoTabCxxx;

                                // setSelection places the found header at the top, which in turn
                                // makes the scroll listener agree with this tab.
                                infoList.setSelection(index);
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
        infoTabQtxx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same search-and-jump for the "自报信息" header; the toast likewise appears only
                // before the list exists.
                boolean isExist = false;
                if (mListData != null) {
                    for (int index = 0; index < mListData.size(); index++) {
                        Category category = mListData.get(index);
                        int itemViewType = category.getItemType();
                        if (itemViewType == -1) {
                            Map<String, Object> data = (Map<String, Object>) category.getData();
                            String titleStr = (String) data.get("titleStr");
                            if (titleStr.equals("自报信息")) {
                                isExist = true;

                                if (selTabBtn != null)
                                    selTabBtn.setSelected(false);
                                infoTabQtxx.setSelected(true);
                                selTabBtn = infoTabQtxx;

                                infoList.setSelection(index);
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
        infoTabAjsj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same search-and-jump for the "案由" header.
                boolean isExist = false;
                if (mListData != null) {
                    for (int index = 0; index < mListData.size(); index++) {
                        Category category = mListData.get(index);
                        int itemViewType = category.getItemType();
                        if (itemViewType == -1) {
                            Map<String, Object> data = (Map<String, Object>) category.getData();
                            String titleStr = (String) data.get("titleStr");
                            if (titleStr.equals("案由")) {
                                isExist = true;

                                if (selTabBtn != null)
                                    selTabBtn.setSelected(false);
                                infoTabAjsj.setSelected(true);
                                selTabBtn = infoTabAjsj;

                                infoList.setSelection(index);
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
        // Opens the branch secretary's profile in LsInfoActivity. Nothing happens when
        // branchSecretaryId is missing or empty.
        infoZbsjTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    String ids = mInfoObject.getString("branchSecretaryId");
                    if (ids != null && ids.length() > 0) {
                        Intent intent = new Intent(activity, LsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ids", ids);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // Opens the director's profile in LsInfoActivity by directorId, with the same guard
        // against a missing or empty id.
        infoLszrTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInfoObject != null) {
                    String ids = mInfoObject.getString("directorId");
                    if (ids != null && ids.length() > 0) {
                        Intent intent = new Intent(activity, LsInfoActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("ids", ids);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });

        // Only the expand (-2) and collapse (-3) rows react to clicks. Their data is the section
        // id, 2 for rewards and 3 for punishments; the matching flag is set and the whole list is
        // rebuilt from mInfoObject. Other rows are ignored.
        infoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Category category = mListData.get(position);
                int itemType = category.getItemType();
                if (itemType == -2) {
                    int section = (Integer) category.getData();
                    if (section == 2) {
                        isJlxxExpand = true;

                        initListData();
                    }
                    if (section == 3) {
                        isCjxxExpand = true;

                        initListData();
                    }
                }

                if (itemType == -3) {
                    int section = (Integer) category.getData();
                    if (section == 2) {
                        isJlxxExpand = false;

                        initListData();
                    }
                    if (section == 3) {
                        isCjxxExpand = false;

                        initListData();
                    }
                }
            }
        });
    }

    /**
     * Sends nothing when lawofficeId is null or empty. Otherwise it posts the id to the detail
     * endpoint with a progress dialog shown until either callback.
     */
    public void getInfoDetail() {
        final Map<String, Object> params = new HashMap<>();
        if (lawofficeId != null && lawofficeId.length() > 0) {
            params.put("lawofficeId", lawofficeId);
            showProgress();
            XHttp.obtain().post("http://www.firm-directory.example/lhims/platform/lawofficeBusiness/getLawOfficeDetail", params, new HttpCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject result) {
                    dismissProgress();
                    // The reply is stored before binding because initInfoData ends with
                    // initListData, which reads mInfoObject rather than its argument.
                    mInfoObject = result;
                    initInfoData(mInfoObject);
                }

                @Override
                public void onFailed(String error) {
                    // On failure only the error is shown; mInfoObject stays null, so every handler
                    // keeps doing nothing.
                    dismissProgress();
                    showToast(error);
                }
            });
        }
    }

    /**
     * Fills the header from the reply, then rebuilds the list. getIntValue and getFloatValue
     * return 0 for missing keys, so a missing realAuthent shows "未实名", a missing status shows
     * "停止执业" and a missing loAge shows "不足1年".
     */
    public void initInfoData(JSONObject jsonObject) {
        String logoPath = jsonObject.getString("logoPath");
        // ic_default_firm is shown while the logo loads and if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_firm)
                .error(R.drawable.ic_default_firm);
        Glide.with(activity).load(logoPath).apply(options).into(infoFaceImage);

        infoFirmNameTv.setText(jsonObject.getString("loName"));
        //星级
        float starScore = jsonObject.getFloatValue("starScore");
        // starScore is passed straight to the custom rating bar; a missing value reads as 0.
        infoRatingbar.setStar(starScore);
        int realAuthent = jsonObject.getIntValue("realAuthent");
        // Only the value 1 counts as verified; every other value gets the unverified style.
        if (realAuthent == 1) {
            infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_smrz);
            infoTagTv1.setTextColor(Color.parseColor("#cf7d00"));
            infoTagTv1.setText("实名认证");
        } else {
            infoTagTv1.setBackgroundResource(R.drawable.shape_search_list_wsm);
            infoTagTv1.setTextColor(Color.parseColor("#969696"));
            infoTagTv1.setText("未实名");
        }
        // An age of 0 or less reads "不足1年"; otherwise, for example 3, the tag reads "开办3年".
        int age = jsonObject.getIntValue("loAge");
        if (age <= 0) {
            infoTagTv2.setText("不足1年");
        } else {
            infoTagTv2.setText("开办" + age + "年");
        }
        int status = jsonObject.getIntValue("status");
        // Only status 1 gets the normal-practice style; every other value gets the stopped style.
        if (status == 1) {
            infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_zyzc);
            infoTagTv3.setTextColor(Color.parseColor("#35872d"));
            infoTagTv3.setText("执业正常");
        } else {
            infoTagTv3.setBackgroundResource(R.drawable.shape_search_list_tzzy);
            infoTagTv3.setTextColor(Color.parseColor("#990101"));
            infoTagTv3.setText("停止执业");
        }
        int isAccusation = jsonObject.getIntValue("isAccusation");//isAccusation 1是
        // infoTagTv4 is visible only when isAccusation is exactly 1.
        if (isAccusation == 1) {
            infoTagTv4.setVisibility(View.VISIBLE);
        } else {
            infoTagTv4.setVisibility(View.GONE);
        }

        infoIdentTv.setText(jsonObject.getString("businessCode"));
        infoAddrTv.setText(jsonObject.getString("address"));

        // Rows and chips are hidden and unselected first, so binding a second reply never leaves
        // chips from an earlier one.
        infoTcLayout1.setVisibility(View.GONE);
        infoTcLayout2.setVisibility(View.GONE);

        final TextView[] infoTcTvs = {infoTcTv1, infoTcTv2, infoTcTv3, infoTcTv4, infoTcTv5, infoTcTv6};
        for (int index = 0; index < infoTcTvs.length; index++) {
            TextView infoTcTv = infoTcTvs[index];
            infoTcTv.setSelected(false);
            infoTcTv.setVisibility(View.INVISIBLE);
        }

        // The first specialLightNumber chips are drawn selected. Example: five entries with
        // specialLightNumber 2 show both rows, fill chips 1 to 5, select chips 1 and 2 and leave
        // chip 6 invisible. Entries after the sixth are dropped by the break.
        int specialLightNumber = jsonObject.getIntValue("specialLightNumber");
        JSONArray specialZhongwenArray = jsonObject.getJSONArray("specialZhongwenArray");
        if (specialZhongwenArray != null) {
            if (specialZhongwenArray.size() > 0)
                infoTcLayout1.setVisibility(View.VISIBLE);
            // The second row becomes visible only when there is a fourth entry.
            if (specialZhongwenArray.size() > 3)
                infoTcLayout2.setVisibility(View.VISIBLE);
            for (int index = 0; index < specialZhongwenArray.size(); index++) {
                if (index >= infoTcTvs.length)
                    break;
                String tcItem = specialZhongwenArray.getString(index);
                infoTcTvs[index].setText(tcItem);
                infoTcTvs[index].setVisibility(View.VISIBLE);

                if (index < specialLightNumber) {
                    infoTcTvs[index].setSelected(true);
                }
            }
        }

        // 【1】 是否已经收藏
        int isCollect = jsonObject.getIntValue("isCollect");
        // These selected states are what the favorite and like handlers use to choose between the
        // add and delete endpoints.
        if (isCollect == 1) {
            //收藏图片变色
            infoFavTv.setSelected(true);
        } else {
            //收藏图片不变色
            infoFavTv.setSelected(false);
        }

        // 【2】 是否已经点赞
        int isLike = jsonObject.getIntValue("isLike");
        if (isLike == 1) {
            //图片点赞变红
            infoZanTv.setSelected(true);
        } else {
            //图片点赞不变
            infoZanTv.setSelected(false);
        }

        // 【3】 收藏数量
        infoFavTv.setText(jsonObject.getString("byCollectNum"));
        // 【4】 点赞数量
        infoZanTv.setText(jsonObject.getString("byLikeNum"));
        // 【5】 浏览数量
        infoSeeTv.setText(jsonObject.getString("byViewsNum"));

        // 【6】 电话
        infoTelTv.setText(jsonObject.getString("tel"));
        // 【7】 律所主任
        infoLszrTv.setText(jsonObject.getString("director"));
        // 【8】 组织形式
        infoZzxsTv.setText(jsonObject.getString("organizeFormatName"));
        // 【9】 开办时间
        infoKbsjTv.setText(jsonObject.getString("certificateDate"));
        // 【10】 律所性质
        infoLsxzTv.setText(jsonObject.getString("ifHqName"));
        // 【11】 分所数量
        infoFsslTv.setText(jsonObject.getString("numberBranches") + "家");
        // 【12】 合伙人数
        infoHhrsTv.setText(jsonObject.getString("numPartners") + "人");
        // 【13】 律师人数
        infoLsrsTv.setText(jsonObject.getString("lawyerNumber") + "人");
        // 【14】 支部书记
        String branchSecretaryName = jsonObject.getString("branchSecretaryName");
        // A missing or empty secretary name shows "无".
        if (branchSecretaryName != null && branchSecretaryName.length() > 0) {
            infoZbsjTv.setText(branchSecretaryName);
        } else {
            infoZbsjTv.setText("无");
        }
        // 【15】 党员人数
        infoDyrsTv.setText(jsonObject.getString("partyMembership") + "人");
        // 【16】 年检结果
        if ("1".equals(jsonObject.getString("registFlage"))) {
            infoNjjgTv.setText("通过");
        } else {
            infoNjjgTv.setText("未通过");
        }
        // 【17】 案由数量
        infoAlslTv.setText(jsonObject.getString("caseNumber") + "件");

        /**初始化lvData*/
        initListData();
    }

    /**
     * Rebuilds mListData from mInfoObject, so it may only run after a reply is stored. Each
     * section opens with a -1 header holding titleStr and image, plus desc for the two
     * self-reported sections. An empty section gets one 404 row with placeholder text. Other row
     * types are 21 and 22 for titled values, 2, 3 and 4 for reward, punishment and notice objects,
     * 9 for a whole statistics object, 5 for sub-headers and 6 for single strings.
     */
    public void initListData() {
        //初始化数据
        mListData = new ArrayList<>();

        {
            // Header order matters: the tab handlers find headers by titleStr, and this header
            // must stay at position 0 for the first tab's direct jump.
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "律所简介");
            map0.put("image", R.drawable.ic_info_jlxx);
            map0.put("desc", "（本栏信息由律所自行填报，真实性由律所负责）");
            category.setData(map0);
            mListData.add(category);

            //律所介绍
            Category category1 = new Category();
            // Both rows are always added, even when introduction or websites is missing from the
            // reply.
            category1.setItemType(21);
            Map<String, Object> map1 = new HashMap<>();
            map1.put("titleStr", "律所介绍");
            map1.put("value", mInfoObject.getString("introduction"));
            category1.setData(map1);
            mListData.add(category1);
            //律所网址
            Category category2 = new Category();
            category2.setItemType(21);
            Map<String, Object> map2 = new HashMap<>();
            map2.put("titleStr", "律所网址");
            map2.put("value", mInfoObject.getString("websites"));
            category2.setData(map2);
            mListData.add(category2);
        }


        //奖励信息
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "奖励信息");
            map0.put("image", R.drawable.ic_info_jlxx);
            category.setData(map0);
            mListData.add(category);

            // More than three rewards are folded. Collapsed shows the first three plus a -2 expand
            // row; expanded shows all plus a -3 collapse row; both toggle rows carry section id 2.
            // Example: five rewards collapsed give the header, three rows and the expand row.
            // Three or fewer are listed with no toggle row.
            JSONArray rewardList = mInfoObject.getJSONArray("rewardList");//2
            if (rewardList != null && rewardList.size() > 0) {
                if (rewardList.size() > 3) {
                    if (isJlxxExpand) {
                        for (int index = 0; index < rewardList.size(); index++) {
                            Category c = new Category();
                            c.setItemType(2);
                            c.setData(rewardList.getJSONObject(index));
                            mListData.add(c);
                        }

                        Category expandClose = new Category();
                        expandClose.setItemType(-3);
                        expandClose.setData(2);
                        mListData.add(expandClose);
                    } else {
                        for (int index = 0; index < 3; index++) {
                            Category c = new Category();
                            c.setItemType(2);
                            c.setData(rewardList.getJSONObject(index));
                            mListData.add(c);
                        }

                        Category expandMore = new Category();
                        expandMore.setItemType(-2);
                        expandMore.setData(2);
                        mListData.add(expandMore);
                    }
                } else {
                    for (int index = 0; index < rewardList.size(); index++) {
                        Category c = new Category();
                        c.setItemType(2);
                        c.setData(rewardList.getJSONObject(index));
                        mListData.add(c);
                    }
                }
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //处分信息
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "处分信息");
            map0.put("image", R.drawable.ic_info_cjxx);
            category.setData(map0);
            mListData.add(category);
            // Same folding as rewards, using row type 3 and section id 3, which the item click
            // handler maps to isCjxxExpand.
            JSONArray punishList = mInfoObject.getJSONArray("punishList");//3
            if (punishList != null && punishList.size() > 0) {
                if (punishList.size() > 3) {
                    if (isCjxxExpand) {
                        for (int index = 0; index < punishList.size(); index++) {
                            Category c = new Category();
                            c.setItemType(3);
                            c.setData(punishList.getJSONObject(index));
                            mListData.add(c);
                        }

                        Category expandClose = new Category();
                        expandClose.setItemType(-3);
                        expandClose.setData(3);
                        mListData.add(expandClose);
                    } else {
                        for (int index = 0; index < 3; index++) {
                            Category c = new Category();
                            c.setItemType(3);
                            c.setData(punishList.getJSONObject(index));
                            mListData.add(c);
                        }

                        Category expandMore = new Category();
                        expandMore.setItemType(-2);
                        expandMore.setData(3);
                        mListData.add(expandMore);
                    }
                } else {
                    for (int index = 0; index < punishList.size(); index++) {
                        Category c = new Category();
                        c.setItemType(3);
                        c.setData(punishList.getJSONObject(index));
                        mListData.add(c);
                    }
                }
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //处罚信息
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "处罚信息");
            map0.put("image", R.drawable.ic_info_tsxx);
            category.setData(map0);
            mListData.add(category);
            // Notices are always listed in full with no folding.
            JSONArray noticeList = mInfoObject.getJSONArray("noticeList");//4
            if (noticeList != null && noticeList.size() > 0) {
                for (int index = 0; index < noticeList.size(); index++) {
                    Category c = new Category();
                    c.setItemType(4);
                    c.setData(noticeList.getJSONObject(index));
                    mListData.add(c);
                }
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //案由
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "案由");
            map0.put("image", R.drawable.ic_info_ay);
            category.setData(map0);
            mListData.add(category);

            // The statistics object is added whole as a single type-9 row. Only a missing object
            // yields the placeholder; an empty object is still added.
            JSONObject caseResonMap = mInfoObject.getJSONObject("caseResonMap");
            if (caseResonMap != null) {
                Category c = new Category();
                c.setItemType(9);
                c.setData(caseResonMap);
                mListData.add(c);
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //法院层级
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "法院层级");
            map0.put("image", R.drawable.ic_info_fycc);
            category.setData(map0);
            mListData.add(category);

            // Court levels use the same single type-9 row pattern as the case-reason statistics.
            JSONObject courtLevelMap = mInfoObject.getJSONObject("courtLevelMap");
            if (courtLevelMap != null) {
                Category c = new Category();
                c.setItemType(9);
                c.setData(courtLevelMap);
                mListData.add(c);
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //审理程序
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "审理程序");
            map0.put("image", R.drawable.ic_info_slcx);
            category.setData(map0);
            mListData.add(category);

            // Trial procedures follow the same pattern, with a placeholder only when the key is
            // missing.
            JSONObject trialProcedureMap = mInfoObject.getJSONObject("trialProcedureMap");
            if (trialProcedureMap != null) {
                Category c = new Category();
                c.setItemType(9);
                c.setData(trialProcedureMap);
                mListData.add(c);
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //地域分布
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "地域分布");
            map0.put("image", R.drawable.ic_info_dyfb);
            category.setData(map0);
            mListData.add(category);

            // Area distribution follows the same pattern.
            JSONObject areaDistributionMap = mInfoObject.getJSONObject("areaDistributionMap");
            if (areaDistributionMap != null) {
                Category c = new Category();
                c.setItemType(9);
                c.setData(areaDistributionMap);
                mListData.add(c);
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //承办法院
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "承办法院");
            map0.put("image", R.drawable.ic_info_cbfy);
            category.setData(map0);
            mListData.add(category);

            // Handling courts follow the same pattern.
            JSONObject underTakeCourtMap = mInfoObject.getJSONObject("underTakeCourtMap");
            if (underTakeCourtMap != null) {
                Category c = new Category();
                c.setItemType(9);
                c.setData(underTakeCourtMap);
                mListData.add(c);
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //年度
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "年度");
            map0.put("image", R.drawable.ic_info_nd);
            category.setData(map0);
            mListData.add(category);

            // Year counts follow the same pattern; this is the last statistics section before the
            // self-reported one.
            JSONObject yearCountMap = mInfoObject.getJSONObject("yearCountMap");
            if (yearCountMap != null) {
                Category c = new Category();
                c.setItemType(9);
                c.setData(yearCountMap);
                mListData.add(c);
            } else {
                Category c = new Category();
                c.setItemType(404);
                c.setData("赞无数据");
                mListData.add(c);
            }
        }
        //自报信息
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "自报信息");
            map0.put("image", R.drawable.ic_info_zbxx);
            map0.put("desc", "（本栏信息由律所自行填报，真实性由律所负责）");
            category.setData(map0);
            mListData.add(category);

            //公益服务
            JSONArray publicServiceList = mInfoObject.getJSONArray("publicServiceList");
            //社会荣誉
            JSONArray socialHonor = mInfoObject.getJSONArray("socialHonor");

            // The placeholder appears only when both lists are missing or empty. Otherwise each
            // non-empty list gets a type-5 sub-header followed by one type-6 row per entry,
            // holding activeTitle for services and achievementName for honors.
            if ((publicServiceList != null && publicServiceList.size() > 0) || (socialHonor != null && socialHonor.size() > 0)) {
                if (publicServiceList != null && publicServiceList.size() > 0) {
                    Category c1 = new Category();
                    c1.setItemType(5);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("titleStr", "公益服务");
                    map1.put("image", R.drawable.ic_info_gyfw2);
                    c1.setData(map1);
                    mListData.add(c1);

                    for (int index = 0; index < publicServiceList.size(); index++) {
                        Category c2 = new Category();
                        c2.setItemType(6);
                        c2.setData(publicServiceList.getJSONObject(index).getString("activeTitle"));
                        mListData.add(c2);
                    }
                }

                if (socialHonor != null && socialHonor.size() > 0) {
                    Category c1 = new Category();
                    c1.setItemType(5);
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("titleStr", "社会荣誉");
                    map1.put("image", R.drawable.ic_info_shzw);
                    c1.setData(map1);
                    mListData.add(c1);

                    for (int index = 0; index < socialHonor.size(); index++) {
                        Category c2 = new Category();
                        c2.setItemType(6);
                        c2.setData(socialHonor.getJSONObject(index).getString("achievementName"));
                        mListData.add(c2);
                    }
                }
            } else {
                Category c2 = new Category();
                c2.setItemType(404);
                c2.setData("赞无数据");
                mListData.add(c2);
            }
        }


        //顾问单位
        {
            Category category = new Category();
            category.setItemType(-1);
            Map<String, Object> map0 = new HashMap<>();
            map0.put("titleStr", "顾问单位");
            map0.put("image", R.drawable.ic_info_gwdw);
            category.setData(map0);
            mListData.add(category);

            // Adds one type-22 row per adviser entry, with organization as the title and
            // "start至end" as the value. A missing time becomes empty, so an entry with only a
            // startTime ends in "至".
            JSONArray consultancyUnit = mInfoObject.getJSONArray("consultancyUnit");
            if (consultancyUnit != null && consultancyUnit.size() > 0) {
                for (int index = 0; index < consultancyUnit.size(); index++) {
                    JSONObject jsonObject = consultancyUnit.getJSONObject(index);
                    Category c5 = new Category();
                    c5.setItemType(22);
                    Map<String, Object> m5 = new HashMap<>();
                    m5.put("titleStr", jsonObject.getString("organization"));
                    String startTime = "";
                    if (jsonObject.getString("startTime") != null)
                        startTime = jsonObject.getString("startTime");
                    String endTime = "";
                    if (jsonObject.getString("endTime") != null)
                        endTime = jsonObject.getString("endTime");
                    m5.put("value", startTime + "至" + endTime);
                    c5.setData(m5);
                    mListData.add(c5);
                }
            } else {
                Category c2 = new Category();
                c2.setItemType(404);
                c2.setData("赞无数据");
                mListData.add(c2);
            }
        }

        // The adapter receives the newly built list, which replaces the previous one, and is told
        // the data changed.
        lsInfoAdapter.setListData(mListData);
        lsInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Hands activity results to UMShareAPI as well as to the base class, so the share library can
     * report outcomes to the listener registered in rightView2Click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
