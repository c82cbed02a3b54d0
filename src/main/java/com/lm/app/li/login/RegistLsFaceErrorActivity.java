/*
 * Failure screen for face recognition during lawyer registration or certification. It keeps the
 * registration extras and hands them back to the recognition screen on retry.
 */
package com.lm.app.li.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

/**
 * 类：律师注册 / 认证律师 - 人脸识别失败
 */
public class RegistLsFaceErrorActivity extends BaseActivity {

    //传递数据（注册的全部数据）
    private Bundle bundle;

    private TextView titleText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist_ls_face_error;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        bundle = getIntent().getExtras();
        titleText = findViewById(R.id.titleText);
        // A missing reqType counts as 40 and keeps the layout's title; only 41 switches it.
        if (bundle != null && bundle.getInt("reqType", 40) == 41) {
            titleText.setText("认证律师");
        }
    }

    //重新识别：关闭之前的识别页面，重新打开
    public void onRetryClick(View v) {
        Intent intent = new Intent(activity, RegistLsFaceActivity3.class);
        // With CLEAR_TOP, if RegistLsFaceActivity3 is already in the back stack, every screen
        // above it (this one included) is finished, and that instance is recreated with these
        // extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        closeSelf();
    }
}
