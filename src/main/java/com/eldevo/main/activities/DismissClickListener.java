/*
 * Handles the alarm screen's dismiss button. It records the tap, stops MusicService, cancels
 * notification 0, opens MainActivity with a slide transition and finishes the alarm screen.
 */
package com.eldevo.main.activities;

import android.content.Intent;
import android.view.View;

import com.eldevo.R;
import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.Logger;
import com.eldevo.util.MusicService;

final class DismissClickListener implements View.OnClickListener {
	final AlarmClockActivity activity;

	DismissClickListener(final AlarmClockActivity alarmClockActivity) {
		this.activity = alarmClockActivity;
	}

	@Override
	public final void onClick(View view) {

		AnalyticsWraper.sendEvent(activity, "AlarmClock Clicks", "Dismiss Pressed", "");

		// A failure to stop the music is only logged, so the dismissal still goes on.
		try {
			
			final Intent intent = new Intent(activity, MusicService.class);
			activity.stopService(intent);
			
		} catch (Exception e) {
			Logger.warn(e.toString());
		}	
	
		final Intent intent=new Intent(activity,MainActivity.class);
		// NEW_TASK with CLEAR_TOP reuses an existing MainActivity in the task and removes
		// activities above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		activity.notificationManager.cancel(0);
		
		
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_from_top_top,
				R.anim.slide_out_to_bottom_top);
			
		activity.finish();
	}
}
