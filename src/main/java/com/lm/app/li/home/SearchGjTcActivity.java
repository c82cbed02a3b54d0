/*
 * Lets the user pick specialty tags, up to three counting any the caller already holds, and
 * returns them as an activity result. onInit reads the caller's existing count before the view is
 * wired, so the cap is in place before any click arrives. Each tag click toggles the tag in two
 * parallel lists, one of views and one of tag ids. The confirm click turns the views into their
 * label texts and returns both lists together.
 */
package com.lm.app.li.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchGjTcActivity extends BaseActivity {

    private LinearLayout rightView;
    private TextView tcJtsgBtn, tcYlsgBtn, tcJdjfBtn, tcGszyBtn, tcSwywBtn;
    private TextView tcZwfzBtn, tcJrzqBtn, tcZdcqBtn, tcJzfcBtn, tcZscqBtn;
    private TextView tcZfxxBtn, tcQqjfBtn, tcLdrsBtn, tcHtjfBtn, tcJzjfBtn, tcQtmsBtn;
    private TextView tcHyjtBtn, tcXsssBtn, tcXzssBtn, tcZxssBtn, tcPcssBtn;
    private String[] tagNames = {"刑事诉讼", "行政诉讼", "公司争议解决", "婚姻家庭继承", "知识产权", "侵权纠纷", "金融证券保险", "建筑房地产", "劳动人事纠纷", "合同纠纷", "涉外争议解决", "借贷纠纷", "医疗事故", "竞争纠纷", "交通事故", "征地拆迁纠纷", "政府信息公开", "职务犯罪", "破产纠纷", "执行诉讼", "其他民事纠纷"};
    /**
     * Picked tag views in click order, kept in step with selZytcIds so position i in the returned
     * names matches position i in selIds.
     */
    private List<TextView> selZytcBtns = new ArrayList<>();
    private ArrayList<String> selZytcIds = new ArrayList<>();
    /**
     * Tags the caller already holds, read from the "selSize" extra and 0 when it is absent; they
     * count against the limit of three.
     */
    private int selSize;

    @Override
    public void onInit(Bundle savedInstanceState) {
        selSize = getIntent().getIntExtra("selSize", 0);
        initView();
    }

    private void initView() {
        rightView = findViewById(R.id.rightView);
        tcJtsgBtn = findViewById(R.id.tc_jtsg_btn);
        tcYlsgBtn = findViewById(R.id.tc_ylsg_btn);
        tcJdjfBtn = findViewById(R.id.tc_jdjf_btn);
        tcGszyBtn = findViewById(R.id.tc_gszy_btn);
        tcSwywBtn = findViewById(R.id.tc_swyw_btn);
        tcZwfzBtn = findViewById(R.id.tc_zwfz_btn);
        tcJrzqBtn = findViewById(R.id.tc_jrzq_btn);
        tcZdcqBtn = findViewById(R.id.tc_zdcq_btn);
        tcJzfcBtn = findViewById(R.id.tc_jzfc_btn);
        tcZscqBtn = findViewById(R.id.tc_zscq_btn);
        tcZfxxBtn = findViewById(R.id.tc_zfxx_btn);
        tcQqjfBtn = findViewById(R.id.tc_qqjf_btn);
        tcLdrsBtn = findViewById(R.id.tc_ldrs_btn);
        tcHtjfBtn = findViewById(R.id.tc_htjf_btn);
        tcJzjfBtn = findViewById(R.id.tc_jzjf_btn);
        tcQtmsBtn = findViewById(R.id.tc_qtms_btn);
        tcHyjtBtn = findViewById(R.id.tc_hyjt_btn);
        tcXsssBtn = findViewById(R.id.tc_xsss_btn);
        tcXzssBtn = findViewById(R.id.tc_xzss_btn);
        tcZxssBtn = findViewById(R.id.tc_zxss_btn);
        tcPcssBtn = findViewById(R.id.tc_pcss_btn);

        // The confirm view is the only path that sets RESULT_OK; the tag clicks only change the
        // two selection lists.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Labels are read from the views at confirm time in pick order, so "names" and
                // "selIds" line up by index; both lists are empty if nothing was picked.
                ArrayList<String> tempNames = new ArrayList<>();
                for (int i = 0; i < selZytcBtns.size(); i++) {
                    tempNames.add(selZytcBtns.get(i).getText().toString());
                }
                bundle.putStringArrayList("names", tempNames);
                bundle.putStringArrayList("selIds", selZytcIds);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                closeSelf();
            }
        });
    }

    public void onTcOnClick(View view) {
        // The clicked view must be a TextView carrying a tag, since the cast and
        // getTag().toString() both assume it.
        TextView selBtn = (TextView) view;
        // A second click on a picked tag deselects it; the id is removed by String equality, which
        // matches the text stored when it was added.
        if (selZytcBtns.contains(selBtn)) {
            selBtn.setSelected(false);
            selZytcBtns.remove(selBtn);
            selZytcIds.remove(selBtn.getTag().toString());
        } else {
            // Adding is allowed only while picked plus prior stays below three: with selSize 1 and
            // one tag picked, 1 + 1 = 2 admits one more, then 2 + 1 = 3 refuses the next.
            if ((selZytcBtns.size() + selSize) < 3) {
                selBtn.setSelected(true);
                selZytcBtns.add(selBtn);
                selZytcIds.add(selBtn.getTag().toString());
            } else {
                // Clearing the selected state keeps the refused view from looking chosen.
                selBtn.setSelected(false);
                showToast("专业特长最多可以选择3个");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_gj_tc;
    }
}
