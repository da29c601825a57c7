/*
 * Holds a version string and a link string; no comparison or URL check happens here, so callers do
 * both.
 */
package com.norvelin.newenergycompany.bean;

import java.io.Serializable;

/**
 * 版本更新
 */
public class VersionBean implements Serializable {

	private String version;
	private String link;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
