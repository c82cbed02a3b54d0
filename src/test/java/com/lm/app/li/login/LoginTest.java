/*
 * Tests login validation, the session it saves, the settings pages, and logout. Camera and storage
 * permissions are granted before each test. The first test checks that an empty password sends no
 * request, a wrong one stays on login, and the right one stores the credentials and opens My. The
 * second opens each settings page and logs out. It then checks that the token is cleared, history
 * is hidden, views are not recorded, and My asks for login again.
 */
package com.lm.app.li.login;

import android.Manifest;
import android.view.View;
import android.webkit.WebView;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.home.SearchActivity;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.my.SettingActivity;
import com.lm.app.li.utils.PreferencesUtils;
import com.lm.app.li.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static com.lm.app.li.home.LsInfoTest.lawyer;
import static com.lm.app.li.home.SearchQuickTest.pass;
import static com.lm.app.li.home.SearchQuickTest.searchFromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Before
    public void grant() {
        // The same three permissions are granted before every test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void emptyAndWrongPasswordStayRightOneLogsInAndOpensMy() {
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_4));
        LoginActivity login = next(main);
        // Recording the log size shows that an empty password is refused locally, with no request
        // sent.
        int sent = server.log.size();
        type(login, R.id.login_name_edit, "13800000001");
        click(login.findViewById(R.id.login_btn));
        assertEquals("请输入密码", toast());
        assertEquals(sent, server.log.size());
        type(login, R.id.login_psd_edit, "abc12346");
        click(login.findViewById(R.id.login_btn));
        assertEquals("密码错误", toast());
        assertNull(nextName(login));
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        assertEquals("13800000001", PreferencesUtils.get("mobileOrEmail", ""));
        assertEquals("abc12345", PreferencesUtils.get("password", ""));
        main = next(login);
        click(main.findViewById(R.id.tab_4));
        // Once logged in, the My tab opens without starting login and shows the non-lawyer layout.
        assertNull(nextName(main));
        assertEquals("非律师用户", texts(main.findViewById(R.id.my_type_tv)).trim());
        assertEquals(View.GONE, main.findViewById(R.id.my_top_layout).getVisibility());
    }

    @Test
    public void settingsShowTheUserOpenItsPagesAndLogOut() {
        MainActivity main = loginToMy("13800000002");
        click(main.findViewById(R.id.my_setting_layout));
        SettingActivity set = next(main);
        String shown = texts(set.getWindow().getDecorView());
        // A lawyer account's settings show its name and role and the privacy entry, but not the
        // certify entry.
        assertTrue(shown, shown.contains("张明\n律师用户") && shown.contains("隐私设置") && !shown.contains("认证律师"));
        click(set.findViewById(R.id.set_info_layout));
        assertTrue(loaded(set).contains("user/geRenXinXi?data="));
        click(set.findViewById(R.id.set_privacy_layout));
        String url = loaded(set);
        assertTrue(url.contains("user/toPersonPrivacys?data="));
        // The privacy page's h5 data carries the stored token.
        assertEquals(PreferencesUtils.get("token", ""), h5Data(url).getString("token"));
        click(set.findViewById(R.id.set_upsd_layout));
        assertEquals(ResetVerifyActivity.class.getName(), nextName(set));
        SearchActivity search = searchFromHome(main);
        type(search, R.id.search_edit, "张明");
        pass(500);
        // The view count is read while logged in; after logout, opening a lawyer's page must leave
        // it unchanged.
        int views = server.data.getJSONArray("views").size();
        click(set.findViewById(R.id.logout_btn));
        assertEquals("", PreferencesUtils.get("token", ""));
        // Logout clears the token, finishes settings, and opens login with type -1.
        assertEquals(-1, ((LoginActivity) next(set)).getIntent().getIntExtra("type", 0));
        assertTrue(set.isFinishing());
        search = searchFromHome(main);
        assertEquals(View.GONE, search.findViewById(R.id.search_record_layout).getVisibility());
        start(lawyer("LY0002"));
        assertEquals(views, server.data.getJSONArray("views").size());
        // Leaving My and coming back now starts login.
        click(main.findViewById(R.id.tab_1));
        click(main.findViewById(R.id.tab_4));
        assertEquals(LoginActivity.class.getName(), nextName(main));
    }

    /**
     * Returns the URL last loaded by the web view of the page opened from settings.
     */
    private static String loaded(SettingActivity set) {
        WebActivity web = next(set);
        return shadowOf((WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl();
    }
}
