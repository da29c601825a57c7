package com.norvelin.newenergycompany.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_tv;
	private Button back_btn, other_btn;
	private TextView guide_tv;	//功能介绍（引导页）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		title_tv = (TextView) findViewById(R.id.title_tv);
		back_btn = (Button) findViewById(R.id.back_btn);
		other_btn = (Button) findViewById(R.id.other_btn);

		title_tv.setText(R.string.about);
		back_btn.setText("");
		other_btn.setVisibility(View.INVISIBLE);
		back_btn.setOnClickListener(this);
		guide_tv = (TextView) findViewById(R.id.guide_tv);
		guide_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.guide_tv:
			starActivity(GuidePageActivity.class, "FROM", "ABOUT");
			break;
		}
	}
}
