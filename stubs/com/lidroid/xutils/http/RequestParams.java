// Stand-in for the xUtils request parameters: query-string pairs and body parts (text or file).
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	/** name, value pairs for the URL. */
	public final List<String[]> queryParams = new ArrayList<String[]>();
	/** name, String-or-File pairs for the body, in the order added. */
	public final List<Object[]> bodyParams = new ArrayList<Object[]>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.add(new String[] { name, value });
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new Object[] { name, value });
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new Object[] { name, file });
	}
}
