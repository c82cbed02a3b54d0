/*
 * Tests the case-list web page opened from a lawyer or office detail screen, and the filter screen
 * that reloads it. The page's filter state is read back from the data parameter of the WebView's
 * last loaded URL. Tests set a region in a sub-screen and tap preset buttons. They pick a year and
 * specialties in further sub-screens and pass each result back with result(). Finally they confirm
 * and pass the filter screen's result back to the web page.
 */
package com.lm.app.li.web;

import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.home.SearchGjTcActivity;

import org.junit.Test;

import static com.lm.app.li.home.FirmInfoTest.office;
import static com.lm.app.li.home.LsInfoTest.lawyer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlslTest extends AppTest {

    /**
     * Joins eight fields with "|": id, towards type, province, document type, year, specialty,
     * court level and procedure level. An absent key prints "null", while a reset filter gives
     * empty strings, e.g. "LY0001|lawyerCase||||||".
     */
    private static String filters(WebAlslActivity web) {
        JSONObject d = h5Data(shadowOf((WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl());
        return d.getString("declareId") + "|" + d.getString("towardsType") + "|" + d.getString("provinceFilter") + "|"
                + d.getString("documentType") + "|" + d.getString("yearFilter") + "|" + d.getString("specialFilter")
                + "|" + d.getString("courtLevelFilter") + "|" + d.getString("procedureLevelFilter");
    }

    /** The page that {@code detail} opened, started as the WebView starts it; its 筛选 shows. */
    private static WebAlslActivity cases(android.app.Activity detail) {
        WebAlslActivity web = next(detail);
        WebView view = web.findViewById(R.id.mWebview);
        // Fires the page-start callback by hand with the loaded URL; the visibility check after it
        // expects the filter button to be shown.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        settle();
        assertEquals(View.VISIBLE, web.findViewById(R.id.rightView).getVisibility());
        return web;
    }

    /**
     * Picks 天津 in the region screen and taps the third document type, second specialty and third
     * court level buttons. These appear as 天津|判决|…|CriminalAction|高级 in the reloaded URL.
     */
    private static AlslFilterActivity filterWithRegion(WebAlslActivity web) {
        click(web.findViewById(R.id.rightView));
        AlslFilterActivity filter = next(web);
        click(filter.findViewById(R.id.alsl_location_layout));
        AlslDqActivity dq = next(filter);
        clickText(dq.getWindow().getDecorView(), "天津");
        result(filter, dq);
        click(filter.findViewById(R.id.alsl_wslx_btn3));
        click(filter.findViewById(R.id.alsl_zytc_btn2));
        click(filter.findViewById(R.id.alsl_fycc_btn3));
        return filter;
    }

    @Test
    public void caseCountOpensTheCasesAndTheFiltersReloadThemUntilReset() {
        LsInfoActivity info = start(lawyer("LY0001"));
        click(info.findViewById(R.id.info_case_tv));
        WebAlslActivity web = cases(info);
        // Before any filtering, only the lawyer id and lawyerCase are present.
        assertEquals("LY0001|lawyerCase|null|null|null|null|null|null", filters(web));
        AlslFilterActivity filter = filterWithRegion(web);
        click(filter.findViewById(R.id.alsl_nd_more));
        AlslNdActivity nd = next(filter);
        clickText(nd.getWindow().getDecorView(), "2009");
        result(filter, nd);
        click(filter.findViewById(R.id.alsl_zytc_more));
        SearchGjTcActivity tc = next(filter);
        click(tc.findViewById(R.id.tc_zscq_btn));
        click(tc.findViewById(R.id.rightView));
        result(filter, tc);
        click(filter.findViewById(R.id.alsl_slcx_btn2));
        click(filter.findViewById(R.id.alsl_confir));
        result(web, filter);
        // Adds the year 2009, IntellectualRight after the button's CriminalAction, and 一审 from the
        // second procedure button.
        assertEquals("LY0001|lawyerCase|天津|判决|2009|CriminalAction,IntellectualRight|高级|一审", filters(web));
        filter = filterWithRegion(web);
        // Reset after a fresh selection clears every field, which then reload as empty strings
        // rather than null.
        click(filter.findViewById(R.id.alsl_reset));
        click(filter.findViewById(R.id.alsl_confir));
        result(web, filter);
        assertEquals("LY0001|lawyerCase||||||", filters(web));

        FirmInfoActivity firm = start(office("LO0001"));
        click(firm.findViewById(R.id.info_alsl_tv));
        web = cases(firm);
        filter = filterWithRegion(web);
        click(filter.findViewById(R.id.alsl_confir));
        result(web, filter);
        // An office gives lawOfficeCase with its own id; year and procedure stay empty because
        // they were not chosen on this page.
        assertEquals("LO0001|lawOfficeCase|天津|判决||CriminalAction|高级|", filters(web));
    }

    /**
     * Opens the specialty picker, taps one item, confirms with the title button and passes the
     * choice back to the filter screen.
     */
    private static void specialty(AlslFilterActivity filter, int tcId) {
        click(filter.findViewById(R.id.alsl_zytc_more));
        SearchGjTcActivity tc = next(filter);
        click(tc.findViewById(tcId));
        click(tc.findViewById(R.id.rightView));
        result(filter, tc);
    }

    @Test
    public void moreSpecialtiesReplaceTheLastOnesAndStayWhenAButtonIsTapped() {
        LsInfoActivity info = start(lawyer("LY0001"));
        click(info.findViewById(R.id.info_case_tv));
        WebAlslActivity web = cases(info);
        AlslFilterActivity filter = filterWithRegion(web);
        specialty(filter, R.id.tc_zscq_btn);
        specialty(filter, R.id.tc_ylsg_btn);
        click(filter.findViewById(R.id.alsl_confir));
        result(web, filter);
        // The second picker choice replaced the first (MedicalAccident, no IntellectualRight),
        // while the button's CriminalAction stayed.
        assertEquals("LY0001|lawyerCase|天津|判决||CriminalAction,MedicalAccident|高级|", filters(web));
        filter = filterWithRegion(web);
        specialty(filter, R.id.tc_zscq_btn);
        click(filter.findViewById(R.id.alsl_zytc_btn3));
        click(filter.findViewById(R.id.alsl_confir));
        result(web, filter);
        // Tapping a preset button after a picker choice keeps both, appending
        // AdministrativeProceedings after IntellectualRight.
        assertEquals("LY0001|lawyerCase|天津|判决||CriminalAction,IntellectualRight,AdministrativeProceedings|高级|",
                filters(web));
    }
}
