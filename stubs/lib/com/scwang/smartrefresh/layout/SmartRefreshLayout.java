// Small working replacement of SmartRefreshLayout 1.0.x for this app: a container around one
// content view (usable in XML) that keeps the refresh / load-more states and calls the
// listeners. A vertical drag past the touch slop where the content can't scroll further is
// taken from it: pulling down at the top refreshes, pulling up at the end loads more, when
// the finger is lifted. Header and footer are not drawn; autoRefresh() also starts a refresh.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private final int touchSlop;
    private float downY;
    /** 1 while the finger pulls down to refresh, -1 while it pulls up to load more, else 0. */
    private int pulling;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Takes the gesture once it is a pull the content can't scroll with; taps stay the content's. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    /** Gets the gesture when it was intercepted, or when no child took its down event. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                View content = getChildAt(0);
                if (pulling == 0 && Math.abs(dy) > touchSlop && content != null && !refreshing && !loading) {
                    int direction = dy > 0 ? 1 : -1;
                    if (!content.canScrollVertically(-direction) && (direction > 0 || enableLoadmore)) {
                        pulling = direction;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling > 0 && dy > touchSlop) {
                    autoRefresh();
                } else if (pulling < 0 && -dy > touchSlop) {
                    loadmore();
                }
                pulling = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                pulling = 0;
                break;
        }
        return pulling != 0;
    }

    @Override
    public void setRefreshHeader(ClassicsHeader header) {
        this.header = header;
    }

    @Override
    public void setRefreshFooter(ClassicsFooter footer) {
        this.footer = footer;
    }

    @Override
    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
    }

    /** Ignored while a refresh or load-more is running, as the library does. */
    @Override
    public void autoRefresh() {
        if (refreshing || loading) {
            return;
        }
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    /** The user's pull-up; ignored while load-more is off or a state is running. */
    private void loadmore() {
        if (!enableLoadmore || refreshing || loading) {
            return;
        }
        loading = true;
        if (loadmoreListener != null) {
            loadmoreListener.onLoadmore(this);
        }
    }

    @Override
    public void finishRefresh() {
        refreshing = false;
    }

    @Override
    public void finishLoadmore() {
        loading = false;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }
}
