/*
 * Adds nothing to RefuseAdapter but a constructor that takes CarBean rows.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;

import com.norvelin.newenergycompany.bean.CarBean;

import java.util.ArrayList;

/**
 * 上报类型单选列表：与拒绝原因列表（RefuseAdapter）同一个单选列表
 */
public class ChoosementAdapter extends RefuseAdapter {

	public ChoosementAdapter(Context context, ArrayList<CarBean> data) {
		super(context, data);
	}
}
