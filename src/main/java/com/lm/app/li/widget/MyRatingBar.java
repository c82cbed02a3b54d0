/*
 * Horizontal rating strip made of a row of star ImageViews followed by one TextView that shows the
 * numeric score. The constructor reads size, count, drawables and a clickable flag from XML
 * attributes, builds the stars and the text, and leaves the bar GONE. setStar redraws every star
 * from a score, choosing an empty, quarter, half, three-quarter or full drawable for the
 * fractional star, and writes the score into the text. setStarCount adds or removes stars in front
 * of the text, keeping the TextView at child index starCount, which setStar casts to.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.app.li.R;

public class MyRatingBar extends LinearLayout {

    // 总共几颗星
    private int starCount;
    /**
     * Star side length in pixels: getDimension converts an XML dimension, but the default 20 is
     * used as raw pixels.
     */
    private float starImageSize;
    private boolean mClickable;

    // 图标
    private Drawable starEmptyDrawable;
    private Drawable starFillDrawable;
    private Drawable starQuarterDrawable;
    private Drawable starHalfDrawable;
    private Drawable starThreeQuarterDrawable;
    private OnRatingChangeListener onRatingChangeListener;

    public void setOnRatingChangeListener(
            OnRatingChangeListener onRatingChangeListener) {
        this.onRatingChangeListener = onRatingChangeListener;
    }

    public void setmClickable(boolean mClickable) {
        this.mClickable = mClickable;
    }
    /**
     * Drawable setters only change what later setStar calls draw; stars already shown keep their
     * current image.
     */
    public void setStarFillDrawable(Drawable starFillDrawable) {
        this.starFillDrawable = starFillDrawable;
    }
    public void setStarEmptyDrawable(Drawable starEmptyDrawable) {
        this.starEmptyDrawable = starEmptyDrawable;
    }
    public void setStarQuarterDrawable(Drawable starQuarterDrawable) {
        this.starQuarterDrawable = starQuarterDrawable;
    }
    public void setStarThreeQuarterDrawable(Drawable starThreeQuarterDrawable) {
        this.starThreeQuarterDrawable = starThreeQuarterDrawable;
    }
    public void setStarHalfDrawable(Drawable starHalfDrawable) {
        this.starHalfDrawable = starHalfDrawable;
    }

    /**
     * New stars show the empty drawable until setStar runs again; the text keeps its old score.
     */
    public void setStarCount(int starCount) {
        // 按新的星数增减星星图标, 数字始终在最后
        while (getChildCount() - 1 < starCount) {
            // Inserting at getChildCount() - 1 puts the star just before the TextView, e.g. 5
            // stars + text = 6 children, so going to 7 stars inserts at index 5, then at 6.
            addView(getStarImageView(getContext(), null), getChildCount() - 1);
        }
        while (getChildCount() - 1 > starCount) {
            // Index getChildCount() - 2 is the last star, so removing it keeps the TextView last.
            removeViewAt(getChildCount() - 2);
        }
        this.starCount = starCount;
    }
    /**
     * Only stars created afterwards by setStarCount use the new size; existing views keep their
     * layout params.
     */
    public void setStarImageSize(float starImageSize) {
        this.starImageSize = starImageSize;
    }
    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 获取自定义属性值
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatingBar);
        starImageSize = typedArray.getDimension(R.styleable.RatingBar_starImageSize, 20);
        starCount = typedArray.getInteger(R.styleable.RatingBar_starCount, 5);
        starEmptyDrawable = typedArray.getDrawable(R.styleable.RatingBar_starEmpty);
        starFillDrawable = typedArray.getDrawable(R.styleable.RatingBar_starFill);
        starQuarterDrawable = typedArray.getDrawable(R.styleable.RatingBar_starQuarter);
        starHalfDrawable = typedArray.getDrawable(R.styleable.RatingBar_starHalf);
        starThreeQuarterDrawable = typedArray.getDrawable(R.styleable.RatingBar_starThreeQuarter);
        mClickable = typedArray.getBoolean(R.styleable.RatingBar_clickable, false);
        // Every attribute is read before recycle, since the TypedArray must not be used
        // afterwards.
        typedArray.recycle();
        //填充星星图标
        for (int i = 0; i < starCount; i++) {
            addView(getStarImageView(context, attrs));
        }
        //填充星星数字
        TextView tv=new TextView(context);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv.setPadding(4, 0, 4, 0);
        tv.setText("0.0");
        tv.setTextSize(10);
        tv.setTextColor(Color.parseColor("#ebd700"));
        tv.setBackgroundResource(R.drawable.shape_ratingbar_bg);
        tv.setMinWidth(44);
        tv.setGravity(Gravity.CENTER);
        addView(tv);

        // The bar starts hidden, so the caller must make it visible.
        setVisibility(GONE);
    }

    private ImageView getStarImageView(Context context, AttributeSet attrs) {
        ImageView imageView = new ImageView(context);
        // Square star, with the size rounded to whole pixels.
        imageView.setLayoutParams(new LayoutParams(Math.round(starImageSize), Math.round(starImageSize)));
        imageView.setPadding(0, 0, 5, 0);
        imageView.setImageDrawable(starEmptyDrawable);
        imageView.setMaxWidth(10);
        imageView.setMaxHeight(10);
        return imageView;
    }

    /**
     * Example with 5 stars and index 3.6: intIndex 3 and decimals about 0.6, so children 0–2 are
     * full, child 3 is three-quarter, child 4 is empty, and the text reads "3.6".
     */
    public void setStar(float index) {
        if (index > starCount)
            index = (float) starCount;
        if (index < 0)
            index = 0;
        // Truncating the clamped value gives the number of full stars.
        int intIndex = (int) index;
        float decimals = index - intIndex;
        // 设置满星
        for (int i = 0; i < intIndex; i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(starFillDrawable);
        }
        // 设置小数位星
        if (decimals > 0 && decimals <= 0.25) {
            // When index equals starCount, intIndex is starCount and that child is the TextView,
            // so this guard draws no partial star.
            if (intIndex < starCount)
                ((ImageView) getChildAt(intIndex)).setImageDrawable(starQuarterDrawable);
        } else if (decimals > 0.25 && decimals <= 0.5) {
            if (intIndex < starCount)
                ((ImageView) getChildAt(intIndex))
                        .setImageDrawable(starHalfDrawable);
        } else if (decimals > 0.5 && decimals <= 0.75) {
            if (intIndex < starCount)
                ((ImageView) getChildAt(intIndex))
                        .setImageDrawable(starThreeQuarterDrawable);
        } else if (decimals > 0.75) {
            if (intIndex < starCount)
                ((ImageView) getChildAt(intIndex))
                        .setImageDrawable(starFillDrawable);
        } else {
            // A whole score (decimals 0) leaves the next star empty.
            if (intIndex < starCount)
                ((ImageView) getChildAt(intIndex))
                        .setImageDrawable(starEmptyDrawable);
        }
        // 其余设为空星
        for (int i = intIndex + 1; i < starCount; i++) {
            ((ImageView) getChildAt(i)).setImageDrawable(starEmptyDrawable);
        }
        // 设置文本星数
        TextView tv= (TextView) getChildAt(starCount);
        // The clamped float becomes text, so 4 shows "4.0" and 7 on a 5-star bar shows "5.0".
        tv.setText(index+"");
    }

    // 监听星星数的变化
    public interface OnRatingChangeListener {
        void onRatingChange(int index);
    }

}
