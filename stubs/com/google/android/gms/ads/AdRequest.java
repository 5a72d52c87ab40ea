package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (the SDK is not served here): an empty request and the error
 * codes that ToastAdListener reads.
 */
public class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
