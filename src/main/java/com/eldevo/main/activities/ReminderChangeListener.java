/*
 * Handles a new choice for the reminder time before a prayer. The selected string is turned into a
 * SilentTimes value through fromMillis. That value is shown as the summary, saved and logged, and
 * a location refresh is requested after the save.
 */
package com.eldevo.main.activities;

import android.preference.Preference;

import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.MeccaSharedPreferences$SilentTimes;

final class ReminderChangeListener implements Preference.OnPreferenceChangeListener
    {
	final SettingsActivity$PrefsFragment settingsFragment;
	
	ReminderChangeListener(SettingsActivity$PrefsFragment settingsFragment)
	{
	    this.settingsFragment = settingsFragment;
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue)
	{
	    String stringValue = (String) newValue;
	    // The list value is parsed as an integer and passed to fromMillis, so entries hold
	    // millisecond amounts. A non-numeric value, or one beyond int range, throws
	    // NumberFormatException.
	    Integer silentTimeId = Integer.parseInt(stringValue);
	    MeccaSharedPreferences$SilentTimes silentTime = MeccaSharedPreferences$SilentTimes.fromMillis(silentTimeId);
	    // The summary text comes from getSilentTimeSummary, and the same text is used as the
	    // analytics label below.
	    preference.setSummary(settingsFragment.getSilentTimeSummary(silentTime));
	    settingsFragment.preferences.setSilentTime(silentTime, settingsFragment.getActivity().getApplicationContext());
	    settingsFragment.geoUpdater.refreshLocation(settingsFragment.getActivity().getApplicationContext());
	    AnalyticsWraper.sendEvent(settingsFragment.getActivity(), "Preference Changed",
		    "Reminder Before Time", settingsFragment.getSilentTimeSummary(silentTime));
	    return true;
	}
    }
