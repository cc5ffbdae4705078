// Stand-in for the SmartRefreshLayout 1.0 API used by this app: a FrameLayout around one scrolling
// child that turns a vertical pull past a threshold into onRefresh (pull down at the top) or
// onLoadmore (pull up at the bottom), with the finishRefresh/finishLoadmore/no-more-data calls.
// The child is only offset while the finger pulls; there is no header or footer view.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int touchSlop;
    /** Finger travel (48 dp) needed before a release counts as a refresh / load-more. */
    private final float triggerDistance;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;
    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private float downX;
    private float downY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, else 0. */
    private int pull;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = 48 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        loadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        noMoreData = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        loading = false;
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmoreWithNoMoreData() {
        loading = false;
        noMoreData = true;
        return this;
    }

    /** Decides from the travel since the down event whether a pull starts; true while pulling. */
    private boolean pulling(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (pull == 0 && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
            if (dy > 0 && refreshListener != null && !refreshing
                    && !getChildAt(0).canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < 0 && loadmoreListener != null && !loading && !refreshing && !noMoreData
                    && !getChildAt(0).canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            pull = 0;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Also reached when no child took the down event: returning true keeps the gesture here.
        int action = ev.getActionMasked();
        float dy = ev.getY() - downY;
        if (action == MotionEvent.ACTION_MOVE && pulling(ev)) {
            getChildAt(0).setTranslationY((pull > 0 ? Math.max(0, dy) : Math.min(0, dy)) / 2);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            getChildAt(0).setTranslationY(0);
            if (action == MotionEvent.ACTION_UP && pull > 0 && dy >= triggerDistance) {
                refreshing = true;
                refreshListener.onRefresh(this);
            } else if (action == MotionEvent.ACTION_UP && pull < 0 && -dy >= triggerDistance) {
                loading = true;
                loadmoreListener.onLoadmore(this);
            }
            pull = 0;
        }
        return true;
    }
}
