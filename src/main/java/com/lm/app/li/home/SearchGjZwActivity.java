/*
 * Returns one option chosen from a set of views as the activity result, under the key "name" only.
 * A click marks the tapped view selected and clears the previously selected one. It then sets
 * RESULT_OK with the label and closes the screen in that same call.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

public class SearchGjZwActivity extends BaseActivity {

    private TextView searchQgredbTv, searchSrddbTv, searchQxrddbTv, searchZgqgddhdbTv, searchBjsddhdbTv;
    private TextView searchSsjddhdbTv, searchQgzxwyTv, searchSzxwyTv, searchQxzxwyTv, searchSlsxhTv;
    private TextView searchQxlsxhTv;
    /**
     * Last tapped view, null until the first click.
     */
    private TextView selBtn;

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
    }

    private void initView() {
        searchQgredbTv = findViewById(R.id.search_qgredb_tv);
        searchSrddbTv = findViewById(R.id.search_srddb_tv);
        searchQxrddbTv = findViewById(R.id.search_qxrddb_tv);
        searchZgqgddhdbTv = findViewById(R.id.search_zgqgddhdb_tv);
        searchBjsddhdbTv = findViewById(R.id.search_bjsddhdb_tv);
        searchSsjddhdbTv = findViewById(R.id.search_ssjddhdb_tv);
        searchQgzxwyTv = findViewById(R.id.search_qgzxwy_tv);
        searchSzxwyTv = findViewById(R.id.search_szxwy_tv);
        searchQxzxwyTv = findViewById(R.id.search_qxzxwy_tv);
        searchSlsxhTv = findViewById(R.id.search_slsxh_tv);
        searchQxlsxhTv = findViewById(R.id.search_qxlsxh_tv);
    }

    /**
     * The view passed in must be a TextView since it is cast directly.
     */
    public void onZwClick(View view) {
        if (selBtn != null) {
            selBtn.setSelected(false);
        }
        TextView btn = (TextView) view;
        btn.setSelected(true);
        selBtn = btn;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // No tag value is returned, so the caller gets only the label text.
        bundle.putString("name", btn.getText().toString());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        closeSelf();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gj_zw;
    }
}
