/*
 * Draws a vertical picker of adapter texts around a fixed centre band and turns touch gestures
 * into a pixel offset, scrollingOffset, that moves the rows. Drags call doScroll directly. Flings
 * and the final snap run through a Scroller that computeScroll polls on each redraw, feeding
 * per-frame deltas into doScroll. doScroll converts whole item heights of offset into a new
 * currentItem via setCurrentItem, which notifies the changing listeners. startScrolling and
 * finishScrolling bracket each scroll run for the scrolling listeners, and scrollMode says which
 * animation computeScroll is driving.
 */
package kankan.wheel.widget;

import java.util.LinkedList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * 滚轮选择控件：上下拖动或快速滑动选择一项，停止后自动对齐到中间一项
 */
public class WheelView extends View
{
    /** 可见的项数 */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * Duration in milliseconds of the snap animation started by justify.
     */
    private static final int SCROLL_DURATION = 400;

    private static final int MODE_NONE = 0;
    private static final int MODE_FLING = 1;
    private static final int MODE_JUSTIFY = 2;

    private WheelAdapter adapter = null;

    private int currentItem = 0;

    private boolean isCyclic = false;

    private String label;

    /**
     * Row pitch in pixels, recomputed in onMeasure from the measured height; defaultItemHeight
     * (40dp) only sets the requested height.
     */
    private int itemHeight;

    private int defaultItemHeight;

    /** 当前项偏离中线的距离，正数表示内容向下移 */
    private int scrollingOffset;

    /**
     * Set between onScrollingStarted and onScrollingFinished, so each listener gets one start and
     * one finish per scroll run.
     */
    private boolean isScrollingPerformed;

    private int scrollMode = MODE_NONE;

    /**
     * Last Scroller position consumed. Scroller reports positions counted from 0, so this is reset
     * to 0 before each fling or snap, and computeScroll passes on only the change.
     */
    private int lastScrollY;

    private Scroller scroller;

    private GestureDetector gestureDetector;

    private TextPaint itemsPaint;

    private TextPaint valuePaint;

    private Paint centerPaint;

    private Paint linePaint;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

    public WheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initData(context);
    }

    public WheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData(context);
    }

    public WheelView(Context context)
    {
        super(context);
        initData(context);
    }

    private void initData(Context context)
    {
        float density = context.getResources().getDisplayMetrics().density;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, context.getResources().getDisplayMetrics());
        defaultItemHeight = (int) (40 * density);
        itemHeight = defaultItemHeight;

        itemsPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        itemsPaint.setTextSize(textSize);
        itemsPaint.setColor(Color.parseColor("#999999"));
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setTextSize(textSize);
        valuePaint.setColor(Color.parseColor("#222222"));
        valuePaint.setFakeBoldText(true);
        centerPaint = new Paint();
        centerPaint.setColor(Color.parseColor("#1A3399FF"));
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#3399FF"));
        // At least one pixel, so the band edges stay visible on low-density screens.
        linePaint.setStrokeWidth(Math.max(1, density));

        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
    }

    public void setAdapter(WheelAdapter adapter)
    {
        this.adapter = adapter;
        // The old offset belongs to the previous content, and the width depends on the new texts,
        // hence requestLayout.
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    /** 中间一项右侧显示的文字 */
    public void setLabel(String newLabel)
    {
        label = newLabel;
        requestLayout();
        invalidate();
    }

    /** 是否首尾相接循环滚动 */
    public void setCyclic(boolean isCyclic)
    {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public int getCurrentItem()
    {
        return currentItem;
    }

    /** 选中第 index 项；循环时越界的下标按项数取模，不循环时越界忽略 */
    public void setCurrentItem(int index)
    {
        if (adapter == null || adapter.getItemsCount() == 0)
        {
            return;
        }
        int count = adapter.getItemsCount();
        // An out-of-range index wraps in cyclic mode: with 5 items, -1 becomes 4 and 7 becomes 2.
        if (index < 0 || index >= count)
        {
            if (!isCyclic)
            {
                return;
            }
            while (index < 0)
            {
                index += count;
            }
            index %= count;
        }
        // Only a real change zeroes the offset and notifies listeners with the old and new index;
        // selecting the current item again does nothing.
        if (index != currentItem)
        {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            for (OnWheelChangedListener listener : changingListeners)
            {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener)
    {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener)
    {
        scrollingListeners.add(listener);
    }

    private String getItemText(int index)
    {
        if (adapter == null || adapter.getItemsCount() == 0)
        {
            return null;
        }
        int count = adapter.getItemsCount();
        // In cyclic mode the row index wraps. Java % keeps the sign, so -1 % 5 = -1, and adding 5
        // gives 4.
        if (index < 0 || index >= count)
        {
            if (!isCyclic)
            {
                return null;
            }
            index %= count;
            if (index < 0)
            {
                index += count;
            }
        }
        return adapter.getItem(index);
    }

    /**
     * Measures every adapter item with the bold value paint, so it costs one measureText per item
     * each time onMeasure or onDraw calls it.
     */
    private float getMaxTextWidth()
    {
        float max = 0;
        if (adapter != null)
        {
            for (int i = 0; i < adapter.getItemsCount(); i++)
            {
                String text = adapter.getItem(i);
                if (text != null)
                {
                    max = Math.max(max, valuePaint.measureText(text));
                }
            }
        }
        return max;
    }

    private float getLabelWidth()
    {
        return label == null || label.length() == 0 ? 0 : valuePaint.measureText(label) + valuePaint.getTextSize() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height;
        if (heightMode == MeasureSpec.EXACTLY)
        {
            height = heightSize;
        }
        else
        {
            // Without an exact height, the view asks for five default rows plus padding, capped by
            // any AT_MOST limit.
            height = defaultItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST)
            {
                height = Math.min(height, heightSize);
            }
        }
        // Rows share the content height evenly, and a minimum of 1 keeps the divisions in doScroll
        // defined. E.g. 420px with 10px of padding on each side gives 80px rows.
        itemHeight = Math.max(1, (height - getPaddingTop() - getPaddingBottom()) / VISIBLE_ITEMS);

        int width;
        if (widthMode == MeasureSpec.EXACTLY)
        {
            width = widthSize;
        }
        else
        {
            width = (int) Math.ceil(getMaxTextWidth() + getLabelWidth() + valuePaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
            if (widthMode == MeasureSpec.AT_MOST)
            {
                width = Math.min(width, widthSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int width = getWidth();
        float center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float top = center - itemHeight / 2f;
        float bottom = center + itemHeight / 2f;
        canvas.drawRect(0, top, width, bottom, centerPaint);
        canvas.drawLine(0, top, width, top, linePaint);
        canvas.drawLine(0, bottom, width, bottom, linePaint);
        if (adapter == null)
        {
            return;
        }

        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // Shifts the baseline so text is vertically centred on a row's middle; ascent is negative
        // and descent positive.
        float textOffset = -(fm.ascent + fm.descent) / 2;
        // Draws three rows beyond the centre on each side, seven in all, one more than the five
        // visible on each side, so rows sliding in from the edges appear before they are centred.
        int half = VISIBLE_ITEMS / 2 + 1;
        canvas.save();
        canvas.clipRect(0, getPaddingTop(), width, getHeight() - getPaddingBottom());
        for (int i = -half; i <= half; i++)
        {
            String text = getItemText(currentItem + i);
            if (text == null)
            {
                continue;
            }
            float itemCenter = center + i * itemHeight + scrollingOffset;
            // Only the row lying within half a row of the centre line is drawn with the bold, dark
            // value paint.
            TextPaint paint = Math.abs(itemCenter - center) < itemHeight / 2f ? valuePaint : itemsPaint;
            canvas.drawText(text, (width - paint.measureText(text)) / 2f, itemCenter + textOffset, paint);
        }
        canvas.restore();
        if (label != null && label.length() > 0)
        {
            // (width + widest)/2 is the right edge of the centred widest item; the label sits a
            // quarter text size to the right of it, on the centre row.
            float x = (width + getMaxTextWidth()) / 2f + valuePaint.getTextSize() / 4;
            canvas.drawText(label, x, center + textOffset, valuePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        if (adapter == null)
        {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null)
        {
            // Stops a scrolling parent from taking the vertical drag away from the wheel.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();
        // A release the detector did not consume, such as the end of a plain drag, snaps at once.
        // A fling is consumed and snaps later, when computeScroll finds it done.
        if (!handled && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL))
        {
            justify();
        }
        return true;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onDown(MotionEvent e)
        {
            // Touching during a fling or snap stops it and clears scrollMode, so computeScroll
            // stops feeding deltas while the finger holds the wheel.
            if (!scroller.isFinished())
            {
                scroller.forceFinished(true);
                scrollMode = MODE_NONE;
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            startScrolling();
            // distanceY is the previous position minus the current one, so negating it makes a
            // downward drag a positive offset.
            doScroll((int) -distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            startScrolling();
            lastScrollY = 0;
            scrollMode = MODE_FLING;
            // Only vertical velocity is used, and the bounds are so wide that the fling is not
            // clipped; the wheel's ends are enforced in doScroll.
            scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            invalidate();
            return true;
        }
    };

    private void startScrolling()
    {
        if (!isScrollingPerformed)
        {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : scrollingListeners)
            {
                listener.onScrollingStarted(this);
            }
        }
    }

    private void finishScrolling()
    {
        scrollMode = MODE_NONE;
        if (isScrollingPerformed)
        {
            isScrollingPerformed = false;
            for (OnWheelScrollListener listener : scrollingListeners)
            {
                listener.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    /** 内容移动 delta 像素，跨过一项高度时改变当前项 */
    private void doScroll(int delta)
    {
        int itemsCount = adapter.getItemsCount();
        if (itemsCount == 0)
        {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero. With itemHeight 100, offset 150 passes one row
        // down, -150 passes one row up, and 99 passes none.
        int count = scrollingOffset / itemHeight;
        int pos = currentItem - count;
        if (isCyclic)
        {
            pos %= itemsCount;
            if (pos < 0)
            {
                pos += itemsCount;
            }
        }
        else if (pos < 0)
        {
            // When not cyclic, the item is clamped to the first or last one, and count is reset to
            // the rows actually passed so the offset subtraction below matches.
            count = currentItem;
            pos = 0;
        }
        else if (pos >= itemsCount)
        {
            count = currentItem - itemsCount + 1;
            pos = itemsCount - 1;
        }
        // Saved because setCurrentItem zeroes scrollingOffset when the item changes. Trace:
        // currentItem 3, offset 30 and delta 120 give 150, count 1, item 2 and offset 50.
        int offset = scrollingOffset;
        setCurrentItem(pos);
        scrollingOffset = offset - count * itemHeight;
        // Past the first or last item without cycling, the offset is dropped and a running fling
        // is stopped; e.g. item 0 with offset 250 stays item 0 at offset 0.
        if (!isCyclic && ((currentItem == 0 && scrollingOffset > 0) || (currentItem == itemsCount - 1 && scrollingOffset < 0)))
        {
            scrollingOffset = 0;// 不循环时不能越过首尾
            if (scrollMode == MODE_FLING)
            {
                scroller.forceFinished(true);
            }
        }
        invalidate();
    }

    /** 对齐到离中线最近的一项 */
    private void justify()
    {
        if (adapter == null)
        {
            return;
        }
        int count = adapter.getItemsCount();
        boolean canPrev = isCyclic || currentItem > 0;
        boolean canNext = isCyclic || currentItem < count - 1;
        int distance;
        // With itemHeight 100, offset 70 snaps by +30 to the previous item, -70 snaps by -30 to
        // the next, and 40 snaps by -40 back to this one. At a non-cyclic end, the row beyond is
        // never a target.
        if (scrollingOffset > itemHeight / 2 && canPrev)
        {
            distance = itemHeight - scrollingOffset;
        }
        else if (scrollingOffset < -itemHeight / 2 && canNext)
        {
            distance = -itemHeight - scrollingOffset;
        }
        else
        {
            distance = -scrollingOffset;
        }
        // Zero distance means the wheel is already aligned, so the run ends at once instead of
        // starting an empty animation.
        if (distance != 0)
        {
            lastScrollY = 0;
            scrollMode = MODE_JUSTIFY;
            scroller.startScroll(0, 0, 0, distance, SCROLL_DURATION);
            invalidate();
        }
        else
        {
            finishScrolling();
        }
    }

    @Override
    public void computeScroll()
    {
        if (scrollMode == MODE_NONE)
        {
            return;
        }
        if (scroller.computeScrollOffset())
        {
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0)
            {
                doScroll(delta);
            }
            invalidate();
        }
        else if (scrollMode == MODE_FLING)
        {
            // A finished fling is followed by a snap, and a finished snap ends the scroll run.
            justify();
        }
        else
        {
            finishScrolling();
        }
    }
}
