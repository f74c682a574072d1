/*
 * Dialog button handler that finishes MainActivity and records the close choice in analytics.
 * MainActivity attaches it when refreshLocation fails after a location provider error.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class CloseAppListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	CloseAppListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, 
							   final int which) {
		activity.finish();
		AnalyticsWraper.sendEvent(activity, "Main Screen Dialogs", "Click", "Cant obtain - Close application");		
	}

}
