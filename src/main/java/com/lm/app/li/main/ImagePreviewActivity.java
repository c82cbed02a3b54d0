/*
 * Shows a swipeable gallery of images passed in through intent extras, opening at a given
 * position. onInit reads a serialized ListInfo of UserImageInfo under "listInfo" and an index
 * under "currentIndex". It then gives the ViewPager an inline adapter that builds one zoomable
 * PhotoView per page and loads its URL with Glide. If the extras, the list or its data list are
 * missing, setup stops early and the pager gets no adapter.
 */
package com.lm.app.li.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lm.app.li.R;
import com.lm.app.li.base.BaseActivity;
import com.lm.app.li.info.ListInfo;
import com.lm.app.li.info.UserImageInfo;

import java.util.List;

public class ImagePreviewActivity extends BaseActivity {

    private Bundle bundle;
    private List<UserImageInfo> imageInfos;
    private ViewPager mViewPager;
    private int currentIndex;

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public void onInit(Bundle savedInstanceState) {

        bundle = getIntent().getExtras();
        if (bundle == null){
            return;
        }
        ListInfo<UserImageInfo> list = (ListInfo<UserImageInfo>) bundle.getSerializable("listInfo");
        if (list == null){
            return;
        }
        imageInfos = list.getDataList();
        if (imageInfos == null){
            return;
        }
        // Falls back to the field's default of 0 when no index is given.
        currentIndex = bundle.getInt("currentIndex", currentIndex);

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        // Converts a 15 dp gap between pages to pixels; for example, a density of 2.0 gives 30 px.
        int margin = (int) (getResources().getDisplayMetrics().density * 15);
        mViewPager.setPageMargin(margin);
        mViewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount() {
                return imageInfos.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                PhotoView imageView = new PhotoView(ImagePreviewActivity.this);
                // Turns on PhotoView's zoom gestures for this page.
                imageView.enable();
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                UserImageInfo info = imageInfos.get(position);
                RequestOptions options = new RequestOptions()
                        .placeholder(R.drawable.ic_default_ls)
                        .error(R.drawable.ic_default_ls);
                // thumbnail(0.1f) first shows a tenth-size version while the full image loads; the
                // placeholder covers loading and failure.
                Glide.with(activity)
                        .load(info.getImageUrl())
                        .thumbnail(0.1f)
                        .apply(options)
                        .into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Each page is its own view, so removing that view discards the page;
                // isViewFromObject below relies on the returned key being the view itself.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Called after the adapter is set so the requested page can be shown.
        mViewPager.setCurrentItem(currentIndex);
    }
}
