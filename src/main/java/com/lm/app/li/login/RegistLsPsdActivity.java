/*
 * Password step of lawyer registration: it takes the extras passed to this screen, checks the two
 * password fields, and opens the real-name step carrying the same extras plus the password. onInit
 * must have run before onNextClick, since it fills the bundle and the two field references.
 */
package com.lm.app.li.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

/**
 * 类：律师注册三部曲：设置密码
 */
public class RegistLsPsdActivity extends BaseActivity {

    //传递数据
    private Bundle bundle;

    //输入框
    private EditText psd1Edit;
    private EditText psd2Edit;

    public void onInit(Bundle savedInstanceState) {
        //获取传递数据
        bundle = getIntent().getExtras();
        //绑定输入框

        psd1Edit = findViewById(R.id.regist_psd1_edit);
        psd2Edit = findViewById(R.id.regist_psd2_edit);
    }

    //下一步实名认证
    public void onNextClick(View v){
        // havaNumber works as a flag: 0 means no digit seen yet, 1 means at least one; havaLetter
        // does the same as a boolean.
        int havaNumber = 0; boolean havaLetter = false;

        //密码判断
        String psd1 = psd1Edit.getText().toString();
        if (psd1.length() <= 0) { showToast("请输入新密码"); return; }

        // The loop only sets flags, so characters that are neither digit nor letter are accepted;
        // Character.isLetter also counts non-Latin letters.
        for (int i=0; i < psd1.length(); i++){
            if(Character.isDigit(psd1.charAt(i))) { havaNumber = 1; }
            if(Character.isLetter(psd1.charAt(i))) { havaLetter = true; }
        }

        // Example: "abc123" passes (6 chars, has digit and letter), "abcdefg" fails for lacking a
        // digit, and a 19-character mix fails on length.
        if(havaNumber == 0 || havaLetter == false || psd1.length() < 6 || psd1.length() > 18){
            showToast("请输入6-18位数字+字母的新密码"); return;
        }
        //密码2判断
        String psd2 = psd2Edit.getText().toString();
        if (psd2.length() <= 0) { showToast("请输入确认密码"); return; }
        if (!psd1.equals(psd2)) { showToast("新密码和确认密码不一致"); return; }

        Intent intent = new Intent();
        intent.setClass(RegistLsPsdActivity.this, RegistLsRealNameActivity.class);
        // The password is written into the received bundle, so every earlier extra travels on to
        // the next screen.
        bundle.putString("password",psd1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public int getLayoutId() {
        return R.layout.activity_regist_ls_psd;
    }
}
