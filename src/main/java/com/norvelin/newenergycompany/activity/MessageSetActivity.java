/*
 * Shows the message settings screen with a title, back and confirm buttons and two checkboxes for
 * vibration and sound. Only the back and confirm buttons get click listeners here, and both leave
 * the screen.
 */
package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.utils.ToastUtils;

/**
 * 消息设置
 * */
public class MessageSetActivity extends BaseActivity implements View.OnClickListener {
	private TextView title_tv;
	private Button other_btn;
	private Button back_btn;
	private Button sure_btn;
	private CheckBox vibrator_cb;
	private CheckBox sound_cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ring_set);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		sure_btn = (Button) findViewById(R.id.sure_btn);
		vibrator_cb = (CheckBox) findViewById(R.id.vibrator_cb);
		sound_cb = (CheckBox) findViewById(R.id.sound_cb);
		
		back_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		
		title_tv.setText(R.string.message_set);
		// The back button's text is cleared.
		back_btn.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:// 返回
			onBackPressed();
			break;
		case R.id.sure_btn:// 确认
			// Confirm shows a success toast, then leaves the screen through onBackPressed.
			ToastUtils.showShort("修改成功！");
			onBackPressed();
			break;
		case R.id.binding_btn:// 绑定
			intent(BindSearchActivity.class);
			break;
		}
	}
}
