/*
 * Shows a breadcrumb-style row of tappable titles inside a horizontal scroller. setViewTitls
 * rebuilds the row from a list, giving each title a " > " suffix, then appends a grey hint label.
 * Tapping a title scrolls so the title before it sits at the left edge. It then removes that title
 * and every title after it, keeping the trailing hint, and reports the tapped index to the
 * registered OnTvClickListener.
 */
package com.lm.app.li.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lm.app.li.R;

import java.util.List;

public class HorScroTvLayout extends HorizontalScrollView {
    /**
     * Horizontal LinearLayout that holds every title view plus the hint; it is the single direct
     * child the scroll view allows.
     */
    private ViewGroup mContainer;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Reused on each click to receive a child's bounds in container coordinates, so no Rect is
     * allocated per tap.
     */
    private final Rect mRect = new Rect();
    public OnTvClickListener onTvClickListener;
    private List<String> mListTitls;

    public HorScroTvLayout(Context context) {
        super(context);
        init(context, null);
    }

    public HorScroTvLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HorScroTvLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mContainer = new LinearLayout(context);
        ((LinearLayout) mContainer).setOrientation(LinearLayout.HORIZONTAL);
        mContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Animates the adds and removes done by setViewTitls and by the click handler.
        mContainer.setLayoutTransition(new LayoutTransition());
        addView(mContainer);
    }

    public void setViewTitls(List<String> listTitls) {
        // A null list keeps the current views; populateViews then returns early, so no hint is
        // added either.
        if (listTitls != null) {
            mContainer.removeAllViews();
        }
        this.mListTitls = listTitls;
        populateViews();
    }

    private void populateViews() {
        if (mListTitls == null) {
            return;
        }
        for (int i = 0; i < mListTitls.size(); i++) {
            final int position = i;
            final TextView textView = createTabView();
            textView.setText(mListTitls.get(i) + " > ");
            mContainer.addView(textView, position);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls to the left edge of the previous title so it stays visible next to
                    // the tapped one; the first title needs no scroll.
                    if (position >= 1) {
                        mContainer.getChildAt(position - 1).getHitRect(mRect);
                        smoothScrollTo(mRect.left, 0);
                    }
                    // Walks down from the last title before the hint to the tapped index, so lower
                    // indices stay valid while views are removed. Example: titles A, B, C give
                    // children A, B, C, hint; tapping B (position 1) removes index 2 (C), then
                    // index 1 (B), leaving A and the hint.
                    for (int j = mContainer.getChildCount() - 2; j >= position; j--) {
                        View tabView = mContainer.getChildAt(j);
                        if (tabView != null)
                            mContainer.removeView(tabView);
                    }
                    if (onTvClickListener != null) {
                        onTvClickListener.onClick(position);
                    }
                }
            });
        }
        // The hint goes last, which the click handler's childCount - 2 starting index relies on to
        // keep it.
        TextView hintView = createTabView();
        hintView.setText("请选择");
        hintView.setTextColor(Color.parseColor("#b0b0b0"));
        mContainer.addView(hintView);
    }

    private TextView createTabView() {
        // attachToRoot false gives the view the container's layout params without adding it, so
        // the caller can add it at the wanted index.
        return (TextView) mInflater.inflate(R.layout.item_search_gj_tab, mContainer, false);
    }

    public void setOnTvClickListener(OnTvClickListener onTvClickListener) {
        this.onTvClickListener = onTvClickListener;
    }

    public interface OnTvClickListener {
        public void onClick(int position);
    }
}
