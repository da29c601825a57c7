/*
 * A title-less progress dialog whose content comes from the loding_dialog layout. Callers set its
 * text with setMessage and show it through dialogShow, which does nothing while the owning
 * activity is finishing. dismiss acts only if the dialog is on screen.
 */
package com.norvelin.newenergycompany.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;

/**
 * 加载中对话框（布局 loding_dialog）
 */
public class LoadingDialog extends Dialog {

	private Context mContext;
	private TextView loading_message;

	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View view = LayoutInflater.from(context).inflate(R.layout.loding_dialog, null);
		loading_message = (TextView) view.findViewById(R.id.loading_message);
		setContentView(view);
		// The back key cancels the dialog, but a tap outside it does not.
		setCancelable(true);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String message) {
		loading_message.setText(message);
	}

	/**
	 * 显示对话框（界面已关闭时不显示）
	 */
	public void dialogShow() {
		if (mContext instanceof Activity && ((Activity) mContext).isFinishing())
			return;
		if (!isShowing())
			show();
	}

	@Override
	public void dismiss() {
		if (isShowing())
			super.dismiss();
	}
}
