/*
 * Reads and writes the app's settings, each under its own key in one private preferences file,
 * with a default for each key that was never written. Coordinates default to -1 as the unset mark,
 * the calculation method to eJafari, the Asr method to eShafii, the reminder to 15 minutes,
 * notifications and each prayer to enabled, and the run counter to 0. Enums are stored as their
 * int id or millisecond value and turned back through their lookup methods. Each setter commits
 * with apply.
 */
package com.eldevo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldevo.data.PrayerTimesHelper$CalcMethods;
import com.eldevo.data.PrayerTimesHelper$JuristicMethods;
import com.eldevo.data.PrayerTimesHelper$PrayerTypes;

/**
 * The app's settings. They are kept in a file of their own, apart from the settings screen's
 * preferences, which store their values as strings.
 */
public class MeccaSharedPreferences
{
	private static final String fileName = "MeccaPreferences";
	private final SharedPreferences preferences;

	public MeccaSharedPreferences(Context context)
	{
		// MODE_PRIVATE keeps the file readable by this app only; every instance opens the same
		// named file, so all of them see the same values.
		this.preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	// -1 means no location was ever saved.
	public final float getLatitude()
	{
		return this.preferences.getFloat("latitude", -1);
	}

	public final void setLatitude(float latitude)
	{
		// apply writes to disk in the background, but reads on the same preferences see the new
		// value at once.
		this.preferences.edit().putFloat("latitude", latitude).apply();
	}

	public final float getLongitude()
	{
		return this.preferences.getFloat("longitude", -1);
	}

	public final void setLongitude(float longitude)
	{
		this.preferences.edit().putFloat("longitude", longitude).apply();
	}

	public final PrayerTimesHelper$CalcMethods getCalcMethod(Context context)
	{
		// The stored id goes through fromId, so what an unknown id returns depends on that lookup.
		return PrayerTimesHelper$CalcMethods.fromId(this.preferences.getInt("calcMethod", PrayerTimesHelper$CalcMethods.eJafari.getId()));
	}

	public final void setCalcMethod(PrayerTimesHelper$CalcMethods calcMethod, Context context)
	{
		this.preferences.edit().putInt("calcMethod", calcMethod.getId()).apply();
	}

	public final PrayerTimesHelper$JuristicMethods getJuristicMethod(Context context)
	{
		return PrayerTimesHelper$JuristicMethods.fromId(this.preferences.getInt("juristicMethod", PrayerTimesHelper$JuristicMethods.eShafii.getId()));
	}

	public final void setJuristicMethod(PrayerTimesHelper$JuristicMethods juristicMethod, Context context)
	{
		this.preferences.edit().putInt("juristicMethod", juristicMethod.getId()).apply();
	}

	public final MeccaSharedPreferences$SilentTimes getSilentTime(Context context)
	{
		// A stored number that is not one of the listed lengths makes fromMillis return null, and
		// callers then get null from here.
		return MeccaSharedPreferences$SilentTimes.fromMillis(this.preferences.getInt("silentTime", MeccaSharedPreferences$SilentTimes.e15Minutes.getMillis()));
	}

	public final void setSilentTime(MeccaSharedPreferences$SilentTimes silentTime, Context context)
	{
		this.preferences.edit().putInt("silentTime", silentTime.getMillis()).apply();
	}

	// Notification on each prayer
	public final boolean isSilentEnabled(Context context)
	{
		// Defaults to true, so alarms are scheduled until the user switches them off.
		return this.preferences.getBoolean("silentEnabled", true);
	}

	public final void setSilentEnabled(Context context, boolean enabled)
	{
		this.preferences.edit().putBoolean("silentEnabled", enabled).apply();
	}

	public final int getRunNumber()
	{
		return this.preferences.getInt("runNumber", 0);
	}

	public final void setRunNumber(int runNumber)
	{
		this.preferences.edit().putInt("runNumber", runNumber).apply();
	}

	public final boolean isPrayerEnabled(PrayerTimesHelper$PrayerTypes type)
	{
		// Each prayer has its own key, built from the prefix and the type's name; it defaults to
		// enabled.
		return this.preferences.getBoolean("prayerEnabled" + type.getName(), true);
	}

	public final void setPrayerEnabled(PrayerTimesHelper$PrayerTypes type, Boolean enabled)
	{
		// enabled is unboxed, so passing null throws a NullPointerException.
		this.preferences.edit().putBoolean("prayerEnabled" + type.getName(), enabled.booleanValue()).apply();
	}
}
