/*
 * Opens SettingsActivity from the intent that MainActivity's settings menu item starts, and takes
 * its preference fragment from the content view. Each preference is then changed through its
 * change listener. Each change must be accepted, saved in MeccaSharedPreferences and shown as the
 * summary; for the calculation method it must also move the computed fajr. The fragment field is
 * set inside the test before change and fajr use it.
 */
package com.eldevo.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.preference.Preference;

import com.eldevo.R;
import com.eldevo.data.Device;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.data.PrayerTimesHelper$CalcMethods;
import com.eldevo.data.PrayerTimesHelper$JuristicMethods;
import com.eldevo.util.MeccaSharedPreferences;
import com.eldevo.util.MeccaSharedPreferences$SilentTimes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private SettingsActivity$PrefsFragment fragment;

	/**
	 * Returns the preference so its new summary can be read; the test fails if the listener
	 * rejects the value.
	 */
	private Preference change(String key, Object newValue) {
		Preference preference = fragment.findPreference(key);
		// As the preference does when the user picks a value.
		assertTrue(preference.getOnPreferenceChangeListener().onPreferenceChange(preference, newValue));
		return preference;
	}

	private long fajr(Location location) {
		return PrayerTimeProvider.getInstance().getPrayerTimes(location, fragment.getActivity()).get(0).getTimeMillis();
	}

	@Test
	public void eachChangeIsSavedAndShownAsTheSummary() throws Exception {
		Device.giveLondon(Device.reset(true));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(main).clickMenuItem(R.id.settings_menu_item);
		Intent settings = shadowOf(main).getNextStartedActivity();
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (SettingsActivity$PrefsFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		MeccaSharedPreferences preferences = new MeccaSharedPreferences(activity);

		// Before any change, the summaries show Ithna Ashari and 15 minutes.
		assertEquals("Ithna Ashari", fragment.findPreference("calcMethodList").getSummary());
		assertEquals("15 minutes before the prayer", fragment.findPreference("reminderList").getSummary());
		Location london = Device.fix(51.5, -0.13, 10, 0);
		long jafariFajr = fajr(london);

		// List values are strings: 3 is the Muslim World League method, and fajr must move from
		// the time computed under Ithna Ashari.
		assertEquals("Muslim World League", change("calcMethodList", "3").getSummary());
		assertEquals(PrayerTimesHelper$CalcMethods.eMWL, preferences.getCalcMethod(activity));
		assertNotEquals(jafariFajr, fajr(london));

		assertEquals("Hanafi", change("juristicMethodList", "1").getSummary());
		assertEquals(PrayerTimesHelper$JuristicMethods.eHanafi, preferences.getJuristicMethod(activity));

		// The checkbox passes a Boolean; false turns silent mode off.
		change("notificationCheckBox", Boolean.FALSE);
		assertFalse(preferences.isSilentEnabled(activity));

		// The reminder value is in milliseconds: 1800000 / 60000 = 30 minutes.
		assertEquals("30 minutes before the prayer", change("reminderList", "1800000").getSummary());
		assertEquals(MeccaSharedPreferences$SilentTimes.e30Minutes, preferences.getSilentTime(activity));
	}
}
