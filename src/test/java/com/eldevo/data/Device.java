/*
 * Puts the test device into a known state for each test: London time zone, fresh GeoUpdater and
 * AlarmClockActivity statics, location permissions granted, and GPS on or off as asked with
 * network location off. It also builds GPS fixes with a chosen place, accuracy and time, and hands
 * a fresh London fix to the location manager. Sits in the data package so it can reach
 * GeoUpdater's package-visible lastLocation.
 */
package com.eldevo.data;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;

import com.eldevo.main.activities.AlarmClockActivity;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.TimeZone;

/**
 * The device's part in the tests: the user's location grant and the location providers. reset()
 * also drops the singletons a former test's application left behind.
 */
public final class Device {

	public static LocationManager reset(boolean gps) throws Exception {
		// The device is in London, the place the tests give.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
		// Reflection is needed to clear the private singleton, so the next getInstance builds a
		// fresh GeoUpdater.
		Field instance = GeoUpdater.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		// Cleared so no fix from an earlier test counts as the last location.
		GeoUpdater.lastLocation = null;
		AlarmClockActivity.instance = null;
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
		// Network is always off, so the gps flag alone decides whether a provider is available.
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		return locationManager;
	}

	public static Location fix(double latitude, double longitude, float accuracy, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(accuracy);
		// The time matters, because GeoUpdater weighs a fix by its age against the current time.
		location.setTime(time);
		return location;
	}

	/** London, accurate and fresh, as the GPS gives it to the app. */
	public static void giveLondon(LocationManager locationManager) {
		// Ten-metre accuracy and the current time make the fix both accurate and fresh.
		shadowOf(locationManager).simulateLocation(fix(51.5, -0.13, 10, System.currentTimeMillis()));
	}
}
