// Stand-in for the Google Mobile Ads listener, which no registry serves. Its members keep the
// shrunk names the app overrides: a() is called when an ad has loaded.
package com.google.android.gms.ads;

public abstract class AdListener {

	public void a() {
	}

	public void b() {
	}

	public void c() {
	}

	public void d() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
