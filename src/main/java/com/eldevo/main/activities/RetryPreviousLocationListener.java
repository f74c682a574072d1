/*
 * First button of the location provider error dialog when refreshLocation succeeded. It builds
 * MainActivity's content with setupContent and then records the choice under the label
 * PreviousLocationListener also uses.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class RetryPreviousLocationListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	RetryPreviousLocationListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, 
							   final int which) {
		activity.setupContent();
		AnalyticsWraper.sendEvent(activity, "Main Screen Dialogs", "Click", "Cant obtain - Previous location");		
	}

}
