/*
 * Runs a debounced keyword search over lawyers, law firms and specialties, next to a grid of saved
 * keywords. Each text change cancels any queued search message. If the box is not empty, it queues
 * a new message 500 ms later, so only the last edit in a burst reaches onSearchAll. onSearchAll
 * posts the keyword with three page sizes and flattens the JSON reply into a single Category list
 * of section headers, result rows and "more" rows for the list adapter. The content layout and the
 * result list swap visibility between the history mode and the results mode. Taps on list rows
 * open detail or full-result screens by item type.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.adapter.SearchCategoryAdapter;
import com.lm.app.li.adapter.SearchGridViewAdapter;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.Category;
import com.lm.app.li.info.SerializableMap;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends BaseActivity {
    private ImageButton mDelBtn;
    private EditText searchEdit;
    private LinearLayout searchContentLayout;
    private LinearLayout searchRecordLayout;
    private GridView mGridView;
    /**
     * Parameters of the latest onSearchAll request. They are kept in a field so that the "more"
     * rows for sections 1 and 2 can pass the same keyword and page sizes on to the full-result
     * screen. The field stays null until the first search runs.
     */
    private Map<String, Object> params;

    private SearchGridViewAdapter gridViewAdapter;
    private static final int MSG_SEARCH = 1; // 搜索消息
    /**
     * Created with the no-argument constructor on the activity's thread, so it uses that thread's
     * looper. onSearchAll, and the view changes it triggers, therefore run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    onSearchAll();
                    break;
            }
        }

        ;
    };

    private ListView mListView;
    private SearchCategoryAdapter mCustomBaseAdapter;
    private ArrayList<Category> listData = new ArrayList<>();
    /**
     * Page size sent for each of the three sections. A section gets a "more" row only when the
     * server's total for it is larger, e.g. lawyerRows 5 > 3.
     */
    private static final int SEARCH_NUM = 3;


    @Override
    public void onInit(Bundle savedInstanceState) {
        searchEdit = findViewById(R.id.search_edit);
        searchContentLayout = findViewById(R.id.search_content_layout);
        searchRecordLayout = findViewById(R.id.search_record_layout);
        mGridView = (GridView) findViewById(R.id.search_grid);
        mDelBtn = (ImageButton) findViewById(R.id.search_del_btn);
        mListView = findViewById(R.id.search_list);

        searchEdit.addTextChangedListener(new EditChangedListener());

        gridViewAdapter = new SearchGridViewAdapter(this);
        mGridView.setAdapter(gridViewAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid item is a JSON object whose "keyWords" value holds the saved keyword.
                JSONObject keywordObj = (JSONObject) gridViewAdapter.getItem(position);
                String nameStr = keywordObj.getString("keyWords");

                // Setting the text fires afterTextChanged, which queues the debounced search, so
                // no direct search call is needed here.
                searchEdit.setText(nameStr);
            }
        });

        mDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delKeys();
            }
        });

        mCustomBaseAdapter = new SearchCategoryAdapter(this);
        mListView.setAdapter(mCustomBaseAdapter);
        mListView.setOnItemClickListener(new ItemClickListener());

        getKeys();
    }

    /**
     * Works as a two-stage back action. While results are showing, it clears the query and returns
     * to the history view. Otherwise it closes the screen.
     */
    public void onCancelClick(View v) {
        if (mListView.getVisibility() == View.VISIBLE) {
            // The queued search is removed first so it cannot refill the list after the list has
            // been hidden.
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }

            // Setting empty text also runs the empty branch of afterTextChanged, which does the
            // same visibility swap and list clear as the lines below.
            searchEdit.setText("");
            searchContentLayout.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);

            listData.clear();
            mCustomBaseAdapter.setListData(listData);
            mCustomBaseAdapter.notifyDataSetChanged();
        } else {
            closeSelf();
        }
    }

    /**
     * Posts an empty parameter map. On success it shows the history section only if at least one
     * keyword came back, and hides it otherwise. On failure it shows the message as a toast and
     * leaves the grid as it was.
     */
    public void getKeys() {
        Map<String, Object> params = new HashMap<>();
        XHttp.obtain()
                .post("http://www.lawapp.example/lhims/platform/searchKeywords/viewSearchKeywords", params, new HttpCallBack<JSONArray>() {
                    @Override
                    public void onSuccess(JSONArray data) {
                        if (data.size() > 0) {
                            searchRecordLayout.setVisibility(View.VISIBLE);
                            gridViewAdapter.setListData(data);
                            gridViewAdapter.notifyDataSetChanged();
                        } else {
                            searchRecordLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * On success it empties the grid with a new empty array and hides the history section. On
     * failure the local grid is left intact and only a toast is shown.
     */
    public void delKeys() {
        Map<String, Object> params = new HashMap<>();
        XHttp.obtain()
                .post("http://www.lawapp.example/lhims/platform/searchKeywords/deleteByUserIds", params, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String data) {
                        gridViewAdapter.setListData(new JSONArray());
                        gridViewAdapter.notifyDataSetChanged();

                        searchRecordLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
    }

    /**
     * Reads the box at the moment the delayed message fires, so the request carries the latest
     * keyword. pageNum is always "1", and the three sizes are sent as strings, e.g. "3".
     */
    public void onSearchAll() {
        params = new HashMap<>();
        String searchStr = searchEdit.getText().toString();
        params.put("keyword", searchStr);
        params.put("pageNum", "1");
        params.put("lawyerPageSize", SEARCH_NUM + "");
        params.put("lawOfficePageSize", SEARCH_NUM + "");
        params.put("specialPageSize", SEARCH_NUM + "");

        XHttp.obtain()
                .post("http://www.lawapp.example/lhims/platform/LawSearch/searchAll", params, new HttpCallBack<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Guards against stale replies. searchStr is the text captured when the
                        // request was sent. If the user has typed since then, the reply is
                        // dropped, so a slower older response cannot overwrite newer results.
                        // Example: a reply for "ab" that arrives after the text became "abc" is
                        // ignored.
                        if (!searchStr.equals(searchEdit.getText().toString())) {
                            return;
                        }
                        // Sections are appended in a fixed order: lawyers, firms, specialties. A
                        // section whose array is null or empty adds nothing, not even a header.
                        listData = new ArrayList<>();

                        JSONArray lawyerResult = data.getJSONArray("lawyerResult");
                        if (lawyerResult != null && lawyerResult.size() > 0) {
                            Category category = new Category();
                            // Item types used in this list: -1 is a header whose data is a map
                            // with an image and a title. 1, 2 and 3 are result rows holding the
                            // JSON object. 4 is a "more" row whose data is the section number,
                            // which ItemClickListener reads back.
                            category.setItemType(-1);
                            Map<String, Object> headerMap = new HashMap<>();
                            headerMap.put("image", R.drawable.ic_search_header_ls);
                            headerMap.put("titleStr", "律师");
                            category.setData(headerMap);
                            listData.add(category);

                            for (int i = 0; i < lawyerResult.size(); i++) {
                                Category itemCategory = new Category();
                                itemCategory.setItemType(1);
                                JSONObject lawyerObj = lawyerResult.getJSONObject(i);
                                itemCategory.setData(lawyerObj);
                                listData.add(itemCategory);
                            }

                            // fastjson's getIntValue yields 0 when the key is absent, so a missing
                            // count never adds a "more" row.
                            int lawyerRows = data.getIntValue("lawyerRows");
                            if (lawyerRows > SEARCH_NUM) {
                                Category moreCategory = new Category();
                                moreCategory.setItemType(4);
                                // The Integer 1 marks this "more" row as belonging to the lawyer
                                // section. Firms use 2 and specialties use 3.
                                moreCategory.setData(1);
                                listData.add(moreCategory);
                            }
                        }


                        JSONArray lawOfficeResult = data.getJSONArray("lawOfficeResult");
                        if (lawOfficeResult != null && lawOfficeResult.size() > 0) {
                            Category category = new Category();
                            category.setItemType(-1);
                            Map<String, Object> headerMap = new HashMap<>();
                            headerMap.put("image", R.drawable.ic_search_header_firm);
                            headerMap.put("titleStr", "律师事务所");
                            category.setData(headerMap);
                            listData.add(category);

                            for (int i = 0; i < lawOfficeResult.size(); i++) {
                                Category itemCategory = new Category();
                                itemCategory.setItemType(2);
                                JSONObject officeObj = lawOfficeResult.getJSONObject(i);
                                itemCategory.setData(officeObj);
                                listData.add(itemCategory);
                            }

                            int lawOfficeRows = data.getIntValue("lawOfficeRows");
                            if (lawOfficeRows > SEARCH_NUM) {
                                Category moreCategory = new Category();
                                moreCategory.setItemType(4);
                                moreCategory.setData(2);
                                listData.add(moreCategory);
                            }
                        }

                        JSONArray specialResult = data.getJSONArray("specialResult");
                        if (specialResult != null && specialResult.size() > 0) {
                            Category category = new Category();
                            category.setItemType(-1);
                            Map<String, Object> headerMap = new HashMap<>();
                            headerMap.put("image", R.drawable.ic_search_header_firm);
                            headerMap.put("titleStr", "专业特长");
                            category.setData(headerMap);
                            listData.add(category);

                            for (int i = 0; i < specialResult.size(); i++) {
                                Category itemCategory = new Category();
                                itemCategory.setItemType(3);
                                JSONObject specialObj = specialResult.getJSONObject(i);
                                itemCategory.setData(specialObj);
                                listData.add(itemCategory);
                            }

                            int specialRows = data.getIntValue("specialRows");
                            if (specialRows > SEARCH_NUM) {
                                Category moreCategory = new Category();
                                moreCategory.setItemType(4);
                                moreCategory.setData(3);
                                listData.add(moreCategory);
                            }
                        }

                        // If all three sections were empty, the adapter receives an empty list and
                        // the previous results disappear.
                        mCustomBaseAdapter.setListData(listData);
                        mCustomBaseAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(String msg) {
                        showToast(msg);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drops any queued search so that onSearchAll cannot run after the activity has been
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search;
    }

    /**
     * Opens the single-category search with "type" 1. The firm and specialty handlers below pass 2
     * and 3, the same numbers the list uses for its sections.
     */
    public void onSearchLsClick(View v) {
        Intent intent = new Intent(SearchActivity.this, SearchSingleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onSearchFirmClick(View v) {
        Intent intent = new Intent(SearchActivity.this, SearchSingleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onSearchTcClick(View v) {
        Intent intent = new Intent(SearchActivity.this, SearchSingleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Opens the advanced search screen without any extras.
     */
    public void onSearchGjClick(View v) {
        Intent intent = new Intent(SearchActivity.this, SearchGjActivity.class);
        startActivity(intent);
    }

    /**
     * Only afterTextChanged acts on the change; the other two callbacks just log.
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

            // Debounce step: cancelling the previous pending search means each new keystroke
            // restarts the 500 ms wait.
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }

            if (searchEdit.length() > 0) {
                // Keeps the cursor at the end, including after the grid has set the text
                // programmatically.
                searchEdit.setSelection(searchEdit.length());

                searchContentLayout.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
            } else {
                searchContentLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

                // An empty box clears the results at once, with no request.
                listData.clear();
                mCustomBaseAdapter.setListData(listData);
                mCustomBaseAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Dispatches on the tapped row's item type. Header rows (-1) match no case, so tapping them
     * does nothing.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Category selCategory = mCustomBaseAdapter.getItem(position);
            Intent intent;
            Bundle bundle;
            switch (selCategory.getItemType()) {
                case 1:
                    // 跳转律师详情
                    intent = new Intent(activity, LsInfoActivity.class);
                    bundle = new Bundle();
                    // Detail screens receive the row's "ids" value under the same key.
                    bundle.putString("ids", ((JSONObject) selCategory.getData()).getString("ids"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 2:
                    // 跳转律所详情
                    intent = new Intent(activity, FirmInfoActivity.class);
                    bundle = new Bundle();
                    bundle.putString("ids", ((JSONObject) selCategory.getData()).getString("ids"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 3:
                    // 跳转搜索特长结果页
                    intent = new Intent(SearchActivity.this, SearchTcRltActivity.class);
                    bundle = new Bundle();
                    JSONObject tcData = (JSONObject) selCategory.getData();
                    bundle.putString("name", tcData.getString("specialName"));
                    bundle.putString("tcId", tcData.getString("ids"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 4:
                    // The data is the Integer section number set in onSearchAll, so the cast holds
                    // for "more" rows.
                    int type = (Integer) selCategory.getData();
                    switch (type) {
                        case 1:
                            intent = new Intent(SearchActivity.this, SearchListRltActivity.class);
                            bundle = new Bundle();
                            SerializableMap serMap = new SerializableMap();
                            // Hands over the params of the last search. The lawyer and firm cases
                            // open the same screen and differ only in "type".
                            serMap.setMap(params);
                            bundle.putSerializable("serMap", serMap);
                            bundle.putInt("type", 1);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(SearchActivity.this, SearchListRltActivity.class);
                            bundle = new Bundle();
                            SerializableMap serMap1 = new SerializableMap();
                            serMap1.setMap(params);
                            bundle.putSerializable("serMap", serMap1);
                            bundle.putInt("type", 2);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            break;
                        case 3:
                            // 搜索特长结果列表(更多)
                            intent = new Intent(SearchActivity.this, SearchTcMoreActivity.class);
                            startActivity(intent);
                            break;
                    }
                    break;
            }
        }
    }
}
