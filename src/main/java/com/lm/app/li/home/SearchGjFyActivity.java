/*
 * Lets the user pick a court and returns its name as the "name" extra. The level radio group sets
 * courtlevel and, for every level except the circuit one, posts MSG_SEARCH to mHandler. The region
 * row opens SearchGjDqActivity with request code 10, and its result sets codeKey and codeValue;
 * edits to the name field post a debounced search. The handler filters the court list by level,
 * region code and name substring into the grid, and tapping a court finishes with its name. The
 * circuit panel instead returns a fixed circuit name, or the text typed before the confirm button.
 */
package com.lm.app.li.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.utils.JsonUtil;
import com.lm.app.li.widget.MyRadioGroup;

import java.util.Map;

public class SearchGjFyActivity extends BaseActivity {

	/**
	 * Starts at the 高级 level, so searches run before any radio change filter on it.
	 */
	private String courtlevel = "高级";
	/**
	 * Set only in onActivityResult: codeKey names the field to compare (provincecode, citycode or
	 * countycode) and codeValue is the code it must equal; both stay null until a region is
	 * picked.
	 */
	private String codeKey;
	private String codeValue;
	private MyRadioGroup searchFyccGroup;//法院层级
	private LinearLayout searchGjDqLayout;//地区布局
	private TextView searchGjDqTv;//地区
	private EditText searchGjNameEdit;//名称
	private GridView searchGjGrid;//法庭网格
	private LinearLayout searchGjZjLayout;//根据一二三级法院
	private ScrollView searchGjXhLayout;//根据巡回法庭
	private MyRadioGroup searchGjXhGroup;
	private EditText searchGjNameEdit2;
	
	private Button searchGjConfirmBtn;
	@Override
	public void onInit(Bundle savedInstanceState) {
		
		initView();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_search_gj_fy;
	}
	
	private void initView(){
		searchFyccGroup = (MyRadioGroup) findViewById(R.id.search_fycc_group);
		searchGjDqLayout = (LinearLayout) findViewById(R.id.search_gj_dq_layout);
		searchGjDqTv = (TextView) findViewById(R.id.search_gj_dq_tv);
		searchGjNameEdit = (EditText) findViewById(R.id.search_gj_name_edit);
		searchGjGrid = (GridView) findViewById(R.id.search_gj_grid);
		
		searchGjZjLayout = (LinearLayout) findViewById(R.id.search_gj_zj_layout);
		searchGjXhLayout = (ScrollView) findViewById(R.id.search_gj_xh_layout);
		searchGjXhGroup = (MyRadioGroup) findViewById(R.id.search_gj_xh_group);
		searchGjNameEdit2 = (EditText) findViewById(R.id.search_gj_name_edit2);
		searchGjConfirmBtn = (Button) findViewById(R.id.search_gj_confirm_btn);
		
		searchFyccGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.search_fycc_btn1://高级
					courtlevel = "高级";
					searchGjZjLayout.setVisibility(View.VISIBLE);
					searchGjXhLayout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_SEARCH);
					break;
				case R.id.search_fycc_btn2://中级
					courtlevel = "中级";
					searchGjZjLayout.setVisibility(View.VISIBLE);
					searchGjXhLayout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_SEARCH);
					break;
				case R.id.search_fycc_btn3://基层
					courtlevel = "基层";
					searchGjZjLayout.setVisibility(View.VISIBLE);
					searchGjXhLayout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_SEARCH);
					break;
				case R.id.search_fycc_btn4://巡回
					courtlevel = "巡回";
					// The circuit level swaps in the circuit panel and sends no search, so the
					// grid keeps its last results while hidden.
					searchGjZjLayout.setVisibility(View.GONE);
					searchGjXhLayout.setVisibility(View.VISIBLE);
					break;
				case R.id.search_fycc_btn5://专业
					courtlevel = "专业";
					searchGjZjLayout.setVisibility(View.VISIBLE);
					searchGjXhLayout.setVisibility(View.GONE);
					mHandler.sendEmptyMessage(MSG_SEARCH);
					break;
				default:
					break;
				}
			}
		});
		searchGjDqLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SearchGjFyActivity.this,SearchGjDqActivity.class);
				// Request code 10 is the only one onActivityResult handles.
				startActivityForResult(intent, 10);
			}
		});
		
		// Each edit reschedules a search through EditChangedListener.
		searchGjNameEdit.addTextChangedListener(new EditChangedListener());
		
		gridViewAdapter = new GridViewAdapter(this);
		searchGjGrid.setAdapter(gridViewAdapter);
		searchGjGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The items are the court JSONObjects that the handler placed in the adapter.
				JSONObject tempObject = (JSONObject) gridViewAdapter.getItem(position);
				String name = tempObject.getString("courtname");
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("name", name);
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				closeSelf();
			}
		});
		
		searchGjXhGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(MyRadioGroup group, int checkedId) {
				// Buttons not listed leave the name empty, and that empty string is still
				// returned.
				String name = "";
				switch (checkedId) {
				case R.id.search_gj_xh_btn1:
					name="第一巡回法庭";
					break;
				case R.id.search_gj_xh_btn2:
					name="第二巡回法庭";
					break;
				case R.id.search_gj_xh_btn3:
					name="第三巡回法庭";
					break;
				case R.id.search_gj_xh_btn4:
					name="第四巡回法庭";
					break;
				case R.id.search_gj_xh_btn5:
					name="第五巡回法庭";
					break;
				case R.id.search_gj_xh_btn6:
					name="第六巡回法庭";
					break;

				default:
					break;
				}
				
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("name", name);
				intent.putExtras(mBundle);
				setResult(RESULT_OK, intent);
				closeSelf();
				
			}
		});
		
		searchGjConfirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Text is required; when the field is empty, its hint is shown as the toast.
				if(searchGjNameEdit2.length()>0){
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putString("name", searchGjNameEdit2.getText().toString());
					intent.putExtras(mBundle);
					setResult(RESULT_OK, intent);
					closeSelf();
				}else{
					showToast(searchGjNameEdit2.getHint().toString());
				}
				
			}
		});
		
		
		
	}
	
	private static final int MSG_SEARCH = 1;
	/**
	 * Court list parsed on the first search and reused afterwards.
	 */
	private JSONArray allFyArry;
	private GridViewAdapter gridViewAdapter;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_SEARCH){
				
				JSONArray temArry = new JSONArray();
				// The file is read and parsed only once per activity instance.
				if(allFyArry==null){
					String fileTitle = "CourtAddress20171105.json";
					String json = JsonUtil.getJson(SearchGjFyActivity.this, fileTitle);
					allFyArry = JSON.parseArray(json);
				}
				
				for(int i=0;i<allFyArry.size();i++){
					JSONObject tempObject = allFyArry.getJSONObject(i);
					String keyword = searchGjNameEdit.getText().toString();
					
					// There are four cases, depending on whether a region is set and a keyword is
					// typed. Region and keyword match level, code and name. Region only matches
					// level and code. Neither matches level only. Keyword only, the final else,
					// matches level and name substring.
					if(codeKey!=null&&codeValue!=null&&keyword.length()>0){
						// Example: after a city is picked, codeKey is "citycode", so an entry is
						// kept only if its citycode equals codeValue.
						if(courtlevel.equals(tempObject.getString("courtlevel"))
								&&codeValue.equals(tempObject.getString(codeKey))
								&&tempObject.getString("courtname").contains(keyword)){
							temArry.add(tempObject);
						}
					}else if(codeKey!=null&&codeValue!=null&&keyword.length()<=0){
						if(courtlevel.equals(tempObject.getString("courtlevel"))
								&&codeValue.equals(tempObject.getString(codeKey))){
							temArry.add(tempObject);
						}
					}else if(!((codeKey!=null&&codeValue!=null)||keyword.length()>0)){
						if(courtlevel.equals(tempObject.getString("courtlevel"))){
							temArry.add(tempObject);
						}
					}else{
						if(courtlevel.equals(tempObject.getString("courtlevel"))
								&&tempObject.getString("courtname").contains(keyword)){
							temArry.add(tempObject);
						}
					}
				}
				// The adapter gets a new array on each search, so the previous results are
				// dropped.
				gridViewAdapter.setListData(temArry);
				gridViewAdapter.notifyDataSetChanged();
			}
		}
	};
	
	class EditChangedListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			Log.i("search", "输入文本之前的状态");
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Log.i("search", "输入文字中的状态，count是一次性输入字符数");
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.i("search", "输入文字后的状态");
			
			// Removing the pending message before scheduling means rapid typing runs one search,
			// 500 ms after the last change.
			if(mHandler.hasMessages(MSG_SEARCH)){
				mHandler.removeMessages(MSG_SEARCH);
			}
			if(searchGjNameEdit.length()>0){
				mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 500);
			}else{
				// Clearing the field searches at once, so the list without a name filter returns
				// without delay.
				mHandler.sendEmptyMessage(MSG_SEARCH);
			}
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each resume schedules a search, which also fills the grid the first time the screen
		// shows.
		mHandler.sendEmptyMessageDelayed(MSG_SEARCH, 240);
	};

	@Override
	protected void onDestroy() {
		// Drops pending searches so the handler does not touch the views after destruction.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==10){
			// A picker closed without a result returns no data, which leaves the filter unchanged.
			if(null == data)return;
			Bundle bundle = data.getExtras(); 
			//显示获取到的所有城市信息
			StringBuffer sb=new StringBuffer();
			// Keys "11", "22" and "33" are the first three path entries SearchGjDqActivity stores.
			// Each later block overwrites codeKey and codeValue, so the deepest level present
			// wins, while sb concatenates every level's region name.
			SerializableMap provinceMap = (SerializableMap) bundle.getSerializable("11");
			if(provinceMap!=null){
				Map<String, Object> province = provinceMap.getMap();
				sb.append(province.get("region"));
				codeKey="provincecode";
				codeValue=(String) province.get("code");
			}
			
			SerializableMap cityMap = (SerializableMap) bundle.getSerializable("22");
			if(cityMap!=null){
				Map<String, Object> city = cityMap.getMap();
				sb.append(city.get("region"));
				codeKey="citycode";
				codeValue=(String) city.get("code");
			}
			
			SerializableMap countyMap = (SerializableMap) bundle.getSerializable("33");
			if(countyMap!=null){
				Map<String, Object> county = countyMap.getMap();
				sb.append(county.get("region"));
				codeKey="countycode";
				codeValue=(String) county.get("code");
			}
			
			searchGjDqTv.setText(sb);
			
			// Re-runs the search with the new region filter.
			mHandler.sendEmptyMessage(MSG_SEARCH);
		}
	};
	
	public class GridViewAdapter extends BaseAdapter{
		
		LayoutInflater inflater;
		private JSONArray mListData = new JSONArray();
		
		public GridViewAdapter(Context mContext) {
			
			inflater = LayoutInflater.from(mContext);
		}
		
		/**
		 * Replaces the reference only; callers must then call notifyDataSetChanged, as the handler
		 * does.
		 */
		public void setListData(JSONArray mListData) {
			this.mListData = mListData;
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Each call inflates a new item view and shows the entry's courtname.
			View inflate = inflater.inflate(R.layout.item_search_gj_fy_grid, parent, false);
			
			TextView dqTv = (TextView) inflate.findViewById(R.id.search_gj_fy_tv);
			
			JSONObject tempObject = (JSONObject) mListData.get(position);
			
			String name = tempObject.getString("courtname");
			
			dqTv.setText(name);
			
			return inflate;
		}
	}

}
