/*
 * Shows a paged, pull-to-refresh list of lawyers matching a search filter. onInit sets up the
 * refresh layout and adapter and starts an automatic refresh. Refresh and load-more both call
 * getListData, which posts the putFilter filter with the current page and fills the adapter.
 * pageIndex is the shared state: refresh resets it to 1, and each non-empty response moves it
 * forward. Subclasses change the filter by overriding putFilter.
 */
package com.lm.app.li.home;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.adapter.SearchLsListRltAdapter;
import com.lm.app.li.widget.MyMenuListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * 专业特长搜索结果页面（extras "name" = 特长名称，"tcId" = 特长id）：擅长该特长的律师
 */
public class SearchTcRltActivity extends BaseActivity {

    private TextView titleText;
    private RefreshLayout refreshLayout;
    private MyMenuListView tcLslist;
    private SearchLsListRltAdapter lsListAdapter;

    private static final int pageSize = 10;
    /**
     * Next page to request, counted from 1.
     */
    private int pageIndex = 1;
    private String tcId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_tc_rlt;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        String name = null;
        if (bundle != null) {
            name = bundle.getString("name");
            tcId = bundle.getString("tcId");
        }
        titleText = (TextView) findViewById(R.id.titleText);
        if (name != null) {
            titleText.setText(name);
        }

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(false));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reset before the request so that refresh always asks for page 1; the old rows
                // stay until the response arrives.
                pageIndex = 1;
                getListData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getListData(2);
            }
        });

        tcLslist = (MyMenuListView) findViewById(R.id.tc_lslist);
        lsListAdapter = new SearchLsListRltAdapter(this, 1, 0);
        tcLslist.setAdapter(lsListAdapter);

        // Fires onRefresh, which loads the first page.
        refreshLayout.autoRefresh();
    }

    //筛选条件：该专业特长
    protected void putFilter(Map<String, Object> params) {
        // Called for every request; subclasses override putFilter to send their own filter keys
        // instead.
        params.put("specialFilter", tcId);
    }

    /**
     * @param type 1：刷新  2：加载更多
     */
    public void getListData(final int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("model", "lawyer");
        params.put("keyword", "");
        putFilter(params);
        params.put("pageNum", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        XHttp.obtain().post("http://www.search-service.example/lhims/platform/LawSearch/search", params,
                new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Rows are cleared only when a refresh succeeds, so a failed refresh keeps the old
                // list on screen.
                if (type == 1) {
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
                // A missing lawyerResult array adds nothing; after a refresh the list then shows
                // empty.
                JSONArray listJsonArray = object.getJSONArray("lawyerResult");
                if (listJsonArray != null) {
                    for (int i = 0; i < listJsonArray.size(); i++) {
                        lsListAdapter.addItem(listJsonArray.getJSONObject(i));
                    }
                    // The page moves on only when rows came back: page 1 with 10 rows makes
                    // pageIndex 2, while an empty page keeps it, so the next load-more asks for
                    // the same page again.
                    if (listJsonArray.size() > 0) {
                        pageIndex += 1;
                    }
                }
                lsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String s) {
                // Ends whichever animation is running and leaves pageIndex unchanged, so a retry
                // requests the same page.
                showToast(s);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
}
