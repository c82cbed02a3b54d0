/*
 * Shows a filter form for searching law firms and turns the chosen options into a parameter map
 * that opens the search results screen. `initView` looks up every view through the host activity
 * and attaches one listener per option group; each listener stores its pick in a String field,
 * where null means no filter. Specialities allow up to three picks, mixing on-screen buttons with
 * ids returned by a separate chooser screen. Court and area can also come back from chooser
 * screens through `onActivityResult`, keyed by request codes 21, 24 and 26. `onSearchFirmList`
 * copies every field into `params`, wraps it in a `SerializableMap` and starts
 * `SearchListRltActivity`.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.base.BaseFragment;
import com.lm.app.li.info.SerializableMap;
import com.lm.app.li.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索事务所
 */
public class SearchGjFirmFragment extends BaseFragment {

    private LinearLayout searchFirmLocationLayout;
    private TextView searchFirmDqTv;
    private EditText searchFirmFirmEdit;
    private MyRadioGroup searchFirmKbsjGroup;
    private MyRadioGroup searchFirmLsrsGroup;
    private MyRadioGroup searchFirmZzxsGroup;
    private MyRadioGroup searchFirmSrgmGroup;
    private MyRadioGroup searchFirmJlqkGroup;
    private MyRadioGroup searchFirmCjqkGroup;
    private TextView searchFirmZytcTv;
    private RadioGroup searchFirmZytcGroup;
    private RadioButton searchFirmZytcBtn1;
    private RadioButton searchFirmZytcBtn2;
    private RadioButton searchFirmZytcBtn3;
    private RadioButton searchFirmZytcBtn4;
    private RadioButton searchFirmZytcBtn5;
    private RadioButton searchFirmZytcBtn6;
    private RadioButton searchFirmZytcBtn7;
    private MyRadioGroup searchFirmFyccGroup;
    private TextView searchFirmCbfyTv;
    private MyRadioGroup searchFirmCbfyGroup;
    private RadioButton searchFirmCbfyBtn1;
    private RadioButton searchFirmCbfyBtn2;
    private RadioButton searchFirmCbfyBtn3;
    private RadioButton searchFirmCbfyBtn4;
    private RadioButton searchFirmCbfyBtn5;
    private TextView searchFirmCbfyMore;
    private MyRadioGroup searchFirmSlcxGroup;
    private TextView searchFirmReset;
    private TextView searchFirmConfir;

    /**
     * The seven speciality buttons in layout order; index 0 is the "no limit" button, which clears
     * every speciality pick.
     */
    private List<RadioButton> firmZytcBtns = new ArrayList<RadioButton>();
    /**
     * Speciality buttons the user has currently picked, in pick order; their texts, each followed
     * by a space, make up the start of the speciality label.
     */
    private List<RadioButton> selFirmZytcBtns = new ArrayList<RadioButton>();
    /**
     * Tags of the picked buttons plus the ids from the chooser. Its size is what the three-pick
     * limit is checked against, and it is joined with commas into `zytcValue`.
     */
    private List<Object> selFirmZytcIds = new ArrayList<Object>();
    private List<String> moreFirmZytcIds = new ArrayList<String>();//更多里选的专业特长
    /**
     * Names returned by the chooser, each followed by a space, appended after the button texts in
     * the speciality label.
     */
    private String moreFirmZytcNames = "";
    /**
     * The five court buttons in layout order; index 1 is the button that the top court-level
     * option forces on.
     */
    private List<RadioButton> firmCbfyBtns = new ArrayList<RadioButton>();


    //字段
    private String kbnxValue;
    /**
     * Together with `kbnxValue` above, these hold the current choice of each option group as the
     * string sent to the search. null means "no limit", and `onSearchFirmList` then removes that
     * key from `params`.
     */
    private String lsrsValue;
    private String zzxsValue;
    private String srgmValue;
    private String jlqkValue;
    private String cjqkValue;
    private String zytcValue;
    private String fyccValue;
    private String cbfyValue;
    private String slcxValue;

    /**
     * Extras of the launching intent, kept so they travel on to the results screen; it stays null
     * when the activity was started without extras.
     */
    private Bundle bundle;
    private Map<String, Object> params;

    /**
     * Set only when the host was launched with extras. In that case `onSearchFirmList` calls
     * `closeSelf` on the host before starting the results screen.
     */
    private boolean isFinish = false;//是否关闭界面

    /**
     * Restores `params` from a previous search when the host intent carries a "serMap" extra, then
     * builds the views and attaches the two "more" links. `initView` must run before
     * `searchFirmCbfyMore` gets its listener, because that field is assigned there.
     */
    @Override
    public void onInit(Bundle savedInstanceState) {

        bundle = getActivity().getIntent().getExtras();

        if (null != bundle) {
            SerializableMap serializableMap = (SerializableMap) bundle.getSerializable("serMap");
            if (null != serializableMap) {
                params = serializableMap.getMap();
            }
            isFinish = true;
        }

        //初始化view
        initView();


        //专业特长更多
        getActivity().findViewById(R.id.search_firm_zytc_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 24 is handled in `onActivityResult`. `selSize` counts only the
                // picked on-screen buttons, not the ids from an earlier chooser result.
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjTcActivity.class);
                intent.putExtra("selSize", selFirmZytcBtns.size());
                startActivityForResult(intent, 24);
            }
        });

        //承办法院更多
        searchFirmCbfyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 26 is handled in `onActivityResult`, which sets the court from the
                // returned "name" and unchecks all five court buttons.
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjFyActivity.class);
                startActivityForResult(intent, 26);
            }
        });

    }

    /**
     * Finds every view through `getActivity().findViewById`, so the fragment layout must already
     * be in the activity's view tree. It then fills the two button lists and registers all
     * listeners; it is meant to run once, because a second call would append duplicates to those
     * lists.
     */
    private void initView() {
        searchFirmLocationLayout = (LinearLayout) getActivity().findViewById(R.id.search_firm_location_layout);
        searchFirmDqTv = (TextView) getActivity().findViewById(R.id.search_firm_dq_tv);
        searchFirmFirmEdit = (EditText) getActivity().findViewById(R.id.search_firm_firm_edit);
        searchFirmKbsjGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_kbsj_group);
        searchFirmLsrsGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_lsrs_group);
        searchFirmZzxsGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_zzxs_group);
        searchFirmSrgmGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_srgm_group);
        searchFirmJlqkGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_jlqk_group);
        searchFirmCjqkGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_cjqk_group);
        searchFirmZytcTv = (TextView) getActivity().findViewById(R.id.search_firm_zytc_tv);
        searchFirmZytcGroup = (RadioGroup) getActivity().findViewById(R.id.search_firm_zytc_group);
        searchFirmZytcBtn1 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn1);
        searchFirmZytcBtn2 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn2);
        searchFirmZytcBtn3 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn3);
        searchFirmZytcBtn4 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn4);
        searchFirmZytcBtn5 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn5);
        searchFirmZytcBtn6 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn6);
        searchFirmZytcBtn7 = (RadioButton) getActivity().findViewById(R.id.search_firm_zytc_btn7);
        searchFirmFyccGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_fycc_group);
        searchFirmCbfyTv = (TextView) getActivity().findViewById(R.id.search_firm_cbfy_tv);
        searchFirmCbfyGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_cbfy_group);
        searchFirmCbfyBtn1 = (RadioButton) getActivity().findViewById(R.id.search_firm_cbfy_btn1);
        searchFirmCbfyBtn2 = (RadioButton) getActivity().findViewById(R.id.search_firm_cbfy_btn2);
        searchFirmCbfyBtn3 = (RadioButton) getActivity().findViewById(R.id.search_firm_cbfy_btn3);
        searchFirmCbfyBtn4 = (RadioButton) getActivity().findViewById(R.id.search_firm_cbfy_btn4);
        searchFirmCbfyBtn5 = (RadioButton) getActivity().findViewById(R.id.search_firm_cbfy_btn5);
        searchFirmCbfyMore = (TextView) getActivity().findViewById(R.id.search_firm_cbfy_more);
        searchFirmSlcxGroup = (MyRadioGroup) getActivity().findViewById(R.id.search_firm_slcx_group);
        searchFirmReset = (TextView) getActivity().findViewById(R.id.search_firm_reset);
        searchFirmConfir = (TextView) getActivity().findViewById(R.id.search_firm_confir);


        //所在地区
        searchFirmLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The area screen returns a "name" under request code 21, which is copied into
                // `searchFirmDqTv`.
                Intent intent = new Intent(getActivity(), SearchGjBjDqActivity.class);
                startActivityForResult(intent, 21);
            }
        });
        //添加专业特长view
        firmZytcBtns.add(searchFirmZytcBtn1);
        firmZytcBtns.add(searchFirmZytcBtn2);
        firmZytcBtns.add(searchFirmZytcBtn3);
        firmZytcBtns.add(searchFirmZytcBtn4);
        firmZytcBtns.add(searchFirmZytcBtn5);
        firmZytcBtns.add(searchFirmZytcBtn6);
        firmZytcBtns.add(searchFirmZytcBtn7);

        //添加承办法院view
        firmCbfyBtns.add(searchFirmCbfyBtn1);
        // `firmCbfyBtns` must keep this order, because the court-level listener selects
        // `firmCbfyBtns.get(1)` by index.
        firmCbfyBtns.add(searchFirmCbfyBtn2);
        firmCbfyBtns.add(searchFirmCbfyBtn3);
        firmCbfyBtns.add(searchFirmCbfyBtn4);
        firmCbfyBtns.add(searchFirmCbfyBtn5);


        //开办年限
        searchFirmKbsjGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Each option after the first maps to a "lower,upper" range string. For example,
                // btn4 gives "11,15", the last button's range ends at 1000, and btn1 clears the
                // filter. An id that matches no case leaves the previous value unchanged.
                switch (checkedId) {
                    case R.id.search_firm_kbsj_btn1:
                        kbnxValue = null;
                        break;
                    case R.id.search_firm_kbsj_btn2:
                        kbnxValue = "0,5";
                        break;
                    case R.id.search_firm_kbsj_btn3:
                        kbnxValue = "6,10";
                        break;
                    case R.id.search_firm_kbsj_btn4:
                        kbnxValue = "11,15";
                        break;
                    case R.id.search_firm_kbsj_btn5:
                        kbnxValue = "16,20";
                        break;
                    case R.id.search_firm_kbsj_btn6:
                        kbnxValue = "21,1000";
                        break;
                }
            }
        });

        //律师人数
        searchFirmLsrsGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Same "lower,upper" scheme as the group above. For example, btn5 gives "51,100"
                // and btn1 clears the filter.
                switch (checkedId) {
                    case R.id.search_firm_lsrs_btn1:
                        lsrsValue = null;
                        break;
                    case R.id.search_firm_lsrs_btn2:
                        lsrsValue = "0,10";
                        break;
                    case R.id.search_firm_lsrs_btn3:
                        lsrsValue = "11,30";
                        break;
                    case R.id.search_firm_lsrs_btn4:
                        lsrsValue = "31,50";
                        break;
                    case R.id.search_firm_lsrs_btn5:
                        lsrsValue = "51,100";
                        break;
                    case R.id.search_firm_lsrs_btn6:
                        lsrsValue = "101,500";
                        break;
                    case R.id.search_firm_lsrs_btn7:
                        lsrsValue = "501,1000000";
                        break;
                }
            }
        });

        //组织形式
        searchFirmZzxsGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The codes do not follow button order: btn3 sends "5" and btn4 sends "4". When
                // adding a button, take its code from the mapping, not from its position.
                switch (checkedId) {
                    case R.id.search_firm_zzxs_btn1:
                        zzxsValue = null;
                        break;
                    case R.id.search_firm_zzxs_btn2:
                        zzxsValue = "1";
                        break;
                    case R.id.search_firm_zzxs_btn3:
                        zzxsValue = "5";
                        break;
                    case R.id.search_firm_zzxs_btn4:
                        zzxsValue = "4";
                        break;
                    case R.id.search_firm_zzxs_btn5:
                        zzxsValue = "2";
                        break;
                }
            }
        });

        //收入规模
        searchFirmSrgmGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The ranges run from high to low: btn2 gives the largest range "10000,99999999"
                // and btn6 gives "0,500".
                switch (checkedId) {
                    case R.id.search_firm_srgm_btn1:
                        srgmValue = null;
                        break;
                    case R.id.search_firm_srgm_btn2:
                        srgmValue = "10000,99999999";
                        break;
                    case R.id.search_firm_srgm_btn3:
                        srgmValue = "3000,10000";
                        break;
                    case R.id.search_firm_srgm_btn4:
                        srgmValue = "1001,3000";
                        break;
                    case R.id.search_firm_srgm_btn5:
                        srgmValue = "501,1000";
                        break;
                    case R.id.search_firm_srgm_btn6:
                        srgmValue = "0,500";
                        break;
                }
            }
        });

        //奖励情况
        searchFirmJlqkGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // btn2 sends "1" and btn3 sends "0". The string goes into `params` as-is, so "0"
                // still counts as an active filter; only null removes the key.
                switch (checkedId) {
                    case R.id.search_firm_jlqk_btn1:
                        jlqkValue = null;
                        break;
                    case R.id.search_firm_jlqk_btn2:
                        jlqkValue = "1";
                        break;
                    case R.id.search_firm_jlqk_btn3:
                        jlqkValue = "0";
                        break;
                }
            }
        });

        //惩戒情况
        searchFirmCjqkGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Same "1"/"0"/null scheme as the reward group above.
                switch (checkedId) {
                    case R.id.search_firm_cjqk_btn1:
                        cjqkValue = null;
                        break;
                    case R.id.search_firm_cjqk_btn2:
                        cjqkValue = "1";
                        break;
                    case R.id.search_firm_cjqk_btn3:
                        cjqkValue = "0";
                        break;
                }
            }
        });

        //法院层次
        searchFirmFyccGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The level goes out as a text value. Only btn2 restricts the court list; every
                // other case re-enables all five court buttons and the "more" link.
                switch (checkedId) {
                    case R.id.search_firm_fycc_btn1:
                        fyccValue = null;
                        for (int i = 0; i < firmCbfyBtns.size(); i++) {
                            RadioButton radioButton = firmCbfyBtns.get(i);
                            radioButton.setEnabled(true);
                        }
                        searchFirmCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_firm_fycc_btn2:
                        // For this level, `firmCbfyBtns.get(1)` is checked, which fires the court
                        // listener and sets `cbfyValue` and the court label. The other four
                        // buttons and the "more" link are disabled until a different level is
                        // chosen.
                        fyccValue = "最高";
                        for (int i = 0; i < firmCbfyBtns.size(); i++) {
                            RadioButton radioButton = firmCbfyBtns.get(i);
                            if (i == 1) {
                                searchFirmCbfyGroup.check(radioButton.getId());
                                radioButton.setEnabled(true);
                            } else {

                                radioButton.setEnabled(false);
                            }

                        }
                        searchFirmCbfyMore.setEnabled(false);
                        break;
                    case R.id.search_firm_fycc_btn3:
                        fyccValue = "高级";
                        for (int i = 0; i < firmCbfyBtns.size(); i++) {
                            RadioButton radioButton = firmCbfyBtns.get(i);
                            radioButton.setEnabled(true);
                        }
                        searchFirmCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_firm_fycc_btn4:
                        fyccValue = "中级";
                        for (int i = 0; i < firmCbfyBtns.size(); i++) {
                            RadioButton radioButton = firmCbfyBtns.get(i);
                            radioButton.setEnabled(true);
                        }
                        searchFirmCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_firm_fycc_btn5:
                        fyccValue = "基层";
                        for (int i = 0; i < firmCbfyBtns.size(); i++) {
                            RadioButton radioButton = firmCbfyBtns.get(i);
                            radioButton.setEnabled(true);
                        }
                        searchFirmCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_firm_fycc_btn6:
                        fyccValue = "巡回";
                        for (int i = 0; i < firmCbfyBtns.size(); i++) {
                            RadioButton radioButton = firmCbfyBtns.get(i);
                            radioButton.setEnabled(true);
                        }
                        searchFirmCbfyMore.setEnabled(true);
                        break;
                }
            }
        });

        //承办法院
        searchFirmCbfyGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Each case sets both the sent value and the visible court label, so the two stay
                // in step. btn1 resets the label to its "no limit" text and removes the filter.
                switch (checkedId) {
                    case R.id.search_firm_cbfy_btn1:
                        cbfyValue = null;
                        searchFirmCbfyTv.setText("不限");
                        break;
                    case R.id.search_firm_cbfy_btn2:
                        cbfyValue = "最高人民法院";
                        searchFirmCbfyTv.setText("最高人民法院");
                        break;
                    case R.id.search_firm_cbfy_btn3:
                        cbfyValue = "北京市高级人民法院";
                        searchFirmCbfyTv.setText("北京市高级人民法院");
                        break;
                    case R.id.search_firm_cbfy_btn4:
                        cbfyValue = "天津市高级人民法院";
                        searchFirmCbfyTv.setText("天津市高级人民法院");
                        break;
                    case R.id.search_firm_cbfy_btn5:
                        cbfyValue = "河北省高级人民法院";
                        searchFirmCbfyTv.setText("河北省高级人民法院");
                        break;
                }
            }
        });

        //诉讼程序
        searchFirmSlcxGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The procedure goes out as its text value; btn1 removes the filter.
                switch (checkedId) {
                    case R.id.search_firm_slcx_btn1:
                        slcxValue = null;
                        break;
                    case R.id.search_firm_slcx_btn2:
                        slcxValue = "一审";
                        break;
                    case R.id.search_firm_slcx_btn3:
                        slcxValue = "二审";
                        break;
                    case R.id.search_firm_slcx_btn4:
                        slcxValue = "再审";
                        break;
                    case R.id.search_firm_slcx_btn5:
                        slcxValue = "其他";
                        break;
                }
            }
        });

        //专业特长
        for (final RadioButton radioButton : firmZytcBtns) {
            // Handles multi-selection by hand: each branch sets the button's checked state
            // explicitly instead of relying on the group, so several specialities can show as
            // checked at once.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // btn1 is the "no limit" button. It unchecks and forgets every picked button,
                    // drops the chooser's ids and names, resets the label and sets `zytcValue` to
                    // null.
                    int id = v.getId();

                    if (id == R.id.search_firm_zytc_btn1) {
                        for (int i = 0; i < selFirmZytcBtns.size(); i++) {
                            selFirmZytcBtns.get(i).setChecked(false);
                        }
                        selFirmZytcBtns.clear();
                        selFirmZytcIds.clear();
                        moreFirmZytcIds.clear();
                        moreFirmZytcNames = "";
                        searchFirmZytcTv.setText("不限");
                        zytcValue = null;
                    } else {

                        // Picking any specific speciality turns off the "no limit" button so both
                        // are never shown together.
                        if (searchFirmZytcBtn1.isChecked()) {
                            //默认的给取消
                            searchFirmZytcBtn1.setChecked(false);
                        }

                        // Rebuilds the id list from the picked buttons plus the chooser's ids
                        // before testing the limit. For example, one button plus two chooser ids
                        // gives a size of 3.
                        selFirmZytcIds.clear();
                        for (int i = 0; i < selFirmZytcBtns.size(); i++) {
                            selFirmZytcIds.add(selFirmZytcBtns.get(i).getTag());
                        }
                        selFirmZytcIds.addAll(moreFirmZytcIds);

                        final RadioButton button = (RadioButton) v;

                        // A second click on a picked button removes it. The label is rebuilt from
                        // the remaining buttons followed by the chooser names.
                        if (selFirmZytcBtns.contains(button)) {
                            button.setChecked(false);
                            selFirmZytcBtns.remove(button);
                            selFirmZytcIds.remove(button.getTag());
                            StringBuffer stringBuffer = new StringBuffer();

                            for (int i = 0; i < selFirmZytcBtns.size(); i++) {
                                stringBuffer.append(selFirmZytcBtns.get(i).getText().toString() + " ");
                            }

                            searchFirmZytcTv.setText(stringBuffer.append(moreFirmZytcNames));

                        } else {
                            // The limit counts chooser ids as well. With two buttons and one
                            // chooser id already picked (size 3), a new button is refused and a
                            // toast is shown.
                            if (selFirmZytcIds.size() < 3) {
                                button.setChecked(true);
                                selFirmZytcBtns.add(button);
                                selFirmZytcIds.add(button.getTag());

                                StringBuffer stringBuffer = new StringBuffer();

                                for (int i = 0; i < selFirmZytcBtns.size(); i++) {
                                    stringBuffer.append(selFirmZytcBtns.get(i).getText().toString() + " ");
                                }

                                searchFirmZytcTv.setText(stringBuffer.append(moreFirmZytcNames));
                            } else {
                                // Undoes the check that the click itself applied, so the refused
                                // button does not look selected.
                                button.setChecked(false);
                                Toast.makeText(getActivity(), "专业特长最多可以选择3个", Toast.LENGTH_SHORT).show();
                            }
                        }

                        //发字段
                        StringBuffer stringBuffer = new StringBuffer();
                        // Joins the ids with commas and no trailing comma. For example, tags t1
                        // and t2 plus chooser id a give "t1,t2,a"; when every pick is removed, the
                        // result is the empty string rather than null.
                        for (int i = 0; i < selFirmZytcIds.size(); i++) {
                            stringBuffer.append(selFirmZytcIds.get(i));

                            if (i != selFirmZytcIds.size() - 1) {
                                stringBuffer.append(",");
                            }
                        }
                        zytcValue = stringBuffer.toString();
                    }
                }
            });
        }

        //重置
        searchFirmReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the "no limit" speciality click so its listener clears all speciality
                // state. Checking the first button of each group then fires each group listener,
                // which sets its field back to null.
                searchFirmZytcBtn1.performClick();
                searchFirmDqTv.setText("");//所在地区
                searchFirmKbsjGroup.check(R.id.search_firm_kbsj_btn1);//开办年限
                searchFirmLsrsGroup.check(R.id.search_firm_lsrs_btn1);//律师人数
                searchFirmZzxsGroup.check(R.id.search_firm_zzxs_btn1);//组织形式
                searchFirmSrgmGroup.check(R.id.search_firm_srgm_btn1);//收入规模
                searchFirmJlqkGroup.check(R.id.search_firm_jlqk_btn1);//奖励情况
                searchFirmCjqkGroup.check(R.id.search_firm_cjqk_btn1);//惩戒情况
                // Resetting the court level first re-enables every court button and the "more"
                // link, so the court reset on the next line also applies after the top level had
                // locked them.
                searchFirmFyccGroup.check(R.id.search_firm_fycc_btn1);//法院层次
                searchFirmCbfyGroup.check(R.id.search_firm_cbfy_btn1);//承办法院
                searchFirmSlcxGroup.check(R.id.search_firm_slcx_btn1);//诉讼程序
            }
        });


        //确定
        searchFirmConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is validated here; any combination, including every option at "no
                // limit", starts a search.
                onSearchFirmList();
            }
        });
    }

    //根据条件查询事务所
    public void onSearchFirmList() {
        // When a previous search map was passed in, it is reused and updated in place. Every
        // filter key is either overwritten or removed, so a filter cleared on this screen does not
        // carry over from the earlier search.
        if (null == params) {
            params = new HashMap<String, Object>();
        }

        // The "model" key is always sent, so the results screen receives "lawoffice" even when no
        // filter is set.
        params.put("model", "lawoffice");

        // `length()` is the length of the displayed text, so an empty area label removes the area
        // filter.
        if (searchFirmDqTv.length() > 0) {
            params.put("layOfficeAreaFilter", searchFirmDqTv.getText().toString());
        } else {
            params.remove("layOfficeAreaFilter");
        }

        // The keyword is sent exactly as typed, without trimming, so text of only spaces still
        // counts as a keyword.
        if (searchFirmFirmEdit.length() > 0) {
            params.put("keyword", searchFirmFirmEdit.getText().toString());
        } else {
            params.remove("keyword");
        }

        // Each option follows the same rule: a non-null field is written under its key, and null
        // removes the key.
        if (null != kbnxValue) {
            params.put("layOfficeServiceLifeFilter", kbnxValue);
        } else {
            params.remove("layOfficeServiceLifeFilter");
        }

        if (null != lsrsValue) {
            params.put("laywerNumberFilter", lsrsValue);
        } else {
            params.remove("laywerNumberFilter");
        }

        if (null != zzxsValue) {
            params.put("layOfficeOrganizeFilter", zzxsValue);
        } else {
            params.remove("layOfficeOrganizeFilter");
        }

        if (null != srgmValue) {
            params.put("layOfficeIncomeFilter", srgmValue);
        } else {
            params.remove("layOfficeIncomeFilter");
        }

        if (null != jlqkValue) {
            params.put("lawOfficeRewardFilter", jlqkValue);
        } else {
            params.remove("lawOfficeRewardFilter");
        }

        if (null != cjqkValue) {
            params.put("lawOfficePunishFilter", cjqkValue);
        } else {
            params.remove("lawOfficePunishFilter");
        }

        if (null != zytcValue) {
            params.put("specialFilter", zytcValue);
        } else {
            params.remove("specialFilter");
        }

        if (null != fyccValue) {
            params.put("courtLevelFilter", fyccValue);
        } else {
            params.remove("courtLevelFilter");
        }

        if (null != cbfyValue) {
            params.put("underTakeCourtFilter", cbfyValue);
        } else {
            params.remove("underTakeCourtFilter");
        }

        if (null != slcxValue) {
            params.put("trialProcedureFilter", slcxValue);
        } else {
            params.remove("trialProcedureFilter");
        }



        // Builds a fresh bundle only when the host had no extras; otherwise the launching extras,
        // with "serMap" replaced, are passed on.
        if (null == bundle) {
            bundle = new Bundle();
        }

        // The map is wrapped in `SerializableMap` so it can travel in the bundle under "serMap",
        // the same key `onInit` reads back.
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(params);
        bundle.putSerializable("serMap", serializableMap);
        bundle.putInt("type", 2);


        // When this screen was opened with extras, the host is closed via `closeSelf` before the
        // results screen starts.
        if (isFinish) {
            ((BaseActivity) activity).closeSelf();
        }

        Intent intent = new Intent(getActivity(), SearchListRltActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Handles results from three chooser screens. Request codes 21 (area), 24 (more specialities)
     * and 26 (more courts) must match the ones passed to `startActivityForResult`; any result
     * other than `RESULT_OK` is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            // A null intent or null extras ends the method with no change. Otherwise the returned
            // "name" becomes the area label, which `onSearchFirmList` reads as the area filter.
            if (requestCode == 21) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String name = bundle.getString("name");

                searchFirmDqTv.setText(name);

            }

            //专业特长更多
            if (requestCode == 24) {
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                // `names` and `selIds` are paired by index, so `names` must hold at least as many
                // entries as `selIds`.
                final ArrayList<String> names = bundle.getStringArrayList("names");
                ArrayList<String> selIds = bundle.getStringArrayList("selIds");

                // An empty chooser result leaves every selection as it was. Only `zytcValue` is
                // rebuilt below from the current ids.
                if (selIds.size() > 0) {
                    // If "no limit" was still on, it is switched off and the button picks are
                    // dropped, so the result holds only chooser ids.
                    if (searchFirmZytcBtn1.isChecked()) {
                        //默认的给取消
                        searchFirmZytcBtn1.setChecked(false);
                        selFirmZytcBtns.clear();
                        selFirmZytcIds.clear();
                    }

                    //替换上次更多里选的
                    selFirmZytcIds.clear();
                    moreFirmZytcIds = selIds;
                    moreFirmZytcNames = "";
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < selFirmZytcBtns.size(); i++) {
                        stringBuffer.append(selFirmZytcBtns.get(i).getText().toString() + " ");
                        selFirmZytcIds.add(selFirmZytcBtns.get(i).getTag());
                    }

                    // Each chooser id is added with its name, both to the label and to
                    // `moreFirmZytcNames`. For example, one button "A" plus chooser picks "B" and
                    // "C" give the label "A B C ".
                    for (int i = 0; i < selIds.size(); i++) {
                        selFirmZytcIds.add(selIds.get(i));
                        stringBuffer.append(names.get(i) + " ");
                        moreFirmZytcNames += names.get(i) + " ";
                    }
                    searchFirmZytcTv.setText(stringBuffer);

                }
                //发字段
                StringBuffer stringBuffer = new StringBuffer();
                // Same comma join as the button listener, so both paths build `zytcValue` in the
                // same format.
                for (int i = 0; i < selFirmZytcIds.size(); i++) {
                    stringBuffer.append(selFirmZytcIds.get(i));

                    if (i != selFirmZytcIds.size() - 1) {
                        stringBuffer.append(",");
                    }
                }
                zytcValue = stringBuffer.toString();

            }

            //承办法院更多
            if (requestCode == 26) {
                // A null intent or null extras leaves the court unchanged.
                if (data == null) {
                    return;
                }
                Bundle bundle = data.getExtras();
                if (bundle == null) {
                    return;
                }
                String name = bundle.getString("name");

                // The returned name is used both as the sent court value and as its label,
                // replacing any court chosen by button.
                cbfyValue = name;
                searchFirmCbfyTv.setText(name);
                // Unchecks all five court buttons. If the group's listener fires with an id that
                // is not one of the five buttons, its switch matches nothing, so `cbfyValue` set
                // above is kept.
                searchFirmCbfyGroup.clearCheck();

            }

        }

    }


    @Override
    public int getLayoutId() {
        // The layout must contain every view id that `initView` looks up.
        return R.layout.fragment_search_gj_firm;
    }
}
