/*
 * Tests for the lawyer and office result list and the advanced search pickers feeding it. The
 * private helpers chain screens: advanced() reaches the advanced search, each picker helper opens
 * a picker, taps a choice, and hands the picker's result back to its host. confirm() then opens
 * the list, and names() reads the names it shows. Assertions compare the joined names to check
 * paging, popup filters, sorting, row actions and picker choices. Several helpers come from
 * SearchQuickTest, which keeps typed-search timing the same in both classes.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.lm.app.li.home.SearchQuickTest.box;
import static com.lm.app.li.home.SearchQuickTest.pass;
import static com.lm.app.li.home.SearchQuickTest.pick;
import static com.lm.app.li.home.SearchQuickTest.rows;
import static com.lm.app.li.home.SearchQuickTest.searchFromHome;
import static com.lm.app.li.home.SearchQuickTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchListTest extends AppTest {

    /**
     * Goes home, opens the search screen, taps the advanced search entry and returns the advanced
     * search screen it opens.
     */
    private static SearchGjActivity advanced() {
        SearchActivity s = searchFromHome(start(MainActivity.class));
        tap(s, "高级搜索");
        return next(s);
    }

    /**
     * Joins the names of all rows with single spaces; rows without a lawyer name view fall back to
     * the firm name view, so the helper reads both lawyer and office lists.
     */
    private static String names(SearchListRltActivity list) {
        ListView lv = list.findViewById(R.id.search_lslist);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            TextView name = row.findViewById(R.id.info_ls_name_tv);
            // Each row is built with a null convertView, so names come from the adapter's data,
            // not from recycled views.
            sb.append((name != null ? name : (TextView) row.findViewById(R.id.info_firm_name_tv)).getText()).append(' ');
        }
        return sb.toString().trim();
    }

    /**
     * Submits the lawyer part of the advanced search and returns the list screen it starts.
     */
    private static SearchListRltActivity confirm(SearchGjActivity gj) {
        click(gj.findViewById(R.id.search_gj_ls_confir));
        return next(gj);
    }

    /**
     * Filter and sort menus are popup windows, so their buttons are read from the latest popup's
     * content view.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void listPagesRefreshesAndItsPopupFiltersAndSorts() {
        // The first page holds five lawyers; after two upward pulls the sixth is added, and a
        // downward pull refreshes back to the first five.
        SearchListRltActivity list = confirm(advanced());
        ListView lv = list.findViewById(R.id.search_lslist);
        assertEquals("张明 李华 王强 赵敏 刘洋", names(list));
        pull(lv, -lv.getHeight() / 2);
        pull(lv, -lv.getHeight() / 2);
        assertEquals("张明 李华 王强 赵敏 刘洋 陈静", names(list));
        pull(lv, lv.getHeight() / 2);
        assertEquals("张明 李华 王强 赵敏 刘洋", names(list));

        // Three specialties are accepted; the fourth tap is refused with a toast, so the filter
        // applies only the first three and leaves two lawyers.
        click(list.findViewById(R.id.search_list_tc));
        View pop = popup();
        click(pop.findViewById(R.id.tc_zscq_btn));
        click(pop.findViewById(R.id.tc_gszy_btn));
        click(pop.findViewById(R.id.tc_xsss_btn));
        click(pop.findViewById(R.id.tc_htjf_btn));
        assertEquals("专业特长最多可以选择3个", toast());
        click(pop.findViewById(R.id.filter_tc_confir));
        assertEquals("张明 王强", names(list));
        click(list.findViewById(R.id.search_list_zn));
        // Sorting by longest practice reverses the two remaining names.
        pick((ListView) popup().findViewById(R.id.filter_px_list), "执业年限最长");
        assertEquals("王强 张明", names(list));
        click(list.findViewById(R.id.search_list_fy));
        ListView levels = popup().findViewById(R.id.filter_fy_list);
        // A court level is picked, then confirmed, which narrows the list to one lawyer; reopening
        // the popup and picking three more levels brings the limit toast.
        pick(levels, "巡回");
        click(popup().findViewById(R.id.filter_fy_confir));
        assertEquals("王强", names(list));
        click(list.findViewById(R.id.search_list_fy));
        pick(levels, "最高");
        pick(levels, "高级");
        pick(levels, "基层");
        assertEquals("法院层级最多可以选择3个", toast());
    }

    @Test
    public void aListReopenedFromItsFilterSearchesTheNewName() {
        SearchGjActivity s = advanced();
        click(s.findViewById(R.id.search_gj_ls_confir));
        // The list is built through a controller, not the start helper, so a new intent can later
        // be delivered to this same activity instance.
        ActivityController<SearchListRltActivity> shown =
                Robolectric.buildActivity(SearchListRltActivity.class, shadowOf(s).getNextStartedActivity()).setup();
        settle();
        SearchListRltActivity list = shown.get();
        click(list.findViewById(R.id.rightView1));
        SearchGjLsActivity gj = next(list);
        type(gj, R.id.search_ls_name_edit, "张明");
        click(gj.findViewById(R.id.search_gj_ls_confir));
        assertTrue(gj.isFinishing());
        // Delivering the refined search's intent to the shown list makes it reload with the new
        // name in its box and in its rows.
        shown.newIntent(shadowOf(gj).getNextStartedActivity());
        pass(500);
        assertEquals("张明", box(list));
        assertEquals("张明", names(list));
    }

    @Test
    public void rowActionsAskForLoginThenCountAndJoinTheCompareList() {
        SearchListRltActivity list = confirm(advanced());
        ListView lv = list.findViewById(R.id.search_lslist);
        // The row is built once and its views are clicked directly, so the counts checked are the
        // ones this view's handlers update.
        View row = lv.getAdapter().getView(0, null, lv);
        TextView fav = row.findViewById(R.id.info_fav_tv);
        TextView zan = row.findViewById(R.id.info_zan_tv);
        // Favouriting while logged out gives a toast and opens login; after logging in, the same
        // tap raises the count from 12 to 13.
        click(fav);
        assertEquals("请先登录", toast());
        LoginActivity login = next(list);
        type(login, R.id.login_name_edit, "13800000001");
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        click(fav);
        assertEquals("13", fav.getText().toString());
        click(zan);
        assertEquals("31", zan.getText().toString());
        // A freshly built row shows the new counts and selected state, so the taps changed the
        // adapter data, not only the clicked view.
        View again = lv.getAdapter().getView(0, null, lv);
        assertEquals("13 31 true", ((TextView) again.findViewById(R.id.info_fav_tv)).getText() + " "
                + ((TextView) again.findViewById(R.id.info_zan_tv)).getText() + " " + again.findViewById(R.id.info_fav_tv).isSelected());
        // A second favourite tap undoes it, and the menu's favourite entry favours the row again.
        click(fav);
        assertEquals("12", fav.getText().toString());
        click(row.findViewById(R.id.menu_fav_tv));
        assertEquals("13", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.info_fav_tv)).getText());
        // Adding to compare stores LY0001 in the fake server's compares array; tapping the row
        // opens its detail with that id.
        click(row.findViewById(R.id.menu_jrdb_tv));
        assertTrue(server.data.getJSONArray("compares").toString().contains("LY0001"));
        click(row.findViewById(R.id.item_layout));
        assertEquals("LY0001", shadowOf(list).getNextStartedActivity().getStringExtra("ids"));

        SearchActivity s = searchFromHome(start(MainActivity.class));
        type(s, R.id.search_edit, "事");
        pass(500);
        pick((ListView) s.findViewById(R.id.search_list), "查看更多律所");
        ListView firms = ((SearchListRltActivity) next(s)).findViewById(R.id.search_lslist);
        // On the office list, a like tap must match what a rebuilt row shows for both count and
        // selection.
        TextView like = firms.getAdapter().getView(0, null, firms).findViewById(R.id.info_zan_tv);
        click(like);
        TextView shown = firms.getAdapter().getView(0, null, firms).findViewById(R.id.info_zan_tv);
        assertEquals(like.getText() + " " + like.isSelected(), shown.getText() + " " + shown.isSelected());
    }

    /**
     * Requires the picker to have finished, then delivers its result code and intent to the host
     * as the answer to the picker's own intent.
     */
    private static void back(Activity from, Activity picker) {
        assertTrue(picker.isFinishing());
        shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    /**
     * Opens a picker with one tap, picks one choice, and returns the result to the host.
     */
    private static void choose(Activity host, int moreId, int choiceId) {
        click(host.findViewById(moreId));
        Activity picker = next(host);
        click(picker.findViewById(choiceId));
        back(host, picker);
    }

    /**
     * Opens the court picker, picks a court level, then picks the named court from its grid.
     */
    private static void court(Activity host, int moreId, int levelId, String name) {
        click(host.findViewById(moreId));
        SearchGjFyActivity fy = next(host);
        click(fy.findViewById(levelId));
        pick((GridView) fy.findViewById(R.id.search_gj_grid), name);
        back(host, fy);
    }

    @Test
    public void lawyerLanguageAndCourtPickersAreSentAndResetClearsThem() {
        SearchGjActivity gj = advanced();
        // The picked language is written into the field and narrows the lawyers to one; reset
        // clears it, so the following court search finds only the court's lawyer.
        choose(gj, R.id.search_wyzl_more, R.id.search_dy_btn);
        assertEquals("德语", ((TextView) gj.findViewById(R.id.search_wyzl_tv)).getText().toString());
        assertEquals("王强", names(confirm(gj)));
        click(gj.findViewById(R.id.search_gj_ls_reset));
        court(gj, R.id.search_cbfy_more, R.id.search_fycc_btn2, "北京市第一中级人民法院");
        assertEquals("北京市第一中级人民法院", ((TextView) gj.findViewById(R.id.search_cbfy_tv)).getText().toString());
        assertEquals("陈静", names(confirm(gj)));
        // After a second reset, the search returns the full first page again.
        click(gj.findViewById(R.id.search_gj_ls_reset));
        assertEquals("张明 李华 王强 赵敏 刘洋", names(confirm(gj)));
    }

    @Test
    public void officeAreaAndCourtPickersFromTheListMenuNarrowTheOffices() {
        SearchActivity s = searchFromHome(start(MainActivity.class));
        type(s, R.id.search_edit, "事");
        pass(500);
        pick((ListView) s.findViewById(R.id.search_list), "查看更多律所");
        SearchListRltActivity list = next(s);
        // From an office list reached by quick search, the menu opens the office advanced search;
        // area and court choices leave one office.
        click(list.findViewById(R.id.rightView2));
        click(popup().findViewById(R.id.pop_search_btn));
        SearchGjFirmActivity gj = next(list);
        choose(gj, R.id.search_firm_location_layout, R.id.search_hd_btn);
        court(gj, R.id.search_firm_cbfy_more, R.id.search_fycc_btn3, "北京市海淀区人民法院");
        click(gj.findViewById(R.id.search_firm_confir));
        assertTrue(gj.isFinishing());
        assertEquals("北京正和律师事务所", names(next(gj)));
    }

    /**
     * Opens the specialty picker, taps one specialty, confirms with the title bar's right view,
     * and returns the result.
     */
    private static void specialties(Activity host, int moreId, int tcId) {
        click(host.findViewById(moreId));
        SearchGjTcActivity tc = next(host);
        click(tc.findViewById(tcId));
        click(tc.findViewById(R.id.rightView));
        back(host, tc);
    }

    /**
     * Confirms the search and reads the specialFilter value from the serialized map the started
     * activity receives.
     */
    private static Object specialFilter(Activity gj, int confirmId) {
        click(gj.findViewById(confirmId));
        return ((SerializableMap) shadowOf(gj).getNextStartedActivity().getSerializableExtra("serMap")).getMap()
                .get("specialFilter");
    }

    @Test
    public void moreSpecialtiesReplaceTheLastOnesAndStayWhenAButtonIsTapped() {
        SearchGjActivity gj = advanced();
        // A second specialty pick replaces the first, so only MedicalAccident is sent, in both the
        // lawyer and office parts.
        specialties(gj, R.id.search_zytc_more, R.id.tc_zscq_btn);
        specialties(gj, R.id.search_zytc_more, R.id.tc_ylsg_btn);
        assertEquals("MedicalAccident", specialFilter(gj, R.id.search_gj_ls_confir));
        specialties(gj, R.id.search_firm_zytc_more, R.id.tc_zscq_btn);
        specialties(gj, R.id.search_firm_zytc_more, R.id.tc_ylsg_btn);
        assertEquals("MedicalAccident", specialFilter(gj, R.id.search_firm_confir));
        // A specialty button tapped afterwards is added to the picked one; the label lists both.
        click(gj.findViewById(R.id.search_firm_zytc_btn2));
        assertEquals("MedicalAccident,CriminalAction", specialFilter(gj, R.id.search_firm_confir));
        assertEquals("刑事诉讼 医疗事故", ((TextView) gj.findViewById(R.id.search_firm_zytc_tv)).getText().toString().trim());
    }

    @Test
    public void clearingTheCourtNameShowsAllCourtsAgain() {
        SearchGjActivity gj = advanced();
        click(gj.findViewById(R.id.search_cbfy_more));
        SearchGjFyActivity fy = next(gj);
        pass(500);
        GridView grid = fy.findViewById(R.id.search_gj_grid);
        // The full court grid is captured first, so clearing the name filter can be compared with
        // it.
        String all = rows(grid);
        type(fy, R.id.search_gj_name_edit, "北京");
        pass(500);
        assertEquals("北京市高级人民法院\n", rows(grid));
        type(fy, R.id.search_gj_name_edit, "");
        pass(500);
        assertEquals(all, rows(grid));
    }

    @Test
    public void aPickedSocialDutyNarrowsTheLawyers() {
        SearchGjActivity gj = advanced();
        // Picking a social duty narrows the lawyers to one.
        choose(gj, R.id.search_shzw_more, R.id.search_srddb_tv);
        assertEquals("张明", names(confirm(gj)));
    }
}
