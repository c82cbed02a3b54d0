/*
 * Checks the My tab for both account kinds. The lawyer account sees the extra rows, and each of
 * its rows starts the expected screen with the expected extras; the public account has the
 * lawyer-only sections hidden. open clicks a view and returns what it started, and web checks that
 * intent's target class, title and url fragment.
 */
package com.lm.app.li.my;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.web.WebActivity;
import com.lm.app.li.web.WebQrcodeActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyFragmentTest extends AppTest {

    /**
     * Returns the next started activity recorded for main, or null when the click started none.
     */
    private static Intent open(Activity main, int id) {
        click(main.findViewById(id));
        return shadowOf(main).getNextStartedActivity();
    }

    private static void web(Intent intent, Class<?> cls, String title, String url) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("titleStr"));
        // The url is the failure message, so a wrong address is visible.
        assertTrue(intent.getStringExtra("url"), intent.getStringExtra("url").contains(url));
    }

    @Test
    public void lawyerSeesHisToolsAndEveryRowOpensItsPage() {
        MainActivity main = loginToMy("13800000002");
        // For this account the action bar's right view is selected and the type label reads 律师用户.
        assertTrue(main.findViewById(R.id.actionbar_right).isSelected());
        assertEquals("律师用户", texts(main.findViewById(R.id.my_type_tv)).trim());
        String rows = texts(main.findViewById(R.id.fragment_container));
        assertTrue(rows, rows.contains("电子执业证\n我的二维码\n访问统计\n自报信息") && rows.contains("诚信查询\n我要举报"));
        web(open(main, R.id.rightView), WebActivity.class, "我的消息", "lawofficeBusiness/toMessageSend?data=");
        web(open(main, R.id.my_zyz_tv), WebActivity.class, "电子执业证", "lawyerBusiness/towardsLawyerDetail?data=");
        web(open(main, R.id.my_qrcode_tv), WebQrcodeActivity.class, "我的二维码", "towardsLawyerDetail?data=");
        web(open(main, R.id.my_stat_tv), WebActivity.class, "访问统计", "viewHistory/appLawyerViewHistorys?data=");
        // This row passes no titleStr, so null is expected.
        web(open(main, R.id.my_zbxx_tv), WebActivity.class, null, "&toUrl=/appHtml/lawyer/reportLawyerMenu.html");
        web(open(main, R.id.my_flfg_layout), WebActivity.class, "法律法规及案例查询", "http://www.legalminer.com/");
        int[] lists = {R.id.my_fav_layout, R.id.my_zan_layout, R.id.my_record_layout};
        // The three list rows open ZanListActivity with type 1, 2 and 3, in this order.
        for (int i = 0; i < 3; i++) {
            Intent zan = open(main, lists[i]);
            assertEquals(ZanListActivity.class.getName(), zan.getComponent().getClassName());
            assertEquals(i + 1, zan.getIntExtra("type", 0));
        }
        assertEquals(CxcxActivity.class.getName(), open(main, R.id.my_cxcx_layout).getComponent().getClassName());
        assertEquals(ReportActivity.class.getName(), open(main, R.id.my_wyjb_layout).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), open(main, R.id.my_setting_layout).getComponent().getClassName());
    }

    @Test
    public void publicUserSeesOnlyTheCommonRows() {
        MainActivity main = loginToMy("13800000001");
        // For the public account the right view is not selected, and the top block and the query
        // and report rows are hidden.
        assertFalse(main.findViewById(R.id.actionbar_right).isSelected());
        assertEquals("非律师用户", texts(main.findViewById(R.id.my_type_tv)).trim());
        for (int id : new int[]{R.id.my_top_layout, R.id.my_cxcx_layout, R.id.my_wyjb_layout}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
        String rows = texts(main.findViewById(R.id.fragment_container));
        assertTrue(rows, rows.contains("我的收藏") && rows.contains("浏览历史") && rows.contains("关于"));
        // The history row still opens the list with type 3.
        assertEquals(3, open(main, R.id.my_record_layout).getIntExtra("type", 0));
    }
}
