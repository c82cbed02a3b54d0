/*
 * Returns one option chosen from a set of views as the activity result. A click moves the selected
 * state to the tapped view and puts its label under "name" and its tag under "value". It then sets
 * RESULT_OK and closes the screen in the same call, so there is no confirm step.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

public class SearchGjZzmmActivity extends BaseActivity {

    private TextView searchMztmBtn, searchMzjghBtn, searchNgmzdBtn, searchZgdBtn, searchMzcjhBtn;
    private TextView searchJsxsBtn, searchMzzztmBtn, searchGmdgmwyhBtn, searchJpzyBtn;
    /**
     * Last tapped view, null until the first click.
     */
    private TextView selBtn;

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        searchMztmBtn = findViewById(R.id.search_mztm_btn);
        searchMzjghBtn = findViewById(R.id.search_mzjgh_btn);
        searchNgmzdBtn = findViewById(R.id.search_ngmzd_btn);
        searchZgdBtn = findViewById(R.id.search_zgd_btn);
        searchMzcjhBtn = findViewById(R.id.search_mzcjh_btn);
        searchJsxsBtn = findViewById(R.id.search_jsxs_btn);
        searchMzzztmBtn = findViewById(R.id.search_mzzztm_btn);
        searchGmdgmwyhBtn = findViewById(R.id.search_gmdgmwyh_btn);
        searchJpzyBtn = findViewById(R.id.search_jpzy_btn);
    }

    public void onMzdpClick(View view) {
        // Clearing the earlier view keeps only one option shown as selected.
        if (selBtn != null) {
            selBtn.setSelected(false);
        }
        TextView btn = (TextView) view;
        btn.setSelected(true);
        selBtn = btn;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("name", btn.getText().toString());
        // The tag is cast to String, so each option view's tag must be a String or null.
        bundle.putString("value", (String) btn.getTag());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        closeSelf();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gj_zzmm;
    }
}
