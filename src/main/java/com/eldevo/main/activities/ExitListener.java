/*
 * Exit button of the dialog built by showCantObtainDialog. It records the choice in analytics and
 * then finishes MainActivity.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class ExitListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, 
							   final int which) {
		AnalyticsWraper.sendEvent(activity, "Main Screen Dialogs", "Click", "Cant obtain wo saved location");
		activity.finish();
	}

}
