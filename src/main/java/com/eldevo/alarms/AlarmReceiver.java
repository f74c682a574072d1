/*
 * Handles the broadcast set by AlarmUtil: it takes the wake lock, opens AlarmClockActivity with
 * the same extras, and schedules the following alarm.
 */
package com.eldevo.alarms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldevo.main.activities.AlarmClockActivity;
import com.eldevo.util.Logger;

/**
 * Receives a prayer's alarm: wakes the device, opens the alarm screen and sets the next alarm.
 */
public class AlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Logger.logBegin();
		// Taken before the activity starts, so the screen is already waking when the alarm screen
		// appears.
		AlarmAlertWakeLock.acquire(context);

		// The extras prayerName and prayerTime are handed on to the alarm screen.
		Intent alarmIntent = new Intent(context, AlarmClockActivity.class);
		alarmIntent.putExtras(intent);
		// A receiver's context is not an activity, so starting one from it needs a new task.
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(alarmIntent);

		// The alarm that just fired has a trigger time at or before now, so scheduleAlarms skips
		// it and sets the next enabled prayer.
		new AlarmUtil().scheduleAlarms(context);
	}
}
