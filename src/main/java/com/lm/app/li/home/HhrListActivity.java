/*
 * Lists a law firm's partners, lawyers or party members through the parent's search list: onInit
 * takes the list type and firm name from the extras and picks the title, and putFilter turns them
 * into filters for each page request.
 */
package com.lm.app.li.home;

import android.os.Bundle;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.info.JSONInfo;

import java.util.Map;

/**
 * 律所的合伙人（type 1）/ 律师（type 2）/ 党员（type 3）列表
 * extras："type"，"ids" = 律所id，"jsonInfo" = 律所详情
 */
public class HhrListActivity extends SearchTcRltActivity {

    private int listType;
    private String loName;

    @Override
    public void onInit(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            listType = bundle.getInt("type", 2);
            JSONInfo jsonInfo = (JSONInfo) bundle.getSerializable("jsonInfo");
            if (jsonInfo != null && jsonInfo.getJsonInfo() != null) {
                loName = jsonInfo.getJsonInfo().getString("loName");
            }
        }
        // Both fields are set before super.onInit because that call starts the first refresh,
        // whose request reads them through putFilter.
        super.onInit(savedInstanceState);
        TextView titleText = (TextView) findViewById(R.id.titleText);
        if (listType == 1) {
            titleText.setText("合伙人");
        } else if (listType == 3) {
            titleText.setText("党员");
        } else {
            titleText.setText("律师");
        }
    }

    //筛选条件：该律所的律师，合伙人或党员
    @Override
    protected void putFilter(Map<String, Object> params) {
        // Replaces the parent's specialty filter rather than adding to it.
        params.put("laywerOfficeNameFilter", loName);
        if (listType == 1) {
            params.put("laywerCopartnerFilter", "1"); //合伙人
        }
        if (listType == 3) {
            params.put("laywerPartyFilter", "4"); //中共党员
        }
    }
}
