/*
 * Checks the prayer times that PrayerTimeProvider and PrayerTimesHelper compute for a fix at
 * London. It covers the order and dates of today's and tomorrow's prayers, how the saved
 * calculation and juristic methods move them, a clock change overnight, and exact values at chosen
 * places and dates. The methods are read from MeccaSharedPreferences on every computation, so each
 * test saves them before calling prayers() or times(). Values tied to a date go through the
 * private computePrayerTimes by reflection, because the public calls used here take no date.
 */
package com.eldevo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.location.Location;

import com.eldevo.util.MathUtil;
import com.eldevo.util.MeccaSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class PrayerTimesTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final MeccaSharedPreferences preferences = new MeccaSharedPreferences(app);
	private final Location london = Device.fix(51.5, -0.13, 10, 0);

	@Before
	public void setUp() throws Exception {
		Device.reset(false);
	}

	@Test
	public void todayAndTomorrowInTimeOrder() {
		List<PrayerData> prayers = prayers();
		assertEquals(10, prayers.size());
		String today = MathUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd");
		for (int i = 0; i < 10; i++) {
			// Positions 2, 4, 5, 7 and 8 of PrayerTypes are the five types the list holds, in day
			// order. i % 5 repeats them for the second day, so index 7 expects values()[5].
			assertEquals(PrayerTimesHelper$PrayerTypes.values()[new int[] {2, 4, 5, 7, 8}[i % 5]], prayers.get(i).getType());
			// The first five fall on today's local date and the last five on another date; with
			// the strict ordering checked below, that makes them tomorrow's.
			assertEquals(i < 5, today.equals(MathUtil.formatDate(prayers.get(i).getTimeMillis(), "yyyy-MM-dd")));
			if (i > 0)
				assertTrue(prayers.get(i - 1).getTimeMillis() < prayers.get(i).getTimeMillis());
		}
		assertTrue(prayers.get(5).isTomorrow());
		assertFalse(prayers.get(4).isTomorrow());

		PrayerData[] sun = PrayerTimeProvider.getInstance().getSunriseAndSunset(PrayerTimesHelper$When.eToday, london, app);
		// Sunrise lies between fajr and dhuhr. Sunset comes after asr and no later than maghrib,
		// which may fall at sunset itself.
		assertTrue(prayers.get(0).getTimeMillis() < sun[0].getTimeMillis() && sun[0].getTimeMillis() < prayers.get(1).getTimeMillis());
		assertTrue(prayers.get(2).getTimeMillis() < sun[1].getTimeMillis() && sun[1].getTimeMillis() <= prayers.get(3).getTimeMillis());

		PrayerData next = PrayerTimeProvider.getInstance().getNextPrayer(london, app);
		assertTrue(next.getTimeMillis() > System.currentTimeMillis());
		// The next prayer is in the future but less than a day away.
		assertTrue(next.getTimeMillis() - 24 * 3600000L < System.currentTimeMillis());
	}

	@Test
	public void theMethodsMoveTheirTimes() {
		preferences.setCalcMethod(PrayerTimesHelper$CalcMethods.eMakkah, app);
		List<PrayerData> makkah = prayers();
		// Indices 3 and 4 are today's maghrib and isha.
		assertEquals("Isha 90 minutes after Maghrib", 90 * 60000L, makkah.get(4).getTimeMillis() - makkah.get(3).getTimeMillis());

		preferences.setCalcMethod(PrayerTimesHelper$CalcMethods.eISNA, app);
		long isnaFajr = prayers().get(0).getTimeMillis();
		preferences.setCalcMethod(PrayerTimesHelper$CalcMethods.eEgypt, app);
		long egyptFajr = prayers().get(0).getTimeMillis();
		// Only fajr is compared: with the deeper angle, the sun reaches it earlier in the morning.
		assertTrue("19.5 degrees come before 15", egyptFajr < isnaFajr);

		// Still under the Egypt method, and under whichever juristic method is saved until the
		// next line changes it.
		long shafiiAsr = prayers().get(2).getTimeMillis();
		preferences.setJuristicMethod(PrayerTimesHelper$JuristicMethods.eHanafi, app);
		long hanafiAsr = prayers().get(2).getTimeMillis();
		assertTrue("a twice longer shadow comes later", hanafiAsr > shafiiAsr + 10 * 60000L);
	}

	/** The clocks go forward tonight: tomorrow's noon prayer moves with them and stays at the sun's noon. */
	@Test
	public void aClockChangeOvernightMovesTomorrowsTimes() {
		Calendar today = Calendar.getInstance();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// With day-of-week 0, SimpleTimeZone takes the exact day of the month. Summer time, one
		// hour by default, starts at midnight tomorrow and ends at midnight today, so the span
		// from tomorrow to today a year on is summer time and today is at offset 0. Taking both
		// month and day from tomorrow also covers the last day of a month.
		TimeZone.setDefault(new SimpleTimeZone(0, "Forward tonight", tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), 0, 0,
				today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH), 0, 0));
		List<PrayerData> prayers = prayers();
		// Indices 1 and 6 are dhuhr today and tomorrow. Epoch millis modulo a day gives the UTC
		// time of day. At longitude -0.13, solar noon is 12:00 UTC give or take the equation of
		// time, so a tomorrow computed with today's offset would miss by an hour.
		for (int dhuhr : new int[] {1, 6})
			assertEquals("Dhuhr near 12:00 UTC in London", 12 * 3600000L, prayers.get(dhuhr).getTimeMillis() % (24 * 3600000L), 20 * 60000L);
	}

	/** At the equator on the March equinox the sun crosses the sky on the celestial equator. */
	@Test
	public void knownPlaceAndDate() throws Exception {
		preferences.setCalcMethod(PrayerTimesHelper$CalcMethods.eMWL, app);
		// fajr, sunrise, dhuhr, asr, sunset, maghrib, isha: noon is 12:07 by the equation of time,
		// the day is 12 hours and 7 minutes of refraction, asr is 45 degrees and fajr/isha 108/107.
		String[] expected = {"04:55", "06:04", "12:07", "15:07", "18:11", "18:11", "19:15"};
		// Shafii, 20 March 2024, latitude 0; the list holds HH:mm strings in the order of
		// expected.
		List<String> times = times(PrayerTimesHelper$JuristicMethods.eShafii, 20, 3, 0);
		for (int i = 0; i < 7; i++)
			assertEquals(hours(expected[i]), hours(times.get(i)), 1.5 / 60);
		// Switching to Hanafi moves only asr, from 15:07 to 16:21.
		assertEquals(hours("16:21"), hours(times(PrayerTimesHelper$JuristicMethods.eHanafi, 20, 3, 0).get(3)), 1.5 / 60);
	}

	/** At 60 degrees north in June the sun never reaches 18 degrees below: fajr is a portion of night. */
	@Test
	public void highLatitudeFajrIsAPortionOfTheNight() throws Exception {
		preferences.setCalcMethod(PrayerTimesHelper$CalcMethods.eMWL, app);
		// 21 June 2024 at latitude 60.
		List<String> times = times(PrayerTimesHelper$JuristicMethods.eShafii, 21, 6, 60);
		double sunrise = hours(times.get(1));
		// Night runs from sunset to the next sunrise: with sunrise at 02:40 and sunset at 21:40 it
		// is 5 hours.
		double night = sunrise + 24 - hours(times.get(4));
		// Fajr is 18/60 of the night before sunrise: 0.3 × 5 h = 1.5 h, so 01:10 in that example.
		assertEquals(sunrise - 18 / 60.0 * night, hours(times.get(0)), 1.5 / 60);
	}

	private List<PrayerData> prayers() {
		return PrayerTimeProvider.getInstance().getPrayerTimes(london, app);
	}

	/**
	 * times takes the day before the month, but computePrayerTimes receives year 2024, then month,
	 * then day, then the latitude and two zero doubles. getDeclaredMethod needs exactly those
	 * parameter types, and setAccessible lets the private method be invoked. The result is copied
	 * into a new list.
	 */
	private List<String> times(PrayerTimesHelper$JuristicMethods juristicMethod, int day, int month, double latitude) throws Exception {
		preferences.setJuristicMethod(juristicMethod, app);
		PrayerTimesHelper helper = new PrayerTimesHelper();
		// Reads the saved methods, as every computation does.
		helper.getPrayerTimes(london, PrayerTimesHelper$When.eToday, app);
		Method compute = PrayerTimesHelper.class.getDeclaredMethod("computePrayerTimes",
				int.class, int.class, int.class, double.class, double.class, double.class);
		compute.setAccessible(true);
		return new ArrayList<>((List<String>) compute.invoke(helper, 2024, month, day, latitude, 0.0, 0.0));
	}

	private static double hours(String time) {
		// Parses HH:mm into fractional hours, so 19:15 gives 19.25; the hour must have two digits.
		return Integer.parseInt(time.substring(0, 2)) + Integer.parseInt(time.substring(3)) / 60.0;
	}
}
