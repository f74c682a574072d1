/*
 * Tests the alarm chain under Robolectric with London saved as the location and no live fix: which
 * prayer AlarmUtil schedules, and what happens when its alarm fires. The fired alarm must hold the
 * wake lock, set the next alarm and open the alarm screen with title, time, countdown, animation,
 * ad, sound service and ongoing notification. Dismiss, back, and opening MainActivity from the
 * notification each stop the sound. The last test checks that MusicService loops the ringtone and
 * releases its player. The helper scheduled() runs AlarmUtil and checks the resulting alarm
 * against times worked out again for the same place.
 */
package com.eldevo.alarms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eldevo.R;
import com.eldevo.data.Device;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.main.activities.AlarmClockActivity;
import com.eldevo.main.activities.MainActivity;
import com.eldevo.util.MathUtil;
import com.eldevo.util.MeccaSharedPreferences;
import com.eldevo.util.MusicService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	/**
	 * Preferences written here share the app's file, so AlarmUtil reads the same saved point and
	 * settings.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final MeccaSharedPreferences preferences = new MeccaSharedPreferences(app);
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		// With GPS and network both off there is no fix, so AlarmUtil must fall back to the saved
		// point set below.
		Device.reset(false);
		// London was saved on an earlier run.
		preferences.setLatitude(51.5f);
		preferences.setLongitude(-0.13f);
		alarms = shadowOf(app.getSystemService(AlarmManager.class));
	}

	/** The alarm that scheduleAlarms sets, as the prayer it is for. */
	private PrayerData scheduled() {
		new AlarmUtil().scheduleAlarms(app);
		// Only one alarm is expected, since each scheduling replaces the last.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		// The times are worked out again for the same coordinates; a match on the prayerTime extra
		// identifies the prayer.
		for (PrayerData data : PrayerTimeProvider.getInstance().getPrayerTimes(Device.fix(51.5, -0.13, 10, 0), app)) {
			if (data.getTimeMillis() == intent.getLongExtra("prayerTime", 0)) {
				assertEquals(data.getType().getName(), intent.getStringExtra("prayerName"));
				// The trigger must be the prayer time less the stored reminder, 15 minutes unless
				// changed.
				assertEquals(data.getTimeMillis() - preferences.getSilentTime(app).getMillis(), alarm.triggerAtTime);
				return data;
			}
		}
		// Reached only when the extra matches no prayer of the recomputed list.
		throw new AssertionError("no such prayer");
	}

	@Test
	public void theNextEnabledPrayerIsSetLessTheReminderTime() {
		preferences.setSilentEnabled(app, false);
		new AlarmUtil().scheduleAlarms(app);
		// Notifications off means no alarm at all.
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		preferences.setSilentEnabled(app, true);
		PrayerData next = scheduled();
		// With the default 15-minute reminder, the chosen prayer's alarm must still be in the
		// future.
		assertTrue(next.getTimeMillis() - 15 * 60000 > System.currentTimeMillis());

		// Disabling the scheduled prayer must move the alarm to a later prayer of a different
		// type.
		preferences.setPrayerEnabled(next.getType(), false);
		PrayerData after = scheduled();
		assertTrue(after.getType() != next.getType() && after.getTimeMillis() > next.getTimeMillis());
		// Still one alarm, because the new one replaced the old through the shared PendingIntent.
		assertEquals(1, alarms.getScheduledAlarms().size());
	}

	@Test
	public void theAlarmOpensItsScreenWhoseDismissStopsAll() {
		PrayerData prayer = scheduled();
		// Firing delivers the broadcast to AlarmReceiver, and idling lets its work and the started
		// activity's messages run.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Still one alarm, now for the following prayer, set by the receiver.
		assertEquals("the next one is set", 1, alarms.getScheduledAlarms().size());

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmClockActivity.class.getName(), started.getComponent().getClassName());
		// Built from the intent the receiver started, so the activity gets the prayerName and
		// prayerTime extras.
		AlarmClockActivity activity = Robolectric.buildActivity(AlarmClockActivity.class, started).setup().get();
		// Two seconds of main-looper time lets the countdown update before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(prayer.getType().getLocalizedName(app), ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
		assertEquals(MathUtil.formatDate(prayer.getTimeMillis(), "HH:mm"), ((TextView) activity.findViewById(R.id.TimeText)).getText().toString());
		String countdown = ((TextView) activity.findViewById(R.id.countdownText)).getText().toString();
		long hoursLeft = (prayer.getTimeMillis() - System.currentTimeMillis()) / 3600000;
		// With at least one hour left the countdown has hours, otherwise minutes and seconds only;
		// for example, 2 hours 5 minutes left gives hoursLeft 2 and must read "Time left:
		// 02:05:..".
		assertTrue(countdown, countdown.matches(hoursLeft > 0 ? "Time left: \\d\\d:\\d\\d:\\d\\d" : "Time left: \\d\\d:\\d\\d"));
		assertTrue(hoursLeft == 0 || countdown.startsWith(String.format("Time left: %02d:", hoursLeft)));
		assertNotNull(activity.findViewById(R.id.AlarmClockIcon).getAnimation());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// Dismiss must stop the sound, clear the notification, return to MainActivity with
		// CLEAR_TOP and finish the alarm screen.
		activity.findViewById(R.id.dismissButton).performClick();
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		Intent main = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backOrTheNotificationStopsTheSound() throws Exception {
		// Here GPS is on and London is given as a fresh fix, so the app has a location without the
		// saved point.
		Device.giveLondon(Device.reset(true));
		// prayerTime 0 is accepted; the test reads only the title and the sound.
		Intent alarm = new Intent(app, AlarmClockActivity.class).putExtra("prayerName", "Asr").putExtra("prayerTime", 0L);
		AlarmClockActivity activity = Robolectric.buildActivity(AlarmClockActivity.class, alarm).setup().get();
		assertEquals("Asr", ((Toolbar) activity.findViewById(R.id.tool_bar)).getTitle());
		activity.onBackPressed();
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		activity = Robolectric.buildActivity(AlarmClockActivity.class, alarm).setup().get();
		Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
		// Opening MainActivity through the notification's own intent must stop the sound and
		// finish the alarm screen that is still open.
		Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theServicePlaysTheAlarmSoundOnALoop() {
		// The device's alarm sound lasts a second.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		MediaPlayer[] player = new MediaPlayer[1];
		// The array lets the lambda hand out the player that MusicService creates.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		// Starts with flags 0 and start id 1, which runs onStartCommand once.
		ServiceController<MusicService> service = Robolectric.buildService(MusicService.class).create().startCommand(0, 1);
		assertTrue(player[0].isPlaying() && player[0].isLooping());
		service.destroy();
		// END is the state after release, so onDestroy must have released the player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}
}
