/*
 * Counts down to the alarm time for AlarmClockActivity. Once a second it rewrites the activity's
 * countdownText with a localized prefix and the remaining time, in the format the activity chose.
 * It hides the text when the count reaches zero.
 */
package com.eldevo.main.activities;

import android.os.CountDownTimer;
import android.view.View;

import com.eldevo.R;
import com.eldevo.util.MathUtil;

final class AlarmCountDownTimer extends CountDownTimer {
	final AlarmClockActivity activity;
	private final String timeFormat;
	
	AlarmCountDownTimer(final AlarmClockActivity alarmClockActivity,
											long millisInFuture,
											final String timeFormat) {
		// The 1000 ms interval gives one onTick per second.
		super(millisInFuture, 1000);
		this.activity = alarmClockActivity;
		this.timeFormat=timeFormat;
	}

	@Override
	public final void onTick(long millisUntilFinished) {

		String formattedDate = null;
		formattedDate = MathUtil.formatDate(millisUntilFinished,timeFormat);
		activity.countdownText.setText(activity.getString(R.string.countdownPrefix)+" "+formattedDate);
	}

	@Override
	public final void onFinish() {		
		this.activity.countdownText.setVisibility(View.INVISIBLE);
	}
}
