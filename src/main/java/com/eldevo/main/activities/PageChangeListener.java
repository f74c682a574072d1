/*
 * Reports a screen view to analytics each time a page is selected in MainActivity's ViewPager.
 * Position 0 is reported as the compass fragment and any other position as the prayers fragment.
 */
package com.eldevo.main.activities;

import android.support.v4.view.ViewPager;

import com.eldevo.util.AnalyticsWraper;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final MainActivity activity;

	PageChangeListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onPageSelected(int position) {
		
		if (position==0){
			AnalyticsWraper.sendScreenView(activity,"CompassFragment");
		}else{
			AnalyticsWraper.sendScreenView(activity,"PrayersFragment");
		}
	}

	/**
	 * Scroll progress and scroll state are ignored; only selection is reported.
	 */
	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) { 
	}
}
