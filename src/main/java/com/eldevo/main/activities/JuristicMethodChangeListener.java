/*
 * Handles a new choice in the juristic-method list preference. The string value is parsed to an id
 * and mapped to a method, which is saved and shown as the summary. A location refresh is then
 * requested and the change is logged as an analytics event.
 */
package com.eldevo.main.activities;

import android.preference.Preference;

import com.eldevo.data.PrayerTimesHelper$JuristicMethods;
import com.eldevo.util.AnalyticsWraper;

final class JuristicMethodChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity$PrefsFragment settingsFragment;
 
    JuristicMethodChangeListener(SettingsActivity$PrefsFragment settingsFragment)
    {
	this.settingsFragment = settingsFragment;
    }
    
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	String stringValue = (String) newValue;
	// The value is expected to be a numeric string; anything else makes parseInt throw
	// NumberFormatException.
	Integer juristicMethodId = Integer.parseInt(stringValue);
	PrayerTimesHelper$JuristicMethods juristicMethod = PrayerTimesHelper$JuristicMethods.fromId(juristicMethodId);
	settingsFragment.preferences.setJuristicMethod(juristicMethod, settingsFragment.getActivity().getApplicationContext());
	preference.setSummary(juristicMethod.getLocalizedName(settingsFragment.getActivity()));
	settingsFragment.geoUpdater.refreshLocation(settingsFragment.getActivity().getApplicationContext());
	AnalyticsWraper.sendEvent(settingsFragment.getActivity(), "Preference Changed",
		"Juristic Method", juristicMethod.getName());	
	// Returning true accepts the change.
	return true;
	
    }
}
