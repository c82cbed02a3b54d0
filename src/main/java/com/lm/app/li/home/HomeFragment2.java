/*
 * Builds a home screen from views found in the host activity: a search box that opens
 * SearchActivity, a paged grid of case categories with dot indicators, and three tabs that each
 * show one of three lists. The grid is built from the parallel name and icon arrays and split into
 * GridView pages of mPageSize items, which are handed to a ViewPager adapter; page changes repaint
 * the dots. Tab clicks all go through one listener type that keeps the selected tab, label and
 * list in shared fields. One scroll listener, shared by the three lists, hides the top bar when a
 * list leaves its top and shows it again on return.
 */
package com.lm.app.li.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.adapter.HomeGridViewAdapter;
import com.lm.app.li.adapter.HomeListViewAdapter;
import com.lm.app.li.adapter.HomeViewPagerAdapter;
import com.lm.app.li.base.BaseFragment;
import com.lm.app.li.utils.AnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment2 extends BaseFragment {

    private RelativeLayout topLayout;
    private EditText searchEdit;
    private ViewPager viewPager;//分类宫格翻页组件

    LinearLayout tsLayout;        //投诉标签
    RelativeLayout cjLayout;        //曝光台
    LinearLayout jlLayout;        //记录标签
    TextView jlTv, cjTv, tsTv;

    private ListView tsListView, cjListView, jlListView;
    private LinearLayout listHeadLayout;
    /**
     * One dot per grid page, filled in onInit and repainted by setImageBackground; the index of a
     * dot equals the ViewPager page index.
     */
    private ImageView[] ivPoints;    //小圆点图片的集合
    private ViewGroup points;   //放置小圆点的ViewGroup
    private List<View> viewPagerList;//ViewPager的数据源
    /**
     * Used both to count pages and to tell each grid adapter how many items a page holds.
     */
    private int mPageSize = 12;//每页显示的最大的数量
    private int totalPage;        //总的页数
    private int currentPage;    //当前页码
    private List<Map<String, Object>> listDatas;

    /**
     * Parallel to proIcon: entry i of each array makes up category i, so both arrays must keep the
     * same length and order, or onInit reads past the end of proIcon.
     */
    private String[] proName = {"刑事诉讼", "行政诉讼", "公司争议解决", "婚姻家庭继承", "知识产权", "侵权纠纷", "金融证券保险",
            "建筑房地产", "劳动人事纠纷", "合同纠纷", "涉外争议解决", "借贷纠纷", "医疗事故", "竞争纠纷", "交通事故",
            "征地拆迁纠纷", "政府信息公开", "职务犯罪", "破产纠纷", "执行诉讼", "其他民事纠纷"};
    private int[] proIcon = {R.drawable.ic_home_xsss, R.drawable.ic_home_xzss, R.drawable.ic_home_gszy, R.drawable.ic_home_hyjt,
            R.drawable.ic_home_zscq, R.drawable.ic_home_qqjf, R.drawable.ic_home_jrzq, R.drawable.ic_home_jzfdc, R.drawable.ic_home_ldrs,
            R.drawable.ic_home_htjf, R.drawable.ic_home_swzy, R.drawable.ic_home_jdjf,
            R.drawable.ic_home_ylsg, R.drawable.ic_home_jzjf, R.drawable.ic_home_jtjf, R.drawable.ic_home_zdcq, R.drawable.ic_home_zfxx,
            R.drawable.ic_home_zwfz, R.drawable.ic_home_pcjf, R.drawable.ic_home_zxss, R.drawable.ic_home_qtms};
    /**
     * The currently selected tab layout, its label and its visible list. All three are null until
     * the first tab click, and the three listener instances share them.
     */
    View selTabLayout, selTabTv, currenList;


    @Override
    public void onInit(Bundle bundle) {
        // Every view here is looked up through the activity rather than the fragment view, so
        // these ids must already be in the activity's hierarchy when onInit runs.
        searchEdit = (EditText) getActivity().findViewById(R.id.search_edit);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });
        topLayout = (RelativeLayout) getActivity().findViewById(R.id.home_top_layout);

        viewPager = (ViewPager) getActivity().findViewById(R.id.viewPager);
        points = (ViewGroup) getActivity().findViewById(R.id.points);
        jlLayout = (LinearLayout) getActivity().findViewById(R.id.home_jl_layout);
        cjLayout = (RelativeLayout) getActivity().findViewById(R.id.home_cj_layout);
        tsLayout = (LinearLayout) getActivity().findViewById(R.id.home_ts_layout);
        jlTv = (TextView) getActivity().findViewById(R.id.home_jl_tv);
        cjTv = (TextView) getActivity().findViewById(R.id.home_cj_tv);
        tsTv = (TextView) getActivity().findViewById(R.id.home_ts_tv);
        // Each tab gets its own listener instance, but the state they change lives in this
        // fragment's fields, so the tabs still behave as one group.
        jlLayout.setOnClickListener(new MLayoutClickListener());
        cjLayout.setOnClickListener(new MLayoutClickListener());
        tsLayout.setOnClickListener(new MLayoutClickListener());
        listHeadLayout = (LinearLayout) getActivity().findViewById(R.id.home_list_head);
        jlListView = (ListView) getActivity().findViewById(R.id.home_jl_list);
        cjListView = (ListView) getActivity().findViewById(R.id.home_cj_list);
        tsListView = (ListView) getActivity().findViewById(R.id.home_ts_list);
        // A single listener instance is registered on all three lists, so its shown or hidden flag
        // for the top bar is shared among them.
        ListScrollListener scrollListener = new ListScrollListener();
        jlListView.setAdapter(new HomeListViewAdapter(getActivity()));
        jlListView.setOnScrollListener(scrollListener);
        cjListView.setAdapter(new HomeListViewAdapter(getActivity()));
        cjListView.setOnScrollListener(scrollListener);
        tsListView.setAdapter(new HomeListViewAdapter(getActivity()));
        tsListView.setOnScrollListener(scrollListener);

        //用本地数据构建分类列表
        listDatas = new ArrayList<Map<String, Object>>();
        // Builds one map per category with keys "name" and "image", the keys the grid adapter
        // receives in listDatas.
        for (int i = 0; i < proName.length; i++) {
            Map<String, Object> proMap = new HashMap<String, Object>();
            proMap.put("name", proName[i]);
            proMap.put("image", proIcon[i]);
            listDatas.add(proMap);
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rounds up so a partly filled last page still gets a page: 21 categories with a page size
        // of 12 give ceil(1.75) = 2 pages.
        totalPage = (int) Math.ceil(listDatas.size() * 1.0 / mPageSize);
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            //每个页面都是inflate出一个新实例
            GridView gridView = (GridView) inflater.inflate(R.layout.viewpage_girdview, viewPager, false);
            // Every page gets the full list plus its page index and page size, so the adapter
            // itself picks out the slice that belongs to page i.
            gridView.setAdapter(new HomeGridViewAdapter(getActivity(), listDatas, i, mPageSize));
            viewPagerList.add(gridView);
        }
        //设置ViewPager适配器
        viewPager.setAdapter(new HomeViewPagerAdapter(viewPagerList));
        //小圆点指示器
        ivPoints = new ImageView[totalPage];
        // Makes one dot per page, with only dot 0 marked as selected, to match the page the
        // ViewPager shows first.
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {//默认选中第一个小圆点
                imageView.setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                imageView.setBackgroundResource(R.drawable.page_normal_indicator);
            }
            ivPoints[i] = imageView;
            //创建一个布局参数，包裹内容
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            // With 20 on both sides, two neighbouring dots end up 40 apart.
            params.leftMargin = 20;//设置左边距

            params.rightMargin = 20;//设置右边距
            //将小圆点布局添加到容器里
            points.addView(imageView, params);
        }
        // Only page selection matters here; onPageSelected keeps the dots and currentPage in step
        // with the visible page.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                setImageBackground(position);//设置滑到对应的page时，小圆点的背景状态
                currentPage = position;
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Starts with the record tab selected by clicking it through the same listener, so the
        // selection fields are set exactly as a user tap would set them.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jlLayout.performClick();
            }
        });
    }

    /**
     * Marks the dot at selectItems as selected and every other dot as normal; an index outside the
     * array leaves all dots normal.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItems) {
                ivPoints[i].setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page_normal_indicator);
            }
        }
    }

    /**
     * Switches tabs: it first clears the previous tab, label and list, then selects the clicked
     * view and shows its matching list. Tapping the tab that is already selected hides its list
     * and shows it again in the same call.
     */
    class MLayoutClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Skipped on the very first click, when no tab has been selected yet.
            if (selTabLayout != null) {
                selTabLayout.setSelected(false);
                selTabTv.setSelected(false);
                currenList.setVisibility(View.GONE);
            }
            v.setSelected(true);
            selTabLayout = v;
            // Only the three tab ids are handled. Any other view would be marked as selected while
            // selTabTv and currenList kept their old values.
            switch (v.getId()) {
                case R.id.home_jl_layout:
                    selTabTv = jlTv;
                    jlTv.setSelected(true);
                    jlListView.setVisibility(View.VISIBLE);
                    currenList = jlListView;
                    break;
                case R.id.home_cj_layout:

                    selTabTv = cjTv;
                    cjTv.setSelected(true);
                    cjListView.setVisibility(View.VISIBLE);
                    currenList = cjListView;
                    break;
                case R.id.home_ts_layout:

                    selTabTv = tsTv;
                    tsTv.setSelected(true);
                    tsListView.setVisibility(View.VISIBLE);
                    currenList = tsListView;
                    break;
            }
        }
    }


    //listview滚动监听
    class ListScrollListener implements AbsListView.OnScrollListener {
        /**
         * Tracks whether the top bar is currently shown, so that show and hide each run only on a
         * real change rather than on every touch scroll.
         */
        private boolean isShow = true;
        private int oldVisibleItem;
        private boolean scrollFlag = false;   // 标记是否滑动
        private int lastVisibleItemPosition = 0;// 标记上次滑动位置

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case SCROLL_STATE_IDLE:
                    scrollFlag = false;
                    break;
                // 滚动时
                case SCROLL_STATE_TOUCH_SCROLL:
                    scrollFlag = true;
                    // Checked only when a finger-driven scroll begins: first visible row 3 with
                    // the bar shown hides it, and row 0 with the bar hidden shows it again. Fling
                    // and idle states never change the bar.
                    if (view.getFirstVisiblePosition() > 0 && isShow) {
                        hide();
                        isShow = false;
                    } else if (view.getFirstVisiblePosition() == 0 && !isShow) {
                        show();
                        isShow = true;
                    }
                    break;
                case SCROLL_STATE_FLING:
                    scrollFlag = false;

                    break;
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    }

    /**
     * Makes the bar visible before starting the show animation, so the animation runs on a visible
     * view.
     */
    public void show() {
        topLayout.setVisibility(View.VISIBLE);
        AnimationUtils.showAndHiddenAnimation(topLayout, AnimationUtils.AnimationState.STATE_SHOW, 800);
    }

    /**
     * Starts the hide animation and then sets the bar to GONE in the same call.
     */
    public void hide() {
        AnimationUtils.showAndHiddenAnimation(topLayout, AnimationUtils.AnimationState.STATE_HIDDEN, 800);
        topLayout.setVisibility(View.GONE);
    }

    /**
     * Layout resource that the base fragment inflates for this screen.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_home2;
    }
}
