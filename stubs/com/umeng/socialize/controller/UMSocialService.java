// Stand-in for the Umeng share service: openShare shows no share board and records that it was opened.
package com.umeng.socialize.controller;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final List<BaseShareContent> shareMedia = new ArrayList<BaseShareContent>();

	/** How many times the share board was asked for. */
	public int openShareCount;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** Adds the content one platform of the share board would send. */
	public void setShareMedia(BaseShareContent content) {
		if (!shareMedia.contains(content)) {
			shareMedia.add(content);
		}
	}

	/** The contents set with setShareMedia. */
	public List<BaseShareContent> getShareMedia() {
		return shareMedia;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		openShareCount++;
	}
}
