package kankan.wheel.widget;

/**
 * Wheel 的数据adapter
 */
public interface WheelAdapter
{
    /** 第 index 项的文字 */
    public String getItem(int index);

    /** 项数 */
    public int getItemsCount();

    /** 最长一项的字符数，用于计算轮子宽度；不知道时返回0或负数 */
    public int getMaximumLength();
}
