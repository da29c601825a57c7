/*
 * Exposes an array of any element type to the wheel, returning each element's toString and
 * returning null for indexes outside the array. The maximum length is whatever the constructor
 * received, or -1 when it is omitted.
 */
package kankan.wheel.widget;

public class ArrayListWheelAdapter<T> implements WheelAdapter
{

    public static final int DEFAULT_LENGTH = -1;

    private T items[];

    private int length;

    public ArrayListWheelAdapter(T items[], int length)
    {
        this.items = items;
        this.length = length;
    }

    public ArrayListWheelAdapter(T items[])
    {
        this(items, DEFAULT_LENGTH);
    }

    @Override
    public String getItem(int index)
    {
        if (index >= 0 && index < items.length)
        {
            return items[index].toString();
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
        return length;
    }

}
