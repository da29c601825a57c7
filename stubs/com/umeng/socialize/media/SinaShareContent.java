// Stand-in for the Umeng share content for Sina.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
