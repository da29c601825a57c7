/*
 * A bound service that downloads the app update from MyApplication.pathUrl on a worker thread into
 * a fixed file name. The caller binds, registers a callback through DownloadBinder.addCallback,
 * then calls start. Progress percentages, then "finish", reach the callback on the main thread
 * through mHandler. On success it opens the system installer and stops itself. On failure it
 * deletes the partial file, shows a toast and stops itself. Either way it clears its own
 * downloading flag and MyApplication.isDownload.
 */
package com.norvelin.newenergycompany.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.norvelin.newenergycompany.MyApplication;
import com.norvelin.newenergycompany.activity.MainActivity;
import com.norvelin.newenergycompany.utils.Logger;
import com.norvelin.newenergycompany.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 后台下载新版本安装包（地址 MyApplication.pathUrl），下载完成后打开安装
 */
public class DownloadService extends Service {

	private final DownloadBinder binder = new DownloadBinder();
	/**
	 * Runs callbacks, toasts and activity starts on the main thread, because download() runs on a
	 * worker thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private MainActivity.ICallbackResult callback;
	/**
	 * Stops a second start() from launching another download. It is cleared only on the main
	 * thread once the download has finished or failed.
	 */
	private boolean downloading = false;
	/** 下载得到的安装包 */
	public File apkFile;

	public class DownloadBinder extends Binder {

		public void addCallback(MainActivity.ICallbackResult callback) {
			DownloadService.this.callback = callback;
		}

		/**
		 * 开始下载（正在下载时不重复下载）
		 */
		public void start() {
			// The flag is read and set on the thread that calls start, before the worker thread
			// exists.
			if (downloading)
				return;
			downloading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					download(MyApplication.pathUrl);
				}
			}).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void download(String link) {
		// Uses the app's external Downloads folder and falls back to internal storage when
		// external storage is not available.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null)
			dir = getFilesDir();
		dir.mkdirs();
		// The name is always the same, so each download overwrites the last one.
		final File file = new File(dir, "micar.apk");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(link).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			// Any status other than 200 goes to the catch block and is treated like any other
			// failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new Exception("HTTP " + conn.getResponseCode());
			// getContentLength returns -1 when the size is unknown. Progress is then never posted,
			// but the download still finishes.
			int total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int len, count = 0, last = -1;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				count += len;
				if (total > 0) {
					// The multiplication is done in long so that count * 100 cannot overflow. For
					// example, 4096 bytes out of 8192 gives 50.
					final int progress = (int) (count * 100L / total);
					// Posts only when the whole-number percentage changes, so there are at most
					// about 101 callbacks however many chunks arrive.
					if (progress != last) {
						last = progress;
						post(Integer.valueOf(progress));
					}
				}
			}
			out.close();
			in.close();
			apkFile = file;
			Logger.getLogger().i("下载完成：" + file.getPath());
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloading = false;
					MyApplication.isDownload = false;
					install(file);
					if (callback != null)
						callback.OnBackResult("finish");
					// The service stops after the installer has been opened and "finish" has been
					// reported.
					stopSelf();
				}
			});
		} catch (Exception e) {
			// Removes the partial file so a broken package is never left to install.
			file.delete();
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					downloading = false;
					MyApplication.isDownload = false;
					ToastUtils.showShort("新版本下载失败，请稍后再试！");
					stopSelf();
				}
			});
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Sends a value to the callback on the main thread. If no callback is set, the value is
	 * dropped.
	 */
	private void post(final Object result) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.OnBackResult(result);
			}
		});
	}

	/**
	 * 打开系统安装界面
	 */
	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// If no activity can handle the package, the user is told to install from the
			// downloads folder.
			startActivity(intent);
		} catch (Exception e) {
			ToastUtils.showShort("请到下载目录安装新版本");
		}
	}
}
