/*
 * Builds widgets directly and checks each one's behaviour. For CalendarAdapter it checks day
 * labels, which cells can be chosen and month stepping from a 31st. GridPasswordEditText is
 * checked for its six-digit limit, dots, hidden text and clearing. It also covers the car-list
 * adapter when a row is reused, and the payment adapter when a row is bound again. SwipeScreen is
 * a minimal activity hosting SwipeBackLayout, and swipe() sends a finger drag to it.
 */
package com.norvelin.newenergycompany;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import com.norvelin.newenergycompany.adapter.DistributionAdapter;
import com.norvelin.newenergycompany.adapter.PaymentAdapter;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.view.GridPasswordEditText;
import com.norvelin.newenergycompany.view.calendar.CalendarAdapter;
import com.norvelin.newenergycompany.view.swipebacklayout.SwipeBackActivityBase;
import com.norvelin.newenergycompany.view.swipebacklayout.SwipeBackLayout;

/** Widgets no screen uses, each built directly: calendar adapter, password box, car and payment lists, a swipe-back screen. */
public class WidgetsTest extends AppTest {

	@Test
	public void calendarMarksTheNextThreeDaysAndWhichDaysCanBeChosen() {
		Context ctx = RuntimeEnvironment.getApplication();
		Calendar now = Calendar.getInstance();
		// left is the number of days after today in the current month: on the 20th of a 31-day
		// month, left is 11.
		int dom = now.get(Calendar.DAY_OF_MONTH), left = now.getActualMaximum(Calendar.DAY_OF_MONTH) - dom;
		// Today in "%tF" form (yyyy-MM-dd) is passed as the booked date, with 10 as the choosable
		// range.
		CalendarAdapter adapter = new CalendarAdapter(ctx, now, 10, String.format("%tF", now), null);
		int enabled = 0, today = -1;
		// Before today's cell the loop only checks that cells are disabled. After it, the labels
		// are "明天", then "后天", then plain day numbers.
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView cell = (TextView) adapter.getView(i, null, new FrameLayout(ctx));
			String text = cell.getText().toString();
			if (text.equals("今天")) {
				today = i;
				assertEquals(Color.WHITE, cell.getCurrentTextColor()); // booked
			} else if (today >= 0) {
				int d = i - today;
				assertEquals(d == 1 ? "明天" : d == 2 ? "后天" : String.valueOf(dom + d), text);
			}
			if (cell.isEnabled()) enabled++;
			else assertTrue(today < 0 || i - today > 10);
		}
		// Today plus up to ten days can be chosen, cut off at month end: on the 25th of a 30-day
		// month, left is 5, so 6 cells are enabled.
		assertEquals(Math.min(left, 10) + 1, enabled);
	}

	@Test
	public void calendarMovesOneMonthFromItsLastDay() {
		Calendar c = Calendar.getInstance();
		// Stepping back from March 31 lands in February without overflowing into March. The
		// adapter changes the Calendar it was given, so c shows the new month.
		c.set(2026, Calendar.MARCH, 31);
		CalendarAdapter adapter = new CalendarAdapter(RuntimeEnvironment.getApplication(), c, 0, "", null);
		adapter.previous();
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
		assertEquals(28, adapter.getCount()); // 2026-02-01 is a Sunday: no blank cells
		// Stepping forward from January 31 lands in February as well.
		c.set(2026, Calendar.JANUARY, 31);
		adapter.next();
		assertEquals(Calendar.FEBRUARY, c.get(Calendar.MONTH));
	}

	@Test
	public void passwordBoxForgetsTheDigitsWhenCleared() {
		GridPasswordEditText box = new GridPasswordEditText(RuntimeEnvironment.getApplication(), null);
		// After clear(), a newly typed digit becomes the whole password, and with one digit the
		// second dot stays hidden.
		box.et.setText("123456");
		box.clear();
		assertEquals("", box.getPassword());
		box.et.append("7");
		assertEquals("7", box.getPassword());
		assertEquals(View.INVISIBLE, box.two_iv.getVisibility());
	}

	/**
	 * The name is also used as the rules text.
	 */
	private static CarBean car(String sta, String type, String name) {
		CarBean b = new CarBean();
		b.setCarSta(sta);
		b.setCarType(type);
		b.setName(name);
		b.setRules(name);
		return b;
	}

	@Test
	public void carRowReusedForAFreeCarLooksLikeANewRow() {
		Context ctx = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(ctx);
		// Row 0 is busy ("占用", type "cz") and row 1 is free. Binding the free car onto the busy
		// row's view must give the same text colours as a fresh row, with lic_tv visible and
		// user_btn enabled.
		DistributionAdapter adapter = new DistributionAdapter(ctx, new ArrayList<CarBean>(Arrays.asList(car("占用", "cz", ""), car("空闲", "", ""))));
		View fresh = adapter.getView(1, null, parent), reused = adapter.getView(1, adapter.getView(0, null, parent), parent);
		for (int id : new int[] { R.id.status_tv, R.id.dianl_tv })
			assertEquals(((TextView) fresh.findViewById(id)).getCurrentTextColor(), ((TextView) reused.findViewById(id)).getCurrentTextColor());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.lic_tv).getVisibility());
		assertTrue(reused.findViewById(R.id.user_btn).isEnabled());
	}

	@Test
	public void paymentListKeepsTheChosenMethodWhenARowIsBoundAgain() {
		Context ctx = RuntimeEnvironment.getApplication();
		FrameLayout parent = new FrameLayout(ctx);
		// The first method is chosen by default. After the WeChat row is clicked, binding row 0
		// again must not move the choice back.
		PaymentAdapter adapter = new PaymentAdapter(ctx, new ArrayList<CarBean>(Arrays.asList(car("", "", "账号支付"), car("", "", "微信支付"))));
		View account = adapter.getView(0, null, parent), wechat = adapter.getView(1, null, parent);
		assertEquals("账号支付", adapter.getPayName());
		wechat.performClick();
		adapter.getView(0, account, parent);
		assertEquals("微信支付", adapter.getPayName());
		assertTrue(((RadioButton) wechat.findViewById(R.id.res_rb)).isChecked());
		assertFalse(((RadioButton) account.findViewById(R.id.res_rb)).isChecked());
	}

	@Test
	public void passwordBoxTakesSixDigitsAndHidesThem() {
		GridPasswordEditText box = new GridPasswordEditText(RuntimeEnvironment.getApplication(), null);
		// With two digits the third dot stays hidden.
		box.et.setText("12");
		assertEquals(View.INVISIBLE, box.three_iv.getVisibility());
		// Seven digits are cut to six, all six dots show, and the real text is masked and drawn
		// transparent.
		box.et.setText("1234567");
		assertEquals("123456", box.getPassword());
		for (View dot : new View[] { box.one_iv, box.two_iv, box.three_iv, box.four_iv, box.five_iv, box.six_iv })
			assertEquals(View.VISIBLE, dot.getVisibility());
		assertTrue(box.et.getTransformationMethod() instanceof PasswordTransformationMethod);
		assertEquals(Color.TRANSPARENT, box.et.getCurrentTextColor());
	}

	/**
	 * A bare activity that implements SwipeBackActivityBase by handing each call to its own
	 * SwipeBackLayout.
	 */
	public static class SwipeScreen extends Activity implements SwipeBackActivityBase {
		private SwipeBackLayout layout;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			setContentView(layout = new SwipeBackLayout(this));
			// The child TextView gives the layout content to drag.
			layout.addView(new TextView(this));
		}

		public SwipeBackLayout getSwipeBackLayout() {
			return layout;
		}

		public void setSwipeBackEnable(boolean enable) {
			layout.setEnabled(enable);
		}

		public void scrollToFinishActivity() {
			layout.scrollToFinishActivity();
		}
	}

	/** A finger from x to the right edge. */
	private static void swipe(View v, float x) {
		// The finger ends one pixel inside the right edge and moves there in five equal steps, 40
		// ms apart, lifting at 240 ms. For example, with a width of 480 and x of 2, the end is 479
		// and the first move is at 97.4.
		float y = v.getHeight() / 2f, end = v.getWidth() - 1;
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, i * 40, MotionEvent.ACTION_MOVE, x + (end - x) * i / 5, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 240, MotionEvent.ACTION_UP, end, y, 0));
	}

	@Test
	public void swipeBackScreenClosesOnASwipeFromItsEdge() {
		SwipeScreen screen = Robolectric.buildActivity(SwipeScreen.class).setup().get();
		View layout = screen.getSwipeBackLayout();
		// A swipe from the middle, and an edge swipe while disabled, must both leave the screen
		// open; only the enabled edge swipe from x = 2 finishes it.
		swipe(layout, layout.getWidth() / 2f);
		screen.setSwipeBackEnable(false);
		swipe(layout, 2);
		assertFalse(screen.isFinishing());
		screen.setSwipeBackEnable(true);
		swipe(layout, 2);
		assertTrue(screen.isFinishing());
	}
}
