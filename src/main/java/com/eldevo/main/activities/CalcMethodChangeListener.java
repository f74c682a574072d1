/*
 * Handles a new choice in the calculation-method list preference. The chosen value is parsed to an
 * id and mapped to a method. The method is saved, shown as the summary and reported as an
 * analytics event, and a location refresh is requested so later work runs after the save.
 */
package com.eldevo.main.activities;

import android.preference.Preference;

import com.eldevo.data.PrayerTimesHelper$CalcMethods;
import com.eldevo.util.AnalyticsWraper;

final class CalcMethodChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity$PrefsFragment settingsFragment;
 
    CalcMethodChangeListener(SettingsActivity$PrefsFragment settingsFragment)
    {
	this.settingsFragment = settingsFragment;
    }
 
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	String stringValue = (String) newValue;
	// The list value arrives as a string; a non-numeric entry makes parseInt throw
	// NumberFormatException.
	Integer calcMethodId = Integer.parseInt(stringValue);
	PrayerTimesHelper$CalcMethods calcMethod = PrayerTimesHelper$CalcMethods.fromId(calcMethodId);
	settingsFragment.preferences.setCalcMethod(calcMethod, settingsFragment.getActivity().getApplicationContext());
	preference.setSummary(calcMethod.getLocalizedName(settingsFragment.getActivity()));
	settingsFragment.geoUpdater.refreshLocation(settingsFragment.getActivity().getApplicationContext());
	AnalyticsWraper.sendEvent(settingsFragment.getActivity(), "Preference Changed",
		"Calculation Method", calcMethod.getLocalizedName(settingsFragment.getActivity()));
	// Returning true lets the preference keep the new value.
	return true;
    }
}
