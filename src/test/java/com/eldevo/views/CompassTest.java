/*
 * Adds an accelerometer and a magnetometer to the shadow SensorManager before MainActivity starts,
 * so the compass page on tab 0 can listen to them. It then checks the page's next-prayer text and
 * the rose's direction. Events reach the registered listeners synchronously. The rose stays at 0
 * until both sensors have reported, and then points along the bearing from London to the Kaaba.
 */
package com.eldevo.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.eldevo.R;
import com.eldevo.data.Device;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.main.activities.MainActivity;
import com.eldevo.main.fragments.CompassFragment;
import com.eldevo.util.MathUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {

	@Test
	public void sensorReadingsTurnTheRoseToTheKaaba() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager locationManager = Device.reset(true);
		SensorManager sensorManager = app.getSystemService(SensorManager.class);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensorManager).addSensor(accelerometer);
		shadowOf(sensorManager).addSensor(magnetometer);
		Device.giveLondon(locationManager);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		Fragment compass = activity.getSupportFragmentManager().getFragments().get(0);
		assertEquals(CompassFragment.class, compass.getClass());
		Location london = Device.fix(51.5, -0.13, 10, 0);
		PrayerData next = PrayerTimeProvider.getInstance().getNextPrayer(london, app);
		// The label is the localized name, a dash followed by two spaces, and the time as HH:mm.
		assertEquals(next.getType().getLocalizedName(app) + " -  " + MathUtil.formatDate(next.getTimeMillis(), "HH:mm"),
				((TextView) compass.getView().findViewById(R.id.nextPrayerTextView)).getText().toString());

		Rose rose = (Rose) compass.getView().findViewById(R.id.roseImageView);
		// The phone lies flat with its top to magnetic north.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).build());
		// The accelerometer alone must not move the rose.
		assertEquals("not before both sensors report", 0, rose.direction, 0);
		// A field of 19 along the top and -45 on z: the horizontal part points to the top and the
		// vertical part points down, as in the northern hemisphere.
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(magnetometer).setValues(new float[] {0, 19, -45}).build());

		// bearingTo gives degrees east of true north from London; the rose must match within 3
		// degrees.
		Location kaaba = new Location("");
		kaaba.setLatitude(21.422472);
		kaaba.setLongitude(39.826180);
		// London's declination is about a degree east.
		assertEquals(london.bearingTo(kaaba), rose.direction, 3);
	}
}
