/*
 * Lets the user drill down a region hierarchy read from a JSON file and returns the chosen path to
 * the caller. mSourceArray holds the top level, and mJsonArray holds the level the grid currently
 * shows. Tapping an entry that has a regionEntitys array moves into that array and pushes the
 * entry onto titleList and objectTabs together. Tapping a leaf, or the rightView confirm, packs
 * every pushed entry into the result bundle and closes the screen. Tapping a tab in searchGjTabs
 * cuts the path back to that tab.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lm.app.li.R;
import com.lm.app.li.adapter.SearchGjDqGridViewAdapter;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.utils.JsonUtil;
import com.lm.app.li.widget.HorScroTvLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGjDqActivity extends BaseActivity {

	private GridView searchGjGrid;
	private HorScroTvLayout searchGjTabs;
	private SearchGjDqGridViewAdapter dqGridViewAdapter;
	
	private JSONArray mSourceArray;//缓存源城市列表
	/**
	 * Reassigned on every drill-down or tab tap, while mSourceArray keeps the top level for
	 * resets.
	 */
	private JSONArray mJsonArray;
	
	/**
	 * titleList and objectTabs grow together, one entry per drill-down, so index i in each refers
	 * to the same chosen region.
	 */
	private List<String> titleList = new ArrayList<>();//标签名
	private List<JSONObject> objectTabs = new ArrayList<>();//标签对象集合
	private LinearLayout rightView;
	@Override
	public void onInit(Bundle savedInstanceState) {
		initView();
		// The tab bar starts with the empty title list before any data is read.
		searchGjTabs.setViewTitls(titleList);
		String fileTitle = "AllCity20170928.json";
		String json = JsonUtil.getJson(this, fileTitle);
		mSourceArray= JSON.parseArray(json);
		// Both fields point at the same array at first, so the grid opens on the top level.
		mJsonArray = mSourceArray;
		
		
		dqGridViewAdapter=new SearchGjDqGridViewAdapter(this);
		
		dqGridViewAdapter.setListDatas(mJsonArray);
		searchGjGrid.setAdapter(dqGridViewAdapter);
	}

	
	@Override
	public int getLayoutId() {
		return R.layout.activity_search_gj_dq;
	}
	
	private void initView(){
		
		rightView = (LinearLayout) findViewById(R.id.rightView);
		searchGjGrid = (GridView) findViewById(R.id.search_gj_grid);
		searchGjTabs = (HorScroTvLayout) findViewById(R.id.search_gj_tabs);
		rightView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Confirming needs at least one chosen level; otherwise a prompt is shown.
				if(objectTabs.size()>0){
					
					Intent intent = new Intent();
					Bundle bundle =new Bundle();
					
					for(int i=0;i<objectTabs.size();i++){
						int index=i+1;
						// The key repeats the 1-based position twice, so entries are stored as
						// "11", "22", "33" and so on; SearchGjFyActivity reads those keys as
						// province, city and county.
						String key = ""+(i+1)+(index);
						
						JSONObject tab = objectTabs.get(i);
						Map<String, Object> param = new HashMap<>();
						param.put("region", tab.getString("region"));
						param.put("code", tab.getString("code"));
						
						
						SerializableMap myMap=new SerializableMap();   
						myMap.setMap(param);
						bundle.putSerializable(key, myMap); 
					}
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					closeSelf();
				}else{
					showToast("请选择省市区");
				}
			
			}
		});
		
		searchGjGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long id) {
				
				JSONObject tab = (JSONObject) mJsonArray.get(position);
				
				// An entry without a regionEntitys array counts as a leaf.
				JSONArray jsonArr = (JSONArray) tab.get("regionEntitys");
				
				if(jsonArr!=null){
					mJsonArray=jsonArr;
					String region = (String) tab.get("region");
					titleList.add(region);
					objectTabs.add(tab);
					searchGjTabs.setViewTitls(titleList);
					dqGridViewAdapter.setListDatas(mJsonArray);
					dqGridViewAdapter.notifyDataSetChanged();
				}else{
					// The leaf is appended so it is returned with its ancestors, e.g. province,
					// city and leaf under "11", "22" and "33".
					objectTabs.add(tab);
					Intent intent = new Intent();
					Bundle bundle =new Bundle();
					
					for(int i=0;i<objectTabs.size();i++){
						int index=i+1;
						String key = ""+(i+1)+(index);
						
						tab = objectTabs.get(i);
						Map<String, Object> param = new HashMap<>();
						param.put("region", tab.getString("region"));
						param.put("code", tab.getString("code"));
						
						
						SerializableMap myMap=new SerializableMap();   
						myMap.setMap(param);
						bundle.putSerializable(key, myMap); 
					}
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					closeSelf();
				}
				
			}
		});
		searchGjTabs.setOnTvClickListener(new HorScroTvLayout.OnTvClickListener() {
			
			@Override
			public void onClick(int position) {
				// Position 0 resets to the full source list; position n maps to objectTabs[n-1].
				if(position>=1){
					JSONObject tab = objectTabs.get(position-1);
					JSONArray jsonArr = (JSONArray) tab.get("regionEntitys");
					if(jsonArr!=null){
						mJsonArray=jsonArr;
						String region = (String) tab.get("region");
						
						//去掉所选标签之后的所有标签
						while(titleList.size()>position){
							// With three tabs and position 1, the entries at index 1 and 2 are
							// removed, leaving one tab whose children the grid then shows.
							titleList.remove(position);
							objectTabs.remove(position);
						}
						searchGjTabs.setViewTitls(titleList);
						dqGridViewAdapter.setListDatas(mJsonArray);
						dqGridViewAdapter.notifyDataSetChanged();
					}
				}else{
					
					mJsonArray=mSourceArray;
					// New empty lists replace the old ones, so the tab bar and later drill-downs
					// start from an empty path.
					titleList=new ArrayList<>();
					objectTabs=new ArrayList<>();
					searchGjTabs.setViewTitls(titleList);
					dqGridViewAdapter.setListDatas(mJsonArray);
					dqGridViewAdapter.notifyDataSetChanged();
				}
			}
		});
	}

}
