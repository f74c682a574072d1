/*
 * Checks the prayers page of MainActivity's pager. There must be five rows, each ending when the
 * next starts, with the last ending at tomorrow's fajr. Reused row views must be rebound, and a
 * tap must toggle a prayer's notification. The 360 by 800 dp screen lets all five rows be laid out
 * as children of the list at once, which the child counts and getChildAt calls rely on. The second
 * test restores the tabs from saved state in an activity that has no fix.
 */
package com.eldevo.main.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevo.R;
import com.eldevo.data.Device;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.data.PrayerTimesHelper$PrayerTypes;
import com.eldevo.main.activities.MainActivity;
import com.eldevo.util.MathUtil;
import com.eldevo.util.MeccaSharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrayersFragmentTest {

	private static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachRowEndsWhenTheNextStartsAndATapTogglesItsAlarm() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Device.giveLondon(Device.reset(true));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		// Page 1 is the prayers fragment; idling lets the pager create and lay it out.
		shadowOf(Looper.getMainLooper()).idle();

		PrayersFragment fragment = (PrayersFragment) activity.getSupportFragmentManager().getFragments().get(1);
		ListView list = (ListView) fragment.getView().findViewById(R.id.all_prayers_list_view);
		String[] names = {"Fajr", "Dhuhr", "Asr", "Maghrib", "Isha"};
		assertEquals(5, list.getChildCount());
		// Each row's end text is the next row's start text with Starts replaced by Ends.
		for (int i = 0; i < 5; i++) {
			assertEquals(names[i], text(list.getChildAt(i), R.id.prayerTextView));
			if (i < 4)
				assertEquals(text(list.getChildAt(i + 1), R.id.prayerStartTextView).replace("Starts", "Ends"),
						text(list.getChildAt(i), R.id.prayerEndTextView));
		}
		// Index 5 of the provider's list is tomorrow's fajr, which ends the last row.
		PrayerData tomorrowsFajr = PrayerTimeProvider.getInstance().getPrayerTimes(Device.fix(51.5, -0.13, 10, 0), app).get(5);
		assertEquals("Ends: " + MathUtil.formatDate(tomorrowsFajr.getTimeMillis(), "HH:mm"), text(list.getChildAt(4), R.id.prayerEndTextView));
		assertTrue(text(fragment.getView(), R.id.sunriseTextView).matches("Sunrise: 0[78]:\\d\\d"));
		// A row scrolled out of view is bound again for the prayer at its new place.
		View row = list.getAdapter().getView(0, null, list);
		// Rebinding the row made for position 0 at position 1 must replace every text, not keep
		// Fajr's.
		assertEquals("Dhuhr", text(list.getAdapter().getView(1, row, list), R.id.prayerTextView));
		assertEquals(text(list.getChildAt(1), R.id.prayerStartTextView), text(row, R.id.prayerStartTextView));

		// The tap turns dhuhr off, shows a toast and saves the preference.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("Disabled Dhuhr for notifications", ShadowToast.getTextOfLatestToast());
		assertFalse(new MeccaSharedPreferences(app).isPrayerEnabled(PrayerTimesHelper$PrayerTypes.eDhuhr));
		// The list redraws after a delay, so the looper runs a second ahead before colours are
		// read; only the tapped row turns grey.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(app.getColor(R.color.LightGrey), ((TextView) list.getChildAt(1).findViewById(R.id.prayerTextView)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) list.getChildAt(2).findViewById(R.id.prayerTextView)).getCurrentTextColor());
	}

	@Test
	public void aTabRestoredInANewProcessUsesTheSavedLocation() throws Exception {
		Device.giveLondon(Device.reset(true));
		Bundle state = new Bundle();
		// The first activity has a fix when its state is saved.
		Robolectric.buildActivity(MainActivity.class).setup().saveInstanceState(state);
		// The new process has no fix and has not asked for one when the tabs come back.
		Device.reset(true);
		// Only create with the saved state, then start, with no resume: the restored fragment must
		// draw from the saved location.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create(state).start().get();
		PrayersFragment fragment = (PrayersFragment) activity.getSupportFragmentManager().getFragments().get(1);
		// A name, a dash, a time and a trailing space.
		assertTrue(text(fragment.getView(), R.id.prayerTimeTextView).matches("\\w+ - \\d\\d:\\d\\d "));
	}
}
