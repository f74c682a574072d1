/*
 * Exit button of the dialog built by showCantObtainNoLocationDialog. It finishes MainActivity
 * first and then records the choice under the same analytics label as ExitListener.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;

final class ExitNoLocationListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	ExitNoLocationListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, 
							   final int which) {
		activity.finish();
		AnalyticsWraper.sendEvent(activity, "Main Screen Dialogs", "Click", "Cant obtain wo saved location");
	}

}
