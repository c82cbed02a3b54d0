/*
 * Drives the registration and password-reset flows of the login screens end to end through the UI,
 * checking toasts, the next started screen and what ends up in preferences. Each test types into
 * fields and clicks buttons found by id or by visible text. It reads the verification code the
 * server last issued for a number with server.lastCode, so that read must come after the code
 * request for the same number. The third test checks that the password rules reject input before
 * any request is sent, by comparing the size of server.log before and after.
 */
package com.lm.app.li.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.info.UserInfo;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.web.WebActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTest extends AppTest {

    @Test
    public void registerWithTheSmsCodeLogsInAsPublicUser() {
        // Registration starts from the login screen's register button, and next hands back the
        // screen it opened.
        LoginActivity login = start(LoginActivity.class);
        click(login.findViewById(R.id.login_regist_btn));
        RegistPhoneActivity phone = next(login);
        // The number is typed into regist_vcode_edit; the code later goes into regist_vpsd_edit.
        type(phone, R.id.regist_vcode_edit, "13900000011");
        click(phone.findViewById(R.id.getcode_btn));
        assertEquals("验证码已发送，请注意查收", toast());
        // After a send, the button shows a countdown starting at 59 seconds and stays disabled, so
        // a second send cannot follow right away.
        assertEquals("重新发送(59s)", texts(phone.findViewById(R.id.getcode_btn)).trim());
        assertFalse(phone.findViewById(R.id.getcode_btn).isEnabled());
        // A wrong code must be rejected with a toast before the real code is tried.
        type(phone, R.id.regist_vpsd_edit, "1");
        clickText(phone.getWindow().getDecorView(), "下一步");
        assertEquals("验证码错误", toast());
        // lastCode only has a value once getcode_btn has been clicked for this same number.
        type(phone, R.id.regist_vpsd_edit, server.lastCode("13900000011"));
        clickText(phone.getWindow().getDecorView(), "下一步");
        RegistPsdActivity psd = next(phone);
        type(psd, R.id.regist_psd1_edit, "abc123");
        type(psd, R.id.regist_psd2_edit, "abc123");
        ((CheckBox) psd.findViewById(R.id.regist_tk_cBox)).setChecked(true);
        clickText(psd.getWindow().getDecorView(), "注册");
        assertEquals(MainActivity.class.getName(), nextName(psd));
        // A freshly registered account is expected to be stored with role id 1 and its number
        // saved as mobileOrEmail.
        assertEquals(1, PreferencesUtils.getObject("userInfo", UserInfo.class).getRoleId());
        assertEquals("13900000011", PreferencesUtils.get("mobileOrEmail", ""));
        // The password screen finishes itself once it has handed off to MainActivity.
        assertTrue(psd.isFinishing());
    }

    @Test
    public void resetByCodeChangesThePasswordAndLogsIn() {
        LoginActivity login = start(LoginActivity.class);
        // The reset screen reuses the name typed here and sends the code without asking for the
        // number again.
        type(login, R.id.login_name_edit, "13800000001");
        click(login.findViewById(R.id.login_forget_btn));
        ResetVerifyActivity verify = next(login);
        click(verify.findViewById(R.id.getcode_btn));
        assertEquals("验证码已发送，请注意查收", toast());
        type(verify, R.id.reset_code_edit, "1");
        clickText(verify.getWindow().getDecorView(), "下一步");
        assertEquals("验证码错误", toast());
        type(verify, R.id.reset_code_edit, server.lastCode("13800000001"));
        clickText(verify.getWindow().getDecorView(), "下一步");
        ResetPsdActivity reset = next(verify);
        type(reset, R.id.reset_psd1_edit, "new12345");
        type(reset, R.id.reset_psd2_edit, "new12345");
        clickText(reset.getWindow().getDecorView(), "确定");
        assertEquals(MainActivity.class.getName(), nextName(reset));
        // After the reset logs in, the new password is stored locally under "password".
        assertEquals("new12345", PreferencesUtils.get("password", ""));
        // Logging in again with the old password abc12345 must now fail, which shows the server
        // applied the change.
        login = start(LoginActivity.class);
        type(login, R.id.login_name_edit, "13800000001");
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        assertEquals("密码错误", toast());
    }

    @Test
    public void existingAccountGoesOnAfterTheDialogAndPasswordRulesStopBeforeSending() {
        // Starts directly on the phone step, skipping the login screen.
        RegistPhoneActivity phone = start(RegistPhoneActivity.class);
        type(phone, R.id.regist_vcode_edit, "13800000003");
        click(phone.findViewById(R.id.getcode_btn));
        type(phone, R.id.regist_vpsd_edit, server.lastCode("13800000003"));
        clickText(phone.getWindow().getDecorView(), "下一步");
        // 13800000003 already has an account, so a dialog warns that continuing will reset its
        // password, and its positive button moves on to the password step.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该账号已注册，继续将重新设置密码", shadowOf(dialog).getMessage());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        RegistPsdActivity psd = next(phone);
        // Each row holds the password, the confirmation and the expected toast, in the order the
        // checks fire: empty, letters only, digits only, 5 characters, 19 characters, then an
        // empty confirmation, a mismatch and the unticked terms. 密码1234 passes the format check
        // and fails only on the empty confirmation.
        String[][] cases = {
                {"", "", "请输入新密码"},
                {"abcdefg", "", "请输入6-18位数字+字母的新密码"},
                {"1234567", "", "请输入6-18位数字+字母的新密码"},
                {"abc12", "", "请输入6-18位数字+字母的新密码"},
                {"abcdefghij123456789", "", "请输入6-18位数字+字母的新密码"},
                {"密码1234", "", "请输入确认密码"},
                {"abc123", "abc124", "新密码和确认密码不一致"},
                {"abc123", "abc123", "请阅读并接受《律师诚信平台服务条款》《隐私条款》"}};
        // Counts the requests logged so far; none of the rejected attempts may add one.
        int sent = server.log.size();
        for (String[] c : cases) {
            type(psd, R.id.regist_psd1_edit, c[0]);
            type(psd, R.id.regist_psd2_edit, c[1]);
            clickText(psd.getWindow().getDecorView(), "注册");
            // The password is the assertion message, so a failing case names itself.
            assertEquals(c[0], c[2], toast());
        }
        assertEquals(sent, server.log.size());
        // The terms link opens WebActivity on the service-clause page.
        click(psd.findViewById(R.id.regist_fw_btn));
        WebActivity web = next(psd);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl().endsWith("lawofficeBusiness/serviceClause"));
    }
}
