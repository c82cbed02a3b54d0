/*
 * Tests the report form reached from the My tab and supplies the static helpers the query-form
 * tests reuse: choosing a dialog row, picking a search result as the object, adding a gallery
 * photo to a grid and reading the newest saved server row. A report goes through the type choice,
 * an object picked on a search screen with reqType 11, a photo and a reason, then is checked
 * against the reports table in server.data. Validation runs type, object, reason in that order,
 * and the photo grid stops at five. A public account may not report from a detail page.
 */
package com.lm.app.li.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.home.SearchListRltActivity;
import com.lm.app.li.main.ImagePreviewActivity;
import com.lm.app.li.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportTest extends AppTest {

    /**
     * Clicks a row in the latest dialog's poplist, passing a row view built by the adapter; settle
     * then lets the follow-up work run.
     */
    static void choose(int position) {
        ListView list = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.poplist);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    /** Picks the first row of the search list (reqType 11) the object field opens. */
    static JSONObject pickObject(Activity form, int field) {
        click(form.findViewById(field));
        SearchListRltActivity search = next(form);
        // Both forms open the search with reqType 11.
        assertEquals(11, search.getIntent().getIntExtra("reqType", 0));
        ListView rows = search.findViewById(R.id.search_lslist);
        // Clicks the first row's item_layout, then result passes the search's outcome back to the
        // form.
        click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_layout));
        result(form, search);
        // The picked row lets callers compare it with what the form shows and saves.
        return (JSONObject) rows.getAdapter().getItem(0);
    }

    /** Picks {@code file} from the gallery through the grid's "+". */
    static void pick(Activity form, int grid, File file) {
        AdapterView<?> view = form.findViewById(grid);
        // The "+" cell is the last adapter item, at n - 1.
        int n = view.getAdapter().getCount();
        view.performItemClick(null, n - 1, n - 1);
        // Dialog item 1 is the gallery choice, which must start ACTION_PICK; the file's URI is
        // returned as the chosen image.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Adds a gallery photo through the grid's "+"; returns the visitPath the grid shows. */
    static String addPhoto(Activity form, int grid) throws Exception {
        AdapterView<?> view = form.findViewById(grid);
        int n = view.getAdapter().getCount();
        File file = new File(form.getCacheDir(), "gallery.jpg");
        FileOutputStream out = new FileOutputStream(file);
        // A real 64x48 JPEG, so decoding succeeds, unlike the empty file in CxcxTest.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        pick(form, grid, file);
        // The grid grows some time after pick returns, so this polls every 20 ms for up to 20
        // seconds; the assertion below fails if it never grows.
        for (long end = System.currentTimeMillis() + 20000; view.getAdapter().getCount() == n && System.currentTimeMillis() < end; ) {
            sleep(20);
            settle();
        }
        assertEquals(n + 1, view.getAdapter().getCount());
        // The new photo takes the old "+" position n - 1: an empty grid with a count of 1 gets the
        // photo at index 0 and a count of 2.
        return (String) view.getAdapter().getItem(n - 1);
    }

    static JSONObject lastSaved(String table) {
        JSONArray rows = server.data.getJSONArray(table);
        // The newest row of the table is the last one.
        return rows.getJSONObject(rows.size() - 1);
    }

    @Test
    public void lawyerReportsALawyerWithAPhotoAndSeesHisReports() throws Exception {
        // 13800000002 is the account allowed to report.
        MainActivity main = loginToMy("13800000002");
        click(main.findViewById(R.id.my_wyjb_layout));
        ReportActivity form = next(main);
        click(form.findViewById(R.id.report_type_tv));
        // Type 0 picks a row with a name and a lawOfficeName, shown in report_obj_tv and
        // report_unit_tv.
        choose(0);
        JSONObject lawyer = pickObject(form, R.id.report_obj_tv);
        assertEquals(lawyer.getString("name") + "\n" + lawyer.getString("lawOfficeName") + "\n",
                texts(form.findViewById(R.id.report_obj_tv)) + texts(form.findViewById(R.id.report_unit_tv)));
        String shown = addPhoto(form, R.id.report_grid);
        assertTrue(shown, shown.startsWith("http://www.report-service.example/lhims/platform/files/"));
        ((AdapterView<?>) form.findViewById(R.id.report_grid)).performItemClick(null, 0, 0);
        assertEquals(ImagePreviewActivity.class.getName(), nextName(form));
        type(form, R.id.report_cause_edit, "虚假宣传");
        click(form.findViewById(R.id.report_submit_btn));
        assertEquals("举报成功", toast());
        JSONObject saved = lastSaved("reports");
        // The saved row holds objType 1, the picked row's ids and certificateCode, and the typed
        // reason.
        assertEquals("1" + lawyer.getString("ids") + lawyer.getString("certificateCode") + "虚假宣传",
                saved.getString("objType") + saved.getString("objId") + saved.getString("objCertNo") + saved.getString("blowReason"));
        assertTrue(shown.endsWith("/" + saved.getString("images")));
        // After success the report history page opens.
        assertTrue(shadowOf(form).getNextStartedActivity().getStringExtra("url").contains("whistleBlowing/toBlowHistoryList?data="));
    }

    @Test
    public void submitChecksTypeObjectReasonInOrderAndTakesAtMostFivePhotos() throws Exception {
        MainActivity main = loginToMy("13800000003");
        click(main.findViewById(R.id.my_wyjb_layout));
        ReportActivity form = next(main);
        int stored = server.data.getJSONArray("reports").size();
        View submit = form.findViewById(R.id.report_submit_btn);
        click(submit);
        assertEquals("请选择查询类型", toast());
        click(form.findViewById(R.id.report_type_tv));
        // Type 1 hides the unit field; choosing the type again clears the object, so it has to be
        // picked anew.
        choose(1);
        assertEquals(View.GONE, form.findViewById(R.id.report_unit_layout).getVisibility());
        click(submit);
        assertEquals("请选择查询对象", toast());
        assertEquals("北京明正律师事务所", pickObject(form, R.id.report_obj_tv).getString("loName"));
        click(form.findViewById(R.id.report_type_tv));
        choose(1);
        assertEquals("", texts(form.findViewById(R.id.report_obj_tv)));
        click(submit);
        assertEquals("请选择查询对象", toast());
        pickObject(form, R.id.report_obj_tv);
        click(submit);
        assertEquals("请输入举报理由", toast());
        assertEquals(stored, server.data.getJSONArray("reports").size());
        // Five photos fill the grid, so the "+" sits at index 5, and clicking it refuses a sixth
        // photo.
        for (int i = 0; i < 5; i++) {
            addPhoto(form, R.id.report_grid);
        }
        AdapterView<?> grid = form.findViewById(R.id.report_grid);
        grid.performItemClick(null, 5, 5);
        assertEquals("最多添加5张照片", toast());
        // Deleting the first photo brings the count down from 6 to 5.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_del_Btn).performClick();
        assertEquals(5, grid.getAdapter().getCount());
    }

    @Test
    public void publicUserMayNotReportFromADetail() {
        // 13800000001 is a public account: its report button on a detail page only toasts and
        // starts nothing.
        LsInfoActivity detail = start(new Intent(loginToMy("13800000001"), LsInfoActivity.class).putExtra("ids", "LY0002"));
        click(detail.findViewById(R.id.info_jb_tv));
        assertEquals("抱歉，非律师用户暂无举报权限", toast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }
}
