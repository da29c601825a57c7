/*
 * Serves a String array to the wheel unchanged, returning null for indexes outside the array and
 * always reporting 0 as the maximum length.
 */
package kankan.wheel.widget;

/**
 * 文件名：        StringWheelAdapter.java<br>
 * 描述：           Wheel 的数据adapter<br>
 */

public class StringWheelAdapter implements WheelAdapter
{

    private String[] items;

    public StringWheelAdapter(String[] items)
    {
        this.items = items;
    }

    @Override
    public String getItem(int index)
    {
        if (index >= 0 && index < getItemsCount())
        {
            return items[index];
        }
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    @Override
    public int getMaximumLength()
    {
        return 0;
    }

}
