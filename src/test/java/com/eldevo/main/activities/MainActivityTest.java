/*
 * Runs MainActivity under Robolectric against a LocationManager from Device, covering each way the
 * first location arrives or fails to: a fix already there, one during the wait, none before the
 * timeout, and no provider at all. It also checks the share and rate menu items, the alarm
 * scheduled on the first build and the promotion dialog on the third resume. The main looper is
 * idled after each step that posts work, because dialogs, tabs and click results appear only once
 * the posted messages run.
 */
package com.eldevo.main.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.eldevo.R;
import com.eldevo.data.Device;
import com.eldevo.util.MeccaSharedPreferences;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private LocationManager locationManager;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The tests feed fixes to this manager; the no-provider test resets again with false
		// before starting.
		locationManager = Device.reset(true);
	}

	private void start() {
		// setup drives create, start and resume; the controller is kept so tests can pause and
		// resume later.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(AlertDialog dialog, int button) {
		// AlertDialog button clicks post their work, so the looper is idled before the test checks
		// the result.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int tabs() {
		// Zero until a location has built the pages, then 2.
		return ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount();
	}

	private Map<String, String> lastHit() {
		// The analytics stub keeps every hit in order; this throws when no hit was sent.
		List<Map<String, String>> hits = GoogleAnalytics.getInstance(activity).getHits();
		return hits.get(hits.size() - 1);
	}

	@Test
	public void withALocationTheTabsAndTheAdShowAtOnce() {
		Device.giveLondon(locationManager);
		start();
		assertEquals(2, tabs());
		// No dialog at all: the fix was there before any wait could start.
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		// The tracker stamps each hit with its screen name, which shows in the map's text.
		assertTrue(GoogleAnalytics.getInstance(activity).getHits().toString().contains("screen=MainActivity"));
	}

	@Test
	public void aFixDuringTheWaitBuildsTheTabs() {
		start();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals(0, tabs());

		Device.giveLondon(locationManager);
		// The fix is delivered through posted work, so idling lets the activity dismiss the wait
		// and build the tabs.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(progress.isShowing());
		assertEquals(2, tabs());
		controller.pause();
	}

	@Test
	public void afterTheWaitOnlyExitOrThePreviousLocationIsOffered() {
		start();
		// Coming back soon after leaving waits again, with a new progress dialog.
		Dialog first = ShadowDialog.getLatestDialog();
		controller.pause().resume();
		// This is a fresh dialog object, not the first one shown again.
		assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
		// Leaving cancels the real ten-second timer; its task is run here instead.
		controller.pause();
		new StopTimerTask(activity).run();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog noLocation = (AlertDialog) ShadowDialog.getLatestDialog();
		// With no last known location, the message is the one for no location at all. The negative
		// button is hidden, leaving only the positive one, which exits.
		assertEquals(activity.getString(R.string.cant_obtain_location_body_before_days), shadowOf(noLocation).getMessage());
		assertEquals(View.GONE, noLocation.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		click(noLocation, AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());

		// Running the timeout task again now offers this previous location, with exit on the
		// negative button; accepting it builds both tabs.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, Device.fix(51.5, -0.13, 10, 0));
		new StopTimerTask(activity).run();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog previous = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.exit), previous.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		click(previous, AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, tabs());
	}

	@Test
	public void withNoProviderTheGpsDialogOpensTheSettings() throws Exception {
		Device.reset(false);
		start();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// With no provider the GPS error is shown. Here the positive button exits, and the
		// negative one opens the location settings and then finishes.
		assertEquals(activity.getString(R.string.gps_error_message), shadowOf(dialog).getMessage());
		assertEquals(activity.getString(R.string.exit), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Settings.ACTION_LOCATION_SOURCE_SETTINGS, written as a string.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareOpensAChooserEndingWithTheStoreLink() {
		Device.giveLondon(locationManager);
		start();
		shadowOf(activity).clickMenuItem(R.id.share_menu_item);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the share intent in EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(activity.getString(R.string.promotion_share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://play.google.com/store/apps/details?id=com.eldevo"));
		// The share is also reported to analytics as an event with the action Share.
		assertEquals("Share", lastHit().get("action"));
	}

	@Test
	public void rateOpensTheStoreAppOrElseTheWebPage() {
		Device.giveLondon(locationManager);
		start();
		shadowOf(activity).clickMenuItem(R.id.rate_menu_item);
		// By default Robolectric records any started intent, so the store app link is taken.
		assertEquals("market://details?id=com.eldevo", shadowOf(activity).getNextStartedActivity().getDataString());

		// A device with a browser and no store app.
		ComponentName browser = new ComponentName("web.browser", "web.browser.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);
		// checkActivities(true) makes startActivity throw for intents that no registered activity
		// handles, as on a real device. The market link now fails, and the browser's http filter
		// receives the fallback.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.rate_menu_item);
		assertEquals("http://play.google.com/store/apps/details?id=com.eldevo", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theFirstBuildSchedulesTheAlarmsAndTheThirdPromotes() {
		Device.giveLondon(locationManager);
		start();
		MeccaSharedPreferences preferences = new MeccaSharedPreferences(activity);
		// The first build counts one run and schedules exactly one alarm.
		assertEquals(1, preferences.getRunNumber());
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(android.app.AlarmManager.class));
		assertEquals(1, alarms.getScheduledAlarms().size());

		// The second resume shows nothing and the third shows the promotion; the alarm is not
		// scheduled a second time.
		controller.pause().resume();
		assertNull(ShadowDialog.getLatestDialog());
		controller.pause().resume();
		AlertDialog promotion = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.promote_body), shadowOf(promotion).getMessage());
		assertEquals(1, alarms.getScheduledAlarms().size());

		click(promotion, AlertDialog.BUTTON_NEGATIVE);
		// Declining the promotion sets the run count back to 0.
		assertEquals(0, preferences.getRunNumber());
	}
}
