/*
 * Shows a refreshable list of items fetched from a remote compare-list endpoint, lets the user
 * tick items or select all of them, and opens a detail screen that compares the chosen items. The
 * first visible load posts a runnable that starts an automatic refresh, and the refresh listener
 * then issues the network request. The selection is held in two places, the adapter's list and
 * mSelectList. The adapter listener, the select-all button and the network callback each update
 * the selection, the radio button and the count label together so the three stay consistent.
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

public class ContrastLsFragment extends LazyLoadFragment {
    private Activity activity;

    private RefreshLayout lsRefreshLayout;
    private MyListView lsListView;
    private RadioButton contrastLsAllRbtn;
    private TextView contrastLsNumText;
    private TextView contrastLsStartBtn;

    private ContrastListAdapter mListAdapter;
    private static final int pageSize = 5;
    private int pageIndex=1;
    /**
     * The current selection, replaced wholesale rather than mutated. It is read by the start
     * button and filtered against each freshly loaded list.
     */
    private List<JSONObject> mSelectList= new ArrayList<>();
    /**
     * Guards lazyLoad so the automatic refresh happens only once. It turns false only after
     * autoRefresh has actually been triggered.
     */
    private boolean isFirst=true;

    @Override
    protected int setContentView() {
        return R.layout.fragment_contrast_ls;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity=getActivity();
        lsRefreshLayout=(RefreshLayout) findViewById(R.id.lsRefreshLayout);
        lsListView=(MyListView) findViewById(R.id.lsListView);
        contrastLsAllRbtn=(RadioButton) findViewById(R.id.contrast_ls_all_rbtn);
        contrastLsNumText=(TextView) findViewById(R.id.contrast_ls_num_text);
        contrastLsStartBtn=(TextView) findViewById(R.id.contrast_ls_start_btn);

        lsRefreshLayout.setRefreshHeader(new ClassicsHeader(activity).setEnableLastTime(false));
        lsRefreshLayout.setRefreshFooter(new ClassicsFooter(activity));
        // Load-more is switched off, so only pull-to-refresh (type 1) reaches the request from
        // this screen.
        lsRefreshLayout.setEnableLoadmore(false);
        lsRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from the first page before requesting.
                pageIndex=1;
                userCompareList(1);
            }
        });
        mListAdapter=new ContrastListAdapter(getActivity(),1);
        lsListView.setAdapter(mListAdapter);
        mListAdapter.setOnSelectChangeListener(new ContrastListAdapter.OnSelectChangeListener() {
            @Override
            public void onSelectChangeList(int viewType, List<JSONObject> selectList) {
                // The select-all button is checked only when the selection is non-empty and covers
                // every adapter row. For example, 3 of 3 rows checks it, while 2 of 3 or 0 of 0
                // clears it.
                if(selectList.size()>0){
                    if(selectList.size()==mListAdapter.getCount()){
                        contrastLsAllRbtn.setChecked(true);
                    }else {
                        contrastLsAllRbtn.setChecked(false);
                    }
                }else {
                    contrastLsAllRbtn.setChecked(false);
                }
                mSelectList=selectList;
                contrastLsNumText.setText("已选中"+mSelectList.size()+"个");

            }
        });
        contrastLsAllRbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty adapter the click would otherwise leave the button checked with
                // nothing selected, so it is unchecked again.
                if(mListAdapter.getCount()<=0){
                    contrastLsAllRbtn.setChecked(false);
                    showToast("暂无数据");
                }else {
                    RadioButton radioButton = (RadioButton) v;
                    // A fresh list of every row is built and handed to both the adapter and
                    // mSelectList. This path only selects all rows and never deselects them.
                    List<JSONObject> selectList = new ArrayList<>();
                    for (int i = 0; i < mListAdapter.getCount(); i++) {
                        JSONObject item = (JSONObject) mListAdapter.getItem(i);
                        selectList.add(item);
                    }
                    mListAdapter.setSelectList(selectList);
                    mListAdapter.notifyDataSetChanged();
                    mSelectList=selectList;

                    radioButton.setChecked(true);
                    contrastLsNumText.setText("已选中"+mSelectList.size()+"个");
                }
            }
        });
        contrastLsStartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting is blocked during a refresh because the selection may be rebuilt when
                // the response arrives.
                if(lsRefreshLayout.isRefreshing()){
                    showToast("数据刷新中，请稍后再试");
                }else {
                    // At least 2 and at most 5 selected items are required. For example, 1 or 6
                    // selections only show a toast, while 4 selections open the detail activity.
                    if(mSelectList.size()<2){
                        showToast("最少对比2个");
                    }else if(mSelectList.size()>5){
                        showToast("最多对比5个");
                    }else {
                        Intent intent=new Intent(getActivity(), ContrastLsDetailActivity.class);
                        Bundle bundle=new Bundle();
                        bundle.putString("type","1");
                        ListInfo<JSONObject> listInfo=new ListInfo<JSONObject>();
                        listInfo.setDataList(mSelectList);
                        // The selected objects travel to the detail screen wrapped in a ListInfo
                        // under the "data" key, together with type "1".
                        bundle.putSerializable("data",listInfo);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void lazyLoad() {
        if(isFirst){
            // The refresh is posted instead of run directly, so it executes on a later turn of the
            // handler's looper.
            mHandler.post(runnableRefresh);
        }
    }

    /**
     * Created with the default constructor, this Handler binds to the looper of the thread that
     * constructs the fragment. It is used only to post runnables, so handleMessage adds nothing
     * beyond super.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Runnable runnableRefresh=new Runnable() {
        @Override
        public void run() {
            // If the views are not yet bound, the runnable reposts itself every 500 ms until the
            // refresh layout exists.
            if(lsRefreshLayout!=null){
                lsRefreshLayout.autoRefresh();
                isFirst=false;
            }else {
                mHandler.postDelayed(runnableRefresh,500);
            }
        }
    };

    //type: 1 刷新, 2 加载
    public void userCompareList(final int type){
        // Only the first-page number and a fixed mark value are sent. The page size field is not
        // part of the request.
        Map<String,Object> params=new HashMap<>();
        params.put("mark","0");
        params.put("pageNum",pageIndex);

        XHttp.obtain().post("http://www.contrast-service.example/lhims/platform/lawofficeBusiness/compareList", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if(type==1){
                    // On a refresh, old rows are cleared before the new rows are appended, so rows
                    // from an earlier response are not duplicated.
                    mListAdapter.clear();
                    if(lsRefreshLayout.isRefreshing()){
                        lsRefreshLayout.finishRefresh();
                    }
                }
                if(type==2){
                    if(lsRefreshLayout.isLoading()){
                        lsRefreshLayout.finishLoadmore();
                    }
                }
                JSONArray list = data.getJSONArray("list");
                List<JSONObject> selectList=new ArrayList<>();
                // The previous selection is pruned to items that compare equal to an entry of the
                // new list. For example, if 3 items were selected and the response still contains
                // 2 of them, the selection becomes those 2.
                for (int i = 0; i < mSelectList.size(); i++) {
                    JSONObject item = mSelectList.get(i);
                    if(list.contains(item)){
                        selectList.add(item);
                    }
                }
                // The pruned selection is installed before rows are added, and it is followed by
                // the same radio-button and count update as the adapter listener.
                mListAdapter.setSelectList(selectList);
                mSelectList=selectList;
                for (int i = 0; i < list.size(); i++) {
                    JSONObject jsonObject = list.getJSONObject(i);
                    mListAdapter.addItem(jsonObject);
                }
                mListAdapter.notifyDataSetChanged();

                if(mSelectList.size()>0){
                    if(mSelectList.size()==mListAdapter.getCount()){
                        contrastLsAllRbtn.setChecked(true);
                    }else {
                        contrastLsAllRbtn.setChecked(false);
                    }
                }else {
                    contrastLsAllRbtn.setChecked(false);
                }

                contrastLsNumText.setText("已选中"+mSelectList.size()+"个");
            }
            @Override
            public void onFailed(String message) {
                showToast(message);
                // Whichever refresh or load indicator is still running is stopped, so a failed
                // request does not leave a spinner showing.
                if(lsRefreshLayout.isRefreshing()){
                    lsRefreshLayout.finishRefresh();
                }
                if(lsRefreshLayout.isLoading()){
                    lsRefreshLayout.finishLoadmore();
                }
            }
        });
    }
}
