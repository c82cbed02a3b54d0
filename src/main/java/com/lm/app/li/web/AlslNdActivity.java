/*
 * Returns the text of the tapped TextView to the caller as the "name" extra with RESULT_OK, then
 * closes. AlslFilterActivity stores it as ndValue.
 */
package com.lm.app.li.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

/**
 * 案例搜索，年份选择
 */
public class AlslNdActivity extends BaseActivity {
    @Override
    public void onInit(Bundle savedInstanceState) {
    }

    /**
     * The clicked view must be a TextView, or the cast throws ClassCastException.
     */
    public void onClick(View view) {
        TextView ndTv=(TextView) view;
        ndTv.setSelected(true);
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("name",ndTv.getText().toString());
        intent.putExtras(bundle);
        setResult(RESULT_OK,intent);
        closeSelf();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_alsl_nd;
    }
    
}
