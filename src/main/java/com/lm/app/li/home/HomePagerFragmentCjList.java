/*
 * Shows a lazily loaded list of announcements of type annoType, fetched as a single first page
 * from a server endpoint. Loading runs through mHandler: lazyLoad posts runnableRefresh, which
 * waits until the list view exists and then calls getListData. Once data arrives, the inner
 * adapter renders it, and a footer appears only when the server reports more rows than PAGE_NUM.
 * Tapping a row or the footer opens WebActivity with a built URL and titleStr. canScrollVertically
 * and onFlingOver pass scroll questions and leftover fling motion on to the list, for a parent
 * that coordinates scrolling.
 */
package com.lm.app.li.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.web.WebActivity;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.HashMap;
import java.util.Map;

/**
 * Describe:曝光台列表
 */
public class HomePagerFragmentCjList extends HomePagerFragment {
    /**
     * Used only as the threshold for showing the footer: a totalRow above 10 means more rows exist
     * than the first page holds.
     */
    private final static int PAGE_NUM = 10;     //加载数据时，服务器返回的数据条数
    private ListView cjListView;
    private View mFooter;
    private View mFooterParent;
    private HomeListViewAdapter listViewAdapter;
    private boolean isFirst = true;
    /**
     * Sent with the list request and with the footer search URL; the footer click parses it as an
     * int, so it must stay a numeric string.
     */
    protected String annoType = "0";     //公告类型
    protected String titleStr = "处分信息";
    /**
     * Id of the ListView looked up in the inflated layout.
     */
    protected int listId = R.id.home_cj_list;
    /**
     * Created with the default constructor, so it posts to the looper of the thread that builds
     * the fragment; it is used only for posting runnableRefresh.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    protected int setContentView() {
        return R.layout.home_cj_list;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cjListView = (ListView) findViewById(listId);
        listViewAdapter = new HomeListViewAdapter(getActivity());
        cjListView.setAdapter(listViewAdapter);
        cjListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                // Rows are the fastjson objects from the last response, and their "ids" value is
                // appended to the content URL.
                JSONObject jsonObject = (JSONObject) listViewAdapter.getItem(position);
                StringBuffer urlStr = new StringBuffer()
                        .append("http://www.app-server.example/lhims/platform/appHonestAnnouncement/toGongGaoContent")
                        .append("?ids=" + jsonObject.getString("ids"));
                bundle.putString("url", urlStr.toString());
                bundle.putString("titleStr", titleStr);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Inflated without a parent and added as a footer; its child mFooter stays GONE until
        // getListData finds more rows than PAGE_NUM.
        mFooterParent = LayoutInflater.from(getActivity()).inflate(R.layout.footer_home_list, null);
        mFooter = mFooterParent.findViewById(R.id.mFooter);
        cjListView.addFooterView(mFooterParent);
        mFooterParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringBuffer urlStr = new StringBuffer()
                        .append("http://www.app-server.example/lhims/platform/appHonestAnnouncement/gongGaoSearchH5")
                        .append("?annoType=" + annoType);
                Map<String, Object> params = new HashMap<>();
                params.put("annoType", Integer.parseInt(annoType));
                // Adds an extra data parameter built by the host BaseActivity from the same
                // annoType, so this fragment must be hosted by a BaseActivity.
                urlStr.append("&data=" + ((BaseActivity) activity).getData(params));

                Intent intent = new Intent(activity, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", urlStr.toString());
                bundle.putString("titleStr", titleStr);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mFooter.setVisibility(View.GONE);
    }

    /**
     * Retries every 500 ms until the list view has been found in onViewCreated, so a lazyLoad call
     * that arrives before the view exists is held back instead of being lost.
     */
    private Runnable runnableRefresh = new Runnable() {
        @Override
        public void run() {
            if (cjListView != null) {
                getListData();
                isFirst = false;
            } else {
                mHandler.postDelayed(runnableRefresh, 500);
            }
        }
    };

    @Override
    protected void lazyLoad() {
        mHandler.post(runnableRefresh);

    }

    /**
     * Always asks for page 1 of annoType. Each success replaces the adapter's data and does not
     * append to it, so calling it again refreshes the list.
     */
    public void getListData() {
        Map<String, Object> params = new HashMap<>();
        params.put("annoType", annoType);
        params.put("pageNum", 1);
        XHttp.obtain().post("http://www.app-server.example/lhims/platform/appHonestAnnouncement/announceSearch", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    JSONArray jsonArray = data.getJSONArray("list");
                    listViewAdapter.setListData(jsonArray);
                    listViewAdapter.notifyDataSetChanged();
                    // For example, a totalRow of 25 shows the footer, while 10 leaves it hidden.
                    // Nothing here hides it again once it is shown.
                    if (data.getIntValue("totalRow") > PAGE_NUM) {
                        mFooter.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(String msg) {
                // On failure the list keeps whatever it showed before, and only the message is
                // shown.
                showToast(msg);

            }
        });

    }

    @Override
    public boolean canScrollVertically(int i) {
        // Reports false until the list exists, so before then a parent never treats this page as
        // scrollable.
        return cjListView != null && cjListView.canScrollVertically(i);
    }

    @Override
    public void onFlingOver(int i, long l) {
        if (cjListView != null) {
            // Forwards the two values to smoothScrollBy as distance and duration, narrowing the
            // long to int.
            cjListView.smoothScrollBy(i, (int) l);
        }
    }


    /**
     * Backed directly by the fastjson array from the response. It starts with an empty array, so
     * the count is 0 before the first load.
     */
    public class HomeListViewAdapter extends BaseAdapter {
        private JSONArray mListData = new JSONArray();
        private LayoutInflater inflater;

        public HomeListViewAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the reference without a refresh; the caller must call notifyDataSetChanged, as
         * getListData does.
         */
        public void setListData(JSONArray listData) {
            this.mListData = listData;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // All rows report id 0, so the id passed to the click listener carries no meaning and
            // getItem(position) is used instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Inflates and caches child views only for new rows; recycled rows take their holder
            // back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_home_cj, viewGroup, false);
                viewHolder = new ViewHolder();
                viewHolder.cjImage = (ImageView) convertView.findViewById(R.id.item_home_cj_image);
                viewHolder.cjTitleTv = (TextView) convertView.findViewById(R.id.item_home_cj_title_tv);
                viewHolder.cjDateTv = (TextView) convertView.findViewById(R.id.item_home_cj_date_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            JSONObject jsonObject = (JSONObject) getItem(position);
            // An objType of 1 gets the red icon; any other value, including a missing one, gets
            // the yellow icon.
            if (jsonObject.getIntValue("objType") == 1) {
                viewHolder.cjImage.setImageResource(R.drawable.ic_home_cj_red);
            } else {
                viewHolder.cjImage.setImageResource(R.drawable.ic_home_cj_yellow);
            }
            viewHolder.cjTitleTv.setText(jsonObject.getString("annoTitle"));
            viewHolder.cjDateTv.setText(jsonObject.getString("updateTime"));
            return convertView;
        }

        class ViewHolder {
            private ImageView cjImage;
            private TextView cjTitleTv, cjDateTv;
        }
    }
}
