/*
 * Builds the filter form for a lawyer search and turns the user's choices into a parameter map for
 * SearchListRltActivity. Each MyRadioGroup listener stores its choice in a matching *Value field,
 * where null means no filter. Several picker activities, started with request codes 11 to 16,
 * return values through onActivityResult and overwrite those same fields. onSearchLsList then
 * copies every field into params under a fixed key, or removes the key, and passes the map on as a
 * SerializableMap. When the host was opened with extras, that earlier map is reused and the host
 * closes itself after the search is started.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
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

public class SearchGjLsFragment extends BaseFragment {
    private EditText searchLsNameEdit, searchFirmNameEdit;
    private MyRadioGroup searchSexGroup, searchAgeGroup, searchZynxGroup, searchWhcdGroup, searchWyzlGroup,
            searchHhrGroup, searchZylxGroup, searchZzmmGroup, searchShzwGroup, searchJlqkGroup, searchCjqkGroup,
            searchFyccGroup, searchCbfyGroup, searchSlcxGroup;
    private TextView searchWyzlTv, searchZzmmTv, searchShzwTv, searchZytcTv, searchCbfyTv, searchGjLsReset,
            searchGjLsConfir, searchCbfyMore;
    /**
     * Holds the extras of the host activity's intent, or a new Bundle made on the first search;
     * onSearchLsList writes "serMap" and "type" into it and sends it to the results screen.
     */
    private Bundle bundle;
    /**
     * Parameter map sent to the search; it is restored from an incoming "serMap", so keys from an
     * earlier search stay unless onSearchLsList overwrites or removes them.
     */
    private Map<String, Object> params;
    private RadioButton searchZytcBtn1, searchZytcBtn2, searchZytcBtn3, searchZytcBtn4, searchZytcBtn5, searchZytcBtn6,
            searchZytcBtn7, searchCbfyBtn1, searchCbfyBtn2, searchCbfyBtn3, searchCbfyBtn4, searchCbfyBtn5;
    /**
     * The seven buttons of the zytc row in layout order; index 0 is searchZytcBtn1, which acts as
     * the "no limit" choice.
     */
    private List<RadioButton> zytcBtns = new ArrayList<>();
    /**
     * The five cbfy buttons in layout order; index 1 is the one forced on when the fycc group
     * picks its second button.
     */
    private List<RadioButton> cbfyBtns = new ArrayList<>();
    /**
     * Buttons of the zytc row, excluding searchZytcBtn1, that are currently chosen, in the order
     * they were picked.
     */
    private List<RadioButton> selZytcBtns = new ArrayList<>();
    /**
     * Tags of the chosen zytc buttons plus the ids from moreZytcIds; its size is what the limit of
     * three is checked against.
     */
    private List<Object> selZytcIds = new ArrayList<>();
    private List<String> moreZytcIds = new ArrayList<>();//更多里选的专业特长
    /**
     * Space-separated names that match moreZytcIds, each followed by a space; they are appended
     * after the button names in searchZytcTv.
     */
    private String moreZytcNames = "";
    /**
     * Current value for each filter; null means the filter key is removed from params when the
     * search runs.
     */
    private String sexValue, ageValue, zynxValue, wyzlValue, whcdValue, hhrValue, zylxValue, zzmmValue, shzwValue,
            jlqkValue, cjqkValue, slcxValue, fyccValue, cbfyValue, zytcValue;
    /**
     * True when the host activity was started with extras; onSearchLsList then closes that
     * activity before opening the results.
     */
    private boolean isFinish = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_gj_ls2;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        // Extras are read from the host activity's intent, not from fragment arguments, so a
        // search opened from a results screen starts from that screen's parameter map.
        bundle = getActivity().getIntent().getExtras();
        if (bundle != null) {
            SerializableMap serializable = (SerializableMap) bundle.getSerializable("serMap");
            if (serializable != null) {
                params = serializable.getMap();
            }
            // This is set whenever extras exist, even if "serMap" is missing or null.
            isFinish = true;
        }
        // initView must run first: it assigns searchCbfyMore, which is used below, and the text
        // views that the picker results write into.
        initView();
        // These lookups go through the activity, so they find the "more" views only if they are in
        // the activity's view hierarchy when this runs. Request code 11 is handled in
        // onActivityResult.
        getActivity().findViewById(R.id.search_wyzl_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjWyActivity.class);
                startActivityForResult(intent, 11);
            }
        });
        getActivity().findViewById(R.id.search_zzmm_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjZzmmActivity.class);
                // Request code 12 is handled in onActivityResult, which adds a prefix to the
                // returned name.
                startActivityForResult(intent, 12);
            }
        });
        getActivity().findViewById(R.id.search_shzw_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjZwActivity.class);
                // Request code 13 is handled in onActivityResult, which uses the returned name as
                // the filter value.
                startActivityForResult(intent, 13);
            }
        });
        getActivity().findViewById(R.id.search_zytc_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjTcActivity.class);
                // The picker receives how many row buttons are already chosen. Ids it returns
                // replace any ids from an earlier pick, not the row buttons.
                intent.putExtra("selSize", selZytcBtns.size());
                startActivityForResult(intent, 14);
            }
        });
        searchCbfyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchGjFyActivity.class);
                // Request code 16 is used here; there is no request code 15 in this class.
                startActivityForResult(intent, 16);
            }
        });
    }

    /**
     * Looks up every view from the activity, collects the zytc and cbfy buttons into their lists,
     * and wires every group listener and both action buttons. Each group's listener maps a button
     * id to a filter value, with the first button meaning no filter.
     */
    private void initView() {
        searchLsNameEdit = getActivity().findViewById(R.id.search_ls_name_edit);
        searchFirmNameEdit = getActivity().findViewById(R.id.search_firm_name_edit);
        searchSexGroup = getActivity().findViewById(R.id.search_sex_group);
        searchAgeGroup = getActivity().findViewById(R.id.search_age_group);
        searchZynxGroup = getActivity().findViewById(R.id.search_zynx_group);
        searchWhcdGroup = getActivity().findViewById(R.id.search_whcd_group);
        searchWyzlGroup = getActivity().findViewById(R.id.search_wyzl_group);
        searchHhrGroup = getActivity().findViewById(R.id.search_hhr_group);
        searchZylxGroup = getActivity().findViewById(R.id.search_zylx_group);
        searchZzmmGroup = getActivity().findViewById(R.id.search_zzmm_group);
        searchShzwGroup = getActivity().findViewById(R.id.search_shzw_group);
        searchJlqkGroup = getActivity().findViewById(R.id.search_jlqk_group);
        searchCjqkGroup = getActivity().findViewById(R.id.search_cjqk_group);
        searchFyccGroup = getActivity().findViewById(R.id.search_fycc_group);
        searchCbfyGroup = getActivity().findViewById(R.id.search_cbfy_group);
        searchSlcxGroup = getActivity().findViewById(R.id.search_slcx_group);
        searchZytcBtn1 = getActivity().findViewById(R.id.search_zytc_btn1);
        searchZytcBtn2 = getActivity().findViewById(R.id.search_zytc_btn2);
        searchZytcBtn3 = getActivity().findViewById(R.id.search_zytc_btn3);
        searchZytcBtn4 = getActivity().findViewById(R.id.search_zytc_btn4);
        searchZytcBtn5 = getActivity().findViewById(R.id.search_zytc_btn5);
        searchZytcBtn6 = getActivity().findViewById(R.id.search_zytc_btn6);
        searchZytcBtn7 = getActivity().findViewById(R.id.search_zytc_btn7);
        searchCbfyBtn1 = getActivity().findViewById(R.id.search_cbfy_btn1);
        searchCbfyBtn2 = getActivity().findViewById(R.id.search_cbfy_btn2);
        searchCbfyBtn3 = getActivity().findViewById(R.id.search_cbfy_btn3);
        searchCbfyBtn4 = getActivity().findViewById(R.id.search_cbfy_btn4);
        searchCbfyBtn5 = getActivity().findViewById(R.id.search_cbfy_btn5);
        searchCbfyMore = getActivity().findViewById(R.id.search_cbfy_more);
        searchWyzlTv = getActivity().findViewById(R.id.search_wyzl_tv);
        searchZzmmTv = getActivity().findViewById(R.id.search_zzmm_tv);
        searchShzwTv = getActivity().findViewById(R.id.search_shzw_tv);
        searchZytcTv = getActivity().findViewById(R.id.search_zytc_tv);
        searchCbfyTv = getActivity().findViewById(R.id.search_cbfy_tv);
        searchGjLsReset = getActivity().findViewById(R.id.search_gj_ls_reset);
        searchGjLsConfir = getActivity().findViewById(R.id.search_gj_ls_confir);
        // The list order matters: the zytc click handler treats searchZytcBtn1 by id, and the fycc
        // handler picks cbfy buttons by index.
        zytcBtns.add(searchZytcBtn1);
        zytcBtns.add(searchZytcBtn2);
        zytcBtns.add(searchZytcBtn3);
        zytcBtns.add(searchZytcBtn4);
        zytcBtns.add(searchZytcBtn5);
        zytcBtns.add(searchZytcBtn6);
        zytcBtns.add(searchZytcBtn7);
        cbfyBtns.add(searchCbfyBtn1);
        cbfyBtns.add(searchCbfyBtn2);
        cbfyBtns.add(searchCbfyBtn3);
        cbfyBtns.add(searchCbfyBtn4);
        cbfyBtns.add(searchCbfyBtn5);

        //性别
        searchSexGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Any id not listed here leaves sexValue unchanged, so a cleared group keeps its
                // last value.
                switch (checkedId) {
                    case R.id.search_sex_btn1:
                        sexValue = null;
                        break;
                    case R.id.search_sex_btn2:
                        sexValue = "0";
                        break;
                    case R.id.search_sex_btn3:
                        sexValue = "1";
                        break;
                    default:
                        break;
                }
            }
        });
        //年龄
        searchAgeGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_age_btn1:
                        ageValue = null;
                        break;
                    case R.id.search_age_btn2:
                        // Age ranges are sent as "min,max" strings; the last bucket uses 1000 as
                        // its upper bound.
                        ageValue = "0,25";
                        break;
                    case R.id.search_age_btn3:
                        ageValue = "26,40";
                        break;
                    case R.id.search_age_btn4:
                        ageValue = "41,55";
                        break;
                    case R.id.search_age_btn5:
                        ageValue = "55,70";
                        break;
                    case R.id.search_age_btn6:
                        ageValue = "70,1000";
                        break;
                    default:
                        break;
                }
            }
        });
        //执业年限
        searchZynxGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_zynx_btn1:
                        zynxValue = null;
                        break;
                    case R.id.search_zynx_btn2:
                        // Same "min,max" format as the age filter; "21,1000" covers 21 years and
                        // up.
                        zynxValue = "0,5";
                        break;
                    case R.id.search_zynx_btn3:
                        zynxValue = "6,10";
                        break;
                    case R.id.search_zynx_btn4:
                        zynxValue = "11,15";
                        break;
                    case R.id.search_zynx_btn5:
                        zynxValue = "16,20";
                        break;
                    case R.id.search_zynx_btn6:
                        zynxValue = "21,1000";
                        break;
                    default:
                        break;
                }
            }
        });
        //文化程度
        searchWhcdGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_whcd_btn1:
                        whcdValue = null;
                        break;
                    case R.id.search_whcd_btn2:
                        // Each later button sends a longer comma-separated list, for example btn4
                        // sends "1,2,17,3", so a choice includes the codes of the earlier ones.
                        whcdValue = "1";
                        break;
                    case R.id.search_whcd_btn3:
                        whcdValue = "1,2,17";
                        break;
                    case R.id.search_whcd_btn4:
                        whcdValue = "1,2,17,3";
                        break;
                    default:
                        break;
                }
            }
        });
        //外语
        searchWyzlGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Besides the value, each case writes the chosen label into searchWyzlTv, the same
                // view the language picker (request 11) writes into.
                switch (checkedId) {
                    case R.id.search_wyzl_btn1:
                        wyzlValue = null;
                        searchWyzlTv.setText("不限");
                        break;
                    case R.id.search_wyzl_btn2:
                        wyzlValue = "1";
                        searchWyzlTv.setText("英语");
                        break;
                    case R.id.search_wyzl_btn3:
                        wyzlValue = "2";
                        searchWyzlTv.setText("日语");
                        break;
                    case R.id.search_wyzl_btn4:
                        wyzlValue = "3";
                        searchWyzlTv.setText("德语");
                        break;
                    case R.id.search_wyzl_btn5:
                        wyzlValue = "4";
                        searchWyzlTv.setText("法语");
                        break;
                    default:
                        break;
                }
            }
        });
        //合伙人
        searchHhrGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_hhr_btn1:
                        hhrValue = null;
                        break;
                    case R.id.search_hhr_btn2:
                        hhrValue = "1";
                        break;
                    case R.id.search_hhr_btn3:
                        hhrValue = "0";
                        break;
                    default:
                        break;
                }
            }
        });
        //执业类型
        searchZylxGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_zylx_btn1:
                        zylxValue = null;
                        break;
                    case R.id.search_zylx_btn2:
                        zylxValue = "1";
                        break;
                    case R.id.search_zylx_btn3:
                        zylxValue = "2";
                        break;
                    case R.id.search_zylx_btn4:
                        zylxValue = "8";
                        break;
                    case R.id.search_zylx_btn5:
                        zylxValue = "9";
                        break;
                    default:
                        break;
                }
            }
        });
        //政治面貌
        searchZzmmGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_zzmm_btn1:
                        zzmmValue = null;
                        searchZzmmTv.setText("不限");
                        break;
                    case R.id.search_zzmm_btn2:
                        zzmmValue = "4";
                        searchZzmmTv.setText("中共党员");
                        break;
                    case R.id.search_zzmm_btn3:
                        // btn3 sends three codes joined by commas, so one choice matches several
                        // code values.
                        zzmmValue = "14,15,16";
                        searchZzmmTv.setText("群众");
                        break;
                    default:
                        break;
                }
            }
        });
        //社会职务
        searchShzwGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // For this group the filter value is the label text itself, not a code, and the
                // same text is shown in searchShzwTv.
                switch (checkedId) {
                    case R.id.search_shzw_btn1:
                        shzwValue = null;
                        searchShzwTv.setText("不限");
                        break;
                    case R.id.search_shzw_btn2:
                        shzwValue = "全国人大代表";
                        searchShzwTv.setText("全国人大代表");
                        break;
                    case R.id.search_shzw_btn3:
                        shzwValue = "市人大代表";
                        searchShzwTv.setText("市人大代表");
                        break;
                    case R.id.search_shzw_btn4:
                        shzwValue = "区人大代表";
                        searchShzwTv.setText("区人大代表");
                        break;
                    case R.id.search_shzw_btn5:
                        shzwValue = "全国政协委员";
                        searchShzwTv.setText("全国政协委员");
                        break;
                    default:
                        break;
                }
            }
        });
        //奖励情况
        searchJlqkGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_jlqk_btn1:
                        jlqkValue = null;
                        break;
                    case R.id.search_jlqk_btn2:
                        jlqkValue = "1";
                        break;
                    case R.id.search_jlqk_btn3:
                        jlqkValue = "0";
                        break;
                    default:
                        break;
                }
            }
        });
        //惩戒情况
        searchCjqkGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.search_cjqk_btn1:
                        cjqkValue = null;
                        break;
                    case R.id.search_cjqk_btn2:
                        cjqkValue = "1";
                        break;
                    case R.id.search_cjqk_btn3:
                        cjqkValue = "0";
                        break;
                    default:
                        break;
                }
            }
        });
        //法院层次
        searchFyccGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // The fycc choice also controls the cbfy row: only btn2 locks that row, and every
                // other case enables all five cbfy buttons and the "more" picker again.
                switch (checkedId) {
                    case R.id.search_fycc_btn1:
                        fyccValue = null;
                        for (int i = 0; i < cbfyBtns.size(); i++) {
                            cbfyBtns.get(i).setEnabled(true);
                        }
                        searchCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_fycc_btn2:
                        // Picking btn2 checks the cbfy button at index 1 (searchCbfyBtn2), which
                        // through the cbfy listener sets cbfyValue to "最高人民法院". It then disables
                        // every other cbfy button and the cbfy "more" picker, so the court cannot
                        // be changed while this level is chosen.
                        fyccValue = "最高";
                        for (int i = 0; i < cbfyBtns.size(); i++) {
                            RadioButton button = cbfyBtns.get(i);
                            if (i == 1) {
                                searchCbfyGroup.check(button.getId());
                                button.setEnabled(true);
                            } else {
                                button.setEnabled(false);
                            }
                        }
                        searchCbfyMore.setEnabled(false);
                        break;
                    case R.id.search_fycc_btn3:
                        // Choosing any level other than btn2 does not change the cbfy selection,
                        // so a court forced by btn2 stays checked until the user changes it.
                        fyccValue = "高级";
                        for (int i = 0; i < cbfyBtns.size(); i++) {
                            cbfyBtns.get(i).setEnabled(true);
                        }
                        searchCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_fycc_btn4:
                        fyccValue = "中级";
                        for (int i = 0; i < cbfyBtns.size(); i++) {
                            cbfyBtns.get(i).setEnabled(true);
                        }
                        searchCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_fycc_btn5:
                        fyccValue = "基层";
                        for (int i = 0; i < cbfyBtns.size(); i++) {
                            cbfyBtns.get(i).setEnabled(true);
                        }
                        searchCbfyMore.setEnabled(true);
                        break;
                    case R.id.search_fycc_btn6:
                        fyccValue = "巡回";
                        for (int i = 0; i < cbfyBtns.size(); i++) {
                            cbfyBtns.get(i).setEnabled(true);
                        }
                        searchCbfyMore.setEnabled(true);
                        break;
                    default:
                        break;
                }
            }
        });
        //承办法院
        searchCbfyGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Court names are sent as full text; searchCbfyTv shows the same string, and the
                // cbfy picker (request 16) writes into the same field and view.
                switch (checkedId) {
                    case R.id.search_cbfy_btn1:
                        cbfyValue = null;
                        searchCbfyTv.setText("不限");
                        break;
                    case R.id.search_cbfy_btn2:
                        cbfyValue = "最高人民法院";
                        searchCbfyTv.setText("最高人民法院");
                        break;
                    case R.id.search_cbfy_btn3:
                        cbfyValue = "北京市高级人民法院";
                        searchCbfyTv.setText("北京市高级人民法院");
                        break;
                    case R.id.search_cbfy_btn4:
                        cbfyValue = "天津市高级人民法院";
                        searchCbfyTv.setText("天津市高级人民法院");
                        break;
                    case R.id.search_cbfy_btn5:
                        cbfyValue = "河北省高级人民法院";
                        searchCbfyTv.setText("河北省高级人民法院");
                        break;
                    default:
                        break;
                }
            }
        });
        //审理程序
        searchSlcxGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // As in the other groups, the first button maps to null and the rest send the
                // stage text as it appears.
                switch (checkedId) {
                    case R.id.search_slcx_btn1:
                        slcxValue = null;
                        break;
                    case R.id.search_slcx_btn2:
                        slcxValue = "一审";
                        break;
                    case R.id.search_slcx_btn3:
                        slcxValue = "二审";
                        break;
                    case R.id.search_slcx_btn4:
                        slcxValue = "再审";
                        break;
                    case R.id.search_slcx_btn5:
                        slcxValue = "其他";
                        break;
                    default:
                        break;
                }
            }
        });
        // The zytc buttons are RadioButtons but are not in a group, so this handler manages their
        // checked state by hand to allow up to three choices at once.
        for (RadioButton button : zytcBtns) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // searchZytcBtn1 works as "no limit": it unchecks every chosen button and
                    // drops both the row picks and the picker picks. zytcValue becomes null, so
                    // "specialFilter" is removed at search time.
                    if (v.getId() == R.id.search_zytc_btn1) {
                        for (int i = 0; i < selZytcBtns.size(); i++) {
                            selZytcBtns.get(i).setChecked(false);
                        }
                        selZytcBtns.clear();
                        selZytcIds.clear();
                        moreZytcIds.clear();
                        moreZytcNames = "";
                        searchZytcTv.setText("不限");
                        zytcValue = null;
                    } else {
                        // Any other pick cancels the "no limit" button.
                        if (searchZytcBtn1.isChecked()) {
                            searchZytcBtn1.setChecked(false);
                        }
                        // selZytcIds is rebuilt from the chosen buttons' tags plus the picker ids
                        // before the count is checked, so it matches the current state even after
                        // a picker result.
                        selZytcIds.clear();
                        for (int i = 0; i < selZytcBtns.size(); i++) {
                            selZytcIds.add(selZytcBtns.get(i).getTag());
                        }
                        selZytcIds.addAll(moreZytcIds);
                        RadioButton button = (RadioButton) v;
                        // Clicking a RadioButton never unchecks it on its own, so a second tap on
                        // a chosen button is undone here by unchecking it and removing its tag.
                        if (selZytcBtns.contains(button)) {
                            button.setChecked(false);
                            selZytcBtns.remove(button);
                            selZytcIds.remove(button.getTag());
                            StringBuffer buffer = new StringBuffer();
                            for (int i = 0; i < selZytcBtns.size(); i++) {
                                buffer.append(selZytcBtns.get(i).getText().toString() + " ");
                            }
                            searchZytcTv.setText(buffer.append(moreZytcNames));
                        } else {
                            // The limit counts picker ids too. For example, with two row buttons
                            // chosen and one picker id, size is 3, so a fourth tap shows the toast
                            // and unchecks the button that the click had just checked.
                            if (selZytcIds.size() < 3) {
                                button.setChecked(true);
                                selZytcBtns.add(button);
                                selZytcIds.add(button.getTag());
                                StringBuffer buffer = new StringBuffer();
                                for (int i = 0; i < selZytcBtns.size(); i++) {
                                    buffer.append(selZytcBtns.get(i).getText().toString() + " ");
                                }
                                searchZytcTv.setText(buffer.append(moreZytcNames));
                            } else {
                                button.setChecked(false);
                                Toast.makeText(getActivity(), "专业特长最多可以选择3个", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The ids are joined with commas, for example tags A and B plus picker id
                        // X give "A,B,X". If nothing is left, the result is an empty string rather
                        // than null.
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < selZytcIds.size(); i++) {
                            buffer.append(selZytcIds.get(i));
                            if (i != selZytcIds.size() - 1) {
                                buffer.append(",");
                            }
                        }
                        zytcValue = buffer.toString();
                    }
                }
            });
        }
        // Resets the zytc choices by simulating a click on searchZytcBtn1, then checks the first
        // button of each group so that each listener sets its value to null and its label to "不限".
        searchGjLsReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchZytcBtn1.performClick();
                searchSexGroup.check(R.id.search_sex_btn1);
                searchAgeGroup.check(R.id.search_age_btn1);
                searchZynxGroup.check(R.id.search_zynx_btn1);
                searchWhcdGroup.check(R.id.search_whcd_btn1);
                searchWyzlGroup.check(R.id.search_wyzl_btn1);
                searchHhrGroup.check(R.id.search_hhr_btn1);
                searchZylxGroup.check(R.id.search_zylx_btn1);
                searchZzmmGroup.check(R.id.search_zzmm_btn1);
                searchShzwGroup.check(R.id.search_shzw_btn1);
                searchJlqkGroup.check(R.id.search_jlqk_btn1);
                searchCjqkGroup.check(R.id.search_cjqk_btn1);
                // The fycc group is reset before the cbfy group, so its btn1 case enables the cbfy
                // buttons again before cbfy btn1 is checked.
                searchFyccGroup.check(R.id.search_fycc_btn1);
                searchCbfyGroup.check(R.id.search_cbfy_btn1);
                searchSlcxGroup.check(R.id.search_slcx_btn1);
            }
        });
        searchGjLsConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearchLsList();
            }
        });
    }

    /**
     * Writes every current choice into params and starts SearchListRltActivity with it. Each key
     * is either put or removed, so a map carried over from an earlier search never keeps a filter
     * the user has since cleared.
     */
    public void onSearchLsList() {
        // params is null when there were no extras or the bundle had no "serMap"; a new map is
        // made then.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("model", "lawyer");
        // EditText length is the character count; an empty field removes "keyword" from the map.
        if (searchLsNameEdit.length() > 0) {
            params.put("keyword", searchLsNameEdit.getText().toString());
        } else {
            params.remove("keyword");
        }
        if (searchFirmNameEdit.length() > 0) {
            params.put("laywerOfficeNameFilter", searchFirmNameEdit.getText().toString());
        } else {
            params.remove("laywerOfficeNameFilter");
        }
        if (sexValue != null) {
            params.put("laywerSexFilter", sexValue);
        } else {
            params.remove("laywerSexFilter");
        }
        if (ageValue != null) {
            params.put("laywerAgeFilter", ageValue);
        } else {
            params.remove("laywerAgeFilter");
        }
        if (zynxValue != null) {
            params.put("laywerPracticeYearFilter", zynxValue);
        } else {
            params.remove("laywerPracticeYearFilter");
        }
        if (whcdValue != null) {
            params.put("laywerEduFilter", whcdValue);
        } else {
            params.remove("laywerEduFilter");
        }
        if (wyzlValue != null) {
            params.put("laywerLanguageFilter", wyzlValue);
        } else {
            params.remove("laywerLanguageFilter");
        }
        if (hhrValue != null) {
            params.put("laywerCopartnerFilter", hhrValue);
        } else {
            params.remove("laywerCopartnerFilter");
        }
        if (zylxValue != null) {
            params.put("laywerPersonTypeFilter", zylxValue);
        } else {
            params.remove("laywerPersonTypeFilter");
        }
        if (zzmmValue != null) {
            params.put("laywerPartyFilter", zzmmValue);
        } else {
            params.remove("laywerPartyFilter");
        }
        if (shzwValue != null) {
            params.put("laywerSocialDutyFilter", shzwValue);
        } else {
            params.remove("laywerSocialDutyFilter");
        }
        if (jlqkValue != null) {
            params.put("laywerRewardFilter", jlqkValue);
        } else {
            params.remove("laywerRewardFilter");
        }
        if (cjqkValue != null) {
            params.put("laywerPunishFilter", cjqkValue);
        } else {
            params.remove("laywerPunishFilter");
        }
        // zytcValue can be an empty string after every choice is removed; since it is not null,
        // "specialFilter" is still put with that empty value.
        if (zytcValue != null) {
            params.put("specialFilter", zytcValue);
        } else {
            params.remove("specialFilter");
        }
        if (fyccValue != null) {
            params.put("courtLevelFilter", fyccValue);
        } else {
            params.remove("courtLevelFilter");
        }
        if (cbfyValue != null) {
            params.put("underTakeCourtFilter", cbfyValue);
        } else {
            params.remove("underTakeCourtFilter");
        }
        if (slcxValue != null) {
            params.put("trialProcedureFilter", slcxValue);
        } else {
            params.remove("trialProcedureFilter");
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The map is wrapped in SerializableMap so it can be put in the Bundle; "type" is always 1
        // from this screen.
        SerializableMap map = new SerializableMap();
        map.setMap(params);
        bundle.putSerializable("serMap", map);
        bundle.putInt("type", 1);
        // When this screen was opened from an earlier search, the host is closed through the
        // inherited activity field before the new results screen starts.
        if (isFinish) {
            ((BaseActivity) activity).closeSelf();
        }
        Intent intent = new Intent(getActivity(), SearchListRltActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 11) {
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras == null) return;
                String name = extras.getString("name");
                // The language picker returns a separate display name and value; either can be
                // null if the extra is missing.
                wyzlValue = extras.getString("value");
                searchWyzlTv.setText(name);
                // The checked button is unchecked directly instead of clearing the group, so the
                // group listener does not reset wyzlValue.
                int checkedRadioButtonId = searchWyzlGroup.getCheckedRadioButtonId();
                if (checkedRadioButtonId != -1) {
                    ((RadioButton) getActivity().findViewById(checkedRadioButtonId)).setChecked(false);
                }
            }
            if (requestCode == 12) {
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras == null) return;
                String name = extras.getString("name");
                zzmmValue = extras.getString("value");
                // The party picker's name is shown with a fixed prefix, and its "value" extra
                // replaces zzmmValue.
                searchZzmmTv.setText("民主党派/" + name);
                // The group is cleared so no radio button looks chosen while a picked value is in
                // force.
                searchZzmmGroup.clearCheck();
            }
            if (requestCode == 13) {
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras == null) return;
                String name = extras.getString("name");
                // Here the returned name itself is the filter value, as with the shzw radio
                // buttons.
                shzwValue = name;
                searchShzwTv.setText(name);
                searchShzwGroup.clearCheck();
            }
            if (requestCode == 14) {
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras == null) return;
                ArrayList<String> names = extras.getStringArrayList("names");
                ArrayList<String> selIds = extras.getStringArrayList("selIds");
                // Any row buttons chosen earlier are kept, and the new picker ids replace any
                // previous ones. An empty pick changes neither list but still rebuilds zytcValue
                // below.
                if (selIds.size() > 0) {
                    // If "no limit" was active, it is cancelled and both lists are emptied before
                    // the picked ids are added.
                    if (searchZytcBtn1.isChecked()) {
                        searchZytcBtn1.setChecked(false);
                        selZytcBtns.clear();
                        selZytcIds.clear();
                    }
                    //替换上次更多里选的
                    selZytcIds.clear();
                    // names and selIds are read in step by index, so names must have at least as
                    // many entries as selIds.
                    moreZytcIds = selIds;
                    moreZytcNames = "";
                    // The label lists the row buttons first, then the picked names. For example,
                    // one button "A" and picked names "X" and "Y" show "A X Y ".
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < selZytcBtns.size(); i++) {
                        buffer.append(selZytcBtns.get(i).getText().toString() + " ");
                        selZytcIds.add(selZytcBtns.get(i).getTag());
                    }
                    for (int i = 0; i < selIds.size(); i++) {
                        selZytcIds.add(selIds.get(i));
                        buffer.append(names.get(i) + " ");
                        moreZytcNames += names.get(i) + " ";
                    }
                    searchZytcTv.setText(buffer);
                }
                // Same comma join as the click handler: row tags first, then picker ids.
                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < selZytcIds.size(); i++) {
                    buffer.append(selZytcIds.get(i));
                    if (i != selZytcIds.size() - 1) {
                        buffer.append(",");
                    }
                }
                zytcValue = buffer.toString();
            }
            if (requestCode == 16) {
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras == null) return;
                String name = extras.getString("name");
                // The cbfy picker returns only a name, which becomes both the filter value and the
                // label.
                cbfyValue = name;
                searchCbfyTv.setText(name);
                // The cbfy group is cleared so the picked court is not shown next to a checked
                // radio button.
                searchCbfyGroup.clearCheck();
            }
        }

    }

}
