/*
 * Collects several search filter choices: single-choice radio groups, a multi-select of up to
 * three entries mixing preset buttons with ids from a picker screen, and text picked on two child
 * screens. It returns them all to the caller as String extras. initView binds the views and
 * installs every listener, and each group listener maps its checked button to a literal stored in
 * a String field. The multi-select keeps shared lists of selected buttons, ids and names that both
 * its click listener and onActivityResult rewrite. Child screens are started with request codes
 * 10, 23 and 24, and their answers land in the same fields that the confirm click packs into the
 * result.
 */
package com.lm.app.li.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.SearchGjTcActivity;
import com.lm.app.li.widget.MyRadioGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 案例搜索，分类筛选
 */
public class AlslFilterActivity extends BaseActivity{

    //地区
    private LinearLayout alslLocationLayout;
    private TextView alslDqTv;
    //文书类型
    private MyRadioGroup alslWslxGroup;
    private RadioButton alslWslxBtn1;
    private RadioButton alslWslxBtn2;
    private RadioButton alslWslxBtn3;
    private RadioButton alslWslxBtn4;
    private RadioButton alslWslxBtn5;
    private RadioButton alslWslxBtn6;
    private RadioButton alslWslxBtn7;
    //年份
    private TextView alslNdTv;
    private MyRadioGroup alslNdGroup;
    private RadioButton alslNdBtn1;
    private RadioButton alslNdBtn2;
    private RadioButton alslNdBtn3;
    private RadioButton alslNdBtn4;
    private RadioButton alslNdBtn5;
    private RadioButton alslNdBtn6;
    private RadioButton alslNdBtn7;
    private RadioButton alslNdBtn8;
    private TextView alslNdMore;
    //专业特长
    private TextView alslZytcTv;
    private RadioGroup alslZytcGroup;
    private RadioButton alslZytcBtn1;
    private RadioButton alslZytcBtn2;
    private RadioButton alslZytcBtn3;
    private RadioButton alslZytcBtn4;
    private RadioButton alslZytcBtn5;
    private RadioButton alslZytcBtn6;
    private RadioButton alslZytcBtn7;
    private TextView alslZytcMore;

    /**
     * The seven preset zytc buttons in layout order. They are used only to attach the shared click
     * listener.
     */
    private List<RadioButton> firmZytcBtns=new ArrayList<>();
    /**
     * Preset buttons currently selected, in click order. Their labels form the start of
     * alslZytcTv's text.
     */
    private List<RadioButton> selFirmZytcBtns=new ArrayList<>();
    /**
     * Tags of the selected preset buttons followed by moreFirmZytcIds, rebuilt on each click and
     * joined with commas into zytcValue. Its size is what the three-item limit counts.
     */
    private List<Object> selFirmZytcIds=new ArrayList<>();
    /**
     * Ids returned by SearchGjTcActivity. Each non-empty result replaces the whole list instead of
     * adding to it.
     */
    private List<String> moreFirmZytcIds=new ArrayList<>();//更多里选的专业特长
    /**
     * Space-separated names matching moreFirmZytcIds. They are appended after the preset labels
     * whenever alslZytcTv is redrawn.
     */
    private String moreFirmZytcNames="";
    //法院层级
    private MyRadioGroup alslFyccGroup;
    private RadioButton alslFyccBtn1;
    private RadioButton alslFyccBtn2;
    private RadioButton alslFyccBtn3;
    private RadioButton alslFyccBtn4;
    private RadioButton alslFyccBtn5;
    private RadioButton alslFyccBtn6;
    //审理程序
    private MyRadioGroup alslSlcxGroup;
    private RadioButton alslSlcxBtn1;
    private RadioButton alslSlcxBtn2;
    private RadioButton alslSlcxBtn3;
    private RadioButton alslSlcxBtn4;
    private RadioButton alslSlcxBtn5;
    //确定和重置
    private TextView alslReset;
    private TextView alslConfir;

    /**
     * Current filter values sent on confirm. null stands for a group's first button (no
     * restriction), and zytcValue is a comma-joined id list.
     */
    private String wslxValue;
    private String ndValue;
    private String zytcValue;
    private String fyccValue;
    private String slcxValue;

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
    }

    /**
     * Binds every view first, then installs the listeners. The zytc buttons must be added to
     * firmZytcBtns before the loop that attaches their shared listener, or they get no listener.
     */
    private void initView() {
        alslLocationLayout = (LinearLayout) findViewById(R.id.alsl_location_layout);
        alslDqTv = (TextView) findViewById(R.id.alsl_dq_tv);

        alslWslxGroup = (MyRadioGroup) findViewById(R.id.alsl_wslx_group);
        alslWslxBtn1 = (RadioButton) findViewById(R.id.alsl_wslx_btn1);
        alslWslxBtn2 = (RadioButton) findViewById(R.id.alsl_wslx_btn2);
        alslWslxBtn3 = (RadioButton) findViewById(R.id.alsl_wslx_btn3);
        alslWslxBtn4 = (RadioButton) findViewById(R.id.alsl_wslx_btn4);
        alslWslxBtn5 = (RadioButton) findViewById(R.id.alsl_wslx_btn5);
        alslWslxBtn6 = (RadioButton) findViewById(R.id.alsl_wslx_btn6);
        alslWslxBtn7 = (RadioButton) findViewById(R.id.alsl_wslx_btn7);

        alslNdTv = (TextView) findViewById(R.id.alsl_nd_tv);
        alslNdGroup = (MyRadioGroup) findViewById(R.id.alsl_nd_group);
        alslNdBtn1 = (RadioButton) findViewById(R.id.alsl_nd_btn1);
        alslNdBtn2 = (RadioButton) findViewById(R.id.alsl_nd_btn2);
        alslNdBtn3 = (RadioButton) findViewById(R.id.alsl_nd_btn3);
        alslNdBtn4 = (RadioButton) findViewById(R.id.alsl_nd_btn4);
        alslNdBtn5 = (RadioButton) findViewById(R.id.alsl_nd_btn5);
        alslNdBtn6 = (RadioButton) findViewById(R.id.alsl_nd_btn6);
        alslNdBtn7 = (RadioButton) findViewById(R.id.alsl_nd_btn7);
        alslNdBtn8 = (RadioButton) findViewById(R.id.alsl_nd_btn8);
        alslNdMore = (TextView) findViewById(R.id.alsl_nd_more);

        alslZytcTv = (TextView) findViewById(R.id.alsl_zytc_tv);
        alslZytcGroup = (RadioGroup) findViewById(R.id.alsl_zytc_group);
        alslZytcBtn1 = (RadioButton) findViewById(R.id.alsl_zytc_btn1);
        alslZytcBtn2 = (RadioButton) findViewById(R.id.alsl_zytc_btn2);
        alslZytcBtn3 = (RadioButton) findViewById(R.id.alsl_zytc_btn3);
        alslZytcBtn4 = (RadioButton) findViewById(R.id.alsl_zytc_btn4);
        alslZytcBtn5 = (RadioButton) findViewById(R.id.alsl_zytc_btn5);
        alslZytcBtn6 = (RadioButton) findViewById(R.id.alsl_zytc_btn6);
        alslZytcBtn7 = (RadioButton) findViewById(R.id.alsl_zytc_btn7);
        alslZytcMore = (TextView) findViewById(R.id.alsl_zytc_more);

        alslFyccGroup = (MyRadioGroup) findViewById(R.id.alsl_fycc_group);
        alslFyccBtn1 = (RadioButton) findViewById(R.id.alsl_fycc_btn1);
        alslFyccBtn2 = (RadioButton) findViewById(R.id.alsl_fycc_btn2);
        alslFyccBtn3 = (RadioButton) findViewById(R.id.alsl_fycc_btn3);
        alslFyccBtn4 = (RadioButton) findViewById(R.id.alsl_fycc_btn4);
        alslFyccBtn5 = (RadioButton) findViewById(R.id.alsl_fycc_btn5);
        alslFyccBtn6 = (RadioButton) findViewById(R.id.alsl_fycc_btn6);

        alslSlcxGroup = (MyRadioGroup) findViewById(R.id.alsl_slcx_group);
        alslSlcxBtn1 = (RadioButton) findViewById(R.id.alsl_slcx_btn1);
        alslSlcxBtn2 = (RadioButton) findViewById(R.id.alsl_slcx_btn2);
        alslSlcxBtn3 = (RadioButton) findViewById(R.id.alsl_slcx_btn3);
        alslSlcxBtn4 = (RadioButton) findViewById(R.id.alsl_slcx_btn4);
        alslSlcxBtn5 = (RadioButton) findViewById(R.id.alsl_slcx_btn5);

        alslReset = (TextView) findViewById(R.id.alsl_reset);
        alslConfir = (TextView) findViewById(R.id.alsl_confir);


        // Request code 10 sends the picked text back into alslDqTv in onActivityResult.
        alslLocationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,AlslDqActivity.class);
                startActivityForResult(intent,10);
            }
        });


        alslWslxGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Each case stores the literal later sent as wslxValue, and the first button sets
                // it to null. An id not listed leaves the previous value untouched.
                switch (checkedId){
                    case R.id.alsl_wslx_btn1:
                        wslxValue=null;
                        break;
                    case R.id.alsl_wslx_btn2:
                        wslxValue="裁定";
                        break;
                    case R.id.alsl_wslx_btn3:
                        wslxValue="判决";
                        break;
                    case R.id.alsl_wslx_btn4:
                        wslxValue="通知";
                        break;
                    case R.id.alsl_wslx_btn5:
                        wslxValue="调解";
                        break;
                    case R.id.alsl_wslx_btn6:
                        wslxValue="决定";
                        break;
                    case R.id.alsl_wslx_btn7:
                        wslxValue="其他";
                        break;
                }
            }
        });

        alslNdGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                // Same mapping for the preset values. A value returned by the alslNdMore screen is
                // also written to ndValue, so whichever choice came last is sent.
                switch (checkedId){
                    case R.id.alsl_nd_btn1:
                        ndValue=null;
                        break;
                    case R.id.alsl_nd_btn2:
                        ndValue="2017";
                        break;
                    case R.id.alsl_nd_btn3:
                        ndValue="2016";
                        break;
                    case R.id.alsl_nd_btn4:
                        ndValue="2015";
                        break;
                    case R.id.alsl_nd_btn5:
                        ndValue="2014";
                        break;
                    case R.id.alsl_nd_btn6:
                        ndValue="2013";
                        break;
                    case R.id.alsl_nd_btn7:
                        ndValue="2012";
                        break;
                    case R.id.alsl_nd_btn8:
                        ndValue="2011";
                        break;
                }
            }
        });

        // Request code 23. The returned text becomes both alslNdTv's text and ndValue.
        alslNdMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(activity,AlslNdActivity.class);
                startActivityForResult(intent,23);
            }
        });

        //律所法务专业特长
        firmZytcBtns.add(alslZytcBtn1);
        firmZytcBtns.add(alslZytcBtn2);
        firmZytcBtns.add(alslZytcBtn3);
        firmZytcBtns.add(alslZytcBtn4);
        firmZytcBtns.add(alslZytcBtn5);
        firmZytcBtns.add(alslZytcBtn6);
        firmZytcBtns.add(alslZytcBtn7);

        alslZytcMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(activity,SearchGjTcActivity.class);
                // Only the count of chosen preset buttons is passed, not the ids from an earlier
                // pick on that screen.
                intent.putExtra("selSize",selFirmZytcBtns.size());
                startActivityForResult(intent,24);
            }
        });

        // The shared listener toggles selection itself and caps the combined count of preset and
        // picked entries at three.
        for(RadioButton radioButton:firmZytcBtns){
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int vid=v.getId();
                    // The first button means no restriction. It unchecks every selected button and
                    // empties the ids, the picked ids, the names and zytcValue.
                    if(vid==R.id.alsl_zytc_btn1){
                        for(int i=0;i<selFirmZytcBtns.size();i++){
                            selFirmZytcBtns.get(i).setChecked(false);
                        }
                        selFirmZytcBtns.clear();
                        selFirmZytcIds.clear();
                        moreFirmZytcIds.clear();
                        moreFirmZytcNames="";

                        alslZytcTv.setText("不限");
                        zytcValue=null;
                    }else{
                        // Choosing any real entry drops the no-restriction button.
                        if(alslZytcBtn1.isChecked()){
                            alslZytcBtn1.setChecked(false);
                        }
                        // Rebuilt from the buttons plus moreFirmZytcIds, so the limit below counts
                        // entries from both sources.
                        selFirmZytcIds.clear();
                        for(int i=0;i<selFirmZytcBtns.size();i++){
                            selFirmZytcIds.add(selFirmZytcBtns.get(i).getTag());
                        }
                        selFirmZytcIds.addAll(moreFirmZytcIds);

                        RadioButton btn=(RadioButton)v;

                        // A click on a selected button deselects it. A RadioButton click never
                        // unchecks an already-checked button, so it is unchecked here explicitly.
                        if(selFirmZytcBtns.contains(btn)){
                            btn.setChecked(false);
                            selFirmZytcBtns.remove(btn);
                            selFirmZytcIds.remove(btn.getTag());

                            StringBuffer buf=new StringBuffer();
                            for(int i=0;i<selFirmZytcBtns.size();i++){
                                buf.append(selFirmZytcBtns.get(i).getText().toString()+" ");
                            }
                            // The text is the preset names in click order, each followed by a
                            // space, then the picked names.
                            alslZytcTv.setText(buf.append(moreFirmZytcNames));
                        }else{
                            // Example: two preset buttons plus one picked id give size 3, so a
                            // further click is refused and the toast shown.
                            if(selFirmZytcIds.size()<3){
                                btn.setChecked(true);

                                selFirmZytcBtns.add(btn);
                                selFirmZytcIds.add(btn.getTag());

                                StringBuffer buf=new StringBuffer();
                                for(int i=0;i<selFirmZytcBtns.size();i++){
                                    buf.append(selFirmZytcBtns.get(i).getText().toString()+" ");
                                }
                                alslZytcTv.setText(buf.append(moreFirmZytcNames));
                            }else{
                                // The click already checked the button before this listener ran,
                                // so it is unchecked again to undo it.
                                btn.setChecked(false);
                                Toast.makeText(activity,"专业特长最多可以选择3个",Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Joins ids with commas and no trailing comma: tags 3 and 5 plus picked id
                        // "9" give "3,5,9". With nothing selected the result is an empty string,
                        // not null.
                        StringBuffer valueBuf=new StringBuffer();
                        for(int i=0;i<selFirmZytcIds.size();i++){
                            valueBuf.append(selFirmZytcIds.get(i));
                            if(i!=selFirmZytcIds.size()-1){
                                valueBuf.append(",");
                            }
                        }
                        zytcValue=valueBuf.toString();
                    }
                }
            });
        }


        // First button gives null. The others send the literal shown in each case.
        alslFyccGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.alsl_fycc_btn1:
                        fyccValue=null;
                        break;
                    case R.id.alsl_fycc_btn2:
                        fyccValue="最高";
                        break;
                    case R.id.alsl_fycc_btn3:
                        fyccValue="高级";
                        break;
                    case R.id.alsl_fycc_btn4:
                        fyccValue="中级";
                        break;
                    case R.id.alsl_fycc_btn5:
                        fyccValue="基层";
                        break;
                    case R.id.alsl_fycc_btn6:
                        fyccValue="巡回";
                        break;
                }
            }
        });


        // Same pattern: the first button clears the value to null.
        alslSlcxGroup.setOnCheckedChangeListener(new MyRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(MyRadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.alsl_slcx_btn1:
                        slcxValue=null;
                        break;
                    case R.id.alsl_slcx_btn2:
                        slcxValue="一审";
                        break;
                    case R.id.alsl_slcx_btn3:
                        slcxValue="二审";
                        break;
                    case R.id.alsl_slcx_btn4:
                        slcxValue="再审";
                        break;
                    case R.id.alsl_slcx_btn5:
                        slcxValue="其他";
                        break;
                }
            }
        });

        // Every key is written even when null. dqValue is the displayed text, so it is an empty
        // string rather than null when nothing was picked or after reset.
        alslConfir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putString("dqValue",alslDqTv.getText().toString());
                bundle.putString("wslxValue",wslxValue);
                bundle.putString("ndValue",ndValue);
                bundle.putString("zytcValue",zytcValue);
                bundle.putString("fyccValue",fyccValue);
                bundle.putString("slcxValue",slcxValue);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                closeSelf();
            }
        });

        //重置：各项回到“不限”
        alslReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing these texts alone does not reset ndValue. That depends on the check
                // below firing the group listener, which only sets null when the first button's
                // case runs.
                alslDqTv.setText("");
                alslNdTv.setText("");
                alslWslxGroup.check(R.id.alsl_wslx_btn1);
                alslNdGroup.check(R.id.alsl_nd_btn1);
                // performClick runs the shared listener's first-button branch, which also clears
                // the picked ids and names.
                alslZytcBtn1.performClick();
                alslFyccGroup.check(R.id.alsl_fycc_btn1);
                alslSlcxGroup.check(R.id.alsl_slcx_btn1);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cases match the request codes used by the three startActivityForResult calls above.
        switch (requestCode){
            case 10:
                if(resultCode==RESULT_OK){
                    String name=data.getExtras().getString("name");
                    alslDqTv.setText(name);
                }
                break;
            case 23:
                if(resultCode==RESULT_OK){
                    String name=data.getExtras().getString("name");
                    alslNdTv.setText(name);
                    ndValue=name;
                    // Unchecks the preset buttons so none appears chosen beside the picked value.
                    // If the group reports the cleared state, its switch matches no case and
                    // ndValue keeps the picked value.
                    alslNdGroup.clearCheck();
                }
                break;
            case 24:
                if(resultCode==RESULT_OK){
                    if(data==null){
                        return;
                    }

                    Bundle bundle=data.getExtras();
                    if(bundle==null){
                        return;
                    }
                    // names is read with the same index as selIds, so it must hold at least as
                    // many entries.
                    List<String> names=bundle.getStringArrayList("names");
                    List<String> selIds=bundle.getStringArrayList("selIds");

                    int selidSize=selIds.size();

                    // An empty result keeps the earlier picked ids and names. Only zytcValue is
                    // rebuilt below from the current lists.
                    if(selidSize>0) {
                        // A non-empty pick cancels the no-restriction button, as a preset click
                        // does.
                        if (alslZytcBtn1.isChecked()) {
                            alslZytcBtn1.setChecked(false);
                            selFirmZytcBtns.clear();
                            selFirmZytcIds.clear();
                        }
                        //替换上次更多里选的
                        selFirmZytcIds.clear();
                        // moreFirmZytcIds now refers to the returned list itself, replacing the
                        // previous pick entirely.
                        moreFirmZytcIds = selIds;
                        moreFirmZytcNames = "";
                        StringBuffer buf = new StringBuffer();

                        // Text and ids are rebuilt with preset buttons first, then the new
                        // entries, the same order the click listener uses.
                        for (int i = 0; i < selFirmZytcBtns.size(); i++) {
                            buf.append(selFirmZytcBtns.get(i).getText().toString() + " ");
                            selFirmZytcIds.add(selFirmZytcBtns.get(i).getTag());
                        }

                        for (int i = 0; i < selIds.size(); i++) {
                            selFirmZytcIds.add(selIds.get(i));
                            buf.append(names.get(i) + " ");
                            moreFirmZytcNames += names.get(i) + " ";
                        }
                        alslZytcTv.setText(buf);
                    }
                    // Same comma join as the click listener. For example, preset tag 3 and
                    // returned ids "8" and "9" give "3,8,9".
                    StringBuffer valueBuf=new StringBuffer();
                    for(int i=0;i<selFirmZytcIds.size();i++){
                        valueBuf.append(selFirmZytcIds.get(i));
                        if(i!=selFirmZytcIds.size()-1){
                            valueBuf.append(",");
                        }
                    }
                    zytcValue=valueBuf.toString();
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_alsl_filter;
    }
}
