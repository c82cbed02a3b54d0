/*
 * Runs a one-category search screen. The intent's int "type" (1, 2 or 3) picks the input hint, the
 * header row and the "model" value sent to the server. Each edit in the box is debounced through
 * mHandler, which calls onSearchList after 500 ms. On success that rebuilds listData as a header
 * row, one row per result and a trailing "more" row of item type 4. Tapping a result row opens a
 * detail screen using its JSON "ids". Tapping the "more" row forwards the last params map built by
 * onSearchList to a results screen.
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
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.adapter.SearchCategoryAdapter;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.Category;
import com.lm.app.li.info.SerializableMap;
import com.youth.xframe.utils.http.HttpCallBack;
import com.youth.xframe.utils.http.XHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchSingleActivity extends BaseActivity {
    /**
     * Message code used as the debounce token; afterTextChanged removes any queued one before
     * sending a new one, so that path never stacks searches.
     */
    private final static int MSG_SEARCH = 1;
    private final static int pageSize = 10;
    private EditText searchEdit;
    private ListView mListView;
    private Bundle bundle;
    /**
     * Sent as pageNum and never changed here, so every search asks for the first page of pageSize
     * rows.
     */
    private int pageIndex = 1;
    /**
     * Category taken from the intent extra "type"; any value other than 1, 2 or 3 leaves the hint,
     * the initial rows and the "model" parameter unset.
     */
    private int searchType = 1;
    /**
     * Rows handed to the adapter; onInit appends to it, while the search callback, onCancelClick
     * and the text watcher clear or rebuild it before calling notifyDataSetChanged.
     */
    private ArrayList<Category> listData = new ArrayList<>();
    private SearchCategoryAdapter mCustomBaseAdapter;
    /**
     * Request map of the most recent onSearchList call; it stays null until the first search runs,
     * and the "more" row passes it on so the results screen can repeat the query.
     */
    private Map<String,Object> params;

    @Override
    public void onInit(Bundle savedInstanceState) {
        // The launching intent must carry extras; getInt returns 0 when "type" is absent, which
        // matches none of the cases below.
        bundle = getIntent().getExtras();
        searchType = bundle.getInt("type");
        searchEdit = findViewById(R.id.search_edit);
        mListView = findViewById(R.id.search_list);
        switch (searchType){
            case 1:
                searchEdit.setHint("请输入律师名称");
                break;
            case 2:
                searchEdit.setHint("请输入律所名称");
                break;
            case 3:
                searchEdit.setHint("请输入专业特长");
                break;
        }

        searchEdit.addTextChangedListener(new EditChangedListener());
        mCustomBaseAdapter = new SearchCategoryAdapter(this);
        // Before any search the list holds only the category's header row (item type -1, with an
        // image and title map) and its "more" row (item type 4, whose data is the category
        // number).
        if(searchType == 1){
            Category category = new Category();
            category.setItemType(-1);
            Map<String,Object> map = new HashMap<>();
            map.put("image",R.drawable.ic_search_header_ls);
            map.put("titleStr","律师");
            category.setData(map);
            listData.add(category);

            category = new Category();
            category.setItemType(4);
            category.setData(1);
            listData.add(category);
        }
        if(searchType == 2){
            Category category = new Category();
            category.setItemType(-1);
            Map<String,Object> map = new HashMap<>();
            map.put("image",R.drawable.ic_search_header_firm);
            map.put("titleStr","律师事务所");
            category.setData(map);
            listData.add(category);

            category = new Category();
            category.setItemType(4);
            category.setData(2);
            listData.add(category);
        }
        if(searchType == 3){
            Category category = new Category();
            category.setItemType(-1);
            Map<String,Object> map = new HashMap<>();
            map.put("image",R.drawable.ic_search_header_firm);
            map.put("titleStr","专业特长");
            category.setData(map);
            listData.add(category);

            category = new Category();
            category.setItemType(4);
            category.setData(3);
            listData.add(category);
        }
        mCustomBaseAdapter.setListData(listData);
        mListView.setAdapter(mCustomBaseAdapter);

        mListView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * Cancel handler bound from the layout: with text present it drops any queued search and
     * empties both the box and the list; with an empty box it closes the screen.
     */
    public void onCancelClick(View view) {
        if (searchEdit.getText().length() > 0) {
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            searchEdit.setText("");
            listData.clear();
            mCustomBaseAdapter.setListData(listData);
            mCustomBaseAdapter.notifyDataSetChanged();
        } else {
            closeSelf();
        }
    }

    /**
     * Builds params from searchType, the fixed paging fields and the current text, then posts
     * them; within this class it is invoked only from mHandler after the debounce delay.
     */
    public void onSearchList() {
        params = new HashMap<>();
        switch (searchType){
            case 1:
                params.put("model", "lawyer");
                break;
            case 2:
                params.put("model", "lawoffice");
                break;
            case 3:
                params.put("model", "tSpecial");
                break;
        }

        // Paging values go as strings, e.g. pageNum "1" and pageSize "10".
        params.put("pageNum", ""+pageIndex);
        params.put("pageSize", ""+pageSize);
        // Captured as final so the callback can compare it with the box's text when the reply
        // arrives.
        final String keyword = searchEdit.getText().toString();
        params.put("keyword", keyword);

        XHttp.obtain().post("http://www.lawsearch.example/lhims/platform/LawSearch/search", params, new HttpCallBack<JSONObject>() {
            @Override
            public void onSuccess(JSONObject object) {
                // Drops stale replies. If a request for "ab" returns after the box already reads
                // "abc", the result is ignored, and the later search fills the list instead.
                if (!keyword.equals(searchEdit.getText().toString())) {
                    return;
                }
                // Cleared before the category check, so a reply whose result array is missing or
                // empty leaves the list with no rows, not even the header or "more" row.
                listData.clear();
                if(searchType == 1){
                    // Lawyer results become item type 1, each holding its JSONObject, from which
                    // ItemClickListener reads "ids".
                    JSONArray array = object.getJSONArray("lawyerResult");
                    if(array != null && array.size() > 0){
                        Category category = new Category();
                        category.setItemType(-1);
                        Map<String,Object> map = new HashMap<>();
                        map.put("image",R.drawable.ic_search_header_ls);
                        map.put("titleStr","律师");
                        category.setData(map);
                        listData.add(category);
                        for(int i = 0; i < array.size(); i++){
                            Category item = new Category();
                            item.setItemType(1);
                            item.setData(array.getJSONObject(i));
                            listData.add(item);
                        }
                        object.getIntValue("lawyerRows");

                        // Trailing "more" row; its data 1 selects the lawyer branch in
                        // ItemClickListener's type-4 case.
                        category = new Category();
                        category.setItemType(4);
                        category.setData(1);
                        listData.add(category);
                    }
                }
                if(searchType == 2){
                    // Office results follow the same layout with item type 2 and "more" data 2.
                    JSONArray array = object.getJSONArray("lawOfficeResult");
                    if(array != null && array.size() > 0){
                        Category category = new Category();
                        category.setItemType(-1);
                        Map<String,Object> map = new HashMap<>();
                        map.put("image",R.drawable.ic_search_header_firm);
                        map.put("titleStr","律师事务所");
                        category.setData(map);
                        listData.add(category);
                        for(int i = 0; i < array.size(); i++){
                            Category item = new Category();
                            item.setItemType(2);
                            item.setData(array.getJSONObject(i));
                            listData.add(item);
                        }
                        object.getIntValue("lawOfficeRows");

                        category = new Category();
                        category.setItemType(4);
                        category.setData(2);
                        listData.add(category);
                    }
                }
                if(searchType == 3){
                    // Specialty results use item type 3; ItemClickListener reads "specialName" and
                    // "ids" from them.
                    JSONArray array = object.getJSONArray("specialResult");
                    if(array != null && array.size() > 0){
                        Category category = new Category();
                        category.setItemType(-1);
                        Map<String,Object> map = new HashMap<>();
                        map.put("image",R.drawable.ic_search_header_firm);
                        map.put("titleStr","专业特长");
                        category.setData(map);
                        listData.add(category);
                        for(int i = 0; i < array.size(); i++){
                            Category item = new Category();
                            item.setItemType(3);
                            item.setData(array.getJSONObject(i));
                            listData.add(item);
                        }
                        object.getIntValue("specialRows");

                        category = new Category();
                        category.setItemType(4);
                        category.setData(3);
                        listData.add(category);
                    }
                }
                mCustomBaseAdapter.setListData(listData);
                mCustomBaseAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(String msg) {
                // On failure the current list is left unchanged and only the message is shown.
                showToast(msg);
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * onSearchList and its list updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SEARCH:
                    onSearchList();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Removes a pending MSG_SEARCH so that no request starts after the screen is gone; the
        // null token matches every message and callback.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_single;
    }

    /**
     * Enforces a 30-character limit and schedules the debounced search after each edit.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;
        private final int charMaxNum = 30;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            Log.i("search", "输入文本之前的状态");
            // Keeps the text as it stood before the change; afterTextChanged compares its length
            // with charMaxNum.
            temp = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            Log.i("search", "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            Log.i("search", "输入文字后的状态");
            editStart = searchEdit.getSelectionStart();
            editEnd = searchEdit.getSelectionEnd();
            // When the earlier length is over the limit, the surplus is cut from before the
            // cursor. For example, a length of 33 with the cursor at 33 deletes the range from 30
            // to 33. setText then runs this watcher again.
            if (temp.length() > charMaxNum) {
                Toast.makeText(getApplicationContext(),
                        "你输入的字数已经超过了限制！", Toast.LENGTH_LONG).show();
                s.delete(editStart - (temp.length() - charMaxNum), editEnd);
                int tempSelection = editStart;
                searchEdit.setText(s);
                searchEdit.setSelection(tempSelection);
            }
            // Restarts the 500 ms debounce, so only the last edit inside the window triggers a
            // request.
            if (mHandler.hasMessages(MSG_SEARCH)) {
                mHandler.removeMessages(MSG_SEARCH);
            }
            if (searchEdit.length() > 0) {
                mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
            } else {
                // An empty box clears the list at once without a request, removing the header and
                // "more" rows too.
                listData.clear();
                mCustomBaseAdapter.setListData(listData);
                mCustomBaseAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Routes a tap by the row's item type; header rows (-1) match no case and do nothing.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
            switch (mCustomBaseAdapter.getItem(index).getItemType()) {
                case 1:
                    Intent intent = new Intent(SearchSingleActivity.this,
                            LsInfoActivity.class);
                    Bundle bundle = new Bundle();
                    // Detail screens receive only the row's "ids" string.
                    bundle.putString("ids",((JSONObject)mCustomBaseAdapter.getItem(index).getData()).getString("ids"));
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case 2:
                    Intent intent2 = new Intent(SearchSingleActivity.this,
                            FirmInfoActivity.class);
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("ids",((JSONObject)mCustomBaseAdapter.getItem(index).getData()).getString("ids"));
                    intent2.putExtras(bundle2);
                    startActivity(intent2);
                    break;
                case 3:
                    Intent intent3 = new Intent(SearchSingleActivity.this,
                            SearchTcRltActivity.class);
                    Bundle bundle3 = new Bundle();
                    JSONObject data = ((JSONObject)mCustomBaseAdapter.getItem(index).getData());
                    bundle3.putString("name",data.getString("specialName"));
                    bundle3.putString("tcId",data.getString("ids"));
                    intent3.putExtras(bundle3);
                    startActivity(intent3);
                    break;
                case 4:
                    // For the "more" row, data holds the category number set when the row was
                    // built. Values 1 and 2 forward params and the type to the list results
                    // screen, and 3 opens the full specialty tag screen with no extras.
                    switch ((int)mCustomBaseAdapter.getItem(index).getData()){
                        case 1:
                            Intent intent4 = new Intent(SearchSingleActivity.this,
                                    SearchListRltActivity.class);
                            Bundle bundle4 = new Bundle();
                            SerializableMap map1 = new SerializableMap();
                            // params is the request map of the last search and is still null if no
                            // search has run yet.
                            map1.setMap(params);
                            bundle4.putSerializable("serMap",map1);
                            bundle4.putInt("type",1);
                            intent4.putExtras(bundle4);
                            startActivity(intent4);
                            break;
                        case 2:
                            Intent intent5 = new Intent(SearchSingleActivity.this,
                                    SearchListRltActivity.class);
                            Bundle bundle5 = new Bundle();
                            SerializableMap map2 = new SerializableMap();
                            map2.setMap(params);
                            bundle5.putSerializable("serMap",map2);
                            bundle5.putInt("type",2);
                            intent5.putExtras(bundle5);
                            startActivity(intent5);
                            break;
                        case 3:
                            Intent intent6 = new Intent(SearchSingleActivity.this,
                                    SearchTcMoreActivity.class);
                            startActivity(intent6);
                            break;
                    }
                    break;
            }
        }
    }
}
