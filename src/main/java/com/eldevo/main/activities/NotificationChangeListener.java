/*
 * Saves the on/off state of the per-prayer notification setting with setSilentEnabled and logs the
 * new state as an analytics event.
 */
package com.eldevo.main.activities;

import android.preference.Preference;

import com.eldevo.util.AnalyticsWraper;

final class NotificationChangeListener implements Preference.OnPreferenceChangeListener
{
    final SettingsActivity$PrefsFragment settingsFragment;

    NotificationChangeListener(SettingsActivity$PrefsFragment settingsFragment)
    {
	this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue)
    {
	// The cast assumes the preference reports a Boolean; any other type throws ClassCastException.
	settingsFragment.preferences.setSilentEnabled(settingsFragment.getActivity(), ((Boolean) newValue).booleanValue());
	AnalyticsWraper.sendEvent(settingsFragment.getActivity(), "Preference Changed",
		"Notification on each prayer", newValue.toString());
	// Returning true lets the preference keep the new state.
	return true;
    }
}
