/*
 * Builds a home screen with two parts: a paged grid of case-category tags with dot indicators, and
 * a collapsing header above a tabbed pager of three list fragments. Each tag page is a GridView
 * showing a slice of the shared tag arrays, and tapping a tag opens SearchTcRltActivity with that
 * tag's name and id. The ScrollableLayout asks the list fragment currently shown, found by its
 * FragmentManager tag, whether it can scroll, and passes leftover fling distance to it. Scroll
 * changes fade and shift the header and pin the tabs. All views are looked up through the hosting
 * activity, so the layout must already be attached when onInit runs.
 */
package com.lm.app.li.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lm.app.li.R;
import com.lm.app.li.adapter.HomeViewPagerAdapter;
import com.lm.app.li.base.BaseFragment;
import com.lm.app.li.widget.HomeTabsLayout;

import java.util.ArrayList;
import java.util.List;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class HomeFragment extends BaseFragment {

    /**
     * With 21 tags and a page size of 12, the grid has two pages: 12 tags on the first and 9 on
     * the second.
     */
    private int mPageSize = 12;// 每页显示的最大的数量
    /**
     * tagNames, tagImages and tagIds are parallel arrays indexed by the same global tag index, so
     * all three must keep the same length and order (21 entries each).
     */
    private String[] tagNames = {
            "刑事诉讼","行政诉讼","公司争议解决","婚姻家庭继承","知识产权","侵权纠纷","金融证券保险",
            "建筑房地产","劳动人事纠纷","合同纠纷","借贷纠纷", "医疗事故", "竞争纠纷", "交通事故", "征地拆迁纠纷","政府信息公开",
            "职务犯罪","破产纠纷","执行诉讼", "其他民事纠纷","涉外争议解决"
    };

    private int[] tagImages = {
            R.drawable.ic_home_xsss, R.drawable.ic_home_xzss, R.drawable.ic_home_gszy, R.drawable.ic_home_hyjt,
            R.drawable.ic_home_zscq, R.drawable.ic_home_qqjf, R.drawable.ic_home_jrzq, R.drawable.ic_home_jzfdc,
            R.drawable.ic_home_ldrs, R.drawable.ic_home_htjf, R.drawable.ic_home_jdjf,R.drawable.ic_home_ylsg,
            R.drawable.ic_home_jzjf, R.drawable.ic_home_jtjf,R.drawable.ic_home_zdcq, R.drawable.ic_home_zfxx,
            R.drawable.ic_home_zwfz, R.drawable.ic_home_pcjf, R.drawable.ic_home_zxss, R.drawable.ic_home_qtms,
            R.drawable.ic_home_swzy

    };
    /**
     * The id at a tag's index is sent as the "tcId" extra when that tag is clicked.
     */
    private String[] tagIds = {
            "CriminalAction", "AdministrativeProceedings","CorporateDispute","MarriageFamilyInheritance","IntellectualRight",
            "InfringementDispute", "FinancialInstrument","BuildingRealEstate","PersonnelDisputes","ContractDispute",
            "LoanDispute","MedicalAccident","CompetitionDisputes","TrafficAccident","LandExpropriation",
            "GovernmentInformation","DutyCrime","BankruptcyCase","EnforcementCase","OtherCivilProceedings",
            "ForeignRelatedBusiness"
    };

    private EditText searchEdit;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    private ViewPager tagViewPager;
    private List<View> viewPagerList;
    private ViewGroup tagPoints;
    // 小圆点数组
    private ImageView[] ivPoints;
    // 总页数
    private int totalPage;
    // 当前显示的tag页
    private int currentPage;
    ScrollableLayout scrollableLayout;
    private RelativeLayout headerLayout;
    private HomeTabsLayout tabsLayout;
    private ViewPager listViewPager;

    @Override
    public void onInit(Bundle savedInstanceState) {

        // The search box works as a button: a click opens SearchActivity.
        searchEdit=(EditText) getActivity().findViewById(R.id.search_edit);

        searchEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(getActivity(),SearchActivity.class);
                startActivity(intent);
            }
        });

        tagViewPager=(ViewPager)getActivity().findViewById(R.id.home_tag_pager);
        tagPoints=(ViewGroup) getActivity().findViewById(R.id.home_tag_points);

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The "* 1.0" forces floating-point division; with int division 21 / 12 gives 1 and the
        // ceil would drop the partial page, while ceil(1.75) gives 2.
        totalPage = (int) Math.ceil(tagNames.length * 1.0 / mPageSize);
        //初始化tag数据
        viewPagerList = new ArrayList<View>();
        for (int i = 0; i < totalPage; i++) {
            final int page = i;
            GridView appPager = (GridView) inflater.inflate(R.layout.viewpage_girdview, tagViewPager, false);
            // Each adapter is given its page number, so it shows the slice of the arrays that
            // starts at page * mPageSize.
            appPager.setAdapter(new MGridViewAdapter(activity, page,mPageSize));
            appPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The global index is rebuilt from currentPage, which onPageSelected keeps up
                    // to date; for example, pos 3 on page 1 gives 3 + 1 * 12 = 15.
                    int index=pos+currentPage*mPageSize;
                    Intent intent=new Intent(getActivity(),SearchTcRltActivity.class);
                    Bundle bundle=new Bundle();
                    bundle.putString("name",tagNames[index]);
                    bundle.putString("tcId",tagIds[index]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            viewPagerList.add(appPager);
        }
        //设置Adapter
        tagViewPager.setAdapter(new HomeViewPagerAdapter(viewPagerList));
        //设置底部小点
        ivPoints = new ImageView[totalPage];
        // One dot per page is created, and the first starts selected to match the ViewPager's
        // initial page 0.
        for (int i = 0; i < ivPoints.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                imageView.setBackgroundResource(R.drawable.page_normal_indicator);
            }
            ivPoints[i] = imageView;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 20;//设置点点点view的左边距
            params.rightMargin = 20;//设置点点点view的右边距
            //设置每个小圆点距离左边的位置
            tagPoints.addView(imageView, params);
        }

        tagViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int page) {
                // currentPage must be updated here, because the grid click handlers read it to map
                // a position back to a tag.
                setImageBackground(page);
                currentPage=page;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        scrollableLayout = (ScrollableLayout)getActivity().findViewById(R.id.scrollable_layout);
        headerLayout = (RelativeLayout)getActivity().findViewById(R.id.home_header);
        tabsLayout=(HomeTabsLayout)getActivity().findViewById(R.id.home_tabs);
        listViewPager=(ViewPager)getActivity().findViewById(R.id.home_pager);

        // Offscreen limit 3 keeps all three list fragments attached, so currentFragment() can find
        // whichever one is showing by its tag.
        final HomePagerAdapter adapter = new HomePagerAdapter(getChildFragmentManager(),
                items(getActivity().getApplicationContext()));
        listViewPager.setOffscreenPageLimit(3);
        listViewPager.setAdapter(adapter);

        tabsLayout.setViewPager(listViewPager);
        // The tabs strip serves as the handle for dragging the scrollable layout.
        scrollableLayout.setDraggableView(tabsLayout);

        // This must come after setAdapter, because the CurrentFragmentImpl constructor reads the
        // adapter from the ViewPager once and keeps it.
        final CurrentFragment currentFragment = new CurrentFragmentImpl(listViewPager, getChildFragmentManager());

        // When no current fragment is found, false is returned and the layout treats the content
        // as unable to scroll.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                HomePagerFragment f = currentFragment.currentFragment();
                return f != null && f.canScrollVertically(direction);
            }
        });

        // Fling distance left over once the header is fully collapsed is passed on to the visible
        // list so it keeps scrolling.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                HomePagerFragment fragment = currentFragment.currentFragment();
                if (fragment != null) {
                    fragment.onFlingOver(y, duration);
                }

            }
        });


        scrollableLayout.addOnScrollChangedListener(new OnScrollChangedListener() {
            @SuppressWarnings("ConstantConditions")
            @Override
            public void onScrollChanged(int y, int oldY, int maxY) {

                final float tabsTranslationY;

                // The tabs stay in place until the header is fully scrolled away; beyond that they
                // shift down by the overshoot, so y = maxY + 30 gives a translation of 30, which
                // keeps them pinned.
                if (y < maxY) {
                    tabsTranslationY = .0F;
                } else {
                    tabsTranslationY = y - maxY;
                }

                tabsLayout.setTranslationY(tabsTranslationY);
                // Alpha falls linearly with scroll: 1 at y = 0, 0.5 at y = maxY / 2, 0 at y =
                // maxY.
                headerLayout.setAlpha(1 - (float) y/maxY);
                // y / 2 is integer division, so the header moves at half the scroll speed for a
                // parallax effect; y = 101 gives 50.
                headerLayout.setTranslationY(y/2);
            }
        });


    }

    /**
     * 当前焦点
     * @param selectItemPosition
     */
    private void setImageBackground(int selectItemPosition) {
        // Exactly one dot ends up selected: the one at selectItemPosition. All others are reset to
        // the normal image.
        for (int i = 0; i < ivPoints.length; i++) {
            if (i == selectItemPosition) {
                ivPoints[i].setBackgroundResource(R.drawable.page_selected_indicator);
            } else {
                ivPoints[i].setBackgroundResource(R.drawable.page_normal_indicator);
            }
        }
    }

    /**
     * Builds the three tab entries, titled "1" to "3". Each provider returns a new list fragment
     * instance every time it is called.
     */
    private static List<HomePagerAdapter.Item> items(Context context) {

        final List<HomePagerAdapter.Item> items = new ArrayList<HomePagerAdapter.Item>(3);

        items.add(new HomePagerAdapter.Item("1", new HomePagerAdapter.Provider() {
            @Override
            public Fragment provide() {
                return new HomePagerFragmentJlList();
            }
        }));

        items.add(new HomePagerAdapter.Item("2", new HomePagerAdapter.Provider() {
            @Override
            public Fragment provide() {
                return new HomePagerFragmentCjList();
            }
        }));

        items.add(new HomePagerAdapter.Item("3", new HomePagerAdapter.Provider() {
            @Override
            public Fragment provide() {
                return new HomePagerFragmentTsList();
            }
        }));

        return items;
    }



    /**
     * Adapter for one grid page. It maps a local position to a global tag index by adding mIndex *
     * mPagerSize.
     */
    class MGridViewAdapter extends BaseAdapter {
        private Context context;
        private int mIndex;
        private int mPagerSize;

        private LayoutInflater inflater;

        public MGridViewAdapter(Context context, int mIndex,int mPagerSize) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.mIndex = mIndex;
            this.mPagerSize=mPagerSize;
        }

        @Override
        public int getCount() {
            // A full page is returned while more tags lie beyond this page; otherwise the
            // remainder. Page 0: 21 > 12 gives 12. Page 1: 21 > 24 is false, so 21 - 12 = 9.
            return tagNames.length > (mIndex + 1) * mPagerSize ? mPagerSize : (tagNames.length - mIndex * mPagerSize);
        }

        @Override
        public String getItem(int pos) {
            // Returns the tag name at the global index, for example position 2 on page 1 gives
            // index 14.
            return tagNames[pos + mIndex * mPagerSize];
        }

        @Override
        public long getItemId(int pos) {
            return pos + mIndex * mPagerSize;
        }

        @Override
        public View getView(int pos, View arg1, ViewGroup arg2) {
            // Fills the item view with the name and icon at the same global index, so the two
            // arrays must stay aligned.
            View view = inflater.inflate(R.layout.viewpage_girdview_item, arg2, false);
            //拿到每个在pager里面的gridView条目，就可以进行数据的设置
            TextView name = (TextView) view.findViewById(R.id.proName);

            ImageView icon = (ImageView) view.findViewById(R.id.imgUrl);

            int index = pos + mIndex * mPagerSize;

            name.setText(tagNames[index]);
            icon.setImageResource(tagImages[index]);

            return view;
        }

    }

    /**
     * Looks up the list fragment that the tab pager is currently showing. It returns null when
     * there is none.
     */
    private interface CurrentFragment {

        @Nullable HomePagerFragment currentFragment();
    }

    /**
     * Finds the visible fragment by rebuilding the tag under which it was added to the
     * FragmentManager, using the pager's view id and the adapter's item id.
     */
    private static class CurrentFragmentImpl implements CurrentFragment {

        private final ViewPager mViewPager;
        private final FragmentManager mFragmentManager;
        private final HomePagerAdapter mAdapter;

        CurrentFragmentImpl(ViewPager viewPager, FragmentManager fragmentManager) {
            mViewPager = viewPager;
            mFragmentManager = fragmentManager;

            //noinspection ConstantConditions,unchecked
            mAdapter = (HomePagerAdapter) mViewPager.getAdapter();
        }

        @Nullable
        @Override
        public HomePagerFragment currentFragment() {
            final int currentItem = mViewPager.getCurrentItem();
            // Guards against an empty adapter or an out-of-range current item before building the
            // tag.
            if (currentItem < 0 || currentItem >= mAdapter.getCount()) {
                return null;
            }

            // Produces a tag of the form "android:switcher:<viewId>:<itemId>", for example
            // "android:switcher:2131:1". It only matches if the adapter added its fragments under
            // exactly this format.
            final String fName = makeFragmentName(mViewPager.getId(), mAdapter.getItemId(currentItem));
            final Fragment fragment = mFragmentManager.findFragmentByTag(fName);
            // Every fragment found under this tag must be a HomePagerFragment, or the cast throws
            // a ClassCastException.
            return fragment != null ? (HomePagerFragment)fragment : null;
        }

        private static String makeFragmentName(int viewId, long id) {
            return "android:switcher:" + viewId + ":" + id;
        }
    }

}
