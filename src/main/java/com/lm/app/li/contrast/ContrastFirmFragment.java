/*
 * Lists firms fetched from the server, lets the user select some or all of them, and opens a
 * comparison screen for the selection. The first lazyLoad posts runnableRefresh, which starts the
 * refresh layout's refresh. Its listener then calls userCompareList(1), which replaces the
 * adapter's rows. mSelectList is shared by three paths: the adapter's selection callback, the
 * select-all button and the network response, which prunes it to rows still returned. The start
 * button passes mSelectList on only when no refresh is running and the selection holds 2 to 5
 * items.
 */
package com.lm.app.li.contrast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.contrast.adapter.ContrastListAdapter;
import com.lm.app.li.info.ListInfo;
import com.lm.app.li.widget.MyListView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContrastFirmFragment extends LazyLoadFragment {
    private Activity activity;
    private RefreshLayout firmRefreshLayout;
    private RadioButton contrastFirmAllRbtn;
    private TextView contrastFirmNumText;
    private TextView contrastFirmStartBtn;
    /**
     * Sent to the server as pageNum and set back to 1 on every pull-to-refresh.
     */
    private int pageIndex = 1;
    private final static int pageSize = 5;

    private MyListView firmListView;
    private ContrastListAdapter mListAdapter;
    /**
     * Current selection. Each path replaces the reference instead of editing the list, so it can
     * be the very list the adapter handed to the callback.
     */
    private List<JSONObject> mSelectList = new ArrayList<JSONObject>();

    /**
     * Stays true until a refresh has actually been started, so lazyLoad only schedules the first
     * load.
     */
    private boolean isFirst = true;
    /**
     * Adds no message handling; it only queues runnableRefresh on the thread that created the
     * fragment.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };
    /**
     * lazyLoad can run before onViewCreated has bound firmRefreshLayout. In that case this retries
     * every 500 ms until the layout exists, then starts a refresh and clears isFirst.
     */
    private Runnable runnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (firmRefreshLayout != null) {
                firmRefreshLayout.autoRefresh();
                isFirst = false;
            } else {
                mHandler.postDelayed(runnableRefresh, 500);
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = getActivity();

        firmRefreshLayout = (RefreshLayout) findViewById(R.id.firmRefreshLayout);
        firmListView = (MyListView) findViewById(R.id.firmListView);
        contrastFirmAllRbtn = (RadioButton) findViewById(R.id.contrast_firm_all_rbtn);
        contrastFirmNumText = (TextView) findViewById(R.id.contrast_firm_num_text);
        contrastFirmStartBtn = (TextView) findViewById(R.id.contrast_firm_start_btn);

        firmRefreshLayout.setRefreshHeader(new ClassicsHeader(activity).setEnableLastTime(false));//setEnableLastTime(true)显示上次刷新时间
        firmRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Load-more is off, so only the pull-to-refresh path (type 1) requests data here.
        firmRefreshLayout.setEnableLoadmore(false);
        firmRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts from the first page and passes type 1, so the
                // adapter's rows are cleared before the new ones are added.
                pageIndex = 1;
                userCompareList(1);
            }
        });

        mListAdapter = new ContrastListAdapter(getActivity(), 2);
        firmListView.setAdapter(mListAdapter);
        mListAdapter.setOnSelectChangeListener(new ContrastListAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChangeList(int viewType, List<JSONObject> selectList) {
                // Keeps the select-all button in step with the adapter, for example 3 of 3 rows
                // checks it, while 2 of 3 or 0 of 3 unchecks it.
                if(selectList.size() > 0){
                    if (selectList.size() == mListAdapter.getCount()) {
                        contrastFirmAllRbtn.setChecked(true);
                    }else{
                        contrastFirmAllRbtn.setChecked(false);
                    }
                }else{
                    contrastFirmAllRbtn.setChecked(false);
                }
                mSelectList = selectList;
                contrastFirmNumText.setText("已选中" + mSelectList.size() + "个");
            }
        });
        // This button only ever selects. Clicking it while already checked selects every row again
        // and never clears the selection.
        contrastFirmAllRbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list the radio button's own check is undone and a "no data" toast
                // is shown instead.
                if (mListAdapter.getCount() > 0) {
                    RadioButton radioButton = (RadioButton) v;
                    List<JSONObject> selectList = new ArrayList<JSONObject>();
                    for (int i = 0; i < mListAdapter.getCount(); i++) {
                        selectList.add((JSONObject) mListAdapter.getItem(i));
                    }
                    mListAdapter.setSelectList(selectList);
                    mListAdapter.notifyDataSetChanged();
                    mSelectList = selectList;
                    radioButton.setChecked(true);
                    contrastFirmNumText.setText("已选中" + mSelectList.size() + "个");
                } else {
                    contrastFirmAllRbtn.setChecked(false);
                    showToast("暂无数据");
                }
            }
        });
        contrastFirmStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A pending response may prune mSelectList, so starting a comparison is refused
                // until the refresh finishes.
                if (firmRefreshLayout.isRefreshing()){
                    showToast("数据刷新中，请稍后再试");
                    return;
                }
                // The selection must hold 2 to 5 items, for example 1 or 6 selected shows a toast
                // and nothing opens.
                if (mSelectList.size() < 2) {
                    showToast("最少对比2个");
                    return;
                }
                if (mSelectList.size() > 5) {
                    showToast("最多对比5个");
                    return;
                }

                Intent intent = new Intent(activity, ContrastFirmDetailActivity.class);
                Bundle bundle = new Bundle();
                // The comparison type "2" and the selection, wrapped in a serializable ListInfo
                // under "data", are the only extras passed.
                bundle.putString("type", "2");
                ListInfo listInfo = new ListInfo();
                listInfo.setDataList(mSelectList);
                bundle.putSerializable("data", listInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * After the first call clears isFirst, later calls do nothing.
     */
    @Override
    protected void lazyLoad() {
        if(isFirst){
            mHandler.post(runnableRefresh);
        }
    }

    /**
     * type 1 is a refresh: it clears the rows and closes the refresh header. type 2 would close
     * the load-more footer. The request always asks for mark "1" and the current pageIndex.
     */
    public void userCompareList(final int type) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("mark", "1");//0 律师  1 律所
        paramMap.put("pageNum", pageIndex);

        XHttp.obtain().post("http://api.example/lhims/platform/lawofficeBusiness/compareList", paramMap,
                new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (type == 1) {
                            mListAdapter.clear();
                            if (firmRefreshLayout.isRefreshing()) {
                                firmRefreshLayout.finishRefresh();
                            }
                        }
                        if (type == 2) {
                            if (firmRefreshLayout.isLoading()) {
                                firmRefreshLayout.finishLoadmore();
                            }
                        }

                        JSONArray contentArr = jsonObject.getJSONArray("list");
                        List<JSONObject> selectList = new ArrayList<JSONObject>();
                        // Drops selected rows that are no longer in the response, matched with
                        // equals through JSONArray.contains, so the selection never names a row
                        // that is not shown.
                        for (int i = 0; i < mSelectList.size(); i++) {
                            JSONObject item = mSelectList.get(i);
                            if (contentArr.contains(item)) {
                                selectList.add(item);
                            }
                        }
                        // The pruned selection is handed to the adapter before the rows are added,
                        // so the single notifyDataSetChanged draws rows and checks together.
                        mListAdapter.setSelectList(selectList);
                        mSelectList = selectList;
                        for (int i = 0; i < contentArr.size(); i++) {
                            JSONObject content = contentArr.getJSONObject(i);
                            mListAdapter.addItem(content);
                        }
                        mListAdapter.notifyDataSetChanged();
                        // Same select-all rule as the selection callback, for example 2 selected
                        // rows kept out of 5 loaded leaves it unchecked and shows a count of 2.
                        if(mSelectList.size() > 0){
                            if (mSelectList.size() == mListAdapter.getCount()) {
                                contrastFirmAllRbtn.setChecked(true);
                            }else{
                                contrastFirmAllRbtn.setChecked(false);
                            }
                        }else{
                            contrastFirmAllRbtn.setChecked(false);
                        }
                        contrastFirmNumText.setText("已选中" + mSelectList.size() + "个");
                    }

                    @Override
                    public void onFailed(String message) {
                        showToast(message);
                        if (firmRefreshLayout.isRefreshing()) {
                            firmRefreshLayout.finishRefresh();
                        }
                        if (firmRefreshLayout.isLoading()) {
                            firmRefreshLayout.finishLoadmore();
                        }
                    }

                }
        );
    }

    @Override
    protected int setContentView() {
        return R.layout.fragment_contrast_frim;
    }
}
