package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener (the SDK is not served here): the callbacks that
 * ToastAdListener overrides, all empty.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}
}
