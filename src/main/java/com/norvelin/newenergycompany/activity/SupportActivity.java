/*
 * Shows the support screen, whose only actions are going back and opening the phone dialer with a
 * fixed number.
 */
package com.norvelin.newenergycompany.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

public class SupportActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView title_tv;
	private Button other_btn, back_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support);
		title_tv = (TextView) findViewById(R.id.title_tv);
		other_btn = (Button) findViewById(R.id.other_btn);
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		other_btn.setOnClickListener(this);
		title_tv.setText(R.string.support_assistance);
		other_btn.setBackgroundResource(R.drawable.btn_select);
		back_btn.setText("");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.onBackPressed();
			break;
		case R.id.other_btn:
			// ACTION_DIAL only opens the dialer with the number filled in. The user still has to
			// place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:10000000000"));
			// FLAG_ACTIVITY_NEW_TASK starts the dialer in its own task rather than on this
			// activity's stack.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		case R.id.rl1:
			Intent i = new Intent(SupportActivity.this, CouponActivity.class);
			startActivityForResult(i, 1);
			overridePendingTransition(R.anim.left_in, R.anim.left_in);
			break;
		default:
			break;
		}
	}

}
