/*
 * Settings button of MainActivity's location provider error dialog. It asks GeoUpdater to open the
 * device location settings, records the choice and finishes MainActivity.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.data.GeoUpdater;
import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.Logger;

final class EnableGpsListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	EnableGpsListener(final MainActivity mainActivity) {
		this.activity=mainActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// An exception from opening the settings is logged, and the activity is still finished.
		try{
			GeoUpdater.getInstance().openLocationSettings(activity);
		}catch(Exception e){
			Logger.warn(e.toString());
		}
		AnalyticsWraper.sendEvent(activity, "Main Screen Dialogs" , "Click", "Enable GPS");
		activity.finish();
	}

}
