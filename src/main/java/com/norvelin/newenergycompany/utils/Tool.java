/*
 * Static helpers for the app: escaping non-ASCII text, naming weekdays, throttling clicks, reading
 * EXIF rotation and rotating bitmaps, saving JPEGs, and sizing a ListView to fit its items. Only
 * isFastClick keeps state, in lastClickTime, which every caller shares.
 */
package com.norvelin.newenergycompany.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 工具类
 */
public class Tool {

	/**
	 * Shared by every caller of isFastClick, so a click on one screen can block a click on another
	 * within 500 ms.
	 */
	private static long lastClickTime;

	/**
	 * 中文等非ASCII字符转为\\uXXXX，供请求参数使用
	 */
	public static String gbEncoding(final String gbString) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < gbString.length(); i++) {
			char c = gbString.charAt(i);
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Calendar.DAY_OF_WEEK(1-7, 1为周日) 转为星期
	 */
	public static String getWeek(String week) {
		String[] weeks = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		int i = Integer.parseInt(week.trim());
		// Maps 1 to 周日 and 7 to 周六. Adding 7 before % keeps index 0 valid: an input of 0 gives 6,
		// which is 周六. Text that is not a number throws NumberFormatException.
		return weeks[(i - 1 + 7) % 7];
	}

	/**
	 * 是否为快速重复点击（500毫秒内）
	 */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// lastClickTime is updated only when a click is accepted, so steady tapping still gets
		// through once every 500 ms.
		if (time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 读取图片的旋转角度
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			// If the file can't be read, the exception is logged and 0 is returned. Any other
			// orientation value also gives 0.
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 旋转图片
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// Returns the same bitmap for an angle of 0 or null input, so callers can't rely on
		// getting a copy.
		if (angle == 0 || bitmap == null) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// The true flag turns on filtering, which smooths rotations that are not multiples of 90.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/**
	 * 保存图片到指定路径（JPEG）
	 */
	public static void saveImage(Bitmap bitmap, String path) {
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Creates any missing parent folders before the file is opened.
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * ScrollView中的ListView按内容设置高度
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) means UNSPECIFIED on both axes, so each item reports its natural
			// height.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds a divider between each pair of items: 3 items of 50 px with a 2 px divider give 150
		// + 4 = 154 px.
		params.height = totalHeight
				+ listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
