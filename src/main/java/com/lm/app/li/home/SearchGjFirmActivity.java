/*
 * Shows SearchGjFirmFragment as this screen's only content, placed in the R.id.fragment container.
 */
package com.lm.app.li.home;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

public class SearchGjFirmActivity extends BaseActivity {
	
	@Override
	public void onInit(Bundle savedInstanceState) {
		
		//获取操作的管理者
		android.support.v4.app.FragmentManager supportFragmentManager = 
				getSupportFragmentManager();
		//开启事务
		FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
		//设置替换显示的fragment
		//要替换的布局中的内容，以及要替换显示的fragment
		beginTransaction.replace(R.id.fragment, new SearchGjFirmFragment());
		//提交
		beginTransaction.commit();
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_search_gj_firm;
	}
	

}
