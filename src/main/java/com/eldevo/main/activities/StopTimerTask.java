/*
 * Timer callback that ends the wait for a location. It dismisses the activity's dialog if one is
 * open, then posts LocationCheckRunnable to the UI thread.
 */
package com.eldevo.main.activities;

import com.eldevo.util.Logger;

import java.util.TimerTask;

final class StopTimerTask extends TimerTask {
	  final MainActivity activity;

	  StopTimerTask(MainActivity activity) {
		this.activity = activity;
	  }

	  @Override
	  public final void run() {
		Logger.info("Timer stop");
		if (activity.dialog != null)
			activity.dialog.dismiss(); 
		activity.runOnUiThread(new LocationCheckRunnable(this));

	  }
	}
