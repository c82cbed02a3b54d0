// Small working replacement of noties' Scrollable for this app: a vertical layout (usable in
// XML, no custom attributes) holding a header, the draggable view (tabs) and the scrolling
// content, stacked top-down. A vertical drag scrolls the whole layout between 0 and the
// draggable view's top, so the header collapses and the tabs stay on top; the last child, when
// its height is match_parent, gets the layout's height minus the draggable view's height.
// There is no fling, so the fling-over listener is only kept.
package ru.noties.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ScrollableLayout extends LinearLayout {

    private final int touchSlop;
    private View draggableView;
    private CanScrollVerticallyDelegate canScrollVerticallyDelegate;
    private OnFlingOverListener onFlingOverListener;
    private final List<OnScrollChangedListener> scrollListeners = new ArrayList<>();
    private float lastY;
    private boolean dragging;

    public ScrollableLayout(Context context) {
        this(context, null);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDraggableView(View view) {
        draggableView = view;
        requestLayout();
    }

    public void setCanScrollVerticallyDelegate(CanScrollVerticallyDelegate delegate) {
        canScrollVerticallyDelegate = delegate;
    }

    public void setOnFlingOverListener(OnFlingOverListener listener) {
        onFlingOverListener = listener;
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        scrollListeners.add(listener);
    }

    /** The scroll range: the draggable view's top inside this layout (0 without one). */
    private int getMaxScrollY() {
        int top = 0;
        View v = draggableView;
        while (v != null && v != this) {
            top += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return v == this ? top : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (draggableView == null || count == 0) {
            return;
        }
        View content = getChildAt(count - 1);
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        if (content == draggableView || lp.height != ViewGroup.LayoutParams.MATCH_PARENT) {
            return;
        }
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom()
                - draggableView.getMeasuredHeight() - lp.topMargin - lp.bottomMargin;
        content.measure(getChildMeasureSpec(widthMeasureSpec,
                getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                MeasureSpec.makeMeasureSpec(Math.max(0, height), MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, getMaxScrollY())));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int maxY = getMaxScrollY();
        for (OnScrollChangedListener listener : scrollListeners) {
            listener.onScrollChanged(t, oldt, maxY);
        }
    }

    /** Whether a drag of dy (positive = finger down) should move this layout. */
    private boolean wantsDrag(float dy) {
        if (dy < 0) {
            return getScrollY() < getMaxScrollY();
        }
        return getScrollY() > 0
                && (canScrollVerticallyDelegate == null || !canScrollVerticallyDelegate.canScrollVertically(-1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                if (!dragging && Math.abs(dy) > touchSlop && wantsDrag(dy)) {
                    dragging = true;
                    lastY = ev.getY();
                }
                break;
            default:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                scrollTo(0, Math.round(getScrollY() - dy));
                break;
            default:
                dragging = false;
                break;
        }
        return true;
    }
}
