/*
 * Shows a fixed set of area buttons. A tap marks the button as selected and returns its text as
 * "name" and its tag as "value" to the caller with RESULT_OK. The screen then closes.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

/**
 * 地区选择
 *
 */
public class SearchGjBjDqActivity extends BaseActivity {
    /**
     * The last tapped button, remembered so its selected state can be cleared before another
     * button is marked.
     */
    private TextView selBtn;

    private TextView searchDcBtn;
    private TextView searchXcBtn;
    private TextView searchCyBtn;
    private TextView searchSyBtn;
    private TextView searchDxBtn;
    private TextView searchSjsBtn;
    private TextView searchCpBtn;
    private TextView searchFtBtn;
    private TextView searchHdBtn;
    private TextView searchFsBtn;
    private TextView searchHrBtn;
    private TextView searchMtgBtn;
    private TextView searchTzBtn;
    private TextView searchPgBtn;
    private TextView searchYqBtn;
    private TextView searchMyBtn;

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
    }

    /**
     * The view passed in must be a TextView whose tag is a String, or a null tag. Any other tag
     * makes the cast throw ClassCastException. A null tag comes back to the caller as a null
     * "value".
     */
    public void onDqClick(View v) {
        if (selBtn != null) {
            selBtn.setSelected(false);
        }
        TextView dqBtn = (TextView) v;
        dqBtn.setSelected(true);
        this.selBtn = dqBtn;

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("name", dqBtn.getText().toString());
        bundle.putString("value", (String) dqBtn.getTag());
        intent.putExtras(bundle);

        setResult(RESULT_OK, intent);
        closeSelf();
    }

    /**
     * Looks up the sixteen area buttons. The click path works only from the view it is given and
     * does not read these fields.
     */
    private void initView() {
        searchDcBtn =  findViewById(R.id.search_dc_btn);
        searchXcBtn =  findViewById(R.id.search_xc_btn);
        searchCyBtn =  findViewById(R.id.search_cy_btn);
        searchSyBtn =  findViewById(R.id.search_sy_btn);
        searchDxBtn =  findViewById(R.id.search_dx_btn);
        searchSjsBtn =  findViewById(R.id.search_sjs_btn);
        searchCpBtn =  findViewById(R.id.search_cp_btn);
        searchFtBtn =  findViewById(R.id.search_ft_btn);
        searchHdBtn =  findViewById(R.id.search_hd_btn);
        searchFsBtn =  findViewById(R.id.search_fs_btn);
        searchHrBtn =  findViewById(R.id.search_hr_btn);
        searchMtgBtn =  findViewById(R.id.search_mtg_btn);
        searchTzBtn =  findViewById(R.id.search_tz_btn);
        searchPgBtn =  findViewById(R.id.search_pg_btn);
        searchYqBtn =  findViewById(R.id.search_yq_btn);
        searchMyBtn =  findViewById(R.id.search_my_btn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gj_bj_dq;
    }
}
