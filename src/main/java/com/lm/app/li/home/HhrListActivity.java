package com.lm.app.li.home;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.adapter.SearchLsListRltAdapter;
import com.lm.app.li.info.JSONInfo;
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
 * 律所的合伙人（type 1）/ 律师（type 2）/ 党员（type 3）列表
 * extras："type"，"ids" = 律所id，"jsonInfo" = 律所详情
 */
public class HhrListActivity extends BaseActivity {

    private TextView titleText;
    private RefreshLayout refreshLayout;
    private MyMenuListView hhrLslist;
    private SearchLsListRltAdapter lsListAdapter;

    private static final int pageSize = 10;
    private int pageIndex = 1;
    private int listType;
    private String loName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_hhr_list;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listType = bundle.getInt("type", 2);
            JSONInfo jsonInfo = (JSONInfo) bundle.getSerializable("jsonInfo");
            if (jsonInfo != null && jsonInfo.getJsonInfo() != null) {
                loName = jsonInfo.getJsonInfo().getString("loName");
            }
        }
        titleText = (TextView) findViewById(R.id.titleText);
        if (listType == 1) {
            titleText.setText("合伙人");
        } else if (listType == 3) {
            titleText.setText("党员");
        } else {
            titleText.setText("律师");
        }

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(false));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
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

        hhrLslist = (MyMenuListView) findViewById(R.id.hhr_lslist);
        //点击律师打开律师详情
        lsListAdapter = new SearchLsListRltAdapter(this, 1, 0);
        hhrLslist.setAdapter(lsListAdapter);

        refreshLayout.autoRefresh();
    }

    /**
     * @param type 1：刷新  2：加载更多
     */
    public void getListData(final int type) {
        Map<String, Object> params = new HashMap<>();
        params.put("model", "lawyer");
        params.put("keyword", "");
        params.put("laywerOfficeNameFilter", loName);
        if (listType == 1) {
            params.put("laywerCopartnerFilter", "1"); //合伙人
        }
        if (listType == 3) {
            params.put("laywerPartyFilter", "4"); //中共党员
        }
        params.put("pageNum", "" + pageIndex);
        params.put("pageSize", "" + pageSize);

        XHttp.obtain().post("http://www.search-service.example/lhims/platform/LawSearch/search", params,
                new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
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
                JSONArray listJsonArray = object.getJSONArray("lawyerResult");
                if (listJsonArray != null) {
                    for (int i = 0; i < listJsonArray.size(); i++) {
                        lsListAdapter.addItem(listJsonArray.getJSONObject(i));
                    }
                    if (listJsonArray.size() > 0) {
                        pageIndex += 1;
                    }
                }
                lsListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String s) {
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
