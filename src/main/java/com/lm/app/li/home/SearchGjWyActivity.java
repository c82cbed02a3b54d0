/*
 * Returns a single option chosen from a set of views as the activity result, with no separate
 * confirm step. A click moves the selected state to the tapped view, puts its label under "name"
 * and its tag under "value", sets RESULT_OK and closes the screen in the same call.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

public class SearchGjWyActivity extends BaseActivity {

    /**
     * Last tapped view, null until the first click.
     */
    private TextView selBtn;
    private TextView searchYyBtn, searchRyBtn, searchDyBtn, searchFyBtn, searchXbyBtn, searchEyBtn;
    private TextView searchAlbyBtn, searchYnyBtn, searchMdyBtn, searchHsyBtn, searchMlxyyBtn, searchHyBtn;
    private TextView searchJpzyBtn, searchLgyBtn, searchPtyyBtn, searchQtyBtn;

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
    }

    public void onWyClick(View view) {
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
        // The tag is cast to String, so each option's tag must be a String or null; a null tag is
        // put as a null value.
        bundle.putString("value", (String) btn.getTag());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        closeSelf();
    }

    private void initView() {
        searchYyBtn = findViewById(R.id.search_yy_btn);
        searchRyBtn = findViewById(R.id.search_ry_btn);
        searchDyBtn = findViewById(R.id.search_dy_btn);
        searchFyBtn = findViewById(R.id.search_fy_btn);
        searchXbyBtn = findViewById(R.id.search_xby_btn);
        searchEyBtn = findViewById(R.id.search_ey_btn);
        searchAlbyBtn = findViewById(R.id.search_alby_btn);
        searchYnyBtn = findViewById(R.id.search_yny_btn);
        searchMdyBtn = findViewById(R.id.search_mdy_btn);
        searchHsyBtn = findViewById(R.id.search_hsy_btn);
        searchMlxyyBtn = findViewById(R.id.search_mlxyy_btn);
        searchHyBtn = findViewById(R.id.search_hy_btn);
        searchJpzyBtn = findViewById(R.id.search_jpzy_btn);
        searchLgyBtn = findViewById(R.id.search_lgy_btn);
        searchPtyyBtn = findViewById(R.id.search_ptyy_btn);
        searchQtyBtn = findViewById(R.id.search_qty_btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gj_wy;
    }
}
