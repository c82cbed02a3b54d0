/*
 * Turns three child layouts into tabs kept in step with a ViewPager: tapping a tab selects it and
 * moves the pager, and swiping the pager fakes a tap on the matching tab. setViewPager must run
 * after the children exist, since it looks them up by id, and it selects the first tab in a posted
 * click. selPosition is shared by both directions and keeps them from echoing each other.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.app.li.R;

public class HomeTabsLayout extends LinearLayout {
	LinearLayout jlLayout,tsLayout;
	RelativeLayout cjLayout;
	TextView jlTv,cjTv,tsTv;
	/**
	 * The tab layout and label currently marked selected; both null until the first tab click.
	 */
	View selTabLayout,selTabTv;
	
	private ViewPager mPager;
	private PagerAdapter mPagerAdapter;
	private ViewGroup mContainer;
	private LayoutInflater mInflater;
	/**
	 * Index of the selected tab, written both by tab clicks and by onPageSelected.
	 */
	private int selPosition;
	
	public HomeTabsLayout(Context context) {
		super(context);
		init(context, null);
	}
	public HomeTabsLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	public HomeTabsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	public void setViewPager(ViewPager pager){
		mPager = pager;
		mPagerAdapter = pager.getAdapter();
		
		createTabView();
		post(new Runnable() {
			@Override
			public void run() {
				jlLayout.performClick();
			}
		});
		
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
				// A tab tap sets selPosition before calling setCurrentItem, so the onPageSelected
				// that follows matches and posts nothing. A swipe from page 0 to page 1 does not
				// match, so a click on cjLayout is posted; positions past 2 post nothing.
				if (position!=selPosition) {
					if (position==0) {
						post(new Runnable() {
							@Override
							public void run() {
								jlLayout.performClick();
							}
						});
					}else if (position==1) {
						post(new Runnable() {
							@Override
							public void run() {
								cjLayout.performClick();
							}
						});
					}else if (position==2) {
						post(new Runnable() {
							@Override
							public void run() {
								tsLayout.performClick();
							}
						});
					}
				}
				selPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			
			}
		});
	}
	private void init(Context context, AttributeSet attrs){
	}
	
	private void createTabView(){
		jlLayout = (LinearLayout) findViewById(R.id.home_jl_layout);
		cjLayout = (RelativeLayout) findViewById(R.id.home_cj_layout);
		tsLayout = (LinearLayout) findViewById(R.id.home_ts_layout);
		
		jlTv = (TextView) findViewById(R.id.home_jl_tv);
		cjTv = (TextView) findViewById(R.id.home_cj_tv);
		tsTv = (TextView) findViewById(R.id.home_ts_tv);
		
		jlLayout.setOnClickListener(new MLayoutClickListener());
		cjLayout.setOnClickListener(new MLayoutClickListener());
		tsLayout.setOnClickListener(new MLayoutClickListener());
	}
	
	/**
	 * Clears the previous tab's layout and label, marks the tapped pair and records its index,
	 * then moves the pager there. mPager is read here, so setViewPager must run before any tab can
	 * be clicked.
	 */
	class MLayoutClickListener implements OnClickListener{

		@Override
		public void onClick(View view) {
			if (selTabLayout!=null) {
				selTabLayout.setSelected(false);
				selTabTv.setSelected(false);
			}
			view.setSelected(true);
			selTabLayout = view;
			switch (view.getId()) {
	        case R.id.home_jl_layout:
	        	jlTv.setSelected(true);
				selTabTv = jlTv;
				selPosition = 0;
				break;
	        case R.id.home_cj_layout:
	        	cjTv.setSelected(true);
	        	selTabTv = cjTv;
	        	selPosition = 1;
				break;
	        case R.id.home_ts_layout:
	        	tsTv.setSelected(true);
	        	selTabTv = tsTv;
	        	selPosition = 2;
				break;
			default:
				break;
			}
			mPager.setCurrentItem(selPosition);
		}
		
	}
}
