/*
 * Hosts the lawyer detail fragment and passes the title bar's compare and share buttons and
 * activity results on to it. onInit takes the lawyer id from the extras, then either adds the
 * fragment on first creation or reuses the one the FragmentManager restored. It then wires both
 * buttons to the fragment's click methods.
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
 * 律师详情页面（extra "ids" = 律师id）
 */
public class LsInfoActivity extends BaseActivity {

    private LinearLayout rightView1, rightView2;
    private LsInfoFragment lsInfoFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ls_info;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        //标题栏按钮（在加入Fragment之前查找）
        rightView1 = (LinearLayout) findViewById(R.id.rightView1);
        rightView2 = (LinearLayout) findViewById(R.id.rightView2);

        String ids = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ids = bundle.getString("ids");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the manager already holds the fragment, so adding another would stack
        // two copies in the container.
        lsInfoFragment = (LsInfoFragment) fragmentManager.findFragmentById(R.id.ls_info_container);
        if (lsInfoFragment == null) {
            lsInfoFragment = new LsInfoFragment();
            lsInfoFragment.lawyerId = ids;
            // The fragment is added, and the visit recorded in the view history, only on first
            // creation, so recreating the screen does not record the visit twice.
            fragmentManager.beginTransaction().add(R.id.ls_info_container, lsInfoFragment).commit();
            //浏览历史
            lsInfoFragment.addViewHistorys();
        } else {
            // The restored instance is given the id again from the current intent.
            lsInfoFragment.lawyerId = ids;
        }

        //加入对比
        rightView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsInfoFragment.rightView1Click();
            }
        });
        //分享
        rightView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lsInfoFragment.rightView2Click();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results reach the fragment; cancelled ones stop here.
        if (resultCode == RESULT_OK) {
            lsInfoFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
