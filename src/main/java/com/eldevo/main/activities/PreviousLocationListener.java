/*
 * Previous-location button of the dialog built by showCantObtainDialog. It records the choice and
 * builds MainActivity's content through setupContent without waiting for a new fix.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class PreviousLocationListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	PreviousLocationListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, 
							   final int which) {
		AnalyticsWraper.sendEvent(activity, "Main Screen Dialogs", "Click", "Cant obtain - Previous location");
		activity.setupContent();
	}

}
