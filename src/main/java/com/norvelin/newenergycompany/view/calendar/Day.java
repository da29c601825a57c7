/*
 * A fixed value for one calendar cell. It holds the day number shown (empty for padding cells),
 * the cell's type relative to today, and whether the date is an ordered date or an arrival date,
 * all set by the month builder.
 */
package com.norvelin.newenergycompany.view.calendar;

/**
 * 日历中的一格
 */
public class Day {

    /** 今天、明天、后天、可选、不可选 */
    public enum DayType {
        TODAY, TOMORROW, T_D_A_T, ENABLE, NOT_ENABLE
    }

    private String name;// 显示的日期数字，空格为""
    private DayType type;
    private boolean ordered;// 已预约
    private boolean arrivals;// 到达日

    public Day(String name, DayType type, boolean ordered, boolean arrivals) {
        this.name = name;
        this.type = type;
        this.ordered = ordered;
        this.arrivals = arrivals;
    }

    public String getName() {
        return name;
    }

    public DayType getType() {
        return type;
    }

    public boolean isOrdered() {
        return ordered;
    }

    public boolean isArrivals() {
        return arrivals;
    }
}
