/*
 * Builds the cell list for one month. Blank cells come first, so that the 1st lands under its
 * weekday column, with Sunday first. Then comes one Day per date. Each Day is tagged relative to
 * today as today, tomorrow, the day after, selectable or not selectable, and marked if its date
 * appears in the ordered list or the arrival list. Dates are compared at midnight and matched as
 * yyyy-MM-dd strings.
 */
package com.norvelin.newenergycompany.view.calendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 生成一个月的日历格子
 */
public class CalendarUtils {

    /**
     * @param calendar         要显示的月份（取其年、月）
     * @param allowMaxDayCount 从今天起可选的天数，0 表示今天以后都可选
     * @param orderDay         已预约的日期，yyyy-MM-dd，多个用逗号分隔
     * @param arriDay          到达的日期，yyyy-MM-dd，多个用逗号分隔
     * @return 按星期排好的格子：月初前补空格（星期日为第一列），之后是本月每一天
     */
    public static ArrayList<Day> getDaysOfMonth(Calendar calendar, int allowMaxDayCount, String orderDay, String arriDay) {
        ArrayList<Day> days = new ArrayList<Day>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        List<String> ordered = split(orderDay);
        List<String> arrivals = split(arriDay);

        Calendar today = Calendar.getInstance();
        clearTime(today);
        // last is today plus allowMaxDayCount days. Dates after it are not selectable unless the
        // count is 0 or less.
        Calendar last = (Calendar) today.clone();
        last.add(Calendar.DAY_OF_MONTH, allowMaxDayCount);

        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(day);
        // DAY_OF_WEEK starts at SUNDAY=1, so a month that begins on a Wednesday (4) gets 3 blanks.
        int blank = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        for (int i = 0; i < blank; i++) {
            days.add(new Day("", Day.DayType.NOT_ENABLE, false, false));
        }
        int count = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= count; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            // Rounding the day difference absorbs a one-hour daylight-saving shift. Past dates
            // give a negative diff and fall through to NOT_ENABLE.
            long diff = Math.round((day.getTimeInMillis() - today.getTimeInMillis()) / 86400000d);
            Day.DayType type;
            if (diff == 0) {
                type = Day.DayType.TODAY;
            } else if (diff == 1) {
                type = Day.DayType.TOMORROW;
            } else if (diff == 2) {
                type = Day.DayType.T_D_A_T;
            } else if (diff > 2 && (allowMaxDayCount <= 0 || !day.after(last))) {
                type = Day.DayType.ENABLE;
            } else {
                type = Day.DayType.NOT_ENABLE;
            }
            String date = format.format(day.getTime());
            days.add(new Day(String.valueOf(i), type, ordered.contains(date), arrivals.contains(date)));
        }
        return days;
    }

    private static List<String> split(String dates) {
        if (dates == null) {
            return new ArrayList<String>();
        }
        // Spaces are removed before splitting, so entries separated by a comma and a space still
        // match.
        return Arrays.asList(dates.replace(" ", "").split(","));
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
