// Stand-in for the Baidu Navigation SDK text-to-speech callback (the stand-in navigator never speaks).
package com.baidu.navisdk.adapter;

public interface BNOuterTTSPlayerCallback {

	int getTTSState();

	int playTTSText(String speech, int bPreempt);

	void initTTSPlayer();

	void releaseTTSPlayer();

	void pauseTTS();

	void resumeTTS();

	void stopTTS();

	void phoneCalling();

	void phoneHangUp();
}
