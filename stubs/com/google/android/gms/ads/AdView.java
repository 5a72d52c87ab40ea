package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's banner view (the SDK is not served here): RecordNote only pauses and
 * resumes it.
 */
public class AdView {

	public void resume() {
	}

	public void pause() {
	}
}
