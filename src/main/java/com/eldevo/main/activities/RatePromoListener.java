/*
 * Rate button of the third-run promotion dialog. It opens the store page through openMarket and
 * then records the choice.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class RatePromoListener implements DialogInterface.OnClickListener {
	
	final MainActivity activity;

	RatePromoListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.openMarket();
		AnalyticsWraper.sendEvent(activity, "Promotion Sequence", "Rate", "");
	}
}
