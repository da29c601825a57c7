/*
 * Lists users in adapter_company_maad rows with name, phone and an avatar loaded through Volley.
 * FLAG is compared with "distribution" on every bind, so it must not be null; in that mode the
 * cancel area is hidden. Tapping the cancel area wraps the user's id in a one-item UserBean list
 * and passes it to removeCar on the hosting CompanyManagerDetailsActivity.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.activity.BaseActivity;
import com.norvelin.newenergycompany.activity.CompanyManagerDetailsActivity;
import com.norvelin.newenergycompany.bean.UserBean;
import com.norvelin.newenergycompany.bean.UserInfoBean;
import com.norvelin.newenergycompany.view.RoundImageView;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
	private ArrayList<UserInfoBean> mData;// 要显示的数据
	private Context mContext;
	private LayoutInflater infater = null;

	private String FLAG; // 标识哪个页面过来的

	public UserAdapter(Context context, ArrayList<UserInfoBean> data, String flag) {
		this.mData = data;
		mContext = context;
		this.FLAG = flag;

		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		UserHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = infater.inflate(R.layout.adapter_company_maad, null);
			holder = new UserHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (UserHolder) convertView.getTag();
		}

		// The avatar view is found directly rather than through the holder; its tag holds the
		// image request in flight for this row.
		final RoundImageView car_iv = (RoundImageView) convertView
				.findViewById(R.id.car_iv);

		final UserInfoBean bean = mData.get(position);

		holder.name_tv.setText(bean.getUserName());
		holder.phone_tv.setText(bean.getPhone());

		if (FLAG.equals("distribution")) {
			// 分配中
			holder.cancel_ll.setVisibility(View.GONE);
		}

		holder.cancel_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<UserBean> list = new ArrayList<UserBean>();
				UserBean userBean = new UserBean();
				userBean.setUserId(bean.getUserId());

				list.add(userBean);
				((CompanyManagerDetailsActivity) mContext).removeCar(list);
			}
		});

		// A maximum width and height of zero make Volley keep the full decoded size. RGB_565 uses
		// two bytes per pixel, and a failed load shows icon_mika.
		final ImageRequest imageRequest = new ImageRequest(bean.getImage(),
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						car_iv.setImageBitmap(response);
					}
				}, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						car_iv.setImageResource(R.drawable.icon_mika);
					}
				});

		// Cancelling the request left on a reused view stops an earlier user's avatar from
		// arriving after this one. The new request is then tagged and queued on the shared
		// BaseActivity queue.
		if (car_iv.getTag() instanceof ImageRequest) {
			((ImageRequest) car_iv.getTag()).cancel();
		}
		car_iv.setTag(imageRequest);
		BaseActivity.mRequestQueue.add(imageRequest);

		return convertView;
	}

}
