/*
 * Shows a side-by-side comparison of lawyers: a horizontal grid of avatars above a ViewPager with
 * one LsInfoFragment per lawyer. The starting list comes from the "data" ListInfo extra.
 * selDataList, mFragments and the grid share indexes, and currentIndex ties them together. Swiping
 * or tapping an avatar moves currentIndex and redraws the highlight. While fewer than 5 lawyers
 * are listed, a trailing "add" cell opens a lawyer search with request code 10, and its result
 * appends a new entry and page. Clicks on rightView2 and all other activity results go to the
 * fragment at currentIndex.
 */
package com.lm.app.li.contrast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.home.LsInfoFragment;
import com.lm.app.li.home.SearchListRltActivity;
import com.lm.app.li.info.JSONInfo;
import com.lm.app.li.info.ListInfo;
import com.lm.app.li.info.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContrastLsDetailActivity extends BaseActivity {
    private LinearLayout rightView2;

    private ViewPager contrastPager;
    private GridView contrastGrid;
    /**
     * Index i here, in mFragments and in the grid cells all refer to the same lawyer.
     */
    private List<JSONObject> selDataList = new ArrayList<>();
    /**
     * Shared by the pager, the grid highlight and the forwarding of clicks and results.
     */
    private int currentIndex = 0;
    private GridViewAdapter gridViewAdapter;

    private Bundle bundle;

    private MyFragmentPagerAdapter mFragmentPagerAdapter;
    private List<Fragment> mFragments = new ArrayList<>();


    @Override
    public void onInit(Bundle savedInstanceState) {
        bundle = getIntent().getExtras();
        // Without extras the method returns before initView, so no views or listeners are set up.
        if (bundle == null) {
            return;
        }
        ListInfo mListInfo = (ListInfo) bundle.getSerializable("data");
        // A null data list leaves selDataList as the empty list created with the field.
        if (mListInfo.getDataList() != null) {
            selDataList = mListInfo.getDataList();
        }
        initView();
    }

    private void initView() {
        rightView2 = (LinearLayout) findViewById(R.id.rightView2);
        contrastGrid = (GridView) findViewById(R.id.contrast_grid);
        contrastPager = (ViewPager) findViewById(R.id.contrast_pager);
        rightView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LsInfoFragment lsInfoFragment = (LsInfoFragment) mFragments.get(currentIndex);
                lsInfoFragment.rightView2Click();
            }
        });
        initGridView();

        mFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // After recreation, pages already restored under the FragmentPagerAdapter tag
        // "android:switcher:<pager id>:<position>" are reused. This puts lawyerId on the instances
        // the pager will show and does not create duplicates.
        for (int i = 0; i < selDataList.size(); i++) {
            //重建后找回 ViewPager 恢复的页面
            LsInfoFragment mLsInfoFragment = (LsInfoFragment) getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.contrast_pager + ":" + i);
            if (mLsInfoFragment == null) {
                mLsInfoFragment = new LsInfoFragment();
            }
            mLsInfoFragment.lawyerId = selDataList.get(i).getString("ids");
            mFragments.add(mLsInfoFragment);
        }
        contrastPager.setAdapter(mFragmentPagerAdapter);
        // Keeps up to 5 pages on each side alive, so with five or six lawyers every page stays
        // created while switching.
        contrastPager.setOffscreenPageLimit(5);
        contrastPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // The scroll is posted so it runs after the grid has laid out.
                // notifyDataSetChanged then redraws which avatar is highlighted.
                contrastGrid.post(new Runnable() {
                    @Override
                    public void run() {
                        contrastGrid.smoothScrollToPosition(currentIndex);
                    }
                });
                gridViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Sizes the grid to one column per lawyer plus the add cell while under 5. For example, 3
     * lawyers give 4 columns, and at density 2.0 the width is 4 × 84 × 2 = 672 px and each column
     * is 160 px. Called again after every add to rebuild the columns and the adapter.
     */
    public void initGridView() {
        int mSize = selDataList.size();
        if (selDataList.size() < 5) {
            mSize = selDataList.size() + 1;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;

        int gridviewWidth = (int) (mSize * (84) * density);
        int itemWidth = (int) (80 * density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        contrastGrid.setLayoutParams(params); // 重点
        contrastGrid.setColumnWidth(itemWidth); // 重点
        contrastGrid.setHorizontalSpacing(5); // 间距
        contrastGrid.setStretchMode(GridView.NO_STRETCH);
        contrastGrid.setNumColumns(mSize); // 重点

        gridViewAdapter = new GridViewAdapter(activity, selDataList);
        // 设置表格图片的数据适配器
        contrastGrid.setAdapter(gridViewAdapter);
        contrastGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions below the list size are lawyers. The one extra position is the add
                // cell.
                if (position < selDataList.size()) {
                    currentIndex = position;
                    contrastPager.setCurrentItem(currentIndex);
                    gridViewAdapter.notifyDataSetChanged();
                } else {
                    //选择律师
                    Map<String, Object> map = new HashMap<>();
                    map.put("model", "lawyer");//lawyer，lawoffice
                    Intent intent = new Intent(activity, SearchListRltActivity.class);
                    Bundle bundle = new Bundle();
                    SerializableMap serMap = new SerializableMap();
                    serMap.setMap(map);
                    bundle.putSerializable("serMap", serMap);
                    bundle.putInt("type", 1);//1：律师   2：律所
                    // Request code 10 is what onActivityResult uses to tell this selection result
                    // apart from results meant for a page.
                    bundle.putInt("reqType", 12);//0：默认  12：选择律师
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 10);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A lawyer whose "ids" is already listed shows a toast and is not added. A new one gets
        // certPicture copied into upPicture, since the grid loads its avatar from upPicture.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                JSONInfo selJsonInfo = (JSONInfo) bundle.getSerializable("jsonInfo");
                boolean isExist = false;
                for (int i = 0; i < selDataList.size(); i++) {
                    if (selDataList.get(i).getString("ids").equals(selJsonInfo.getJsonInfo().getString("ids")))//已经存在相同数据
                    {
                        showToast("已经存在了");
                        isExist = true;
                    }
                }
                if (!isExist) {
                    JSONObject jsonObject = selJsonInfo.getJsonInfo();
                    jsonObject.put("upPicture", jsonObject.getString("certPicture"));
                    selDataList.add(jsonObject);
                    // The grid is rebuilt for the new column count and a page is appended, but
                    // currentIndex does not change, so the view stays on the same lawyer.
                    initGridView();
                    LsInfoFragment mLsInfoFragment = new LsInfoFragment();
                    mLsInfoFragment.lawyerId = jsonObject.getString("ids");
                    mFragments.add(mLsInfoFragment);
                    mFragmentPagerAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Any other request code with RESULT_OK is handed to the page at currentIndex.
            if (resultCode == RESULT_OK) {
                LsInfoFragment lsInfoFragment = (LsInfoFragment) mFragments.get(currentIndex);
                lsInfoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    public class GridViewAdapter extends BaseAdapter {
        Context context;
        private List<JSONObject> dataList = new ArrayList<JSONObject>();

        public GridViewAdapter(Context context, List<JSONObject> dataList) {
            this.context = context;
            this.dataList = dataList;

        }

        /**
         * Adds one cell for "add" while under 5 entries, for example 4 lawyers give 5 cells, and 5
         * lawyers give 5 cells with no add cell.
         */
        @Override
        public int getCount() {
            int mSize = dataList.size();
            if (dataList.size() < 5) {
                mSize = dataList.size() + 1;
            }
            return mSize;
        }

        @Override
        public JSONObject getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View v;
            if (position < dataList.size()) {
                v = inflater.inflate(R.layout.item_contrast_grid_ls, null);
                View bgView = v.findViewById(R.id.item_contrast_grid_image_bg);
                ImageView mImageView = (ImageView) v.findViewById(R.id.item_contrast_grid_image);
                TextView mTextView = (TextView) v.findViewById(R.id.item_contrast_grid_text);

                JSONObject jsonObject = getItem(position);

                String upPicture = jsonObject.getString("upPicture");
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_ls).error(R.drawable.ic_default_ls);
                Glide.with(context).load(upPicture).apply(options).into(mImageView);
                mTextView.setText(jsonObject.getString("name"));

                // Only the cell at currentIndex shows selected text and the highlight background.
                // The rest keep their space but hide it.
                if (position == currentIndex) {
                    mTextView.setSelected(true);
                    bgView.setVisibility(View.VISIBLE);
                } else {
                    mTextView.setSelected(false);
                    bgView.setVisibility(View.INVISIBLE);
                }
            } else {
                v = inflater.inflate(R.layout.item_contrast_add, null);
            }


            return v;
        }
    }

    /**
     * Pages come straight from mFragments, so after an append, notifyDataSetChanged picks up the
     * larger count.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_contrast_ls_detail;
    }
}
