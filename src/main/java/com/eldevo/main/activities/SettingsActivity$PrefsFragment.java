/*
 * Builds the settings list from the preferences XML and wires each entry to the app's own settings
 * store. On creation, every entry with a stored value shows that value as its summary: the
 * calculation method and Asr method by localized name, the reminder as minutes. Each entry gets a
 * listener object constructed with this fragment, so the listeners can reach the fields and the
 * summary helper here. The notification checkbox gets a listener but no summary.
 */
package com.eldevo.main.activities;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.eldevo.R;
import com.eldevo.data.GeoUpdater;
import com.eldevo.util.Logger;
import com.eldevo.util.MeccaSharedPreferences;
import com.eldevo.util.MeccaSharedPreferences$SilentTimes;

/**
 * The settings: calculation method, Asr method, notification on each prayer and reminder time.
 * Each current value is shown as its summary, and each change goes through its listener.
 */
public class SettingsActivity$PrefsFragment extends PreferenceFragment
{
    /**
     * Package-visible so the listener classes, which are given this fragment, can use the same
     * store and GeoUpdater.
     */
    MeccaSharedPreferences preferences = null;
    GeoUpdater geoUpdater = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	Logger.logBegin();
	super.onCreate(savedInstanceState);
	addPreferencesFromResource(R.xml.preferences);
	// The application context outlives the activity, so the stored MeccaSharedPreferences is not
	// tied to the screen's lifetime.
	Context context = getActivity().getApplicationContext();
	preferences = new MeccaSharedPreferences(context);
	geoUpdater = GeoUpdater.getInstance();

	Preference calcMethod = findPreference("calcMethodList");
	// The summary shows the value from MeccaSharedPreferences, not the value of the list entry
	// itself.
	calcMethod.setSummary(preferences.getCalcMethod(context).getLocalizedName(getActivity()));
	calcMethod.setOnPreferenceChangeListener(new CalcMethodChangeListener(this));

	Preference juristicMethod = findPreference("juristicMethodList");
	juristicMethod.setSummary(preferences.getJuristicMethod(context).getLocalizedName(getActivity()));
	juristicMethod.setOnPreferenceChangeListener(new JuristicMethodChangeListener(this));

	findPreference("notificationCheckBox").setOnPreferenceChangeListener(new NotificationChangeListener(this));

	Preference reminder = findPreference("reminderList");
	reminder.setSummary(getSilentTimeSummary(preferences.getSilentTime(context)));
	reminder.setOnPreferenceChangeListener(new ReminderChangeListener(this));
    }

    final String getSilentTimeSummary(MeccaSharedPreferences$SilentTimes silentTime)
    {
	// Integer division turns milliseconds into whole minutes, for example 900000 / 60000 = 15 for
	// the default reminder.
	return getString(R.string.reminder_summary, silentTime.getMillis() / 60000);
    }
}
