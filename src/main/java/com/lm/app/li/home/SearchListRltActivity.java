/*
 * Shows a paged, filterable search list of lawyers (search type 1) or law offices (search type 2),
 * fetched with an HTTP POST to a search service. The launching intent's extras supply the search
 * type, a request type handed to the list adapter, and a parameter map kept in the shared params
 * field. The search box, the three filter popups and the sort choice all write into that same map.
 * Each route to a new search posts MSG_SEARCH; the handler starts the refresh layout's auto
 * refresh, whose listener resets pageIndex to 1 and calls getListData(1), while pull-up calls
 * getListData(2) to append the next page.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.adapter.SearchLsListRltAdapter;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.widget.FilterPopupWindow;
import com.lm.app.li.widget.MyMenuListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索列表页面
 **/

public class SearchListRltActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private SearchLsListRltAdapter lsListAdapter;

    /**
     * Result list view; its adapter is built in initView with the search type and request type.
     */
    private MyMenuListView searchLslist;
    private TextView searchListTc, searchListFy, searchListZn;

    private PopupWindow mMenuPopupWindow;
    private FilterPopupWindow mPopupWindow;
    /**
     * Whichever of the three tab labels is currently highlighted, so that selecting one filter
     * clears the highlight on the previous one.
     */
    private TextView selMenuBtn;
    private RelativeLayout searchTopLayout;
    private LinearLayout rightView1, rightView2;
    private EditText searchEdit;

    /**
     * Extras of the most recent intent; the advanced-search and firm-search screens receive this
     * same bundle.
     */
    private Bundle bundle;

    private int searchType = 1;
    /**
     * Read from extras with a default of 0 and passed only to the adapter.
     */
    private int reqType;
    private static final int MSG_SEARCH = 0x01;
    private static final int pageSize = 5;
    /**
     * Next page number to request; a refresh sets it to 1, and each non-empty response adds one.
     */
    private int pageIndex = 1;

    String keyword;
    /**
     * Shared request body: starts from the intent's map, gets filter and sort keys from the
     * popups, and gets model, paging and keyword keys in getListData just before each post.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    private List<JSONObject> mListData = new ArrayList<>();

    /**
     * Every search trigger goes through this message, so a debounced keystroke, a filter pick and
     * the initial load all take the same refresh path.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                refreshLayout.autoRefresh();
            }
        }
    };

    @Override
    public void onInit(Bundle savedInstanceState) {
        // getExtras may be null if the intent carries no extras; the code here assumes extras
        // exist.
        bundle = getIntent().getExtras();
        searchType = bundle.getInt("type", 1);
        // Missing "reqType" yields 0.
        reqType = bundle.getInt("reqType");
        SerializableMap serMap = (SerializableMap) bundle.getSerializable("serMap");
        if (serMap != null) {
            params = serMap.getMap();
        }
        // Covers a serialized map whose inner map is null, so later put calls always have a map to
        // write into.
        if (params == null) {
            params = new HashMap<>();
        }
        keyword = (String) params.get("keyword");
        initView();

        // Any type other than 1 or 2 leaves the default hint and keeps both right-hand buttons
        // hidden.
        if (searchType == 1) {
            searchEdit.setHint("请输入律师姓名");
            rightView1.setVisibility(View.VISIBLE);
        }
        if (searchType == 2) {
            searchEdit.setHint("请输入律所名称");
            rightView2.setVisibility(View.VISIBLE);
        }
        // Starts the first load; the keyword was set in initView before the text watcher was
        // attached, so that setText did not schedule a search.
        mHandler.sendEmptyMessage(MSG_SEARCH);
    }

    /**
     * Reloads type, request type and parameters from a newly delivered intent, without rebuilding
     * views.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bundle = intent.getExtras();
        searchType = bundle.getInt("type", 1);
        reqType = bundle.getInt("reqType");
        SerializableMap serMap = (SerializableMap) bundle.getSerializable("serMap");
        if (serMap != null) {
            params = serMap.getMap();
        }
        if (params == null) {
            params = new HashMap<>();
        }
        keyword = (String) params.get("keyword");
        // The text watcher is attached by now, so this setText schedules a debounced search 500 ms
        // later, which carries the new params.
        searchEdit.setText(keyword);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending or delayed MSG_SEARCH so autoRefresh is not called after the screen is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        searchEdit = (EditText) findViewById(R.id.search_edit);
        rightView1 = (LinearLayout) findViewById(R.id.rightView1);
        rightView2 = (LinearLayout) findViewById(R.id.rightView2);
        searchTopLayout = (RelativeLayout) findViewById(R.id.search_top_layout);
        searchListTc = (TextView) findViewById(R.id.search_list_tc);
        searchListFy = (TextView) findViewById(R.id.search_list_fy);
        searchListZn = (TextView) findViewById(R.id.search_list_zn);
        rightView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, SearchGjLsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        rightView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopupWindow(activity, rightView2);
            }
        });
        searchListTc.setOnClickListener(new MenuClickListener());
        searchListFy.setOnClickListener(new MenuClickListener());
        searchListZn.setOnClickListener(new MenuClickListener());
        // Filled before the watcher is added, so the initial text does not queue a second search
        // on top of the one onInit sends.
        if (keyword != null) {
            searchEdit.setText(keyword);
        }
        searchEdit.addTextChangedListener(new EditChangedListener());

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(false));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1; getListData(1) then clears the old rows
                // when the response arrives.
                pageIndex = 1;
                getListData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more requests the current pageIndex, which the previous successful,
                // non-empty response already advanced.
                getListData(2);
            }
        });

        searchLslist = (MyMenuListView) findViewById(R.id.search_lslist);
        lsListAdapter = new SearchLsListRltAdapter(this, searchType, reqType);
        searchLslist.setAdapter(lsListAdapter);
    }

    /**
     * Builds the menu popup lazily on first use and shows it under the given view if it is not
     * already visible.
     */
    public void showMenuPopupWindow(Activity context, final View view) {
        if (mMenuPopupWindow == null) {
            mMenuPopupWindow = new PopupWindow();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View mPopView = inflater.inflate(R.layout.popup_search_menu, null);

            int mHeight = context.getWindowManager().getDefaultDisplay().getHeight();
            int mWidth = context.getWindowManager().getDefaultDisplay().getWidth();

            mMenuPopupWindow.setContentView(mPopView);
            // Half the screen width plus 40 px, e.g. 1080 px wide gives 580 px.
            mMenuPopupWindow.setWidth(mWidth / 2 + 40);
            mMenuPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

            mMenuPopupWindow.setFocusable(true);
            mMenuPopupWindow.setOutsideTouchable(true);
            mMenuPopupWindow.update();
            // A background drawable is set so that outside touches can dismiss the popup.
            ColorDrawable dw = new ColorDrawable(0x00000000);
            mMenuPopupWindow.setBackgroundDrawable(dw);

            mMenuPopupWindow.setAnimationStyle(R.style.AnimationPreview);

            mPopView.findViewById(R.id.pop_search_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing also nulls the field, so the next showMenuPopupWindow rebuilds
                    // the popup from scratch.
                    hideMenuPopListView();
                    Intent intent = new Intent(activity, SearchGjFirmActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            mPopView.findViewById(R.id.pop_map_search_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideMenuPopListView();
                    Intent intent = new Intent(activity, MapActivity.class);
                    startActivity(intent);
                }
            });
        }
        if (!mMenuPopupWindow.isShowing()) {
            // The x offset is half the anchor's declared layout width, e.g. a fixed 200 px width
            // shifts the popup 100 px right.
            mMenuPopupWindow.showAsDropDown(view, view.getLayoutParams().width / 2, 0);
        }
    }

    public void hideMenuPopListView() {
        if (mMenuPopupWindow != null && mMenuPopupWindow.isShowing()) {
            mMenuPopupWindow.dismiss();
            // Nulled so a later show recreates the window and its listeners.
            mMenuPopupWindow = null;
        }
    }

    /**
     * Maps the three tab labels to filter popup pages 1, 2 and 3, all anchored under the top
     * search bar with the window dimmed to 0.6.
     */
    class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            TextView textview = (TextView) v;
            switch (textview.getId()) {
                case R.id.search_list_tc:
                    showFilterPopupWindow(searchTopLayout, 1, 0.6f);
                    break;
                case R.id.search_list_fy:
                    showFilterPopupWindow(searchTopLayout, 2, 0.6f);
                    break;
                case R.id.search_list_zn:
                    showFilterPopupWindow(searchTopLayout, 3, 0.6f);
                    break;
            }
        }
    }

    /**
     * A popup already showing is thrown away and rebuilt; one dismissed by an outside touch stays
     * non-null and is reused with its earlier selections.
     */
    public void showFilterPopupWindow(View view, int popIndex, float alpha) {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
        if (mPopupWindow == null) {
            mPopupWindow = new FilterPopupWindow(activity);

            List<Map<String, Object>> fyData = new ArrayList<Map<String, Object>>();
            String[] fyStringArray = getResources().getStringArray(R.array.fy_string_array);
            // The first option starts selected (state 1), every other one unselected (state -1).
            for (int i = 0; i < fyStringArray.length; i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("titleStr", fyStringArray[i]);
                if (i == 0) {
                    map.put("state", 1);
                } else {
                    map.put("state", -1);
                }
                fyData.add(map);
            }
            mPopupWindow.setFyDatas(fyData);

            List<Map<String, Object>> pxData = new ArrayList<Map<String, Object>>();
            // Sort options come from separate name and value arrays chosen by search type; each
            // name index is paired with the value at the same index, so both arrays need matching
            // lengths.
            if (searchType == 1) {
                String[] pxNameLs = getResources().getStringArray(R.array.px_name_ls);
                String[] pxValueLs = getResources().getStringArray(R.array.px_value_ls);
                for (int i = 0; i < pxNameLs.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("titleStr", pxNameLs[i]);
                    map.put("value", pxValueLs[i]);
                    if (i == 0) {
                        map.put("state", 1);
                    } else {
                        map.put("state", -1);
                    }
                    pxData.add(map);
                }
            }
            if (searchType == 2) {
                String[] pxNameFirm = getResources().getStringArray(R.array.px_name_firm);
                String[] pxValueFirm = getResources().getStringArray(R.array.px_value_firm);
                for (int i = 0; i < pxNameFirm.length; i++) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("titleStr", pxNameFirm[i]);
                    map.put("value", pxValueFirm[i]);
                    if (i == 0) {
                        map.put("state", 1);
                    } else {
                        map.put("state", -1);
                    }
                    pxData.add(map);
                }
            }
            mPopupWindow.setPxDatas(pxData);

            mPopupWindow.setPopSelectedListener(new MyPopSelectedListener());
            mPopupWindow.setOnDismissListener(new CustomerDismissListener());
        }
        mPopupWindow.setPopIndex(popIndex);
        // An alpha of zero would make the activity window invisible, so it falls back to the
        // default dimming of 0.6.
        if (0.0f == alpha) {
            alpha = 0.6f;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // The dimming stays until CustomerDismissListener restores alpha to 1 when the popup
        // closes.
        activity.getWindow().setAttributes(lp);

        mPopupWindow.showAsDropDown(view);
    }

    public void hidePopListView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * Each callback highlights its own tab, stores its choice in params and posts MSG_SEARCH so
     * the list reloads from page 1.
     */
    class MyPopSelectedListener implements FilterPopupWindow.OnPopSelectedListener {
        @Override
        public void onMenuTcSelected(int position, List<String> list) {
            if (selMenuBtn != null) {
                selMenuBtn.setSelected(false);
            }
            searchListTc.setSelected(true);
            selMenuBtn = searchListTc;

            // Joins the selected values with commas, e.g. ["a", "b"] gives "a,b"; an empty list
            // stores an empty string.
            StringBuffer sbBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                sbBuffer.append(list.get(i));
                if (i != list.size() - 1) {
                    sbBuffer.append(",");
                }
            }
            params.put("specialFilter", sbBuffer.toString());
            mHandler.sendEmptyMessage(MSG_SEARCH);
        }

        @Override
        public void onMenuFySelected(int position, List<Map<String, Object>> list) {
            if (selMenuBtn != null) {
                selMenuBtn.setSelected(false);
            }
            searchListFy.setSelected(true);
            selMenuBtn = searchListFy;

            // Collects the titles whose state is 1, each followed by a comma, e.g. "X,Y," before
            // the trailing comma is trimmed to "X,Y".
            StringBuffer sbBuffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> map = list.get(i);
                int state = (int) map.get("state");
                String title = (String) map.get("titleStr");
                if (state == 1) {
                    sbBuffer.append(title + ",");
                }
            }
            if (sbBuffer.length() > 1) {
                sbBuffer.deleteCharAt(sbBuffer.length() - 1);
            }

            // When only the "不限" option is selected, the court-level filter is removed rather than
            // sent.
            if (sbBuffer.toString().equals("不限")) {
                params.remove("courtLevelFilter");
            } else {
                params.put("courtLevelFilter", sbBuffer.toString());
            }
            mHandler.sendEmptyMessage(MSG_SEARCH);
        }

        @Override
        public void onMenuPxSelected(int position, Map<String, Object> map) {
            if (selMenuBtn != null) {
                selMenuBtn.setSelected(false);
            }
            searchListZn.setSelected(true);
            selMenuBtn = searchListZn;

            String title = (String) map.get("titleStr");

            // The "智能排序" option clears both sort keys; any other option sorts descending by its
            // paired value.
            if (title.equals("智能排序")) {
                params.remove("sortField");
                params.remove("sortOrder");
            } else {
                params.put("sortField", map.get("value"));
                params.put("sortOrder", "desc");
            }
            mHandler.sendEmptyMessage(MSG_SEARCH);
        }
    }

    /**
     * Restores full window opacity after a filter popup dims the activity.
     */
    public class CustomerDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Type 1 replaces the list (refresh), type 2 appends to it (load-more); both send the shared
     * params with the current page.
     */
    public void getListData(final int type) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (searchType == 1) {
            // Selects which index the server searches; it must match the result key read in
            // onSuccess.
            params.put("model", "lawyer");
        }
        if (searchType == 2) {
            params.put("model", "lawoffice");
        }
        params.put("pageNum", "" + pageIndex);
        params.put("pageSize", "" + pageSize);
        // The box text always overrides any keyword that came in with the intent's map.
        params.put("keyword", searchEdit.getText().toString());

        XHttp.obtain().post("http://www.search-service.example/lhims/platform/LawSearch/search", params,
                new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Old rows are cleared only when the response arrives, so the previous list stays
                // visible while a refresh is in flight.
                if (type == 1) {
                    mListData.clear();
                    lsListAdapter.clear();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.finishRefresh();
                    }
                }
                if (type == 2) {
                    if (refreshLayout.isLoading()) {
                        refreshLayout.finishLoadmore();
                    }
                }
                JSONArray listJsonArray = null;
                // The result array's key depends on the search type; any other type leaves it null
                // and returns early.
                if (searchType == 1) {
                    listJsonArray = object.getJSONArray("lawyerResult");
                }
                if (searchType == 2) {
                    listJsonArray = object.getJSONArray("lawOfficeResult");
                }
                if (listJsonArray == null) {
                    return;
                }
                for (int i = 0; i < listJsonArray.size(); i++) {
                    JSONObject jsonObject = listJsonArray.getJSONObject(i);
                    lsListAdapter.addItem(jsonObject);
                    mListData.add(jsonObject);
                }
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (listJsonArray.size() > 0) {
                    pageIndex += 1;
                }
                lsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String s) {
                showToast(s);
                // Whichever indicator is active is stopped, so a failed request does not leave the
                // list stuck in a loading state.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Debounces typing: only the last change in any 500 ms burst leads to a search.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.i("search", "输入文本之前的状态");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Log.i("search", "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("search", "输入文字后的状态");
            // Cancelling the pending message before posting means typing "abc" quickly runs one
            // search, 500 ms after the last character.
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_list_rlt;
    }
}
