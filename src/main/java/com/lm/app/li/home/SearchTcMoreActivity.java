/*
 * Shows a fixed set of specialty tag buttons. onTcOnClick, bound from the layout, marks the tapped
 * button as selected and clears the previous selection. It then opens the specialty results
 * screen, passing the button's text as "name" and its view tag as "tcId". initView looks up each
 * button by id, but the click path uses only the tapped view.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

public class SearchTcMoreActivity extends BaseActivity {
    /**
     * Currently selected button; it is null until the first tap and is the only button whose
     * selected state is cleared on the next tap.
     */
    private TextView selBtn;
    private TextView tcJtsgBtn;
    private TextView tcYlsgBtn;
    private TextView tcJdjfBtn;
    private TextView tcGszyBtn;
    private TextView tcSwywBtn;
    private TextView tcZwfzBtn;
    private TextView tcJrzqBtn;
    private TextView tcZdcqBtn;
    private TextView tcJzfcBtn;
    private TextView tcZscqBtn;
    private TextView tcZfxxBtn;
    private TextView tcQqjfBtn;
    private TextView tcLdrsBtn;
    private TextView tcHtjfBtn;
    private TextView tcJzjfBtn;
    private TextView tcQtmsBtn;
    private TextView tcHyjtBtn;
    private TextView tcXsssBtn;
    private TextView tcXzssBtn;
    private TextView tcZxssBtn;
    private TextView tcPcssBtn;

    private String[] tagNames = new String[]{"刑事诉讼","行政诉讼","公司争议解决","婚姻家庭继承","知识产权","侵权纠纷","金融证券保险","建筑房地产",
    "劳动人事纠纷","合同纠纷","涉外争议解决","借贷纠纷","医疗事故","竞争纠纷","交通事故","征地拆迁纠纷","政府信息公开","职务犯罪","破产纠纷",
            "执行诉讼","其他民事纠纷"};

    @Override
    public void onInit(Bundle savedInstanceState) {
        initView();
        initData();
    }

    /**
     * Binds the button fields by id; each cast requires the id to refer to a TextView.
     */
    private void initView(){
        tcJtsgBtn = (TextView)findViewById(R.id.tc_jtsg_btn);
        tcYlsgBtn = (TextView)findViewById(R.id.tc_ylsg_btn);
        tcJdjfBtn = (TextView)findViewById(R.id.tc_jdjf_btn);
        tcGszyBtn = (TextView)findViewById(R.id.tc_gszy_btn);
        tcSwywBtn = (TextView)findViewById(R.id.tc_swyw_btn);
        tcZwfzBtn = (TextView)findViewById(R.id.tc_zwfz_btn);
        tcJrzqBtn = (TextView)findViewById(R.id.tc_jrzq_btn);
        tcZdcqBtn = (TextView)findViewById(R.id.tc_zdcq_btn);
        tcJzfcBtn = (TextView)findViewById(R.id.tc_jzfc_btn);
        tcZscqBtn = (TextView)findViewById(R.id.tc_zscq_btn);
        tcZfxxBtn = (TextView)findViewById(R.id.tc_zfxx_btn);
        tcQqjfBtn = (TextView)findViewById(R.id.tc_qqjf_btn);
        tcLdrsBtn = (TextView)findViewById(R.id.tc_ldrs_btn);
        tcHtjfBtn = (TextView)findViewById(R.id.tc_htjf_btn);
        tcJzjfBtn = (TextView)findViewById(R.id.tc_jzjf_btn);
        tcQtmsBtn = (TextView)findViewById(R.id.tc_qtms_btn);
        tcHyjtBtn = (TextView)findViewById(R.id.tc_hyjt_btn);
        tcXsssBtn = (TextView)findViewById(R.id.tc_xsss_btn);
        tcXzssBtn = (TextView)findViewById(R.id.tc_xzss_btn);
        tcZxssBtn = (TextView)findViewById(R.id.tc_zxss_btn);
        tcPcssBtn = (TextView)findViewById(R.id.tc_pcss_btn);
    }

    /**
     * The clicked view must be a TextView with a tag set, because getTag().toString() supplies the
     * "tcId" extra.
     */
    public void onTcOnClick(View view){
        if(selBtn != null){
            selBtn.setSelected(false);
        }
        TextView tmpBtn = (TextView)view;
        tmpBtn.setSelected(true);
        selBtn = tmpBtn;

        // The name sent is the displayed label, so the results screen receives the same text the
        // user tapped.
        String name = selBtn.getText().toString();
        Intent intent = new Intent(SearchTcMoreActivity.this,SearchTcRltActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("name",name);
        bundle.putString("tcId",selBtn.getTag().toString());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void initData(){

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_tc_more;
    }
}
