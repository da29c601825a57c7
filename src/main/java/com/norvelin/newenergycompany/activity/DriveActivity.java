/*
 * Collects a test-drive booking (a name, an 11-character phone number, a location picked in
 * ChooseDotActivity and a time slot from a three-wheel popup) and posts it to the server through
 * Volley. The listener stores the parsed CommonBean and signals mHandler. On state "0" or "-2" the
 * handler either returns to the caller (FLAG "RENT") or opens MainActivity, and in every
 * successful-response case it toasts the server message. The picker writes the shared field time
 * and onActivityResult writes poiId, and the submit button refuses to send until both are set.
 */
package com.norvelin.newenergycompany.activity;


import com.norvelin.newenergycompany.utils.Constant;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CommonBean;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;
import com.norvelin.newenergycompany.view.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.NumericWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.StringWheelAdapter;
import kankan.wheel.widget.WheelView;

public class DriveActivity extends BaseActivity implements View.OnClickListener {
	private Button other_btn, back_btn, rechage_btn;
	private ClearEditText name_cet, phone_cet;
	private TextView title_tv, time_tv, dot_tv;
	/**
	 * Read from the launching intent; null or any value other than "RENT" means leaving this
	 * screen opens MainActivity.
	 */
	private String FLAG = "";
	private CommonBean bean;
	private String poiId;
	private String poiName;
	private PopupWindow popupwindowd;
	private View convertView;
	private WheelView time_wv;
	private WheelView month_wv;
	private WheelView date_wv;
	/**
	 * Holds the year, two-digit month, two-digit day and the slot text; for example month 3, day
	 * 15 and slot 10:30 give the year digits followed by "031510:30". Reset to null when the
	 * picked slot is not in the future.
	 */
	private StringBuilder time;
	/**
	 * The date and time fields are filled by setCurDate with the minutes rounded to a half hour;
	 * the picker uses them as its starting position, and mYear as the year of every booking.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHours;
	private int mMinutes;
	private int mWeek;
	private DecimalFormat twoDigitFormat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		rechage_btn = (Button) findViewById(R.id.rechage_btn);
		name_cet = (ClearEditText) findViewById(R.id.name_cet);
		phone_cet = (ClearEditText) findViewById(R.id.phone_cet);
		time_tv = (TextView) findViewById(R.id.time_tv);
		dot_tv = (TextView) findViewById(R.id.dot_tv);

		back_btn.setOnClickListener(this);
		rechage_btn.setOnClickListener(this);
		time_tv.setOnClickListener(this);
		dot_tv.setOnClickListener(this);

		title_tv.setText("试驾体验");
		back_btn.setText("");
		// Passing null only fills the date and time fields; the time label keeps its layout text.
		setCurDate(null);
		FLAG = getIntent().getStringExtra("FLAG");
	}

	/**
	 * Sends a POST whose parameters all sit in the query string; poiId and dataTime are appended
	 * without encoding.
	 */
	private void drive(String name, String phone, String poiId, String dataTime) {
		loadingDialog.setMessage("正在提交试驾信息...");
		loadingDialog.dialogShow();
		// user input is encoded so it cannot inject extra query parameters
		String encodedName = name;
		String encodedPhone = phone;
		try {
			encodedName = URLEncoder.encode(name, "UTF-8");
			encodedPhone = URLEncoder.encode(phone, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If encoding throws, the raw name and phone set just above are sent instead.
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=testDrive" + "&name="
				+ encodedName + "&phone=" + encodedPhone + "&poiId=" + poiId + "&dateTime="
				+ dataTime;
		Logger.getLogger().i("URL=" + url);
		GsonRequest<CommonBean> requtst = new GsonRequest<CommonBean>(
				Request.Method.POST, url, listener_drive);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	/**
	 * The dialog is dismissed after the result has been queued to the handler. Errors post what
	 * -1, which falls into the handler's default branch, so a failure shows no toast.
	 */
	private RequesListener<CommonBean> listener_drive = new RequesListener<CommonBean>() {
		@Override
		public void onResponse(CommonBean arg0) {
			bean = arg0;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// bean is assigned on the response callback before message 1 is sent, so it is set
				// here. In the "RENT" case onBackPressed only finishes, because its own check
				// skips intentMain.
				if (bean.getState().equals("0")||bean.getState().equals("-2")) {
					if (FLAG != null && FLAG.equals("RENT")) {
						DriveActivity.this.onBackPressed();
					} else {
						intentMain();
					}

				}
				ToastUtils.showShort(bean.getMsg());
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes the activity first; outside the "RENT" flow MainActivity is then started,
		// so back never simply drops the user to the previous screen.
		if (FLAG == null || !FLAG.equals("RENT")) {
			intentMain();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_tv:
			// Acts as a toggle; every opening inflates and wires a fresh popup through
			// initPopupWindow.
			if (popupwindowd != null && popupwindowd.isShowing()) {
				popupwindowd.dismiss();
			} else {
				initPopupWindow(time_tv);
				popupwindowd.showAtLocation(v, Gravity.BOTTOM, 0, 0);

			}
			break;
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.dot_tv:
			Intent i = new Intent(DriveActivity.this, ChooseDotActivity.class);
			// Request code 1 is the one onActivityResult checks to take the chosen location.
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.left_in,
					R.anim.left_in);
			
			break;
		case R.id.rechage_btn:
			// Checks run in a fixed order (name, phone present, phone length 11, location, time),
			// and the first failure toasts and stops the submit. dataTime is the booking with
			// colons removed, e.g. the year followed by "03151030".
			if (name_cet.getText() != null && !name_cet.getText().toString().equals("")) {
				if (phone_cet.getText() != null&& !phone_cet.getText().toString().equals("")) {
					if(phone_cet.getText().toString().length()!=11){
						ToastUtils.showShort("请输入正确的电话号码");
					}else{
						if (poiId != null && !poiId.equals("")) {
							if (time != null&& !time.toString().equals("")) {
								drive(name_cet.getText().toString(),phone_cet.getText().toString(), poiId,
										(time + "").replace(":", ""));
							} else {
								ToastUtils.showShort("请选择试驾时间");
							}

						} else {
							ToastUtils.showShort("请选择网点");
						}
					}
						
				} else {
					ToastUtils.showShort("电话不能为空");
				}
			} else {
				ToastUtils.showShort("姓名不能为空");
			}
			break;
		case R.id.other_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick leaves the previous poiId and label unchanged.
		if (resultCode == RESULT_OK && requestCode == 1) {
			poiId = data.getStringExtra("ID");
			poiName = data.getStringExtra("NAME");
			dot_tv.setText(poiName);
		}
	}

	private void intentMain() {
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.anim_enter, R.anim.anim_exit);
		finish();
	}

	// 寫一個設置時間的方法
	private void setCurDate(TextView time_tv) {
		twoDigitFormat = new DecimalFormat("00");
		Calendar currentDate = Calendar.getInstance();
		mYear = currentDate.get(Calendar.YEAR);
		mMonth = currentDate.get(Calendar.MONTH) + 1;
		mDay = currentDate.get(Calendar.DATE);
		mHours = currentDate.get(Calendar.HOUR_OF_DAY);
		mMinutes = currentDate.get(Calendar.MINUTE);
		mWeek = currentDate.get(Calendar.DAY_OF_WEEK);
		// Rounds up to the next half hour: 14:10 becomes 14:30 and 14:45 becomes 15:00; 23:40
		// yields hour 24.
		if (mMinutes >= 30) {
			mHours = mHours + 1;
			mMinutes = 0;
		} else {
			mMinutes = 30;
		}
		StringBuilder timeText = new StringBuilder()
				.append(twoDigitFormat.format(mMonth)).append("月")
				.append(twoDigitFormat.format(mDay)).append("日 ")
				.append(twoDigitFormat.format(mHours)).append(":")
				.append(twoDigitFormat.format(mMinutes)).append(" ")
				.append(Tool.getWeek(mWeek + ""));
		// The label is only written when a view is passed in.
		if (time_tv != null) {
			time_tv.setText(timeText);
		}
	}

	public void initPopupWindow(final TextView time_tv) {
		convertView = getLayoutInflater().inflate(R.layout.dialog_date, null,
				false);
		popupwindowd = new PopupWindow(convertView, LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.tthundredse), true);
		popupwindowd.setAnimationStyle(R.style.AnimationPhoto);
		Button submit = (Button) convertView.findViewById(R.id.sure_btn);
		TextView title = (TextView) convertView.findViewById(R.id.title_tv);
		ImageView cancel_iv = (ImageView) convertView
				.findViewById(R.id.cancel_iv);
		title.setText("试驾时间");
		// Each wheel's role follows its adapter: time_wv shows the slot strings, month_wv months
		// 1–12 and date_wv days 1–31, whatever their view ids are named.
		time_wv = (WheelView) convertView.findViewById(R.id.mins);
		month_wv = (WheelView) convertView.findViewById(R.id.data);
		date_wv = (WheelView) convertView.findViewById(R.id.hour);
		new SimpleDateFormat("yyyy-MM-dd");
		time_wv.setAdapter(new StringWheelAdapter(strings));
		time_wv.setLabel("");
		time_wv.setCyclic(true);

		month_wv.setAdapter(new NumericWheelAdapter(1, 12, "%02d", "月"));// 设置“月”的显示数据
		month_wv.setLabel("");// 添加文字
		month_wv.setCyclic(true);

		date_wv.setAdapter(new NumericWheelAdapter(1, 31, "%02d", "日"));// 设置“日”的显示数据
		date_wv.setLabel("");
		date_wv.setCyclic(true);
		// 初始化当前月份
		time_wv.setCurrentItem(mHours);
		month_wv.setCurrentItem(mMonth - 1);
		date_wv.setCurrentItem(mDay - 1);
		// 初始化当前时间

		if (mHours == 1 || mHours == 2 || mHours == 3 || mHours == 4
				|| mHours == 5 || mHours == 6 || mHours == 7 || mHours == 8
				|| mHours == 9) {
			time_wv.setCurrentItem(0);
		} else if (mHours == 8) {
			time_wv.setCurrentItem(2);
		} else if (mHours == 9) {
			time_wv.setCurrentItem(5);
		} else if (mHours == 10) {
			time_wv.setCurrentItem(2);
		} else if (mHours == 11) {
			time_wv.setCurrentItem(5);
		} else if (mHours == 12) {
			time_wv.setCurrentItem(7);
		} else if (mHours == 13) {
			time_wv.setCurrentItem(9);
		} else if (mHours == 14) {

			time_wv.setCurrentItem(11);

		} else if (mHours == 15) {
			time_wv.setCurrentItem(13);
		} else if (mHours == 16) {
			time_wv.setCurrentItem(14);
		} else {
			time_wv.setCurrentItem(0);
			date_wv.setCurrentItem(mDay);
		}

		// Both listeners only flip the timeChanged and timeScrolled flags; the submit button reads
		// the wheels directly.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if (!timeScrolled) {
					timeChanged = true;

					timeChanged = false;
				}
			}
		};
		time_wv.addChangingListener(listener);
		month_wv.addChangingListener(listener);
		date_wv.addChangingListener(listener);

		// wheel scrolled listener
		OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(WheelView wheel) {
				timeScrolled = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				timeScrolled = false;
				timeChanged = true;
				try {
					timeChanged = false;
				} catch (Exception e) {
				}
			}
		};

		time_wv.addScrollingListener(scrollListener);
		month_wv.addScrollingListener(scrollListener);
		date_wv.addScrollingListener(scrollListener);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取wheelview的内容
				String tString = twoDigitFormat.format(month_wv
						.getCurrentItem() + 1)
						+ "月"
						+ twoDigitFormat.format(date_wv.getCurrentItem() + 1)
						+ "日  "
						+ strings[time_wv.getCurrentItem()];
				time_tv.setText(tString);
				time = new StringBuilder()
						.append(mYear + "")
						.append(twoDigitFormat
								.format(month_wv.getCurrentItem() + 1) + "")
						.append(twoDigitFormat
								.format((date_wv.getCurrentItem() + 1))
								+ "")
						.append(strings[time_wv.getCurrentItem()]);
				// Same choice as "yyyy-MM-dd HH:mm" so that appending ":00" matches the parser
				// pattern below.
				StringBuilder t = new StringBuilder()
						.append(mYear + "")
						.append("-")
						.append(twoDigitFormat.format(month_wv
								.getCurrentItem() + 1))
						.append("-")
						.append(twoDigitFormat.format((date_wv
								.getCurrentItem() + 1)) + "")
						.append(" ")
						.append(strings[time_wv.getCurrentItem()]);
				Calendar c1 = Calendar.getInstance();
				Calendar c2 = Calendar.getInstance();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				try {
					c1.setTime(df.parse(t + ":00"));
					// Date.toString does not follow the pattern, so this parse throws, the
					// exception is printed, and c2 keeps the current time it got from getInstance.
					c2.setTime(df.parse(curDate + ""));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int result = c1.compareTo(c2);
				// A slot that is not later than now clears time and leaves the popup open. Because
				// the year is always mYear, a month earlier than the current one is always
				// rejected.
				if (result <= 0) {
					time = null;
					ToastUtils.showShort("请选择大于当前的时间");
				} else {
					popupwindowd.dismiss();
				}
			}
		});
		cancel_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupwindowd.dismiss();
			}
		});
		backgroundAlpha(0.5f);
		popupwindowd.setOnDismissListener(new poponDismissListener());
		// A background drawable is set so that touches outside the popup can dismiss it.
		popupwindowd.setBackgroundDrawable(new BitmapDrawable());
		popupwindowd.setFocusable(true);
		popupwindowd.setTouchable(true);
		popupwindowd.setOutsideTouchable(true);
		popupwindowd.update();
	}

	private boolean timeChanged = false;
	private boolean timeScrolled = false;
	/**
	 * Fifteen half-hour slots from 10:00 to 17:00; time_wv's current item indexes this array
	 * directly when the booking is built.
	 */
	private String[] strings = { "10:00", "10:30", "11:00", "11:30", "12:00",
			"12:30", "13:00", "13:30", "14:00", "14:30", "15:00", "15:30",
			"16:00", "16:30", "17:00" };
}
