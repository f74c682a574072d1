// Stand-in for the Google Mobile Ads view, which no registry serves: with no ad server, every
// request loads at once, and the view shows a plain box with the word "Ad". Its members keep the
// shrunk names the app calls: a() destroy, b() pause, c() resume.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	private AdListener adListener = null;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		if (adListener != null) {
			adListener.a();
		}
	}

	public void a() {
		adListener = null;
	}

	public void b() {
	}

	public void c() {
	}
}
