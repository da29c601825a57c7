/*
 * Shows PhotoBean thumbnails for a ReportActivity and calls its members directly, so the Context
 * must be that activity. A bean flagged "photo" acts as the capture tile: its delete icon is
 * hidden, and a tap sets the activity's type to "1" when TYPE is "wai" or "2" otherwise, then
 * calls Photograph. Any other bean keeps a delete icon, which calls delete with TYPE and the bean,
 * and a tap on it opens the image at the bean's path.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.ReportActivity;
import com.norvelin.newenergycompany.bean.PhotoBean;

import java.util.ArrayList;

public class PhotoAdapter extends BaseAdapter {

	private ArrayList<PhotoBean> mData;
	private Context mContext;
	/**
	 * Fixed per adapter. It is passed back to delete and decides which type code the capture tile
	 * sets.
	 */
	private String TYPE;

	public PhotoAdapter(Context context, ArrayList<PhotoBean> mData, String type) {
		this.mData = mData;
		this.mContext = context;
		TYPE = type;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null || convertView.getTag() == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.adapter_photo, null);
		}
		final PhotoBean bean = mData.get(position);
		ImageView photo = (ImageView) convertView.findViewById(R.id.phont_iv);
		ImageView delete_iv = (ImageView) convertView
				.findViewById(R.id.delete_iv);
		// The bean's bitmap is shown as is, with no loading or scaling here.
		photo.setImageBitmap(bean.getBitmap());
		// This only ever hides the icon for the capture tile. Visibility is not set for other
		// beans.
		if (bean.getFlag().equals("photo")) {
			delete_iv.setVisibility(View.GONE);
		}
		// The listener captures this bind's bean, so delete receives the exact item shown.
		delete_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ReportActivity) mContext).delete(TYPE, bean);
			}
		});

		photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is read again at tap time from the bean captured at bind time.
				if (!bean.getFlag().equals("photo")) {
					((ReportActivity) mContext).showDialogImage(mContext, bean.getPath());
				} else {
					if (TYPE.equals("wai")) {
						((ReportActivity) mContext).type = "1";
					} else {
						((ReportActivity) mContext).type = "2";
					}
					((ReportActivity) mContext).Photograph();
				}
			}
		});
		return convertView;
	}
}
