/*
 * Tests sharing a lawyer detail through the system chooser. It also tests the browser screen from
 * the "my" tab, whose title buttons, back handling and JavaScript bridge follow the current page
 * URL. Page changes are driven by calling the WebView client by hand and then settling. Each
 * button press is checked by the javascript: URL it loads.
 */
package com.lm.app.li.web;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WebTest extends AppTest {

    /**
     * Prefix of the sub-page URLs fed to the client; the path after it decides which title button
     * shows.
     */
    private static final String SUB = "http://www.lawportal.example/lhims/platform/apply/applyReport/";

    @Test
    public void detailShareGoesToTheSystemChooserAndToastsTheResult() {
        LsInfoActivity info = start(new Intent(RuntimeEnvironment.getApplication(), LsInfoActivity.class)
                .putExtra("ids", "LY0001"));
        click(info.findViewById(R.id.rightView2));
        // With nothing able to take a text/plain ACTION_SEND, sharing fails with this toast.
        assertEquals("分享失败了,请检查是否安装应用", toast());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.tencent.mm";
        app.activityInfo.name = "com.tencent.mm.ShareActivity";
        // Registers a share target for the same intent type, so the second tap succeeds.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        click(info.findViewById(R.id.rightView2));
        assertEquals("分享成功了", toast());
        Intent chooser = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the share intent: its subject is the lawyer name and its text carries
        // the detail link with the lawyer id.
        Intent card = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("张明", card.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(card.getStringExtra(Intent.EXTRA_TEXT).contains("lawyerBusiness/towardsLawyerDetail?ids=LY0001"));
    }

    @Test
    public void browserButtonsBackAndBridgeFollowThePage() {
        MainActivity main = loginToMy("13800000002");
        click(main.findViewById(R.id.my_zbxx_tv));
        WebActivity web = next(main);
        WebView view = web.findViewById(R.id.mWebview);
        ShadowWebView page = shadowOf(view);
        String start = page.getLastLoadedUrl();
        assertTrue(start, start.contains("apply/applyReport/toUrl?data=") && start.endsWith("reportLawyerMenu.html"));
        assertTrue(view.getSettings().getJavaScriptEnabled());

        WebViewClient client = page.getWebViewClient();
        // The client loads the link into the same WebView itself and returns true.
        assertTrue(client.shouldOverrideUrlLoading(view, SUB + "toSocialDutyList"));
        assertEquals(SUB + "toSocialDutyList", page.getLastLoadedUrl());
        client.onPageStarted(view, SUB + "toSocialDutyList", null);
        settle();
        // The list sub-page shows 新增, which calls toAddReport; the left button calls goUp in the
        // page rather than closing the screen.
        assertEquals("新增", texts(web.findViewById(R.id.rightView1)).trim());
        click(web.findViewById(R.id.rightView1));
        assertEquals("javascript:toAddReport()", page.getLastLoadedUrl());
        click(web.findViewById(R.id.leftView));
        assertEquals("javascript:goUp()", page.getLastLoadedUrl());
        client.onPageStarted(view, SUB + "toWebsitesSave?id=1", null);
        settle();
        assertEquals("保存", texts(web.findViewById(R.id.rightView1)).trim());
        click(web.findViewById(R.id.rightView1));
        assertEquals("javascript:save()", page.getLastLoadedUrl());
        // On a sub-page, back runs goUp and the screen stays open.
        web.onBackPressed();
        assertEquals("javascript:goUp()", page.getLastLoadedUrl());
        assertFalse(web.isFinishing());
        // Back on the start URL, the right button hides and back finishes the screen.
        client.onPageStarted(view, start, null);
        settle();
        assertFalse(web.findViewById(R.id.rightView1).isShown());
        web.onBackPressed();
        assertTrue(web.isFinishing());

        click(main.findViewById(R.id.my_zbxx_tv));
        web = next(main);
        view = web.findViewById(R.id.mWebview);
        WebActivity.AndroidInterface bridge = (WebActivity.AndroidInterface) shadowOf(view)
                .getJavascriptInterface("AndroidInterface");
        bridge.showToast("保存成功");
        // The bridge's toast appears only after settling, so it is posted rather than shown
        // directly.
        settle();
        assertEquals("保存成功", toast());
        bridge.backClick();
        assertTrue(web.isFinishing());
    }
}
