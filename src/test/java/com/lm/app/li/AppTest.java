package com.lm.app.li;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.main.MainActivity;
import com.youth.xframe.utils.http.XHttp;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.CookieHandler;
import java.net.CookieManager;

import server.Server;

import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the app against stubs/server in this JVM, reached through the proxy settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static Server server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port. The app then reaches this server through the
        // proxy settings.
        server = Server.start(0);
        server.useAsProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void newSession() {
        // Cleared before each test so no cookie session carries over from an earlier test.
        CookieHandler.setDefault(null);
    }

    /** Runs the main looper until every request of the app is answered. */
    public static void settle() {
        // Waits at most 20 s. The looper is idled between checks so responses can be delivered.
        long end = System.currentTimeMillis() + 20000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (XHttp.pending() == 0) {
                break;
            }
            sleep(10);
        } while (System.currentTimeMillis() < end);
        // One more pass runs whatever the last response posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends Activity> T start(Class<T> cls) {
        return start(new Intent(Intent.ACTION_MAIN).setClass(androidx(), cls));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name its component, because its class is loaded by that name.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts the screen that {@code from} asked for last, as the system would. */
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity removes the intent it returns; nextName only peeks.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen was started by " + from);
        }
        return start(intent);
    }

    public static String nextName(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** A finger's vertical drag by {@code dy} pixels across the middle of {@code view}, through its window. */
    public static void drag(View view, int dy) {
        if (view.getHeight() == 0) {
            throw new AssertionError("not laid out: " + view);
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The drag is centered on the view. For example, with height 1000 and dy 400, it runs from
        // 300 to 700 px below the view's top.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + (view.getHeight() - dy) / 2f;
        View window = view.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves of dy/10 each, 10 ms apart, then the release at 110 ms.
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** Drags {@code view} by {@code dy} until it scrolls no further that way, then once more: a pull at its edge. */
    public static void pull(View view, int dy) {
        // Dragging by dy scrolls the content toward -dy. At most 20 drags are made before the
        // extra pull at the edge.
        for (int i = 0; i < 20 && view.canScrollVertically(-dy); i++) {
            drag(view, dy);
        }
        drag(view, dy);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts a person reads in that view tree, one per line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Invisible or gone subtrees are skipped, and so are empty texts.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /** Logs in through LoginActivity (password abc12345) and opens the My tab of the main screen it starts. */
    public static MainActivity loginToMy(String phone) {
        // Granted before any screen starts.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_name_edit, phone);
        type(login, R.id.login_psd_edit, "abc12345");
        click(login.findViewById(R.id.login_btn));
        MainActivity main = next(login);
        click(main.findViewById(R.id.tab_4));
        return main;
    }

    /** Clicks the nearest clickable view around the visible text {@code text} under {@code root}. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in\n" + texts(root));
        }
        // Climbs to the first ancestor with a click listener; if none has one, the top view is
        // clicked.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        click(v);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Matches the trimmed text exactly. The first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Hands the result {@code started} set back to {@code caller}, as the system does when it closes. */
    public static void result(Activity caller, Activity started) {
        // The started screen's own intent is passed as the original request.
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        settle();
    }

    /** The decrypted {@code data} parameter of an H5 page's URL. */
    public static com.alibaba.fastjson.JSONObject h5Data(String url) {
        try {
            // Takes everything after the first "data=" to the end of the url, so data must be the
            // last parameter. It is then URL-decoded, Base64-decoded and decrypted with the app
            // key.
            String data = java.net.URLDecoder.decode(url.substring(url.indexOf("data=") + 5), "UTF-8");
            byte[] plain = com.lm.app.li.utils.ToolAES.decrypt(android.util.Base64.decode(data, 0),
                    com.lm.app.li.utils.ToolAES.getKey());
            return com.alibaba.fastjson.JSON.parseObject(new String(plain, "UTF-8"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static android.content.Context androidx() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
