/*
 * Page shown when there is no network, with one button that opens the system wireless settings.
 */
package com.norvelin.newenergycompany.fragment;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.norvelin.newenergycompany.R;

/**
 * 无网络时显示：提示检查网络，可打开系统网络设置（返回后主界面重新检查网络）
 */
public class NoNetFragment extends BaseFragment {

	private Button set_btn;

	@Override
	protected void initView() {
		set_btn = (Button) mView.findViewById(R.id.set_btn);
		set_btn.setOnClickListener(this);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_nonet;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.set_btn:
			// Opens the system settings screen. This page does not check the network again itself.
			startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			break;
		}
	}
}
