/*
 * Binds a list of CarBean to rows inflated from adapter_company, keeping each row's views in a
 * CompanyHolder stored as the view tag so recycled rows skip lookups. The type string given to the
 * constructor decides one thing: only "1", together with a non-null user list, shows the
 * user-count label. Each bind also tags the row's choose_iv with its car and records that
 * ImageView in the public map by position, so outside code can reach row state. The car picture is
 * requested through ImageCacheManager, with the default drawable passed in both drawable slots.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.CarBean;
import com.norvelin.newenergycompany.utils.Constant;
import com.norvelin.newenergycompany.utils.ImageCacheManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 企业车辆列表
 * TYPE "0"：选择车辆（行内 choose_iv 勾选）；"1"：管理总览（显示使用人数）
 */
public class CompanyAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes the caller makes to this list appear once the
	 * adapter is refreshed.
	 */
	private ArrayList<CarBean> mData;
	private LayoutInflater infater = null;
	private Context mContext;
	/**
	 * Only the value "1" turns on the user-count label; every other value hides it.
	 */
	private String TYPE;
	private Drawable mDefaultImageDrawable;
	/**
	 * Filled as rows are bound: the key is the adapter position and the value is the choose_iv of
	 * the row view that last showed that position.
	 */
	public Map<Integer, ImageView> map = new HashMap<Integer, ImageView>();

	public CompanyAdapter(Context context, ArrayList<CarBean> mData, String type) {
		this.mData = mData;
		this.mContext = context;
		this.TYPE = type;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Loaded once in the constructor and shared by every row, so getView never resolves the
		// resource again.
		mDefaultImageDrawable = context.getResources().getDrawable(R.drawable.icon_car_default);
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CompanyHolder holder = null;
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated and tagged before binding.
		if (convertView != null && convertView.getTag() != null) {
			holder = (CompanyHolder) convertView.getTag();
		} else {
			convertView = infater.inflate(R.layout.adapter_company, null);
			holder = new CompanyHolder(convertView);
			convertView.setTag(holder);
		}
		final CarBean bean = mData.get(position);
		holder.name_tv.setText(bean.getName());
		holder.carid_tv.setText(bean.getPlateNum());
		holder.dianl_tv.setText(bean.getAvail_charge());
		// Example: an avail_total_m of 120 shows as (预计可行驶120公里).
		holder.lic_tv.setText("(预计可行驶" + bean.getAvail_total_m() + "公里)");
		// Status codes "0", "1" and "2" map to three labels; any other code leaves the text view
		// unchanged.
		if ("0".equals(bean.getSta())) {
			holder.status_tv.setText("待运");
		} else if ("1".equals(bean.getSta())) {
			holder.status_tv.setText("运行");
		} else if ("2".equals(bean.getSta())) {
			holder.status_tv.setText("备用");
		}
		// Example: type "1" with three users shows "3人使用"; type "0" or a null list sets GONE, so
		// the label takes no space.
		if (TYPE.equals("1") && bean.getUserInfo() != null) {
			holder.num_tv.setText(bean.getUserInfo().size() + "人使用");
			holder.num_tv.setVisibility(View.VISIBLE);
		} else {
			holder.num_tv.setVisibility(View.GONE);
		}
		holder.choose_iv.setTag(bean);
		map.put(position, holder.choose_iv);

		try {
			// The URL is Constant.SERVER, then a fixed path, then the car's image name; the call
			// only starts the load and the drawable arrives later.
			ImageCacheManager.loadImage(Constant.SERVER + "/htoa/userImg/evcar/" + bean.getImage(),
					ImageCacheManager.getImageListener(holder.car_iv, mDefaultImageDrawable, mDefaultImageDrawable));
		} catch (Exception e) {
		}
		return convertView;
	}

}
