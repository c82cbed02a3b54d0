/*
 * Checks the lawyer detail screen: reached from the search list with its sections, recorded in the
 * viewing history on the My tab, closed when the server does not know the id, and its rating bar
 * opening the rating explanation page. lawyer() builds the intent that carries the id under "ids".
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.main.MainActivity;
import com.lm.app.li.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LsInfoTest extends AppTest {

    public static Intent lawyer(String ids) {
        return new Intent(RuntimeEnvironment.getApplication(), LsInfoActivity.class).putExtra("ids", ids);
    }

    @Test
    public void searchRowOpensTheDetailWithItsSectionsAndTheViewGoesToHistory() {
        MainActivity main = loginToMy("13800000001");
        click(main.findViewById(R.id.tab_2));
        click(main.findViewById(R.id.contrast_rightView));
        SearchListRltActivity list = next(main);
        clickText(list.findViewById(R.id.search_lslist), "张明");
        LsInfoActivity info = next(list);
        String shown = texts(info.getWindow().getDecorView());
        assertTrue(shown, shown.contains("北京明正律师事务所") && shown.contains("11101200610123456")
                && shown.contains("博士研究生") && shown.contains("北京市优秀律师"));
        ListView sections = info.findViewById(R.id.info_list);
        int n = sections.getAdapter().getCount();
        // Clicking section 1 adds one adapter row, so the count becomes n + 1.
        sections.performItemClick(null, 1, 1);
        assertEquals(n + 1, sections.getAdapter().getCount());
        click(info.findViewById(R.id.info_tab_ajsj));
        assertTrue(info.findViewById(R.id.info_tab_ajsj).isSelected());
        // Opening the detail is recorded: the My tab's record screen must list that lawyer.
        click(main.findViewById(R.id.tab_4));
        click(main.findViewById(R.id.my_record_layout));
        assertTrue(texts(next(main).getWindow().getDecorView()).contains("张明"));
    }

    @Test
    public void anUnknownLawyerShowsTheServerMessageAndCloses() {
        LsInfoActivity info = start(lawyer("LY9999"));
        assertEquals("律师信息不存在", toast());
        // The server's error message appears as a toast and the screen finishes itself.
        assertTrue(info.isFinishing());
    }

    @Test
    public void theStarBarOpensTheRatingExplanation() {
        LsInfoActivity info = start(lawyer("LY0001"));
        click(info.findViewById(R.id.info_ratingbar));
        WebActivity web = next(info);
        String url = shadowOf((WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/lhims/platform/viprate/preVipRateDetail?data="));
        JSONObject data = h5Data(url);
        // The rating page's data must carry the lawyer id and objType "1".
        assertEquals("LY0001", data.getString("ids"));
        assertEquals("1", data.getString("objType"));
    }
}
