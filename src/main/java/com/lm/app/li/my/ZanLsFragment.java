/*
 * Paged list fragment for the first tab of ZanListActivity, showing lawyer entries (objType 1).
 * The activity's type chooses among the collect, like and view-history endpoints. Pulling down or
 * calling autoRefresh resets pageIndex to 1 and calls getListData(1) to replace the list; pulling
 * up calls getListData(2) to append the next page of 5. The first lazyLoad starts the initial
 * refresh through runnableRefresh. The activity calls refreshData after deleting history, which
 * reloads through mHandler. In type 3, every load and every time the tab becomes visible sets the
 * activity's delete control from the item count.
 */
package com.lm.app.li.my;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.contrast.LazyLoadFragment;
import com.lm.app.li.my.adapter.ZanListAdapter;
import com.lm.app.li.widget.MyListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

public class ZanLsFragment extends LazyLoadFragment {
    /**
     * Page size sent with each request; a full page holds 5 items.
     */
    private static final int pageSize = 5;

    private ZanListAdapter mListAdapter;
    /**
     * Page to fetch next, counted from 1. A refresh sets it back to 1, and it grows only after a
     * response with at least one item.
     */
    private int pageIndex = 1;
    /**
     * Assigned 1 in onViewCreated. It is sent as objType in requests and used as the adapter's
     * list type.
     */
    private int listType;

    private RefreshLayout lsRefreshLayout;
    private MyListView lsListView;
    /**
     * Shared by every request from this fragment; each call overwrites its three keys before
     * posting.
     */
    private Map<String, Object> params = new HashMap<>();

    // 由 Fragment 内部发消息来触发刷新
    private static final int MSG_SEARCH = 1;
    /**
     * Cleared by runnableRefresh once autoRefresh has been called, which stops lazyLoad from
     * starting the load again.
     */
    private boolean isFirst = true;
    /**
     * Runs on the thread that constructed the fragment. On MSG_SEARCH it starts autoRefresh, which
     * leads to the refresh listener and a page-1 load.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH) {
                /* 触发自动刷新 */

                lsRefreshLayout.autoRefresh();
            }
        }
    };

    /**
     * Retries every 500 ms while lsRefreshLayout is still null, since lazyLoad may run before
     * onViewCreated has bound it.
     */
    private Runnable runnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (lsRefreshLayout != null) {
                lsRefreshLayout.autoRefresh();
                isFirst = false;
            } else {
                // 视图尚未就绪，500ms 后重试
                mHandler.postDelayed(runnableRefresh, 500);
            }
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.fragment_zan_ls;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listType = 1;
        // Found through the host activity, not through the fragment's view.
        lsRefreshLayout = (RefreshLayout) activity.findViewById(R.id.lsRefreshLayout);
        lsRefreshLayout.setRefreshHeader(new ClassicsHeader(activity).setEnableLastTime(false));
        lsRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        lsRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The page is reset first so the request below asks for page 1.
                pageIndex = 1;
                getListData(1);
            }
        });

        lsRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Uses the current pageIndex, which has already moved past the last page that
                // returned items.
                getListData(2);
            }
        });

        lsListView = (MyListView) activity.findViewById(R.id.lsListView);
        mListAdapter = new ZanListAdapter(activity, listType);
        lsListView.setAdapter(mListAdapter);
    }

    @Override
    protected void lazyLoad() {
        // Only the first call after creation posts the initial refresh.
        if (isFirst){
            // 首次进入触发自动刷新
            mHandler.post(runnableRefresh);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // In history mode the visible tab decides the activity's delete control: visible when the
        // list has items, gone when it is empty. Nothing happens before the fragment has an
        // activity.
        if(isVisibleToUser && activity != null) {
            ZanListActivity pActivity = (ZanListActivity) activity;
            if(pActivity.getType() == 3) {
                if(mListAdapter.getCount()>0) {
                    pActivity.setRightViewVisibility(View.VISIBLE);
                }else {
                    pActivity.setRightViewVisibility(View.GONE);
                }
            }
        }
    }

    public void refreshData() {
        // Posting MSG_SEARCH makes the reload run the same path as a user's pull-to-refresh.
        mHandler.sendEmptyMessage(MSG_SEARCH);
    }

    /**
     * type selects refresh (1) or load-more (2). Activity types 1, 2 and 3 select the collect,
     * like and view-history endpoints; for any other value the method returns without sending a
     * request.
     */
    public void getListData(final int type) {
        if (params == null) {
            return;
        }
        params.put("objType", listType);
        params.put("pageNum", pageIndex);
        params.put("pageSize", pageSize);

        String strUrl = null;
        final ZanListActivity zanListActivity = (ZanListActivity) activity;
        if (zanListActivity.getType() == 1) {
            strUrl = "http://www.app-service.example/lhims/platform/collect/queryCollectsByPage";
        }
        if (zanListActivity.getType() == 2) {
            strUrl = "http://www.app-service.example/lhims/platform/like/queryLikesByPage";
        }
        if (zanListActivity.getType() == 3) {
            strUrl = "http://www.app-service.example/lhims/platform/viewHistory/queryViewHistorysByPage";
        }
        if (strUrl == null) {
            return;
        }

        XHttp.obtain().post(strUrl, params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject json) {
                // A refresh empties the adapter before the new page is added, then closes the
                // header if it is still spinning.
                if (type == 1) {
                    mListAdapter.clear();
                    if (lsRefreshLayout.isRefreshing()) {
                        lsRefreshLayout.finishRefresh();
                    }
                }

                if (type == 2) {
                    if (lsRefreshLayout.isLoading()) {
                        lsRefreshLayout.finishLoadmore();
                    }
                }

                // A response with no "list" ends the callback here, so the adapter is not notified
                // and the delete control is not updated.
                JSONArray jsonArray = json.getJSONArray("list");
                if (jsonArray == null) {
                    return;
                }
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject itemJson = jsonArray.getJSONObject(i);
                    mListAdapter.addItem(itemJson);
                }
                // For example, after a refresh pageIndex is 1. A page of 5 items makes it 2, a
                // load-more of 3 items makes it 3, and a later empty page leaves it at 3.
                if(jsonArray.size()>0) {
                    pageIndex++;
                }

                mListAdapter.notifyDataSetChanged();

                // The delete control follows the total item count after each load.
                if (zanListActivity.getType() == 3) {
                    if (mListAdapter.getCount() > 0) {
                        zanListActivity.setRightViewVisibility(View.VISIBLE);
                    } else {
                        zanListActivity.setRightViewVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailed(String error) {
                // Closes whichever indicator is active; existing items and pageIndex are kept.
                if (lsRefreshLayout.isRefreshing()) {
                    lsRefreshLayout.finishRefresh();
                }
                if (lsRefreshLayout.isLoading()) {
                    lsRefreshLayout.finishLoadmore();
                }
            }
        });
    }

}
