/*
 * A frame layout that lets a rightward drag starting at the left edge slide its children. If the
 * drag is released far enough or fast enough, it finishes the hosting activity.
 * onInterceptTouchEvent records the down point and takes over the gesture once it becomes a mostly
 * horizontal rightward move from the edge, past the touch slop. onTouchEvent then shifts every
 * child by the drag distance. On release it either moves them off screen and finishes, or snaps
 * them back. mEdgeDown and mDragging carry one gesture's state between these two methods.
 */
package com.norvelin.newenergycompany.view.swipebacklayout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 左滑返回的容器：从左边缘向右拖动时内容跟手移动，
 * 拖过三分之一宽度（或快速右滑）松手则移出内容并关闭所在的Activity，否则弹回；setEnabled(false) 关闭左滑返回
 */
public class SwipeBackLayout extends FrameLayout {
    private static final int EDGE_SIZE_DP = 20;// 可触发的左边缘宽度
    private static final int FLING_VELOCITY_DP = 400;

    private final int mEdgeSize;
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private boolean mEdgeDown, mDragging;
    private VelocityTracker mVelocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels, rounded to the nearest value; at density 3 the edge zone is 60px.
        mEdgeSize = (int) (EDGE_SIZE_DP * density + 0.5f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mEdgeDown = mDownX <= mEdgeSize;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // The horizontal distance must exceed both the slop and the vertical distance, so
                // vertical scrolls that start at the edge still reach the children.
                if (mEdgeDown && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that began outside the edge zone get the frame layout's default handling.
        if (!mEdgeDown) {
            return super.onTouchEvent(ev);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        // Negative offsets are clamped to 0, so the content never slides left of its resting
        // place.
        float dx = Math.max(0, ev.getX() - mDownX);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDragging = true;
                setContentOffset(dx);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A unit of 1000 gives pixels per second, which matches the fling threshold.
                mVelocityTracker.computeCurrentVelocity(1000);
                float vx = mVelocityTracker.getXVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // A cancel always snaps back. With a 1080px width, a release after 400px passes
                // the one-third mark of 360px. At density 3, a flick faster than 1200px/s also
                // finishes.
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP && mDragging
                        && (dx > getWidth() / 3f || vx > FLING_VELOCITY_DP * getResources().getDisplayMetrics().density);
                mDragging = false;
                // Clearing mEdgeDown sends later events to the default handler until the next down
                // at the edge.
                mEdgeDown = false;
                if (finish) {
                    scrollToFinishActivity();
                } else {
                    setContentOffset(0);
                }
                break;
        }
        return true;
    }

    private void setContentOffset(float x) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(x);
        }
    }

    /** 把内容移出屏幕并关闭Activity */
    public void scrollToFinishActivity() {
        setContentOffset(getWidth());
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            activity.finish();
            // Passing 0 for both animations turns off the activity transition; the content is
            // already moved off screen.
            activity.overridePendingTransition(0, 0);
        }
    }
}
