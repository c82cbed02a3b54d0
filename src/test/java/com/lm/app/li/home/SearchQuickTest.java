/*
 * Tests for the quick search screens: the home box searching all groups, a single-category search,
 * and practice-area lists. Static helpers used here and by other test classes idle the looper
 * after typing, read adapter rows as text, click a row by its text, and open the search screen
 * from home. Assertions after typing wait 500 ms so pending search work has run. Started intents
 * are checked by target class and extras.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.main.MainActivity;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchQuickTest extends AppTest {

    /**
     * Idles the main looper for ms milliseconds and then settles, so posted work due in that
     * window has run.
     */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /**
     * Concatenates the texts of each row built fresh from the adapter; the assertions show each
     * text ending in a newline, for example "律师\n张明\n…".
     */
    static String rows(AdapterView<?> list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return sb.toString();
    }

    /**
     * Clicks the first row whose text contains the given text, with position and id both set to
     * its index; no match fails the test and lists every row.
     */
    static void pick(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(text)) {
                list.performItemClick(row, i, i);
                settle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows(list));
    }

    /**
     * Clicks the first view, in decor-view search order, whose text matches; no match throws from
     * found.get(0).
     */
    static void tap(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        click(found.get(0));
    }

    /**
     * Taps the home search box and returns the search screen it starts.
     */
    public static SearchActivity searchFromHome(MainActivity main) {
        click(main.findViewById(R.id.search_edit));
        return next(main);
    }

    static String box(Activity a) {
        return ((EditText) a.findViewById(R.id.search_edit)).getText().toString();
    }

    /**
     * Takes the next started intent, asserts its target class, and returns its extras as a string
     * for contains checks.
     */
    private static String opened(Activity from, Class<?> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return String.valueOf(intent.getExtras());
    }

    @Test
    public void homeBoxSearchesAllGroupsOpensEachKindAndKeepsHistory() {
        // Logging in first lets searches be recorded, which the history grid checks later.
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_name_edit, "13800000001");
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        MainActivity main = next(login);
        SearchActivity s = searchFromHome(main);
        ListView list = s.findViewById(R.id.search_list);
        type(s, R.id.search_edit, "明");
        pass(500);
        assertTrue(rows(list).startsWith("律师\n张明\n北京明正律师事务所\n律师事务所\n"));
        pick(list, "张明");
        assertTrue(opened(s, LsInfoActivity.class).contains("LY0001"));
        type(s, R.id.search_edit, "事");
        pass(500);
        String shown = rows(list);
        // The shown rows must contain the office group with its more row and the specialty group
        // ending in its more row, and no lawyer names.
        assertTrue(shown, shown.contains("北京德信律师事务所\n") && shown.contains("查看更多律所\n专业特长\n刑事诉讼\n")
                && shown.endsWith("查看更多专业特长\n") && !shown.contains("张明"));
        pick(list, "北京德信律师事务所");
        assertTrue(opened(s, FirmInfoActivity.class).contains("LO0003"));
        pick(list, "医疗事故");
        assertTrue(opened(s, SearchTcRltActivity.class).contains("MedicalAccident"));
        pick(list, "查看更多专业特长");
        opened(s, SearchTcMoreActivity.class);
        pick(list, "查看更多律所");
        SearchListRltActivity more = next(s);
        assertEquals("事", box(more));
        // The more row opens the office list, carrying over the keyword and showing four offices.
        assertEquals(4, ((ListView) more.findViewById(R.id.search_lslist)).getAdapter().getCount());
        type(s, R.id.search_edit, "无此律师");
        pass(500);
        assertEquals(0, list.getAdapter().getCount());

        s = searchFromHome(main);
        GridView grid = s.findViewById(R.id.search_grid);
        // History lists the three keywords newest first; picking one refills the box, and the
        // delete button hides the history here and on the next opening.
        assertEquals("无此律师\n事\n明\n", rows(grid));
        pick(grid, "事");
        assertEquals("事", box(s));
        click(s.findViewById(R.id.search_del_btn));
        assertEquals(View.GONE, s.findViewById(R.id.search_record_layout).getVisibility());
        assertEquals(View.GONE, searchFromHome(main).findViewById(R.id.search_record_layout).getVisibility());
    }

    @Test
    public void oneCategorySearchesItsModelAndCutsInputAt30() {
        SearchActivity s = searchFromHome(start(MainActivity.class));
        // Tapping the lawyer category opens a search limited to lawyers, shown by its hint and by
        // rows of a single group.
        tap(s, "律师");
        SearchSingleActivity one = next(s);
        EditText edit = one.findViewById(R.id.search_edit);
        assertEquals("请输入律师名称", edit.getHint().toString());
        ListView list = one.findViewById(R.id.search_list);
        type(one, R.id.search_edit, "王");
        pass(500);
        assertEquals("律师\n王强\n北京正和律师事务所\n查看更多律师\n", rows(list));
        pick(list, "王强");
        assertTrue(opened(one, LsInfoActivity.class).contains("LY0003"));
        pick(list, "查看更多律师");
        assertEquals("王", box(next(one)));
        type(one, R.id.search_edit, "无此律师");
        pass(500);
        assertEquals(0, list.getAdapter().getCount());
        // Thirty characters fill the limit: appending one more is refused with a toast and leaves
        // the text unchanged.
        String thirty = "律律律律律律律律律律律律律律律律律律律律律律律律律律律律律律";
        type(one, R.id.search_edit, thirty);
        edit.setSelection(30);
        edit.append("师");
        assertEquals("你输入的字数已经超过了限制！", toast());
        assertEquals(thirty, edit.getText().toString());
        // Five characters committed through an input connection are also cut, so the text stays at
        // thirty and the cursor sits at 30.
        edit.onCreateInputConnection(new EditorInfo()).commitText("师师师师师", 1);
        assertEquals(thirty + 30, edit.getText().toString() + edit.getSelectionStart());
    }

    @Test
    public void practiceAreaFromHomeGridAndFromMorePageListsItsLawyers() {
        MainActivity main = start(MainActivity.class);
        // The first page of the home tag pager is a grid; picking a practice area opens its lawyer
        // list under that title.
        pick((GridView) ((ViewGroup) main.findViewById(R.id.home_tag_pager)).getChildAt(0), "知识产权");
        SearchTcRltActivity tc = next(main);
        assertEquals("知识产权", ((TextView) tc.findViewById(R.id.titleText)).getText().toString());
        String shown = rows((ListView) tc.findViewById(R.id.tc_lslist));
        assertTrue(shown, shown.startsWith("王强\n") && !shown.contains("张明"));
        // The more page's criminal-action button lists the other lawyer first and leaves out the
        // one found above.
        SearchTcMoreActivity more = start(SearchTcMoreActivity.class);
        click(more.findViewById(R.id.tc_xsss_btn));
        shown = rows((ListView) next(more).findViewById(R.id.tc_lslist));
        assertTrue(shown, shown.startsWith("张明\n") && !shown.contains("王强"));
    }
}
