/*
 * Shows a list of UserInfoBean as name rows grouped by the first character of sortLetters, where
 * only the first row of each group shows a letter header. updateListView swaps in a new list and
 * refreshes the view. getPositionForSection lets an index bar jump to the first row for a letter.
 * Both section methods read the current list, so their results change after each update.
 */
package com.norvelin.newenergycompany.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvelin.newenergycompany.R;
import com.norvelin.newenergycompany.bean.UserInfoBean;

import java.util.List;

/**
 * 按拼音首字母排序的员工列表（配合 SideBar 索引）
 */
public class MemberAdapter extends BaseAdapter {
	private List<UserInfoBean> mData;
	private LayoutInflater infater = null;

	public MemberAdapter(Context context, List<UserInfoBean> data) {
		this.mData = data;
		infater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 数据变化时（搜索过滤）刷新列表
	 */
	public void updateListView(List<UserInfoBean> list) {
		// Takes over the caller's list reference instead of copying it.
		this.mData = list;
		notifyDataSetChanged();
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
		// No holder is kept, so both text views are looked up with findViewById on every bind.
		if (convertView == null) {
			convertView = infater.inflate(R.layout.item_sort_listview, null);
		}
		UserInfoBean bean = mData.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		TextView name_tv = (TextView) convertView.findViewById(R.id.name_tv);

		// 分组的第一项显示首字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(bean.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		name_tv.setText(bean.getName());
		return convertView;
	}

	/**
	 * 某位置所在分组的首字母
	 */
	public char getSectionForPosition(int position) {
		String letters = mData.get(position).getSortLetters();
		// A null or empty sortLetters falls back to '#'.
		return letters == null || letters.length() == 0 ? '#' : letters.charAt(0);
	}

	/**
	 * 首字母第一次出现的位置，没有时返回 -1
	 */
	public int getPositionForSection(char section) {
		// Linear scan from the top, so the earliest match wins and the cost grows with list size;
		// the first character is upper-cased before it is compared with section.
		for (int i = 0; i < getCount(); i++) {
			String letters = mData.get(i).getSortLetters();
			if (letters != null && letters.length() > 0
					&& Character.toUpperCase(letters.charAt(0)) == section) {
				return i;
			}
		}
		return -1;
	}

}
