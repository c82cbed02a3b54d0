/*
 * Shows a law firm's details by hosting FirmInfoFragment in firm_info_container and handing it the
 * firm id from the ids extra through its lawofficeId field. The two title-bar buttons only forward
 * their clicks to the fragment, and successful activity results are passed on to it as well.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

/**
 * 律所详情页面（extra "ids" = 律所id）
 */
public class FirmInfoActivity extends BaseActivity {

    private LinearLayout rightView1, rightView2;
    private FirmInfoFragment firmInfoFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_firm_info;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        //标题栏按钮（在加入Fragment之前查找）
        rightView1 = (LinearLayout) findViewById(R.id.rightView1);
        rightView2 = (LinearLayout) findViewById(R.id.rightView2);

        String ids = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Stays null when the intent has no extras or no ids entry.
            ids = bundle.getString("ids");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager has already restored the fragment, so it is looked
        // up first to avoid adding a second copy.
        firmInfoFragment = (FirmInfoFragment) fragmentManager.findFragmentById(R.id.firm_info_container);
        if (firmInfoFragment == null) {
            firmInfoFragment = new FirmInfoFragment();
            firmInfoFragment.lawofficeId = ids;
            fragmentManager.beginTransaction().add(R.id.firm_info_container, firmInfoFragment).commit();
        } else {
            // The field is set again because a restored fragment instance does not keep it.
            firmInfoFragment.lawofficeId = ids;
        }

        //加入对比
        rightView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmInfoFragment.rightView1Click();
            }
        });
        //分享
        rightView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmInfoFragment.rightView2Click();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK stop here and never reach the fragment.
        if (resultCode == RESULT_OK) {
            firmInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
