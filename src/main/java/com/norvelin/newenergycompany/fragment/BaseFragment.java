/*
 * Base class for the pages shown inside MainActivity. onCreateView inflates the layout from
 * getLayoutView and then calls initView, so subclasses can look up views in mView there. Each page
 * is its own click listener. The class also has helpers to start activities and to convert map
 * coordinates.
 */
package com.norvelin.newenergycompany.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvelin.newenergycompany.activity.MainActivity;

/**
 * 主界面中各页面的基类
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected View mView;
	/**
	 * Set in onCreateView by casting the host activity, so the fragment must be attached to a
	 * MainActivity.
	 */
	protected MainActivity mMainActivity;

	/**
	 * 初始化组件
	 */
	protected abstract void initView();

	/**
	 * 页面布局
	 */
	protected abstract int getLayoutView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This is set before initView runs, so subclasses may use mMainActivity while setting up
		// views.
		mMainActivity = (MainActivity) getActivity();
		mView = inflater.inflate(getLayoutView(), container, false);
		initView();
		return mView;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 跳转界面
	 */
	public void starActivity(Class<?> cls) {
		startActivity(new Intent(mMainActivity, cls));
	}

	/**
	 * 跳转界面并带一个参数
	 */
	public void starActivity(Class<?> cls, String key, String value) {
		Intent intent = new Intent(mMainActivity, cls);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * 百度坐标(BD-09)转高德/国测局坐标(GCJ-02)
	 *
	 * @return [0] 经度, [1] 纬度
	 */
	public double[] bdToGaoDe(Double bd_lat, Double bd_lon) {
		// The arguments come latitude first, but the result is longitude first. Because the
		// parameters are boxed Doubles, a null argument throws a NullPointerException when it is
		// unboxed.
		double x_pi = Math.PI * 3000.0 / 180.0;
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		double[] gd = new double[2];
		// Polar coordinates back to Cartesian: index 0 is the longitude and index 1 is the
		// latitude.
		gd[0] = z * Math.cos(theta);
		gd[1] = z * Math.sin(theta);
		return gd;
	}
}
