/*
 * Holds at most one wake lock for the whole process, which wakes the device and turns the screen
 * on while the alarm screen shows. Access is synchronized, so acquire and release from different
 * threads see the same field.
 */
package com.eldevo.alarms;

import android.content.Context;
import android.os.PowerManager;

/**
 * One wake lock that turns the screen on while a prayer's alarm shows.
 */
public class AlarmAlertWakeLock
{
	private static PowerManager.WakeLock wakeLock = null;

	public static synchronized void acquire(Context context)
	{
		// A second acquire while one lock is held does nothing, so one release always frees it.
		if (wakeLock != null)
			return;

		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, "EldeVo:AlarmAlert");
		wakeLock.acquire();
	}

	public static synchronized void release()
	{
		if (wakeLock != null)
		{
			wakeLock.release();
			// Clearing the field lets the next acquire build a new lock instead of reusing a
			// released one.
			wakeLock = null;
		}
	}
}
