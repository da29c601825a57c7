/*
 * Called by WheelView once when a drag or fling begins and once when that scroll run has ended.
 */
package kankan.wheel.widget;

/**
 * 轮子开始滚动、停止滚动的监听
 */
public interface OnWheelScrollListener
{
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
