/*
 * Real-name step shared by two flows, chosen by the "reqType" extra: 40 is new lawyer registration
 * and 41 is certifying an existing account. It reads name and ID number, stores them in the
 * passed-in bundle, then onCheckRCard reads everything back from that bundle and posts it to the
 * endpoint for the flow. When the response has dataStatus 1, the returned lawyer id and sex are
 * added and the whole bundle goes to RegistLsFaceActivity3. Any other status shows the server
 * message.
 */
package com.lm.app.li.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 类：律师注册三部曲：实名认证
 */
public class RegistLsRealNameActivity extends BaseActivity {

    //传递数据
    private Bundle bundle;
    /**
     * Flow selector: only 40 and 41 lead to a request in onCheckRCard; any other value makes the
     * next button do nothing after validation.
     */
    private int reqType;

    //标题
    private TextView titleText;
    //输入框
    private EditText rnameEdit;
    private EditText rcardEdit;

    public void onInit(Bundle savedInstanceState) {
        //获取传递数据
        bundle = getIntent().getExtras();
        // Falls back to 40, the registration flow, when the extra is absent.
        reqType = bundle.getInt("reqType", 40);

        //绑定标题
        titleText = findViewById(R.id.titleText);
        //绑定输入框
        rnameEdit = findViewById(R.id.regist_rname_edit);
        rcardEdit = findViewById(R.id.regist_rcard_edit);
        // Only the certification flow changes the title; registration keeps the layout's own
        // title.
        if(reqType == 41){
            titleText.setText("认证律师(2/3)");
        }
    }

    //下一步人脸识别
    public void onNextClick(View v) {
        //真实姓名判断
        String rname = rnameEdit.getText().toString();
        if (rname.length() <= 0) {
            showToast("请输入真实姓名");
            return;
        }
        //二代身份证号判断
        String rcard = rcardEdit.getText().toString();
        // Only emptiness is checked here; the ID number format is left to the server.
        if (rcard.length() <= 0) {
            showToast("请输入二代身份证号");
            return;
        }
        // Both values go into the bundle, not straight into a request, because onCheckRCard builds
        // its body from the bundle and the bundle is then forwarded.
        bundle.putString("realName", rname);
        bundle.putString("idcard", rcard);
        onCheckRCard();
    }

    //方法：检查实名认证
    public void onCheckRCard() {
        Map<String, Object> params = new HashMap<>();
        // Registration sends type, account and password gathered on earlier screens along with the
        // identity, so all of them must be in the extras by now.
        if(reqType == 40){ //注册--还需要一部分注册的数据
            params.put("type", bundle.getString("type"));
            params.put("mobileOrEmail", bundle.getString("mobileOrEmail"));
            params.put("password", bundle.getString("password"));
            params.put("realName", bundle.getString("realName"));
            params.put("idcard", bundle.getString("idcard"));
            showProgress();
            XHttp.obtain().post("http://www.platform.example/lhims/platform/user/userRegisterStep2", params, new HttpCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    dismissProgress();
                    // dataStatus 1 is the only success value; any other value shows the server's
                    // message and stays on this screen.
                    if(data.getIntValue("dataStatus") == 1){
                        Intent intent = new Intent();
                        intent.setClass(activity, RegistLsFaceActivity3.class);
                        // The response fields lyId and sex are stored under the new keys lawyerId
                        // and lawyerSex for the face step.
                        bundle.putString("lawyerId", data.getString("lyId"));
                        bundle.putString("lawyerSex", data.getString("sex"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        showToast( data.getString("message"));
                    }
                }

                @Override
                public void onFailed(String msg) {
                    dismissProgress();
                    showToast(msg);
                }
            });
        }
        // Certification sends only account, name and ID number, with no type or password; the
        // success handling matches the registration branch.
        if(reqType == 41){ //认证律师--不需要使用注册的数据
            params.put("mobileOrEmail", bundle.getString("mobileOrEmail"));
            params.put("realName", bundle.getString("realName"));
            params.put("idcard", bundle.getString("idcard"));
            showProgress();
            XHttp.obtain().post("http://www.platform.example/lhims/platform/user/validLawyerRealNameForMy", params, new HttpCallBack<JSONObject>() {
                @Override
                public void onSuccess(JSONObject data) {
                    dismissProgress();
                    if(data.getIntValue("dataStatus") == 1){
                        Intent intent = new Intent();
                        intent.setClass(activity, RegistLsFaceActivity3.class);
                        bundle.putString("lawyerId", data.getString("lyId"));
                        bundle.putString("lawyerSex", data.getString("sex"));
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        showToast( data.getString("message"));
                    }
                }

                @Override
                public void onFailed(String msg) {
                    dismissProgress();
                    showToast(msg);
                }
            });
        }

    }

    public int getLayoutId() {
        return R.layout.activity_regist_ls_real_name;
    }
}
