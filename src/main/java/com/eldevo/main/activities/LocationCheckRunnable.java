/*
 * Asks GeoUpdater for a location refresh once the timer has stopped, then shows one of two dialogs
 * on the activity, chosen by whether the refresh reported success.
 */
package com.eldevo.main.activities;

import com.eldevo.data.GeoUpdater;

final class LocationCheckRunnable implements Runnable {
	  final StopTimerTask timerTask;

	  LocationCheckRunnable(StopTimerTask timerTask) {
		 this.timerTask = timerTask;
	  }

	  @Override
	  public final void run() {
		boolean foundLocation = GeoUpdater.getInstance().refreshLocation(timerTask.activity.getApplicationContext());
		if (foundLocation)
			timerTask.activity.showCantObtainDialog();
		else
			timerTask.activity.showCantObtainNoLocationDialog();
	  }
	}
