/*
 * Drives the compare feature through real screens against the test server, whose data the tests
 * seed and whose request log they read: favouriting and liking an office, adding lawyers to the
 * compare list from a search row and from a lawyer detail, comparing selected lawyers and offices,
 * recreating those screens, and the selection limits. Checks go through toasts, list rows and the
 * joined text of whole windows. Rows are looked up by their text through row(), which asks the
 * adapter for a fresh view each time, so clicks act on the adapter's current data.
 */
package com.lm.app.li.contrast;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.home.SearchListRltActivity;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.main.MainActivity;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContrastTest extends AppTest {

    /** The row of the list's adapter showing {@code name}, as the list would build it. */
    private static View row(ListView list, String name) {
        // Passing a null convertView makes the adapter build each row anew from its data; the
        // first row whose text contains name is returned, so names must be unique within the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) {
                return row;
            }
        }
        // Throwing instead of returning null makes a missing fixture row fail with its name, not
        // with a later NullPointerException.
        throw new AssertionError(name + " not listed");
    }

    /** The "+" cell of the compare detail, then the lawyer {@code name} in the list it opens. */
    private static void pick(ContrastLsDetailActivity detail, String name) {
        GridView grid = detail.findViewById(R.id.contrast_grid);
        // The add cell is the grid's last position, getCount() - 1, after the lawyers already
        // chosen.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        SearchListRltActivity search = next(detail);
        click(row((ListView) search.findViewById(R.id.search_lslist), name).findViewById(R.id.item_layout));
        // Hands the search screen's result back to the detail, so the caller's next toast or grid
        // check sees the pick.
        result(detail, search);
    }

    private static String state(TextView view) {
        // One string of toast, counter text and selected flag, e.g. "收藏成功|16|true", lets a single
        // assertEquals check all three after a click.
        return toast() + "|" + view.getText() + "|" + view.isSelected();
    }

    @Test
    public void favouriteAndLikeOnAnOfficeAskForALoginThenToggle() {
        FirmInfoActivity firm = start(new Intent(RuntimeEnvironment.getApplication(), FirmInfoActivity.class)
                .putExtra("ids", "LO0002"));
        TextView fav = firm.findViewById(R.id.info_fav_tv);
        TextView zan = firm.findViewById(R.id.info_zan_tv);
        click(fav);
        assertEquals("请先登录", toast());
        // The favourite click before login opens LoginActivity; after logging in there, the same
        // firm screen is clicked again without restarting it.
        LoginActivity login = next(firm);
        type(login, R.id.login_name_edit, "13800000001");
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        click(fav);
        // The favourite count goes from 15 to 16 and back to 15, so a second click undoes the
        // first.
        assertEquals("收藏成功|16|true", state(fav));
        click(fav);
        assertEquals("取消收藏成功|15|false", state(fav));
        click(zan);
        assertEquals("点赞成功|23|true", state(zan));
    }

    @Test
    public void addedLawyersAreListedOnTheCompareTabAndCompared() {
        MainActivity main = loginToMy("13800000001");
        click(main.findViewById(R.id.tab_2));
        click(main.findViewById(R.id.contrast_rightView));
        SearchListRltActivity search = next(main);
        // Two lawyers are added by different routes: the search row's add-to-compare menu, and the
        // right button of a lawyer detail opened from the same list.
        click(row((ListView) search.findViewById(R.id.search_lslist), "李华").findViewById(R.id.menu_jrdb_tv));
        assertEquals("加入对比成功", toast());
        clickText(search.findViewById(R.id.search_lslist), "张明");
        LsInfoActivity info = next(search);
        click(info.findViewById(R.id.rightView1));
        assertEquals("加入对比成功", toast());
        ((RefreshLayout) main.findViewById(R.id.lsRefreshLayout)).autoRefresh();
        // The refreshed compare list is settled before its rows are counted; both added lawyers
        // must appear.
        settle();
        ListView rows = main.findViewById(R.id.lsListView);
        assertEquals(2, rows.getAdapter().getCount());
        click(row(rows, "张明").findViewById(R.id.menu_fav_tv));
        assertEquals("收藏成功", toast());
        // The last logged request must carry the clicked row's lyName, so the favourite names that
        // row's lawyer.
        assertTrue(server.log.get(server.log.size() - 1).contains("lyName=张明"));
        click(row(rows, "张明").findViewById(R.id.item_layout));
        click(row(rows, "李华").findViewById(R.id.item_layout));
        assertEquals("已选中2个", ((TextView) main.findViewById(R.id.contrast_ls_num_text)).getText().toString());
        click(main.findViewById(R.id.contrast_ls_start_btn));
        String shown = texts(next(main).getWindow().getDecorView());
        assertTrue(shown, shown.contains("11101200610123456") && shown.contains("11101201211234567"));
        // Deleting a selected lawyer removes it from the selection as well: both the row count and
        // the counter drop to 1.
        click(row(rows, "李华").findViewById(R.id.menu_del_tv));
        assertEquals("删除成功", toast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("已选中1个", ((TextView) main.findViewById(R.id.contrast_ls_num_text)).getText().toString());
    }

    @Test
    public void compareScreensKeepWorkingWhenRecreated() {
        // Seeds two office compares for user U0001; rows marked "1" with LO ids feed the office
        // tab here, while selectionLimits seeds "0" with LY ids for the lawyer tab.
        for (String id : new String[]{"LO0001", "LO0002"}) {
            JSONObject r = new JSONObject();
            r.put("userId", "U0001");
            r.put("mark", "1");
            r.put("lo_id", id);
            server.data.getJSONArray("compares").add(r);
        }
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_name_edit, "13800000001");
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        // Built with an ActivityController instead of start() so the test can recreate
        // MainActivity later and reach the new instance through get().
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup();
        click(main.get().findViewById(R.id.tab_2));
        ((TabLayout) main.get().findViewById(R.id.contrast_tabs)).getTabAt(1).select();
        settle();
        ListView rows = main.get().findViewById(R.id.firmListView);
        click(row(rows, "北京明正律师事务所").findViewById(R.id.item_layout));
        click(row(rows, "北京正和律师事务所").findViewById(R.id.item_layout));
        click(main.get().findViewById(R.id.contrast_firm_start_btn));
        ActivityController<ContrastFirmDetailActivity> detail = Robolectric.buildActivity(
                ContrastFirmDetailActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        // Recreating the detail, as a rotation would, must still show both offices' codes after
        // settling.
        detail.recreate();
        settle();
        String shown = texts(detail.get().getWindow().getDecorView());
        assertTrue(shown, shown.contains("31110000E00001234X") && shown.contains("31110000E00002345Y"));
        click(detail.get().findViewById(R.id.rightView2));
        assertEquals("分享失败了,请检查是否安装应用", toast());
        // After recreation exactly one child of fragment_container may be shown and tab_2 must
        // stay selected, so the restored pages do not overlap.
        main.recreate();
        settle();
        ViewGroup pages = main.get().findViewById(R.id.fragment_container);
        int pagesShown = 0;
        for (int i = 0; i < pages.getChildCount(); i++) pagesShown += pages.getChildAt(i).isShown() ? 1 : 0;
        assertEquals(1, pagesShown);
        assertTrue(main.get().findViewById(R.id.tab_2).isSelected());
    }

    @Test
    public void selectionLimits() {
        // Six lawyer compares LY0001 to LY0006 are seeded for U0003, one more than the cap of
        // five.
        String[] names = {"张明", "李华", "王强", "赵敏", "刘洋", "陈静"};
        for (int i = 1; i <= 6; i++) {
            JSONObject r = new JSONObject();
            r.put("userId", "U0003");
            r.put("mark", "0");
            r.put("lo_id", "LY000" + i);
            server.data.getJSONArray("compares").add(r);
        }
        MainActivity main = loginToMy("13800000003");
        click(main.findViewById(R.id.tab_2));
        ListView rows = main.findViewById(R.id.lsListView);
        TextView count = main.findViewById(R.id.contrast_ls_num_text);
        View start = main.findViewById(R.id.contrast_ls_start_btn);
        // With nothing selected, start is refused with the minimum-of-two toast.
        click(start);
        assertEquals("最少对比2个", toast());
        // The first five clicks select; the sixth is refused with the at-most-five toast and the
        // counter stays at 5.
        for (String name : names) {
            click(row(rows, name).findViewById(R.id.item_layout));
        }
        assertEquals("最多选择5个|已选中5个", toast() + "|" + count.getText());
        // Select-all bypasses the cap (counter 6), but start then refuses to compare more than
        // five.
        click(main.findViewById(R.id.contrast_ls_all_rbtn));
        click(start);
        assertEquals("最多对比5个|已选中6个", toast() + "|" + count.getText());
        // Deselecting names[2] to names[5], four rows, leaves two selected, so start opens the
        // lawyer detail.
        for (int i = 2; i < 6; i++) {
            click(row(rows, names[i]).findViewById(R.id.item_layout));
        }
        click(start);
        ContrastLsDetailActivity detail = next(main);
        // Picking a lawyer already compared gives the already-exists toast; a new pick grows the
        // grid to 4 items, three lawyers plus the add cell.
        pick(detail, "张明");
        assertEquals("已经存在了", toast());
        pick(detail, "王强");
        assertEquals(4, ((GridView) detail.findViewById(R.id.contrast_grid)).getAdapter().getCount());
        assertTrue(texts(detail.getWindow().getDecorView()).contains("11101199910345678"));
    }
}
