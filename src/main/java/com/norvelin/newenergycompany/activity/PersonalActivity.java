/*
 * Reads and saves the user's name, gender and position through one endpoint, p_info: empty values
 * only query, filled values save. The save flag decides the dialog text and how mHandler treats
 * the reply. onCreate first shows the name and phone cached in MyApplication, then queries; a
 * query reply overwrites the fields and starts the avatar download. Pressing the confirm button
 * validates the name, sets save and sends the values; a successful save updates the cached name
 * and closes the screen.
 */
package com.norvelin.newenergycompany.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.gson.GsonRequest;
import com.android.volley.toolbox.gson.RequesListener;
import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.UserInfoBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;
import com.norvelin.newenergycompany.utils.Tool;

/**
 * 个人信息：查看并修改姓名、性别、职位（mqApply=p_info，参数为空时只查询）
 * FROM=RED 时（信息不完整提醒）提示用户完善信息
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv, mobile_tv;
	private Button back_btn, other_btn, sure_btn;
	private ImageView photo_iv;
	private EditText name_cet, position_et;
	private RadioGroup gender_rg;
	private RadioButton man_rb, woman_rb;

	private UserInfoBean bean;
	/**
	 * True from pressing the confirm button until its reply or failure is handled; it lets the
	 * single handler tell a save reply from a load reply.
	 */
	private boolean save = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		mobile_tv = (TextView) findViewById(R.id.mobile_tv);
		photo_iv = (ImageView) findViewById(R.id.photo_iv);
		name_cet = (EditText) findViewById(R.id.name_cet);
		position_et = (EditText) findViewById(R.id.position_et);
		gender_rg = (RadioGroup) findViewById(R.id.gender_rg);
		man_rb = (RadioButton) findViewById(R.id.man_rb);
		woman_rb = (RadioButton) findViewById(R.id.woman_rb);

		title_tv.setText(R.string.personal_information);
		back_btn.setText("");
		other_btn.setVisibility(View.INVISIBLE);
		back_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);

		name_cet.setText(MyApplication.name);
		mobile_tv.setText(MyApplication.phone);
		// The FROM=RED extra only adds a prompt; the screen otherwise behaves the same.
		if ("RED".equals(getIntent().getStringExtra("FROM"))) {
			ToastUtils.showShort("请完善个人信息");
		}
		// Three empty values make this a pure query.
		getInfo("", "", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.sure_btn:
			String name = name_cet.getText().toString().trim();
			// Only the name is required; gender stays "" when neither radio button is checked, and
			// position may be empty.
			if (name.equals("")) {
				ToastUtils.showShort("请填写真实姓名");
				return;
			}
			String gender = "";
			if (gender_rg.getCheckedRadioButtonId() == R.id.man_rb)
				gender = "男";
			else if (gender_rg.getCheckedRadioButtonId() == R.id.woman_rb)
				gender = "女";
			// Set before getInfo because getInfo reads it for the dialog text and the handler
			// reads it to recognise the save reply.
			save = true;
			getInfo(name, gender, position_et.getText().toString().trim());
			break;
		}
	}

	/**
	 * 查询（参数为空）或保存个人信息
	 */
	private void getInfo(String userName, String gender, String position) {
		loadingDialog.setMessage(save ? "正在保存..." : "正在加载...");
		loadingDialog.dialogShow();
		String url = Constant.SERVER + "/OAapp/WebObjects/OAapp.woa?mqApply=p_info&userId=" + MyApplication.user_id
				+ "&userName=" + Tool.gbEncoding(userName) + "&gender=" + Tool.gbEncoding(gender)
				+ "&position=" + Tool.gbEncoding(position);
		Logger.getLogger().i("URL=" + url);
		GsonRequest<UserInfoBean> requtst = new GsonRequest<UserInfoBean>(Request.Method.POST, url, listener_info);
		mRequestQueue.add(requtst);
		mRequestQueue.start();
	}

	private RequesListener<UserInfoBean> listener_info = new RequesListener<UserInfoBean>() {

		@Override
		public void onResponse(UserInfoBean response) {
			bean = response;
			mHandler.sendEmptyMessage(1);
			loadingDialog.dismiss();
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			mHandler.sendEmptyMessage(-1);
			loadingDialog.dismiss();
		}
	};

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				// Reset so that a later reply is not taken as a save confirmation.
				save = false;
				ToastUtils.showShort(R.string.severice_err);
				break;
			case 1:
				if (bean != null && "0".equals(bean.getState())) {
					// After a successful save only the name is written back to MyApplication, then
					// the screen closes without redrawing the fields.
					if (save) {
						MyApplication.name = bean.getUserName();
						ToastUtils.showShort("保存成功");
						save = false;
						finish();
						return;
					}
					name_cet.setText(bean.getUserName());
					mobile_tv.setText(bean.getMobile());
					// A gender other than these two values leaves the radio buttons as they were.
					if ("男".equals(bean.getGender()))
						man_rb.setChecked(true);
					else if ("女".equals(bean.getGender()))
						woman_rb.setChecked(true);
					position_et.setText(bean.getPosition());
					loadPhoto(bean.getImage());
				} else {
					// Any reply that is null or has a state other than "0" ends a pending save and
					// shows the same failure text.
					save = false;
					ToastUtils.showShort("获取信息失败");
				}
				break;
			}
		}
	};

	/**
	 * 加载头像
	 */
	private void loadPhoto(String image) {
		// A null or empty image URL keeps whatever the layout shows.
		if (image == null || image.equals(""))
			return;
		// Max width and height of 0 make Volley decode the image at full size; RGB_565 stores each
		// pixel in 2 bytes.
		ImageRequest imageRequest = new ImageRequest(image, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				photo_iv.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed download falls back to the built-in default avatar.
				photo_iv.setImageResource(R.drawable.icon_mika);
			}
		});
		mRequestQueue.add(imageRequest);
	}
}
