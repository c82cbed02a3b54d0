/*
 * Builds a full-width popup with three filter panels, shown one at a time under three header tabs,
 * and reports the user's choice through OnPopSelectedListener. The tc panel is a set of toggle
 * buttons, at most three chosen, whose tags become ids. The fy panel is a multi-select list in
 * which item 0 excludes the others, and the px panel is a single-choice list that reports and
 * closes on the first tap. Callers fill the lists with setFyDatas and setPxDatas, pick the panel
 * with setPopIndex, and register a listener. Selections live in fields and in the caller's own
 * maps, so they persist between showings of the same instance.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lm.app.li.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterPopupWindow extends PopupWindow{
	private Context mContext;
	private LayoutInflater mInflater;
	private View popupView;
	
	private int popIndex = 1;//1: tc layout, 2: fy layout, 3: px layout
	
	private TextView searchListTc,searchListFy,searchListZn;
	private LinearLayout filterTcLayout;
	/**
	 * Buttons currently selected in the tc panel, in tap order; kept in step with selZytcIds,
	 * which holds each button's tag as a string, and capped at three by MyTcClickListener.
	 */
	private List<TextView> selZytcBtns = new ArrayList<TextView>();
	private ArrayList<String> selZytcIds = new ArrayList<String>();
	private TextView tcJtsgBtn,tcYlsgBtn,tcJdjfBtn,tcGszyBtn,tcSwywBtn,
                tcZwfzBtn,tcJrzqBtn,tcZdcqBtn,tcJzfcBtn,tcZscqBtn,
                tcZfxxBtn,tcQqjfBtn,tcLdrsBtn,tcHtjfBtn,tcJzjfBtn,
                tcQtmsBtn,tcHyjtBtn,tcXsssBtn,tcXzssBtn,tcZxssBtn,
                tcPcssBtn;
	private TextView filterTcReset,filterTcConfir;
	private LinearLayout filterFyLayout;
	private ListView filterFyList;
	private TextView filterFyReset,filterFyConfir;
	FilterPopupAdapter fyAdapter;
	/**
	 * The caller's own list, not a copy, and null until setFyDatas runs; each map needs an Integer
	 * "state" (1 checked, -1 not), which the handlers below rewrite in place.
	 */
	private List<Map<String, Object>> fyDatas;
	
	private LinearLayout filterPxLayout;
	private ListView filterPxList;
	FilterPopupAdapter pxAdapter;
	private List<Map<String, Object>> pxDatas;
	
	/**
	 * Optional; every confirm path checks it for null and dismisses the popup either way.
	 */
	OnPopSelectedListener popSelectedListener;

	public FilterPopupWindow(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		
		popupView = mInflater.inflate(R.layout.popup_search_filter, null);
		setContentView(popupView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		initPopView();
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		
		// A non-null background lets the popup close on outside touches on older platform
		// versions, which ignore setOutsideTouchable without one.
		setBackgroundDrawable(new BitmapDrawable());
		
		update();
	}
	private void initPopView() {
		searchListTc = (TextView) popupView.findViewById(R.id.search_list_tc);
		searchListFy = (TextView) popupView.findViewById(R.id.search_list_fy);
		searchListZn = (TextView) popupView.findViewById(R.id.search_list_zn);
		
		//tc menu
		filterTcLayout = (LinearLayout) popupView.findViewById(R.id.filter_tc_layout);
		tcJtsgBtn = (TextView) popupView.findViewById(R.id.tc_jtsg_btn);
		tcYlsgBtn = (TextView) popupView.findViewById(R.id.tc_ylsg_btn);
		tcJdjfBtn = (TextView) popupView.findViewById(R.id.tc_jdjf_btn);
		tcGszyBtn = (TextView) popupView.findViewById(R.id.tc_gszy_btn);
		tcSwywBtn = (TextView) popupView.findViewById(R.id.tc_swyw_btn);
		tcZwfzBtn = (TextView) popupView.findViewById(R.id.tc_zwfz_btn);
		tcJrzqBtn = (TextView) popupView.findViewById(R.id.tc_jrzq_btn);
		tcZdcqBtn = (TextView) popupView.findViewById(R.id.tc_zdcq_btn);
		tcJzfcBtn = (TextView) popupView.findViewById(R.id.tc_jzfc_btn);
		tcZscqBtn = (TextView) popupView.findViewById(R.id.tc_zscq_btn);
		tcZfxxBtn = (TextView) popupView.findViewById(R.id.tc_zfxx_btn);
		tcQqjfBtn = (TextView) popupView.findViewById(R.id.tc_qqjf_btn);
		tcLdrsBtn = (TextView) popupView.findViewById(R.id.tc_ldrs_btn);
		tcHtjfBtn = (TextView) popupView.findViewById(R.id.tc_htjf_btn);
		tcJzjfBtn = (TextView) popupView.findViewById(R.id.tc_jzjf_btn);
		tcQtmsBtn = (TextView) popupView.findViewById(R.id.tc_qtms_btn);
		tcHyjtBtn = (TextView) popupView.findViewById(R.id.tc_hyjt_btn);
		tcXsssBtn = (TextView) popupView.findViewById(R.id.tc_xsss_btn);
		tcXzssBtn = (TextView) popupView.findViewById(R.id.tc_xzss_btn);
		tcZxssBtn = (TextView) popupView.findViewById(R.id.tc_zxss_btn);
		tcPcssBtn = (TextView) popupView.findViewById(R.id.tc_pcss_btn);
		filterTcReset = (TextView) popupView.findViewById(R.id.filter_tc_reset);
		filterTcConfir = (TextView) popupView.findViewById(R.id.filter_tc_confir);
		
		//fy menu
		filterFyLayout = (LinearLayout) popupView.findViewById(R.id.filter_fy_layout);
		filterFyList = (ListView) popupView.findViewById(R.id.filter_fy_list);
		
		filterFyReset = (TextView) popupView.findViewById(R.id.filter_fy_reset);
		filterFyConfir = (TextView) popupView.findViewById(R.id.filter_fy_confir);
		
		//px menu
		filterPxLayout = (LinearLayout) popupView.findViewById(R.id.filter_px_layout);
		filterPxList = (ListView) popupView.findViewById(R.id.filter_px_list);
		
		// Header tabs switch panels in place without closing the popup; see MenuClickListener.
		searchListTc.setOnClickListener(new MenuClickListener());
		searchListFy.setOnClickListener(new MenuClickListener());
		searchListZn.setOnClickListener(new MenuClickListener());
		
		// Taps on the tc panel that no child button consumes, such as empty space, close the popup
		// without reporting anything.
		filterTcLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FilterPopupWindow.this.dismiss();
			}
		});
		tcJtsgBtn.setOnClickListener(new MyTcClickListener());
		tcYlsgBtn.setOnClickListener(new MyTcClickListener());
		tcJdjfBtn.setOnClickListener(new MyTcClickListener());
		tcGszyBtn.setOnClickListener(new MyTcClickListener());
		tcSwywBtn.setOnClickListener(new MyTcClickListener());
		tcZwfzBtn.setOnClickListener(new MyTcClickListener());
		tcJrzqBtn.setOnClickListener(new MyTcClickListener());
		tcZdcqBtn.setOnClickListener(new MyTcClickListener());
		tcJzfcBtn.setOnClickListener(new MyTcClickListener());
		tcZscqBtn.setOnClickListener(new MyTcClickListener());
		tcZfxxBtn.setOnClickListener(new MyTcClickListener());
		tcQqjfBtn.setOnClickListener(new MyTcClickListener());
		tcLdrsBtn.setOnClickListener(new MyTcClickListener());
		tcHtjfBtn.setOnClickListener(new MyTcClickListener());
		tcJzjfBtn.setOnClickListener(new MyTcClickListener());
		tcQtmsBtn.setOnClickListener(new MyTcClickListener());
		tcHyjtBtn.setOnClickListener(new MyTcClickListener());
		tcXsssBtn.setOnClickListener(new MyTcClickListener());
		tcXzssBtn.setOnClickListener(new MyTcClickListener());
		tcZxssBtn.setOnClickListener(new MyTcClickListener());
		tcPcssBtn.setOnClickListener(new MyTcClickListener());
		
		// Clears every tc selection but leaves the popup open and reports nothing; the caller only
		// hears of it on confirm.
		filterTcReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < selZytcBtns.size(); i++) {
					selZytcBtns.get(i).setSelected(false);
				}
				selZytcBtns.clear();
				selZytcIds.clear();
			}
		});
		filterTcConfir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popSelectedListener!=null) {
					// Passes the live selZytcIds list, so later taps in this popup change what the
					// caller holds unless it copies it.
					popSelectedListener.onMenuTcSelected(popIndex,selZytcIds);
				}
				FilterPopupWindow.this.dismiss();
			}
		});
		
		//######## fy menu ########
		fyAdapter = new FilterPopupAdapter(mContext);
		filterFyList.setAdapter(fyAdapter);
		// Item 0 is exclusive: tapping it checks only it, tapping another item unchecks item 0,
		// and unchecking the last checked item rechecks item 0. This reads fyDatas directly, so
		// setFyDatas must have run first.
		filterFyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position==0) {
					for (int i = 0; i < fyDatas.size(); i++) {
						Map<String, Object> itemData = fyDatas.get(i);
						if (i==0) {
							itemData.put("state", 1);
						}else {
							itemData.put("state", -1);
						}
					}
				}else {
					// Counts every checked item, item 0 included. With items 1, 2 and 3 checked, a
					// tap on unchecked item 4 sees 3, shows a toast and returns with no state
					// change.
					int checkCount = 0;
					for (Map<String, Object> map : fyDatas) {
						int state = (Integer) map.get("state");
						if (state==1) {
							checkCount++;
						}
					}
					Map<String, Object> clickedItemData = fyDatas.get(position);
					int state = (Integer) clickedItemData.get("state");
					if (state==-1) {
						if (checkCount>=3) {
							Toast.makeText(mContext, "法院层级最多可以选择3个", Toast.LENGTH_SHORT).show();
							return;
						}else {
							Map<String, Object> firstItemData = fyDatas.get(0);
							firstItemData.put("state", -1);
							clickedItemData.put("state", 1);
						}
					}else {
						// A count of 1 here means the tapped item is the only one checked. With
						// only item 2 checked, tapping item 2 checks item 0 and unchecks item 2,
						// so this path never leaves nothing checked.
						if (checkCount==1) {
							Map<String, Object> firstItemData = fyDatas.get(0);
							firstItemData.put("state", 1);
						}
						clickedItemData.put("state", -1);
					}
				}
				// Hands back the same list; the refresh is what makes the new states visible.
				fyAdapter.setListData(fyDatas);
				fyAdapter.notifyDataSetChanged();
			}
		});
		// Unlike a tap on item 0, reset unchecks every item, item 0 included; the next tap on
		// another item then sees a count of zero and checks it.
		filterFyReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < fyDatas.size(); i++) {
					Map<String, Object> itemData = fyDatas.get(i);
					itemData.put("state", -1);
				}
				fyAdapter.setListData(fyDatas);
				fyAdapter.notifyDataSetChanged();
			}
		});
		filterFyConfir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popSelectedListener!=null) {
					// Reports the whole live list with its states, not just the checked maps, so
					// the caller filters on "state" itself.
					popSelectedListener.onMenuFySelected(popIndex,fyDatas);
				}
				FilterPopupWindow.this.dismiss();
			}
		});
		
		//######## px menu ########
		pxAdapter = new FilterPopupAdapter(mContext);
		filterPxList.setAdapter(pxAdapter);
		// Single choice: marks only the tapped item, reports its map with popIndex and closes at
		// once, with no confirm step for this panel.
		filterPxList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < pxDatas.size(); i++) {
					Map<String, Object> map = pxDatas.get(i);
					if (i==position) {
						map.put("state", 1);
					}else {
						map.put("state", -1);
					}
				}
				Map<String, Object> map = pxDatas.get(position);
				if (popSelectedListener!=null) {
					popSelectedListener.onMenuPxSelected(popIndex, map);
				}
				FilterPopupWindow.this.dismiss();
			}
		});
	}
	/**
	 * popIndex is what every confirm callback reports, so it must be set before the user confirms;
	 * it also shows the matching panel.
	 */
	public void setPopIndex(int index){
		popIndex = index;
		setCurrentView(index);
	}
	/**
	 * Shows one panel and marks its header tab selected; values other than 1, 2 or 3 change
	 * nothing. Until this runs, panel visibility is whatever the layout declares, and a direct
	 * call does not update popIndex.
	 */
	public void setCurrentView(int index){
		switch (index) {
		case 1:
			filterTcLayout.setVisibility(View.VISIBLE);
			filterFyLayout.setVisibility(View.GONE);
			filterPxLayout.setVisibility(View.GONE);
			searchListTc.setSelected(true);
			searchListFy.setSelected(false);
			searchListZn.setSelected(false);
			break;
		case 2:
			filterTcLayout.setVisibility(View.GONE);
			filterFyLayout.setVisibility(View.VISIBLE);
			filterPxLayout.setVisibility(View.GONE);
			searchListTc.setSelected(false);
			searchListFy.setSelected(true);
			searchListZn.setSelected(false);
			break;
		case 3:
			filterTcLayout.setVisibility(View.GONE);
			filterFyLayout.setVisibility(View.GONE);
			filterPxLayout.setVisibility(View.VISIBLE);
			searchListTc.setSelected(false);
			searchListFy.setSelected(false);
			searchListZn.setSelected(true);
			break;

		default:
			break;
		}
	}
	/**
	 * Stores the caller's list by reference and redraws it; fy taps and reset read this field
	 * afterwards.
	 */
	public void setFyDatas(List<Map<String, Object>> data){
		fyDatas = data;
		fyAdapter.setListData(fyDatas);
		fyAdapter.notifyDataSetChanged();
	}
	public void setPxDatas(List<Map<String, Object>> data){
		pxDatas = data;
		pxAdapter.setListData(pxDatas);
		pxAdapter.notifyDataSetChanged();
	}

	/**
	 * Toggles one tc button. A selected button is deselected and its tag id removed; an unselected
	 * one is added only while fewer than three are chosen. Each button needs a non-null tag, whose
	 * string form is the id reported on confirm. With three chosen, a fourth tap leaves that
	 * button deselected and shows a toast.
	 */
	class MyTcClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			if (selZytcBtns.contains(tv)) {
				tv.setSelected(false);
				selZytcBtns.remove(tv);
				selZytcIds.remove(tv.getTag().toString());
			}else {
				if (selZytcBtns.size()<3) {
                    tv.setSelected(true);
					selZytcBtns.add(tv);
					selZytcIds.add(tv.getTag().toString());
				}else {
					tv.setSelected(false);
					Toast.makeText(mContext, "专业特长最多可以选择3个", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * Maps each header tab id to panel index 1, 2 or 3; any other id does nothing.
	 */
	class MenuClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			switch (tv.getId()) {
			case R.id.search_list_tc:
				setPopIndex(1);
				break;
			case R.id.search_list_fy:
				setPopIndex(2);
				break;
			case R.id.search_list_zn:
                setPopIndex(3);
                break;
            default:
                    break;
            }
        }
    }

	public void setPopSelectedListener(OnPopSelectedListener popSelectedListener) {
		this.popSelectedListener = popSelectedListener;
	}

	/**
	 * Each callback receives the popIndex current at confirm time: tc gets the chosen tag strings,
	 * fy gets the whole list with its states, and px gets the single tapped map.
	 */
	public interface OnPopSelectedListener{

		public void onMenuTcSelected(int index, List<String> ids);

		public void onMenuFySelected(int index, List<Map<String, Object>> datas);

		public void onMenuPxSelected(int index, Map<String, Object> itemData);
	}
}
