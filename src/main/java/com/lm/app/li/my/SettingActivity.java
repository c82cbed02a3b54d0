/*
 * Settings screen that shows the signed-in user's avatar, name and role, and routes taps to the
 * profile, lawyer certification, privacy, password and logout flows. onInit binds the views and
 * fills the header from the cached user through initUserInfo. Every onResume then posts
 * getAppUser; on success it stores the returned token and user in preferences and runs
 * initUserInfo again. initUserInfo's role switch decides which of the certification and privacy
 * rows are visible, so the cached user and the fetched user both drive the same layout state. Web
 * pages open in WebActivity with a "url" extra whose query carries the output of getData.
 */
package com.lm.app.li.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.LoginInfo;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.login.RegistLsPhoneActivity;
import com.lm.app.li.login.ResetVerifyActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.widget.CircleImageView;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {
    private LinearLayout setInfoLayout;
    private CircleImageView setUserImage;
    private TextView setNameTv;
    private TextView setTypeTv;
    private LinearLayout setRzlsLayout;
    private LinearLayout setPrivacyLayout;
    private LinearLayout setUpsdLayout;
    private Button logoutBtn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onInit(Bundle bundle) {
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every return to the screen, not only the first, so coming back from any
        // screen opened here triggers a new fetch.
        getAppUser();
    }

    private void initView() {
        setInfoLayout = (LinearLayout) findViewById(R.id.set_info_layout);
        setUserImage = (CircleImageView) findViewById(R.id.set_user_image);
        setNameTv = (TextView) findViewById(R.id.set_name_tv);
        setTypeTv = (TextView) findViewById(R.id.set_type_tv);
        setRzlsLayout = (LinearLayout) findViewById(R.id.set_rzls_layout);
        setPrivacyLayout = (LinearLayout) findViewById(R.id.set_privacy_layout);
        setUpsdLayout = (LinearLayout) findViewById(R.id.set_upsd_layout);
        logoutBtn = (Button) findViewById(R.id.logout_btn);

        // 个人信息
        setInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url is the endpoint plus a single "data" query parameter whose value is
                // whatever getData returns for a null argument. WebActivity receives it in the
                // "url" extra.
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.app-service.example/lhims/platform/user/geRenXinXi");
                String strData = getData(null);
                sb.append("?data=" + strData);

                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", sb.toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Fills the header from the cached user once the listeners are set; the fetch started in
        // onResume may overwrite it.
        initUserInfo();

        // 认证律师
        setRzlsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the lawyer certification flow with request type 41 and the password saved
                // in preferences, or an empty string if none is stored.
                Intent intent = new Intent(activity, RegistLsPhoneActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("reqType", 41);
                bundle.putString("password", (String) PreferencesUtils.get("password", ""));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 隐私设置
        setPrivacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuffer sb = new StringBuffer();
                sb.append("http://www.app-service.example/lhims/platform/user/toPersonPrivacys");

                // An empty parameter map is passed here, while the personal-info page passes null.
                // The "titleStr" extra supplies the web screen's title.
                HashMap<String, Object> params = new HashMap<>();
                String strData = getData(params);

                sb.append("?data=" + strData);

                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", sb.toString());
                bundle.putString("titleStr", "隐私设置");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // 修改密码
        setUpsdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change starts at the verification screen, with no extras.
                Intent intent = new Intent(activity, ResetVerifyActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the user through getUserInfo and returns when it is null. A non-null head image url is
     * loaded with the current drawable as placeholder, so a reload keeps the old avatar on screen
     * until the new one arrives; the default user icon replaces it if loading fails. A null url
     * leaves the image untouched.
     */
    public void initUserInfo() {
        UserInfo info = getUserInfo();

        if (info != null) {
            if (info.getHeadImg() != null) {
                RequestOptions options = new RequestOptions()
                        .placeholder(setUserImage.getDrawable())
                        .error(R.drawable.ic_default_user);
                Glide.with(activity).load(info.getHeadImg()).apply(options).into(setUserImage);
            }
        }
        if (info == null) {
            return;
        }
        setNameTv.setText(info.getNames());

        // Role 1 is a regular user and sees the certification row. Roles 2 and 3 are both shown as
        // lawyers and see the privacy row. Role 4 is a visitor and sees neither row. Any other
        // role id leaves the label and both rows as they were.
        switch (info.getRoleId()) {
            case 1:
                setTypeTv.setText("普通用户");
                setRzlsLayout.setVisibility(View.VISIBLE);
                setPrivacyLayout.setVisibility(View.GONE);
                break;
            case 2:
                setTypeTv.setText("律师用户");
                setRzlsLayout.setVisibility(View.GONE);
                setPrivacyLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                setTypeTv.setText("律师用户");
                setRzlsLayout.setVisibility(View.GONE);
                setPrivacyLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                setTypeTv.setText("游客");
                setRzlsLayout.setVisibility(View.GONE);
                setPrivacyLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Clears every preference entry, including the stored token and user, and removes the
     * process-wide default CookieHandler. It then starts LoginActivity with CLEAR_TOP and type -1
     * and closes this screen.
     */
    public void onLogoutClick(View view) {
        PreferencesUtils.clearAll();
        java.net.CookieHandler.setDefault(null);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", -1);
        intent.putExtras(bundle);
        startActivity(intent);
        closeSelf();
    }

    public void getAppUser() {
        HashMap<String, Object> hashMap = new HashMap<>();
        // Posts an empty parameter map. The callback is typed as LoginInfo, and the token and user
        // are taken from it.
        XHttp.obtain().post("http://www.app-service.example/lhims/platform/user/getAppUser", hashMap, new HttpCallBack<LoginInfo>() {

            @Override
            public void onSuccess(LoginInfo loginInfo) {
                // The token and user are saved before initUserInfo runs again.
                String token = loginInfo.getToken();
                UserInfo user = loginInfo.getUser();
                PreferencesUtils.put("token", token);
                PreferencesUtils.putObject("userInfo", user);
                initUserInfo();
            }

            @Override
            public void onFailed(String error) {
            }
        });
    }

}
