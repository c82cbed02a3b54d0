/*
 * Exercises the main screen: home content loaded from the server and laid out inside the tag
 * pager, the app-version check and its dialog, tabs that need login and the camera and storage
 * permissions, the back-press hint, deep links and push extras, the announcement list, and the
 * About screen reached through the My tab. Tests that need a newer server version set
 * version.clientVersion to 1.1 in server.data. They restore 1.0 in a finally block, so later code
 * reading the same data sees the old value even if the start throws. logIn is a package-visible
 * helper, and shown reports whether a fragment of a given class is visible.
 */
package com.lm.app.li.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.contrast.ContrastFragment;
import com.lm.app.li.discern.DiscernFragment;
import com.lm.app.li.home.HomeFragment;
import com.lm.app.li.my.AboatActivity;
import com.lm.app.li.my.MyFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * Listed in the order the tests pass them to onRequestPermissionsResult and grantPermissions;
     * in the denial case only the first, CAMERA, is denied.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Native graphics mode and a fixed 360x640dp xxhdpi screen give views real sizes and
     * positions, which the layout check below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void startShowsHomeFromTheServerAndChecksTheVersion() {
        MainActivity main = start(MainActivity.class);
        String shown = texts(main.getWindow().getDecorView());
        assertTrue(shown.contains("刑事诉讼"));
        ViewPager pager = main.findViewById(R.id.home_tag_pager);
        // The tags fill two pages, and the first page holds 12 cells.
        assertEquals(2, pager.getAdapter().getCount());
        GridView page = (GridView) pager.getChildAt(0);
        assertEquals(12, page.getChildCount());
        Rect bounds = new Rect();
        // Each tag's label must have a nonzero height and lie fully inside the pager's visible
        // rectangle, so none is clipped or collapsed at this screen size.
        pager.getGlobalVisibleRect(bounds);
        for (int i = 0; i < 12; i++) {
            TextView name = page.getChildAt(i).findViewById(R.id.proName);
            int[] at = new int[2];
            name.getLocationOnScreen(at);
            // The failure message gives the label text, its top y and the pager bounds.
            assertTrue(name.getText() + " at " + at[1] + " in " + bounds, name.getHeight() > 0
                    && bounds.contains(at[0], at[1], at[0] + name.getWidth(), at[1] + name.getHeight()));
        }
        assertTrue(shown.contains("关于表彰张明等优秀律师的决定"));
        // The version check posts an empty body, and with the server at 1.0 no update dialog
        // appears.
        assertTrue(server.log.contains("POST appVersion/checkAppVersion {}"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Raising the server version to 1.1 makes a fresh start show the update dialog titled with
        // that version.
        server.data.getJSONObject("version").put("clientVersion", "1.1");
        try {
            start(MainActivity.class);
        } finally {
            server.data.getJSONObject("version").put("clientVersion", "1.0");
        }
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void tabsNeedLoginAndPermissions() {
        MainActivity main = start(MainActivity.class);
        // Without login, tabs 2 and 4 open LoginActivity and the home fragment stays visible.
        click(main.findViewById(R.id.tab_2));
        assertEquals("com.lm.app.li.login.LoginActivity", nextName(main));
        assertTrue(shown(main, HomeFragment.class));
        click(main.findViewById(R.id.tab_4));
        assertEquals("com.lm.app.li.login.LoginActivity", nextName(main));

        // Tab 3 asks for the camera permission first.
        click(main.findViewById(R.id.tab_3));
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Discards one pending started activity, so the next read returns the settings intent.
        shadowOf(main).getNextStartedActivity();
        // Request code 10000 with CAMERA denied and both storage permissions granted (0 is
        // PERMISSION_GRANTED) brings up an explanation dialog.
        main.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("识别二维码、面部信息需要访问"));
        // The positive button opens this app's system settings page, addressed by a package URI,
        // while home stays shown.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.lm.app.li", settings.getDataString());
        assertTrue(shown(main, HomeFragment.class));

        // Once logged in with all three permissions granted, each tab swaps in its own fragment
        // and hides home, and tab 1 brings home back.
        logIn(main, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        click(main.findViewById(R.id.tab_2));
        assertTrue(shown(main, ContrastFragment.class));
        click(main.findViewById(R.id.tab_3));
        assertTrue(shown(main, DiscernFragment.class));
        click(main.findViewById(R.id.tab_4));
        assertTrue(shown(main, MyFragment.class));
        assertFalse(shown(main, HomeFragment.class));
        click(main.findViewById(R.id.tab_1));
        assertTrue(shown(main, HomeFragment.class));
    }

    @Test
    public void backAsksForASecondPress() {
        MainActivity main = start(MainActivity.class);
        // A single back press only shows the press-again toast and keeps the activity alive.
        main.onBackPressed();
        assertEquals("再按一次返回键,可直接退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void deepLinksAndPushOpenTheirScreens() {
        // A link with type=1 opens LsInfoActivity and one with type=2 opens FirmInfoActivity, each
        // carrying the ids parameter through.
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("lhims://open?type=1&ids=LY0002"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lm.app.li.home.LsInfoActivity", detail.getComponent().getClassName());
        assertEquals("LY0002", detail.getStringExtra("ids"));

        main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("lhims://open?type=2&ids=LO0003"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        detail = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lm.app.li.home.FirmInfoActivity", detail.getComponent().getClassName());
        assertEquals("LO0003", detail.getStringExtra("ids"));
        main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("lhims://open?ids=LO0003"))
                .setClass(RuntimeEnvironment.getApplication(), MainActivity.class));
        // With no type parameter, the link starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // An after_open extra of go_activity opens the message page in WebActivity.
        main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("after_open", "go_activity"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("com.lm.app.li.web.WebActivity", web.getComponent().getClassName());
        assertEquals("我的消息", web.getStringExtra("titleStr"));
        assertTrue(web.getStringExtra("url").contains("/lhims/platform/lawofficeBusiness/toMessageSend?data="));
    }

    @Test
    public void announcementTabsListTheServersAnnouncements() {
        MainActivity main = start(MainActivity.class);
        // Opening this section fills home_cj_list: row 0 shows a title and a date, and row 10 is
        // the see-more row.
        click(main.findViewById(R.id.home_cj_layout));
        ListView cj = main.findViewById(R.id.home_cj_list);
        assertEquals("关于对王强律师给予通报批评的决定\n2024-06-20\n", row(cj, 0));
        assertEquals("查看更多\n", row(cj, 10));
        // Clicking the first row opens its content page in WebActivity, addressed by its ids.
        cj.performItemClick(null, 0, 0);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals("处分信息", web.getStringExtra("titleStr"));
        assertTrue(web.getStringExtra("url").endsWith("/lhims/platform/appHonestAnnouncement/toGongGaoContent?ids=AN0001"));
    }

    /**
     * Builds one row through the adapter, so it needs no layout on screen, and returns its text.
     */
    private static String row(ListView list, int position) {
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void aboutShowsTheVersionChecksForUpdatesClearsTheCacheAndOpensItsPages() throws Exception {
        // About is reached through the My tab, which needs a logged-in user and the permissions.
        MainActivity main = start(MainActivity.class);
        logIn(main, "13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        click(main.findViewById(R.id.tab_4));
        click(main.findViewById(R.id.my_about_layout));
        AboatActivity about = next(main);
        assertEquals("当前版本：1.0", ((TextView) about.findViewById(R.id.aboat_version_tv)).getText().toString());

        click(about.findViewById(R.id.aboat_up_layout));
        // With equal versions the update check only toasts; with the server raised to 1.1 it shows
        // the same dialog as on start.
        assertEquals("未发现新版本", toast());
        server.data.getJSONObject("version").put("clientVersion", "1.1");
        try {
            click(about.findViewById(R.id.aboat_up_layout));
        } finally {
            server.data.getJSONObject("version").put("clientVersion", "1.0");
        }
        assertEquals("发现新版本 1.1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // A file placed in the cache directory must be gone after clearing, which shows the files
        // are deleted and not just reported as cleared.
        File cached = new File(about.getCacheDir(), "page.html");
        assertTrue(cached.createNewFile());
        click(about.findViewById(R.id.aboat_clear_btn));
        assertFalse(cached.exists());
        assertEquals("缓存清理完成", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Rows and page paths are paired by index, and each row opens WebActivity at its page.
        int[] rows = {R.id.aboat_js_layout, R.id.aboat_jj_layout, R.id.aboat_wt_layout, R.id.aboat_fk_layout};
        String[] pages = {"editionIntroduce", "platformIntroduce", "publicProblemAppH5?data=", "userQuestionBackH5?data="};
        for (int i = 0; i < rows.length; i++) {
            click(about.findViewById(rows[i]));
            Intent web = shadowOf(about).getNextStartedActivity();
            assertEquals("com.lm.app.li.web.WebActivity", web.getComponent().getClassName());
            assertTrue(web.getStringExtra("url").contains("/lhims/platform/lawofficeBusiness/" + pages[i]));
        }
    }

    /**
     * Logs in through the My tab's login screen with the password the server accepts for these
     * numbers, then asserts MainActivity reports a login.
     */
    static void logIn(MainActivity main, String phone) {
        click(main.findViewById(R.id.tab_4));
        com.lm.app.li.login.LoginActivity login = next(main);
        type(login, R.id.login_name_edit, phone);
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        assertTrue(main.isLogin());
    }

    /**
     * Returns the visibility of the first attached fragment of the class, or false when none is
     * attached.
     */
    private static boolean shown(MainActivity main, Class<? extends Fragment> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.isVisible();
            }
        }
        return false;
    }
}
