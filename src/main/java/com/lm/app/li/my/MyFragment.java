package com.lm.app.li.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.base.BaseFragment;
import com.lm.app.li.info.LoginInfo;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.web.WebQrcodeActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

public class MyFragment extends BaseFragment {

    private LinearLayout rightView;
    private ImageView actionbarRight;
    private TextView myTypeTv;
    private ImageView myUserImage;
    private TableLayout myTopLayout;
    private TextView myZyzTv, myQrcodeTv, myStatTv, myZbxxTv;
    private LinearLayout myFavLayout, myZanLayout, myRecordLayout, myFlfgLayout, myCxcxLayout, myWyjbLayout, mySettingLayout, myAboutLayout;

    private String headImgUrl;
    private boolean isHidden;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
        initUserInfo();
    }

    private void initView() {
        // Views are looked up in the host activity, not in this fragment's own view. The fragment
        // layout must already be attached when onInit runs, and each ID must be unique across the
        // whole activity.
        rightView = getActivity().findViewById(R.id.rightView);
        actionbarRight = getActivity().findViewById(R.id.actionbar_right);
        myTypeTv = getActivity().findViewById(R.id.my_type_tv);
        myUserImage = getActivity().findViewById(R.id.my_user_image);
        myTopLayout = getActivity().findViewById(R.id.my_top_layout);
        myZyzTv = getActivity().findViewById(R.id.my_zyz_tv);
        myQrcodeTv = getActivity().findViewById(R.id.my_qrcode_tv);
        myStatTv = getActivity().findViewById(R.id.my_stat_tv);
        myZbxxTv = getActivity().findViewById(R.id.my_zbxx_tv);
        myFavLayout = getActivity().findViewById(R.id.my_fav_layout);
        myZanLayout = getActivity().findViewById(R.id.my_zan_layout);
        myRecordLayout = getActivity().findViewById(R.id.my_record_layout);
        myFlfgLayout = getActivity().findViewById(R.id.my_flfg_layout);
        myCxcxLayout = getActivity().findViewById(R.id.my_cxcx_layout);
        myWyjbLayout = getActivity().findViewById(R.id.my_wyjb_layout);
        mySettingLayout = getActivity().findViewById(R.id.my_setting_layout);
        myAboutLayout = getActivity().findViewById(R.id.my_about_layout);

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/lawofficeBusiness/toMessageSend");
                HashMap param = new HashMap<>();
                // The host activity must be a BaseActivity for this cast and the ones below to
                // succeed.
                sb.append("?data=" + ((BaseActivity) activity).getData(param));
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","我的消息");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myZyzTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/lawyerBusiness/towardsLawyerDetail");
                Map param = new HashMap<>();
                // This handler and the ones below call getUserInfo() without a null check, unlike
                // initUserInfo. They assume a stored user exists.
                param.put("lawyerId",getUserInfo().getLyId());
                param.put("towardsType","lawyerCertificate");
                sb.append("?data=" + ((BaseActivity) activity).getData(param));

                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","电子执业证");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myQrcodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/lawyerBusiness/towardsLawyerDetail");
                Map param = new HashMap<>();
                param.put("lawyerId",getUserInfo().getLyId());
                param.put("towardsType","lawyerErWeiMa");
                sb.append("?data=" + ((BaseActivity) activity).getData(param));

                Intent intent = new Intent(activity, WebQrcodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","我的二维码");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myStatTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/viewHistory/appLawyerViewHistorys");
                Map param = new HashMap<>();
                UserInfo ui =getUserInfo();
                int roleId = ui.getRoleId();
                // Role 2 maps to objType "1" and role 3 maps to objType "2". Any other role sends
                // only ids, with no objType.
                if(roleId == 2){
                    param.put("objType","1");
                }
                if(roleId == 3){
                    param.put("objType","2");
                }
                param.put("ids",ui.getLyId());
                sb.append("?data=" + ((BaseActivity) activity).getData(param));
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","访问统计");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myZbxxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.lawplatform.example/lhims/platform/apply/applyReport/toUrl");
                // Passes null rather than an empty map. The toUrl parameter is appended after
                // data, and roles other than 2 and 3 get no toUrl at all. No titleStr is set for
                // this page.
                sb.append("?data=" + ((BaseActivity) activity).getData(null));

                int roleId = getUserInfo().getRoleId();
                if(roleId == 2){
                    sb.append("&toUrl=/appHtml/lawyer/reportLawyerMenu.html");
                }
                if(roleId == 3){
                    sb.append("&toUrl=/appHtml/lawyer/reportLawHeadMenu.html");
                }

                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZanListActivity.class);
                Bundle bundle = new Bundle();
                // ZanListActivity reads "type" to choose its list: 1 for this entry, 2 for the zan
                // entry, 3 for the record entry.
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZanListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myRecordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ZanListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 3);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myFlfgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.legalminer.com/");
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url",sb.toString());
                bundle.putString("titleStr","法律法规及案例查询");
                // Only this external site sets isDefaultBack.
                bundle.putBoolean("isDefaultBack",true);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        myCxcxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CxcxActivity.class);
                startActivity(intent);
            }
        });
        myWyjbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ReportActivity.class);
                startActivity(intent);
            }
        });
        mySettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SettingActivity.class);
                startActivity(intent);
            }
        });
        myAboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, AboatActivity.class);
                startActivity(intent);
            }
        });

    }

    protected void onInvisible() {}

    /**
     * Show and hide within a fragment transaction arrive here rather than in onResume. Both paths
     * go through isHidden, so refreshes happen only while the fragment is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (isHidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isHidden starts false, so the first resume always refreshes. Returning from another
        // activity refreshes again unless the fragment is hidden.
        if(isHidden){
            onInvisible();
        }else{
            onVisible();
        }
    }

    /**
     * Each time the fragment becomes visible, two requests are made. getAppUser re-renders the
     * header when it returns.
     */
    protected void onVisible() {
        getMsgCount();
        getAppUser();
    }

    public void initUserInfo(){
        UserInfo userInfo = getUserInfo();
        if(null != userInfo){
            // With no head image the previous avatar stays in place, and headImgUrl is not
            // cleared.
            if(null != userInfo.getHeadImg()){
                // Using the current drawable as the placeholder keeps the old avatar visible while
                // the new one loads, instead of flashing blank.
                RequestOptions requestOptions = new RequestOptions()
                        .placeholder(myUserImage.getDrawable())
                        .error(R.drawable.ic_login_logo);
                // Glide.with throws on a destroyed activity, and a late getAppUser callback can
                // land after destruction. The check must stay before the load.
                if (activity.isDestroyed()) { return; }
                Glide
                        .with(activity)
                        .load(userInfo.getHeadImg())
                        .apply(requestOptions)
                        .into(myUserImage);
                headImgUrl = userInfo.getHeadImg();
            }

            int roleId = userInfo.getRoleId();
            // Only roles 2 and 3 get the lawyer label and the lawyer-only sections. Every other
            // role, including unknown values, is treated as a non-lawyer.
            if(roleId == 2 || roleId == 3){
                myTypeTv.setText("律师用户");
                myTypeTv.setBackgroundResource(R.drawable.shape_my_type_ls_bg);
                myTopLayout.setVisibility(View.VISIBLE);
                myFlfgLayout.setVisibility(View.VISIBLE);
                myCxcxLayout.setVisibility(View.VISIBLE);
                myWyjbLayout.setVisibility(View.VISIBLE);
            }else{
                myTypeTv.setText("非律师用户");
                myTypeTv.setBackgroundResource(R.drawable.shape_my_type_bg);
                myTopLayout.setVisibility(View.GONE);
                myCxcxLayout.setVisibility(View.GONE);
                myWyjbLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取未读消息
     */
    public void getMsgCount() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        XHttp.obtain()
                .post("http://www.lawplatform.example/lhims/platform/lawofficeBusiness/unreadMessage", paramsMap, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onFailed(String msg) {

                    }
                    @Override
                    public void onSuccess(JSONObject json) {
                        // getIntValue returns 0 when count is absent, so a reply without it clears
                        // the unread marker.
                        int count = json.getIntValue("count");
                        if(count > 0){
                            actionbarRight.setSelected(true);
                        }else{
                            actionbarRight.setSelected(false);
                        }
                    }
                });
    }


    /**
     * 获取用户最新信息
     */
    public void getAppUser() {
        Map<String, Object> paramsMap = new HashMap<String, Object>();
        XHttp.obtain()
                .post("http://www.lawplatform.example/lhims/platform/user/getAppUser", paramsMap, new HttpCallBack<LoginInfo>() {
                    @Override
                    public void onFailed(String msg) {

                    }
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        String token = loginInfo.getToken();
                        UserInfo userInfo = loginInfo.getUser();
                        // The refreshed token and user are written before initUserInfo, so the
                        // redraw reflects the server's latest data.
                        PreferencesUtils.put("token", token);
                        PreferencesUtils.putObject("userInfo", userInfo);
                        initUserInfo();
                    }
                });
    }
}
