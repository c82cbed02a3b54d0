/*
 * Tests the list screen opened from the "my" tab, which shows a user's favourites, likes and view
 * history. Each test first seeds records into the fake server's tables. It then logs in and opens
 * the list by clicking a row on the main screen. Finally it checks paging, the detail screen a
 * tapped row starts, and that deleting or clearing removes the entry both from the list and from
 * the server table.
 */
package com.lm.app.li.my;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.main.MainActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ZanListTest extends AppTest {

    /**
     * Appends one record per id to the named table, all with user U0002 and the given objType. The
     * tests pass 1 for LY ids and 2 for LO ids. Seeding must happen before opening the screen,
     * because the counts asserted right after opening expect the list already filled.
     */
    private static void stored(String table, int objType, String... ids) {
        for (String id : ids) {
            JSONObject r = new JSONObject();
            r.put("userId", "U0002");
            r.put("objType", objType);
            r.put("lyId", id);
            server.data.getJSONArray(table).add(r);
        }
    }

    /**
     * Matches the id as a quoted JSON string anywhere in the table's text, so a record is found
     * whichever field holds that exact value.
     */
    private static boolean has(String table, String id) {
        return server.data.getJSONArray(table).toString().contains("\"" + id + "\"");
    }

    /**
     * Logs in, clicks the given row of the main screen and returns the ZanListActivity that click
     * started.
     */
    private static ZanListActivity open(int row) {
        MainActivity main = loginToMy("13800000002");
        click(main.findViewById(row));
        return next(main);
    }

    /**
     * Inflates a fresh row view (no recycled view passed), so clicks on its children reach the
     * listeners the adapter sets up for that position.
     */
    private static View row(ListView list, int position, int id) {
        return list.getAdapter().getView(position, null, list).findViewById(id);
    }

    @Test
    public void favouritesPageRefreshOpenAndSwipeDelete() {
        stored("collects", 1, "LY0001", "LY0002", "LY0003", "LY0004", "LY0005", "LY0006");
        server.data.getJSONArray("lawyers").getJSONObject(5).remove("starScore"); // LY0006 not yet rated
        ZanListActivity zan = open(R.id.my_fav_layout);
        assertEquals("我的收藏", texts(zan.findViewById(R.id.titleText)).trim());
        ListView list = zan.findViewById(R.id.lsListView);
        SmartRefreshLayout refresh = zan.findViewById(R.id.lsRefreshLayout);
        // Six favourites are seeded but only five show, so the first page stops at five.
        assertEquals(5, list.getAdapter().getCount());
        // A negative offset drags the list up to load more, giving 5 → 6 rows; the next assertion
        // expects loading to have finished.
        pull(list, -list.getHeight() / 2);
        assertEquals(6, list.getAdapter().getCount());
        assertFalse(refresh.isLoading());
        // A positive offset pulls down to refresh, which reloads only the first page: 6 → 5 rows.
        pull(list, list.getHeight() / 2);
        assertEquals(5, list.getAdapter().getCount());
        // Row 0 is the record for LY0006, as the detail intent below shows, so the list order is
        // not the seeding order.
        assertTrue(texts(row(list, 0, R.id.item_layout)).startsWith("陈静\n"));
        click(row(list, 0, R.id.item_layout));
        Intent detail = shadowOf(zan).getNextStartedActivity();
        assertEquals(LsInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("LY0006", detail.getStringExtra("ids"));
        // The swipe menu's delete item removes the favourite at once: 5 → 4 rows, and LY0006
        // leaves the collects table.
        click(row(list, 0, R.id.menu_del_tv));
        assertEquals("取消收藏成功", toast());
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(has("collects", "LY0006"));
    }

    @Test
    public void likedOfficesOpenAndSwipeDelete() {
        stored("likes", 2, "LO0001", "LO0003");
        server.data.getJSONArray("offices").getJSONObject(2).remove("starScore"); // LO0003 not yet rated
        ZanListActivity zan = open(R.id.my_zan_layout);
        ((TabLayout) zan.findViewById(R.id.zan_tabs)).getTabAt(1).select();
        settle();
        ListView list = zan.findViewById(R.id.firmListView);
        assertEquals(2, list.getAdapter().getCount());
        click(row(list, 0, R.id.item_layout));
        Intent detail = shadowOf(zan).getNextStartedActivity();
        assertEquals(FirmInfoActivity.class.getName(), detail.getComponent().getClassName());
        // LO0003 is at row 0 although it was seeded second.
        assertEquals("LO0003", detail.getStringExtra("ids"));
        click(row(list, 0, R.id.menu_del_tv));
        assertEquals("取消点赞成功", toast());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(has("likes", "LO0003"));
        assertTrue(has("likes", "LO0001"));
    }

    @Test
    public void historyClearsAfterTheScreenIsRecreated() {
        stored("views", 1, "LY0003");
        MainActivity main = loginToMy("13800000002");
        click(main.findViewById(R.id.my_record_layout));
        ActivityController<ZanListActivity> shown =
                Robolectric.buildActivity(ZanListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        settle();
        ZanListActivity zan = shown.recreate().get();
        settle();
        // The clear button of the recreated instance still clears the server history.
        click(zan.findViewById(R.id.rightView));
        assertEquals("清除成功", toast());
        assertEquals(0, ((ListView) zan.findViewById(R.id.lsListView)).getAdapter().getCount());
        assertFalse(has("views", "LY0003"));
    }

    @Test
    public void historyShowsClearOnlyWhenNotEmptyAndClearsIt() {
        stored("views", 1, "LY0002");
        ZanListActivity zan = open(R.id.my_record_layout);
        ListView list = zan.findViewById(R.id.lsListView);
        assertEquals(1, list.getAdapter().getCount());
        // History rows hide the swipe delete item; entries go only through the title-bar clear
        // button.
        assertEquals(View.GONE, row(list, 0, R.id.menu_del_tv).getVisibility());
        View clear = zan.findViewById(R.id.rightView);
        assertEquals(View.VISIBLE, clear.getVisibility());
        click(clear);
        assertEquals("清除成功", toast());
        assertEquals(0, list.getAdapter().getCount());
        // Once the list is empty, the clear button is hidden again.
        assertEquals(View.GONE, clear.getVisibility());
        assertFalse(has("views", "LY0002"));
    }
}
