package com.example.macadress;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 同步 GET：请求在新线程中执行，调用者（可为主线程）等待其结果
 */
public class HttpUtil {

	public static String getRequest(final String url) throws Exception {
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			@Override
			public String call() throws Exception {
				return new AsyncHttp().getResult(url);
			}
		});
		new Thread(task).start();
		return task.get();
	}
}
