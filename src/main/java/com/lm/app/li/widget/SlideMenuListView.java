/*
 * Lets list rows slide left to reveal buttons behind their content. In each MenuItem row, the
 * first child gets the row's full width, and later children sit to its right at the content's
 * height. The row reveals them by scrolling horizontally between 0 and their total width. A
 * horizontal drag past the touch slop takes the gesture from the children and the list, and on
 * release the row snaps open or closed. A static reference tracks the open row, so touching
 * another row closes it, and a plain tap is forwarded to the ListView as an item click.
 */
package com.lm.app.li.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 可侧滑出菜单的列表。列表项的根布局用
 * &lt;view class="com.lm.app.li.widget.SlideMenuListView$MenuItem"&gt;:
 * 第一个子 View 是内容 (占满宽度), 后面的子 View 是向左滑出的菜单按钮。
 */
public class SlideMenuListView extends ListView {

    public SlideMenuListView(Context context) {
        super(context);
    }

    public SlideMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 侧滑菜单行。同一时间只有一行是打开的。
     */
    public static class MenuItem extends ViewGroup {

        /** 当前打开的行 */
        private static MenuItem sOpenItem;

        private final Scroller mScroller;
        private final int mTouchSlop;
        /**
         * mDownX and mDownY mark where the touch began, for the slop test. mLastX is the previous
         * x, used for step-by-step scrolling.
         */
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private boolean mDragging;
        /** 按下时本行已打开且点在内容区: 抬起时只关闭, 不传给内容 */
        private boolean mCloseOnUp;

        public MenuItem(Context context) {
            this(context, null);
        }

        public MenuItem(Context context, AttributeSet attrs) {
            super(context, attrs);
            mScroller = new Scroller(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        /** 菜单的总宽度 */
        private int getMenuWidth() {
            // Sums the measured widths of the children after the first that are not GONE; two 80
            // px buttons give 160, the furthest scrollX allowed. This is only meaningful after
            // measuring.
            int width = 0;
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    width += child.getMeasuredWidth();
                }
            }
            return width;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = 0;
            if (getChildCount() > 0) {
                View content = getChildAt(0);
                LayoutParams lp = content.getLayoutParams();
                int contentWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                // The content width is forced to the row width. Its height follows its own layout
                // params and becomes the row height.
                int contentHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0, lp.height);
                content.measure(contentWidthSpec, contentHeightSpec);
                height = content.getMeasuredHeight();
            }
            int menuHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            for (int i = 1; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = child.getLayoutParams();
                // Buttons with a fixed width get exactly that width; wrap or match widths are
                // measured unconstrained, so they take their natural width.
                int widthSpec = lp.width >= 0
                        ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, menuHeightSpec);
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Children are placed left to right from x = 0, so the buttons lie past the right edge
            // until the row scrolls.
            int left = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            }
            // If the buttons became narrower, the scroll is clamped so no empty gap shows past
            // them.
            if (getScrollX() > getMenuWidth()) {
                scrollTo(getMenuWidth(), 0);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mLastX = mDownX;
                    mDragging = false;
                    mCloseOnUp = false;
                    // A new touch on a different row closes the open row first.
                    if (sOpenItem != null && sOpenItem != this) {
                        sOpenItem.smoothClose();
                    }
                    // If this row is open and the touch lands on the content still showing, the
                    // row takes the gesture, so the tap closes it instead of reaching the content.
                    // For a width of 1000 and a scrollX of 160, any x below 840 is taken.
                    if (getScrollX() > 0 && ev.getX() < getWidth() - getScrollX()) {
                        mCloseOnUp = true;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - mDownX;
                    float dy = ev.getY() - mDownY;
                    // A move counts as a drag only if the row has buttons and the horizontal
                    // distance is past the slop and larger than the vertical one.
                    if (getMenuWidth() > 0 && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startDrag(ev);
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mLastX = mDownX;
                    // Returning true keeps the rest of the gesture coming to this row when no
                    // child took it.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // When no child took the gesture, the drag test runs here as well.
                    if (!mDragging) {
                        float dx = ev.getX() - mDownX;
                        if (getMenuWidth() > 0 && Math.abs(dx) > mTouchSlop
                                && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                            startDrag(ev);
                        }
                    }
                    if (mDragging) {
                        // Scrolls by the finger's movement since the last event, reversed because
                        // moving left raises scrollX, then clamps to the range 0 to menu width.
                        // With scrollX 40 and a finger moving from 300 to 280, x becomes 60.
                        int x = (int) (getScrollX() + mLastX - ev.getX());
                        scrollTo(Math.max(0, Math.min(x, getMenuWidth())), 0);
                        mLastX = ev.getX();
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        // With 160 px of buttons, a scrollX of 81 snaps open and 80 snaps closed.
                        if (getScrollX() > getMenuWidth() / 2) {
                            smoothOpen();
                        } else {
                            smoothClose();
                        }
                    } else if (mCloseOnUp) {
                        smoothClose();
                    } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && getParent() instanceof ListView) {
                        // 内容没有消费的轻点, 交给列表的条目点击
                        ListView list = (ListView) getParent();
                        // The position is looked up at tap time, because recycled rows change
                        // position.
                        int position = list.getPositionForView(this);
                        list.performItemClick(this, position, list.getItemIdAtPosition(position));
                    }
                    mDragging = false;
                    mCloseOnUp = false;
                    // Hands interception back to the list, which startDrag had blocked.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                default:
                    return true;
            }
        }

        /**
         * Resetting mLastX avoids a jump by the slop distance on the first drag step. Blocking
         * interception keeps the list's vertical scrolling from taking over.
         */
        private void startDrag(MotionEvent ev) {
            mDragging = true;
            mLastX = ev.getX();
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        private void smoothOpen() {
            sOpenItem = this;
            // Animates from the current scroll to the full button width; computeScroll applies
            // each step.
            mScroller.startScroll(getScrollX(), 0, getMenuWidth() - getScrollX(), 0);
            invalidate();
        }

        private void smoothClose() {
            if (sOpenItem == this) {
                sOpenItem = null;
            }
            // invalidate triggers a redraw, and the redraw calls computeScroll.
            mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
            invalidate();
        }

        /** 立即关闭菜单 (不带动画) */
        public void quickClose() {
            // Runs on detach, so a recycled row comes back closed and the static reference no
            // longer points at it.
            if (sOpenItem == this) {
                sOpenItem = null;
            }
            if (!mScroller.isFinished()) {
                mScroller.abortAnimation();
            }
            scrollTo(0, 0);
        }

        @Override
        public void computeScroll() {
            // While the Scroller still has an animation running, each redraw applies its current x
            // and requests another frame.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                postInvalidate();
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            quickClose();
            super.onDetachedFromWindow();
        }
    }
}
