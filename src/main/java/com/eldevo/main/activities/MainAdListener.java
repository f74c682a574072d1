/*
 * Forwards ad load events for the main screen to MainActivity. A successful load makes its ad view
 * visible through showAd. A failure code is mapped to a short text and logged.
 */
package com.eldevo.main.activities;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.eldevo.util.Logger;

/**
 * Ad callbacks for the main screen. onAdLoaded shows the ad view, load failures are logged, and
 * the other overrides do nothing.
 */
final class MainAdListener  extends AdListener {
	/**
	 * The main screen whose ad view is revealed; it is set once in the constructor.
	 */
	final MainActivity activity;

	MainAdListener(final MainActivity mainActivity) {
		super();
		this.activity=mainActivity;
	}

	@Override
	public final void onAdLoaded() {
		// An exception from showAd is logged rather than passed back to the ad library.
		try{
			activity.showAd();
		}catch(Exception e){
			Logger.error(e.toString());
		}
	}

	@Override
	public final void onAdFailedToLoad(final int errorCode) {
		// A code not matched below leaves the message empty, so an empty line is logged. For
		// example, ERROR_CODE_NETWORK_ERROR logs "Network Error".
		String message = "";

		switch (errorCode) {
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			message = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			message = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			message = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			message = "No fill";
			break;
		}

		Logger.error(message);
	}

	@Override
	public final void onAdClosed() {
	}

	@Override
	public final void onAdLeftApplication() {
	}

	@Override
	public final void onAdOpened() {
	}
}
