/*
 * Feeds a fixed list of ImageViews to a ViewPager, one page for each view.
 */
package com.norvelin.newenergycompany.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页广告轮播
 */
public class BannerAdapter extends PagerAdapter {

	private List<ImageView> mList;

	public BannerAdapter(List<ImageView> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it is detached from any previous container before
		// being added; adding it while still attached would throw an IllegalStateException.
		ImageView view = mList.get(position);
		if (view.getParent() != null)
			((ViewGroup) view.getParent()).removeView(view);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
