/*
 * Receives currentItem changes from WheelView.setCurrentItem, with the previous and the new index.
 */
package kankan.wheel.widget;

/**
 * 轮子当前项改变的监听
 */
public interface OnWheelChangedListener
{
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
