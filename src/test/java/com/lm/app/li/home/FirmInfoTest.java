/*
 * Opens the office detail screen for seeded offices and checks what it shows and where its rows
 * lead: the map searched at the office's coordinates, the director, partners, party members and
 * the branch web page. One test strips optional fields from the shared server data and puts them
 * back in finally, so a failure does not leave the data changed for later tests.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.web.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirmInfoTest extends AppTest {

    public static Intent office(String ids) {
        // The screen reads its office id from the "ids" extra.
        return new Intent(RuntimeEnvironment.getApplication(), FirmInfoActivity.class).putExtra("ids", ids);
    }

    @Test
    public void officeDetailShowsTheOfficeAndItsAddressOpensTheMapThere() {
        FirmInfoActivity firm = start(office("LO0001"));
        String shown = texts(firm.getWindow().getDecorView());
        assertTrue(shown, shown.contains("北京明正律师事务所") && shown.contains("北京市朝阳区建国门外大街1号")
                && shown.contains("31110000E00001234X"));
        click(firm.findViewById(R.id.info_addr_tv));
        MapActivity map = next(firm);
        // Idling the main looper for a second lets the map screen's delayed work send its request
        // before the last log entry is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle();
        String sent = server.log.get(server.log.size() - 1);
        // The map search request must carry the office's latitude and longitude.
        assertTrue(sent, sent.contains("searchupBaiduContract") && sent.contains("lawLatitude=39.9152")
                && sent.contains("lawLongitude=116.4671"));
        assertTrue(texts(map.getWindow().getDecorView()).contains("北京明正律师事务所"));
    }

    @Test
    public void officeWithoutScoreOrNoticesStillShows() {
        // Index 2 of offices must be LO0003, the office started below, for the removal to be
        // exercised.
        JSONObject lo = server.data.getJSONArray("offices").getJSONObject(2);
        Object score = lo.remove("starScore"), notices = lo.remove("noticeList");
        try {
            FirmInfoActivity firm = start(office("LO0003"));
            assertTrue(texts(firm.getWindow().getDecorView()).contains("北京德信律师事务所"));
        } finally {
            lo.put("starScore", score);
            lo.put("noticeList", notices);
        }
    }

    @Test
    public void directorPeopleAndBranchesOfAnOffice() {
        FirmInfoActivity firm = start(office("LO0001"));
        click(firm.findViewById(R.id.info_lszr_tv));
        assertTrue(texts(next(firm).getWindow().getDecorView()).contains("11101200610123456"));
        click(firm.findViewById(R.id.info_hhrs_tv));
        String partners = texts(next(firm).findViewById(R.id.tc_lslist));
        // Partners must include two lawyers and leave out a third, so the list is filtered rather
        // than the office's full staff.
        assertTrue(partners, partners.contains("张明") && partners.contains("李华") && !partners.contains("陈静"));
        click(firm.findViewById(R.id.info_dyrs_tv));
        HhrListActivity party = next(firm);
        String members = texts(party.findViewById(R.id.tc_lslist));
        assertTrue(members, members.contains("张明") && !members.contains("李华"));
        // Clicking a party member's row opens that lawyer's detail with id LY0001.
        clickText(party.findViewById(R.id.tc_lslist), "张明");
        assertEquals("LY0001", shadowOf(party).getNextStartedActivity().getStringExtra("ids"));
        click(firm.findViewById(R.id.info_fssl_tv));
        WebActivity web = next(firm);
        String url = shadowOf((WebView) web.findViewById(R.id.mWebview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/lhims/platform/lawofficeBusiness/towardsBranchList?data="));
        // h5Data reads back the page's data parameter, which must name the office under loId.
        assertEquals("LO0001", h5Data(url).getString("loId"));
    }
}
