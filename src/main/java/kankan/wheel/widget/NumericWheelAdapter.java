/*
 * Serves the integers minValue..maxValue as wheel texts, with index 0 being minValue, and reports
 * the character length of the longest text.
 */
package kankan.wheel.widget;

/**
 * 数字 Wheel adapter：min 到 max 的整数，按 format 格式化后加上 label（如 "%02d"、"月" 得到 "01月"）
 */
public class NumericWheelAdapter implements WheelAdapter
{

    private int minValue;

    private int maxValue;

    private String format;

    private String label;

    public NumericWheelAdapter(int minValue, int maxValue, String format, String label)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
        this.label = label == null ? "" : label;
    }

    @Override
    public String getItem(int index)
    {
        // Out-of-range indexes give null; e.g. min 1 and max 12 give 12 items, and index 11 gives
        // 12.
        if (index >= 0 && index < getItemsCount())
        {
            int value = minValue + index;
            return (format != null ? String.format(format, value) : Integer.toString(value)) + label;
        }
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return maxValue - minValue + 1;
    }

    @Override
    public int getMaximumLength()
    {
        // Takes the length of the larger magnitude, adds one for a minus sign, and keeps at least
        // the formatted max. E.g. min -5 and max 12 give "12", length 2, plus 1 = 3, then plus the
        // label length.
        int max = Math.max(Math.abs(maxValue), Math.abs(minValue));
        int maxLen = Integer.toString(max).length();
        if (minValue < 0)
        {
            maxLen++;
        }
        if (format != null)
        {
            maxLen = Math.max(maxLen, String.format(format, maxValue).length());
        }
        return maxLen + label.length();
    }
}
