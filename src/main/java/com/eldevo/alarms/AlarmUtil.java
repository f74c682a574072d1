/*
 * Works out which prayer should ring next and sets one wake-up alarm for it in AlarmManager. The
 * location comes from GeoUpdater's last fix or, failing that, the saved point. The prayer times
 * for that place come from PrayerTimeProvider. The reminder time is taken off each prayer's time,
 * and the first prayer whose alarm is still in the future and that is enabled gets the alarm.
 * AlarmReceiver calls this again when the alarm fires, so the alarms form a chain.
 */
package com.eldevo.alarms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;

import com.eldevo.EldeVoApp;
import com.eldevo.data.GeoUpdater;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.util.Logger;
import com.eldevo.util.MeccaSharedPreferences;

import java.util.ArrayList;

/**
 * Sets the alarm of the next enabled prayer, the reminder time before it.
 */
public class AlarmUtil
{
	public final void scheduleAlarms(Context context)
	{
		Logger.logBegin();
		MeccaSharedPreferences preferences = new MeccaSharedPreferences(context);
		// When notifications are switched off, nothing is scheduled.
		if (!preferences.isSilentEnabled(context))
			return;

		Location location = GeoUpdater.getInstance().getLastLocation();
		if (location == null)
			location = EldeVoApp.getInstance().getSavedLocation();
		ArrayList<PrayerData> prayerTimes = PrayerTimeProvider.getInstance().getPrayerTimes(location, context);
		if (prayerTimes == null)
			return;

		long now = System.currentTimeMillis();
		long reminderMillis = preferences.getSilentTime(context).getMillis();
		for (PrayerData data : prayerTimes)
		{
			// For example, a prayer at 13:00 with the default 15-minute reminder gives an alarm at
			// 12:45.
			long alarmTime = data.getTimeMillis() - reminderMillis;
			// List order decides: the first entry passing both checks is used and the loop ends.
			if (alarmTime > now && preferences.isPrayerEnabled(data.getType()))
			{
				Intent intent = new Intent(context, AlarmReceiver.class);
				intent.putExtra("prayerName", data.getType().getName());
				intent.putExtra("prayerTime", data.getTimeMillis());
				// Request code 0 and an intent for the same receiver give the same PendingIntent
				// every time, so AlarmManager replaces the earlier alarm rather than adding one,
				// and FLAG_UPDATE_CURRENT puts the new extras in.
				PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

				AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
				// set() is inexact from API 19, so setExact is used there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
				else
					alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
				Logger.info("Alarm set for " + data.getType().getName() + " at " + alarmTime);
				// Only one alarm is set per call.
				return;
			}
		}
	}
}
