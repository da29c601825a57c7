// Stand-in for the DialogPlus library: a real android.app.Dialog showing the holder's layout at the given gravity.
package com.orhanobut.dialogplus;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public class DialogPlus {

	private final Dialog dialog;
	private final View holderView;

	private DialogPlus(Builder builder) {
		// Backs the dialog with its own window, unlike the library's DialogPlus, which adds its
		// views into the activity's content view.
		dialog = new Dialog(builder.context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		holderView = builder.holder.inflate(builder.context);
		dialog.setContentView(holderView);
		dialog.setCancelable(builder.cancelable);
		dialog.setCanceledOnTouchOutside(builder.cancelable);
		Window window = dialog.getWindow();
		if (window != null) {
			if (builder.backgroundColorResourceId != 0) {
				window.setBackgroundDrawableResource(builder.backgroundColorResourceId);
			}
			window.setGravity(builder.gravity);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	/** The view inflated from the holder's layout. */
	public View getHolderView() {
		return holderView;
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public static class Builder {
		private final Context context;
		private ViewHolder holder;
		private boolean cancelable = true;
		private int gravity = Gravity.BOTTOM;
		private int backgroundColorResourceId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setContentHolder(ViewHolder holder) {
			this.holder = holder;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** An android.view.Gravity value; DialogPlus puts its content at the bottom by default. */
		public Builder setGravity(int gravity) {
			this.gravity = gravity;
			return this;
		}

		public Builder setBackgroundColorResourceId(int resourceId) {
			this.backgroundColorResourceId = resourceId;
			return this;
		}

		public DialogPlus create() {
			return new DialogPlus(this);
		}
	}
}
