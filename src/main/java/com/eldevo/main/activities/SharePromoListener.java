/*
 * Share button of the promotion dialog. It opens the share chooser through MainActivity.shareApp
 * and then records the choice.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class SharePromoListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	SharePromoListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.shareApp();
		AnalyticsWraper.sendEvent(activity, "Promotion Sequence", "Share", "");
	}

}
