// Stand-in for the SmartRefreshLayout 1.0 API used by this app: a FrameLayout around one scrolling
// child that turns a vertical pull past a threshold into onRefresh (pull down at the top) or
// onLoadmore (pull up at the bottom), with the finishRefresh/finishLoadmore/no-more-data calls.
// The child is only offset while the finger pulls; there is no header or footer view.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    /** Finger travel (dp) needed before a release counts as a refresh / load-more. */
    private static final float TRIGGER_DP = 48f;
    /** Largest offset (dp) given to the child while pulling. */
    private static final float MAX_OFFSET_DP = 120f;
    /** The child moves this fraction of the finger travel. */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private final float triggerDistance;
    private final float maxOffset;

    private OnRefreshListener refreshListener;
    private OnLoadmoreListener loadmoreListener;

    private boolean refreshing;
    private boolean loading;
    private boolean noMoreData;

    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private float downX;
    private float downY;
    /** Finger y where the current pull was recognised. */
    private float pullStartY;
    private int pullMode = PULL_NONE;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * density;
        maxOffset = MAX_OFFSET_DP * density;
    }

    // ---- RefreshLayout -------------------------------------------------------------------------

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

    // ---- touch handling ------------------------------------------------------------------------

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canStartRefresh() {
        View child = content();
        return refreshListener != null && !refreshing
                && (child == null || !child.canScrollVertically(-1));
    }

    private boolean canStartLoadmore() {
        View child = content();
        return loadmoreListener != null && !loading && !refreshing && !noMoreData
                && (child == null || !child.canScrollVertically(1));
    }

    /** Decides from the travel since ACTION_DOWN whether a pull starts; returns true if it did. */
    private boolean maybeStartPull(float x, float y) {
        if (pullMode != PULL_NONE) {
            return true;
        }
        float dx = x - downX;
        float dy = y - downY;
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        if (dy > 0 && canStartRefresh()) {
            pullMode = PULL_DOWN;
        } else if (dy < 0 && canStartLoadmore()) {
            pullMode = PULL_UP;
        } else {
            return false;
        }
        pullStartY = y;
        View child = content();
        if (child != null) {
            child.animate().cancel();
        }
        return true;
    }

    private int pointerIndex(MotionEvent ev) {
        int index = ev.findPointerIndex(activePointerId);
        return index < 0 ? 0 : index;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                downX = ev.getX();
                downY = ev.getY();
                pullMode = PULL_NONE;
                return false;
            case MotionEvent.ACTION_MOVE: {
                int index = pointerIndex(ev);
                return maybeStartPull(ev.getX(index), ev.getY(index));
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return pullMode != PULL_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullMode = PULL_NONE;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                return false;
            default:
                return pullMode != PULL_NONE;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no child took the down event: keep the gesture so a pull on
                // non-clickable content still works.
                activePointerId = ev.getPointerId(0);
                downX = ev.getX();
                downY = ev.getY();
                pullMode = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = pointerIndex(ev);
                float y = ev.getY(index);
                if (maybeStartPull(ev.getX(index), y)) {
                    applyOffset(y - pullStartY);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                // The newest finger takes over; restart the pull measurement from it.
                int index = ev.getActionIndex();
                float y = ev.getY(index);
                float offset = pullMode == PULL_NONE ? 0 : currentTravel();
                activePointerId = ev.getPointerId(index);
                pullStartY = y - offset;
                return true;
            }
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP: {
                int index = pointerIndex(ev);
                float travel = pullMode == PULL_NONE ? 0 : ev.getY(index) - pullStartY;
                int mode = pullMode;
                endPull();
                if (mode == PULL_DOWN && travel >= triggerDistance && canStartRefresh()) {
                    refreshing = true;
                    refreshListener.onRefresh(this);
                } else if (mode == PULL_UP && -travel >= triggerDistance && canStartLoadmore()) {
                    loading = true;
                    loadmoreListener.onLoadmore(this);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                endPull();
                return true;
            default:
                return true;
        }
    }

    /** Finger travel of the current pull, recovered from the child's offset. */
    private float currentTravel() {
        View child = content();
        return child == null ? 0 : child.getTranslationY() / DRAG_RATE;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int index = ev.getActionIndex();
        if (ev.getPointerId(index) != activePointerId) {
            return;
        }
        // The active finger lifted: continue with another one, keeping the current offset.
        int newIndex = index == 0 ? 1 : 0;
        float offset = pullMode == PULL_NONE ? 0 : currentTravel();
        activePointerId = ev.getPointerId(newIndex);
        float y = ev.getY(newIndex);
        pullStartY = y - offset;
        downX = ev.getX(newIndex);
        downY = y - offset;
    }

    /** Moves the child with the finger, only in the direction of the current pull. */
    private void applyOffset(float travel) {
        View child = content();
        if (child == null) {
            return;
        }
        float offset = travel * DRAG_RATE;
        if (pullMode == PULL_DOWN) {
            offset = Math.max(0f, Math.min(offset, maxOffset));
        } else {
            offset = Math.min(0f, Math.max(offset, -maxOffset));
        }
        child.setTranslationY(offset);
    }

    private void endPull() {
        pullMode = PULL_NONE;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
        View child = content();
        if (child != null && child.getTranslationY() != 0f) {
            child.animate().translationY(0f).setDuration(200).start();
        }
    }
}
