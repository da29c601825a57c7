/*
 * A month grid of day cells. The constructor gets the list of Day objects for the given Calendar
 * from CalendarUtils.getDaysOfMonth, and getView styles each cell's TextView by the Day's type and
 * its ordered and arrivals flags. previous and next move the Calendar one month, rebuild the list
 * and call notifyDataSetChanged so the grid redraws. The Calendar is held by reference, so month
 * changes here also change the caller's object.
 */
package com.norvelin.newenergycompany.view.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Calendar c;
    private ArrayList<Day> days;
    private Context context;
    private String orderDay;
    private String arriDay;

    /**
     * orderDay and isArrials are stored so the list can be rebuilt with the same arguments when
     * the month changes.
     */
    public CalendarAdapter(Context context, Calendar calendar , int allowMaxDayCount
            , String orderDay , String isArrials) {
        this.c = calendar;
        this.context = context;
        this.orderDay = orderDay;
        this.arriDay = isArrials;
        days = CalendarUtils.getDaysOfMonth(this.c, allowMaxDayCount, orderDay , isArrials);
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Day getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Recycled views already carry a ViewHolder in their tag, so the TextView lookup runs only
        // once per inflated cell.
        if (view == null) {
            view = mInflater.inflate(R.layout.calendar_item, viewGroup, false);
            holder = new ViewHolder();
            holder.tv = (TextView) view.findViewById(R.id.tv_calendar_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Day day = getItem(i);
        // TODAY, TOMORROW and T_D_A_T show a string-resource label instead of the day name, while
        // ENABLE and NOT_ENABLE show getName.
        switch (day.getType()) {
            case TODAY:
                setOrderThreeDayStyle(holder.tv, day.isOrdered(), context.getString(R.string.today));
                break;
            case TOMORROW:
                setOrderThreeDayStyle(holder.tv, day.isOrdered(), context.getString(R.string.tomorrow));
                break;
            case T_D_A_T:
                setOrderThreeDayStyle(holder.tv, day.isOrdered(), context.getString(R.string.t_d_a_t));
                break;
            case ENABLE:
                // Ordered and arrivals days get the same white-on-order-background style. Ordered
                // is tested first, so a day with both flags takes that branch.
                if (day.isOrdered()) {
                    holder.tv.setText(day.getName());
                    holder.tv.setTextColor(Color.WHITE);
                    holder.tv.setBackgroundResource(R.drawable.calendar_order_item_bg);
                    holder.tv.setTextSize(context.getResources().getDimension(R.dimen.text_min_size));
                } else if(day.isArrivals()) {
                    holder.tv.setText(day.getName());
                    holder.tv.setTextColor(Color.WHITE);
                    holder.tv.setBackgroundResource(R.drawable.calendar_order_item_bg);
                    holder.tv.setTextSize(context.getResources().getDimension(R.dimen.text_min_size));
                }else {
                    holder.tv.setText(day.getName());
                    holder.tv.setTextColor(context.getResources().getColor(R.color.blank));
                    holder.tv.setBackgroundResource(R.drawable.normal_calendar_order_item_bg);
                    holder.tv.setTextSize(context.getResources().getDimension(R.dimen.text_min_size));
                }
                holder.tv.setEnabled(true);
                break;

            // The disabled TextView otherwise looks like an unflagged ENABLE day: same text color,
            // background and size.
            case NOT_ENABLE:
                holder.tv.setText(day.getName());
                holder.tv.setEnabled(false);
                holder.tv.setTextColor(context.getResources().getColor(R.color.blank));
                holder.tv.setBackgroundResource(R.drawable.normal_calendar_order_item_bg);
                holder.tv.setTextSize(context.getResources().getDimension(R.dimen.text_min_size));
                break;
        }
        return view;
    }

    /**
     * Used by the three label types: ordered cells get white text on the order background, and the
     * others get the redo color on the normal background. The cell stays enabled in both cases.
     */
    private void setOrderThreeDayStyle(TextView textView, boolean isOrder, String string) {
        textView.setText(string);
        textView.setEnabled(true);
        textView.setTextColor(isOrder ? Color.WHITE : context.getResources().getColor(R.color.redo));
        textView.setBackgroundResource(isOrder ? R.drawable.calendar_order_item_bg : R.drawable.normal_calendar_order_item_bg);
        textView.setTextSize(isOrder ? context.getResources().getDimension(R.dimen.text_min_size) :
                context.getResources().getDimension(R.dimen.text_min_size));
    }

    /***
     * 上一个月
     */
    public void previous() {
        // The day is set to 1 so that moving from a long month cannot overflow into a later month.
        // Example: in January (MONTH 0, the actual minimum), the calendar moves to the actual
        // maximum month of the previous year, which is December for a Gregorian calendar.
        if (c.get(Calendar.MONTH) == c.getActualMinimum(Calendar.MONTH)) {
            c.set((c.get(Calendar.YEAR) - 1), c.getActualMaximum(Calendar.MONTH), 1);
        } else {
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) - 1, 1);
        }
        // The rebuild passes 0 as the day-count argument rather than the value given to the
        // constructor.
        days = CalendarUtils.getDaysOfMonth(this.c, 0, orderDay , arriDay);
        notifyDataSetChanged();
    }

    /***
     * 下一个月
     */
    public void next() {
        // Mirrors previous: from the last month it wraps to the first month of the next year,
        // again on day 1.
        if (c.get(Calendar.MONTH) == c.getActualMaximum(Calendar.MONTH)) {
            c.set((c.get(Calendar.YEAR) + 1), c.getActualMinimum(Calendar.MONTH), 1);
        } else {
            c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, 1);
        }
        days = CalendarUtils.getDaysOfMonth(this.c, 0, orderDay , arriDay);
        notifyDataSetChanged();
    }

    static class ViewHolder {
        TextView tv;
    }
}
