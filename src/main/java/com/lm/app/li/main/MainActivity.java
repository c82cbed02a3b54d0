/*
 * Hosts the app's four bottom tabs, each backed by a fragment that is added to the container the
 * first time it is shown and afterwards only hidden or shown. On startup it builds the tabs,
 * reusing fragments found by tag after a recreation, and asks the server for version data to drive
 * the update dialog. Each resume inspects the current intent: an "after_open" extra opens the
 * message page, and an "lhims" scheme link opens a detail screen chosen by its type parameter.
 * Handled intents are replaced with an empty one so the next resume does not act on them again.
 */
package com.lm.app.li.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.contrast.ContrastFragment;
import com.lm.app.li.discern.DiscernFragment;
import com.lm.app.li.home.FirmInfoActivity;
import com.lm.app.li.home.HomeFragment;
import com.lm.app.li.home.LsInfoActivity;
import com.lm.app.li.login.LoginActivity;
import com.lm.app.li.my.MyFragment;
import com.lm.app.li.web.WebActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;

import util.UpdateAppUtils;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * Tab views indexed 0 to 3, in the same order as fragments.
     */
    private TextView[] mTabs;
    private HomeFragment homeFragment;
    private ContrastFragment contrastFragment;   //对比页面
    private DiscernFragment discernFragment;   //识别页面
    private MyFragment myFragment;
    private Fragment[] fragments;
    /**
     * Index into both mTabs and fragments for the visible tab.
     */
    private int currentTabIndex = 0; // 当前选中的index

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int MY_PERMISSION_REQUEST_CODE = 10000;
    /**
     * Longest gap, in milliseconds, between two back presses that still exits.
     */
    private static final int INTERVAL = 2000;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * shows the hint.
     */
    private long mExitTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        initTab();

        checkAppVersion();

    }


    /**
     * 检查应用版本
     */
    public void checkAppVersion(){
        // The version request carries no parameters.
        HashMap<String, Object> map = new HashMap<>();
        XHttp.obtain()
                .post("http://www.app-server.example/lhims/platform/appVersion/checkAppVersion", map, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject object) {
                        String apkUrl = object.getString("url");
                        String clientVersion = object.getString("clientVersion");
                        String updateContent = object.getString("updateContent");
                        // Fills the update dialog from the response's url, clientVersion and
                        // updateContent together with the constant settings below. onFailed is
                        // empty, so a failed check shows nothing.
                        UpdateAppUtils.from(MainActivity.this.activity)
                                .checkBy(1001)
                                .serverVersionCode(1)
                                .serverVersionName(clientVersion)
                                .apkPath(apkUrl)
                                .showNotification(true)
                                .updateInfo(updateContent)
                                .downloadBy(1004)
                                .isForce(false).update();
                    }

                    @Override
                    public void onFailed(String error) {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {    //在 Activity 实例中，当一个新的 intent 请求传入时，onNewIntent 回调函数将被调用。
        super.onNewIntent(intent);
        // onResume runs after this, so storing the new intent makes it read the new launch's
        // extras and scheme instead of the old ones.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // A launch carrying "go_activity" under after_open goes straight to the message page.
        String action = intent.getStringExtra("after_open");
        if (action != null){
            if (action.equals("go_activity")){
                openMsgList();
            }
        }

        // scheme模式，url带入scheme协议信息，如 lhims://host:port/path?type=1&ids=xxx
        String scheme = intent.getScheme();
        if (scheme != null && scheme.equals("lhims")) {
            Log.e(TAG, "scheme:" + intent.getScheme());
            Uri data = intent.getData();
            /**
             * 此处的data即为scheme协议中的内容
             *
             *  如果scheme协议中不含端口号，那么getPort()方法获取到的值为 -1
             */

            Log.e(TAG, "scheme:" + data.getScheme());
            Log.e(TAG, "host:" + data.getHost());
            Log.e(TAG, "port:" + data.getPort());
            Log.e(TAG, "path:" + data.getPath());
            Log.e(TAG, "queryString:" + data.getQuery());

            String type = data.getQueryParameter("type");
            String ids = data.getQueryParameter("ids");
            if ("1".equals(type)){
                Bundle bundle = new Bundle();
                bundle.putString("ids", ids);
                // The incoming intent itself is forwarded, keeping its scheme and data, with only
                // the target class changed.
                intent.putExtras(bundle);
                intent.setClass(activity, LsInfoActivity.class);
                startActivity(intent);
                setIntent(new Intent());   //重置intent
            }
            if ("2".equals(type)){
                Bundle bundle = new Bundle();
                bundle.putString("ids", ids);
                intent.putExtras(bundle);
                intent.setClass(activity, FirmInfoActivity.class);
                startActivity(intent);
                setIntent(new Intent());   //重置intent
            }
        }
    }


    /**
     * 打开消息列表，HTML页面
     */
    public void openMsgList(){
        // Builds the message page URL with a data query parameter that BaseActivity.getData
        // produces for an empty map; it is appended as returned.
        StringBuffer url = new StringBuffer()
                .append("http://www.app-server.example/lhims/platform/lawofficeBusiness/toMessageSend");    //我的消息
        HashMap map = new HashMap<>();
        String data = ((BaseActivity) activity).getData(map);
        url.append("?data=" + data);
        Intent intent = new Intent();
        intent.setClass(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url.toString());
        bundle.putString("titleStr", "我的消息");
        intent.putExtras(bundle);
        startActivity(intent);

        // Clearing after_open here keeps the next resume from reopening the message page.
        setIntent(new Intent());   //重置intent
    }



    private void initTab() {

        // Tab views must follow the same order as the fragments array, because both are indexed by
        // currentTabIndex.
        mTabs = new TextView[4];
        mTabs[0] = (TextView) findViewById(R.id.tab_1);
        mTabs[1] = (TextView) findViewById(R.id.tab_2);
        mTabs[2] = (TextView) findViewById(R.id.tab_3);
        mTabs[3] = (TextView) findViewById(R.id.tab_4);
        // select first tab
        mTabs[currentTabIndex].setSelected(true);

        homeFragment = new HomeFragment();
        contrastFragment = new ContrastFragment();
        discernFragment = new DiscernFragment();
        myFragment = new MyFragment();
        fragments = new Fragment[]{homeFragment, contrastFragment, discernFragment, myFragment};

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation the FragmentManager already holds the old fragments under tags "tab0"
        // to "tab3". Using them instead of the fresh instances avoids duplicate pages, and the one
        // that is not hidden becomes the current tab.
        for (int i = 0; i < fragments.length; i++) {    //重建后用恢复的页面, 显示着的仍选中
            Fragment restored = fragmentManager.findFragmentByTag("tab" + i);
            if (restored != null) {
                fragments[i] = restored;
                if (!restored.isHidden()) {
                    mTabs[currentTabIndex].setSelected(false);
                    currentTabIndex = i;
                    mTabs[i].setSelected(true);
                }
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Only the current fragment is added here; the others are added the first time their tab
        // is chosen.
        if (!fragments[currentTabIndex].isAdded()) {
            transaction.add(R.id.fragment_container, fragments[currentTabIndex], "tab" + currentTabIndex);
        }
        transaction.show(fragments[currentTabIndex]);
        transaction.commit();
    }

    public void onTabClicked(View view) {
        // Each tab's view tag holds 1 to 4, so tag "3" gives index 2; a non-numeric tag throws
        // NumberFormatException.
        int index = Integer.parseInt(view.getTag().toString()) - 1;

        // For a user who is not logged in, tapping index 1 or 3 opens login and the selected tab
        // stays the same.
        if (!isLogin()){
            if (index == 1){    //对比页面需要登录
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            if (index == 3){    //我的页面需要登录
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
        }

        boolean isCheck = (index == 2 || index == 3);   //当前是扫描页面或者我的页面
        // checkPermissionAllGranted and requestPermissions come from BaseActivity. The tab does
        // not switch in this tap even if the permissions are then granted, so the user taps again.
        if (isCheck && !checkPermissionAllGranted()) {     //没有相应的权限
            requestPermissions(MY_PERMISSION_REQUEST_CODE);
            return;
        }

        // Tapping the tab already shown does nothing.
        if (currentTabIndex != index) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.hide(fragments[currentTabIndex]);
            if (!fragments[index].isAdded()) {
                // Adds the fragment under tag "tabN" so initTab can find it after a recreation.
                trx.add(R.id.fragment_container, fragments[index], "tab" + index);
            }
            trx.show(fragments[index]).commit();
            mTabs[currentTabIndex].setSelected(false);
            // set current view selected
            mTabs[index].setSelected(true);
            currentTabIndex = index;
        }
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms shows the hint and records the time. A second press at
        // 11500 ms is within 2000 ms and exits, while one at 12500 ms shows the hint again.
        if (System.currentTimeMillis() - mExitTime > INTERVAL) {
            Toast.makeText(this, "再按一次返回键,可直接退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // After closeSelf, killing the process and calling System.exit end the whole app, not
            // only this screen.
            closeSelf();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only results for this screen's own request code are handled.
        if (requestCode == MY_PERMISSION_REQUEST_CODE) {
            // An empty grantResults array leaves this true, so no dialog appears.
            boolean hasAllGranted = true;

            // 判断是否所有的权限都已经授予了
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllGranted = false;
                    break;
                }
            }

            if (!hasAllGranted) {
                // 弹出对话框引导用户去应用权限管理中手动授权
                openAppDetails();
            }
        }
    }

    /**
     * Shows a dialog offering to open this app's system details page, where permissions can be
     * granted by hand; cancel just closes it.
     */
    private void openAppDetails() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("识别二维码、面部信息需要访问 “相机” 和 “外部存储器”，请到 “应用信息 -> 权限” 中授予！");
        builder.setPositiveButton("去手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // The "package:" URI points the settings screen at this app's own entry.
                intent.setData(Uri.parse("package:" + getPackageName()));
                // NEW_TASK opens settings in its own task, while NO_HISTORY and
                // EXCLUDE_FROM_RECENTS keep it out of the back stack and the recents list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
}
