/*
 * Keeps a process-wide handle on the running Application and a current location field that other
 * code can set and read. Saved coordinates are read back from MeccaSharedPreferences and turned
 * into a Location, or null when none was stored. Starting and stopping location updates is passed
 * on to the GeoUpdater singleton, with the handler installed before the start and a 30-second
 * minimum interval. The register and unregister methods are plain aliases for the start and stop
 * calls.
 */
package com.eldevo;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import com.eldevo.data.GeoUpdater;
import com.eldevo.data.GeoUpdater.GeoUpdaterStatus;
import com.eldevo.data.GeoUpdater.ILocationHandler;
import com.eldevo.util.Logger;
import com.eldevo.util.MeccaSharedPreferences;

/**
 * The application: holds the current location and hands location handlers to GeoUpdater.
 */
public class EldeVoApp extends Application
{
	/**
	 * Minimum time in milliseconds between two starts of the location updates.
	 */
	private static final int minUpdateIntervalMillis = 30000;
	/**
	 * Set only in onCreate, so the static accessors below return or use null until the platform
	 * has created the application.
	 */
	private static EldeVoApp instance = null;
	private Location location = null;

	@Override
	public void onCreate()
	{
		Logger.logBegin();
		super.onCreate();
		instance = this;
	}

	public static Context getAppContext()
	{
		// Dereferences instance, so this must not be called before onCreate has run.
		return instance.getApplicationContext();
	}

	public static EldeVoApp getInstance()
	{
		return instance;
	}

	public final Location getLocation()
	{
		return this.location;
	}

	public final void setLocation(Location location)
	{
		this.location = location;
	}

	/**
	 * The coordinates saved in the preferences, or null when none was ever saved (-1).
	 */
	public final Location getSavedLocation()
	{
		MeccaSharedPreferences preferences = new MeccaSharedPreferences(this);
		float lat = preferences.getLatitude();
		float lng = preferences.getLongitude();
		// The stored floats widen exactly to double, so a stored -1 matches -1.0 and either
		// coordinate alone being unset means no saved point.
		if (lat == -1.0 || lng == -1.0)
			return null;

		// The provider string only labels the Location; no accuracy or time is set, so both keep
		// their defaults.
		Location savedLocation = new Location("saved point");
		savedLocation.setLatitude(lat);
		savedLocation.setLongitude(lng);
		return savedLocation;
	}

	public static GeoUpdaterStatus startLocationUpdates(ILocationHandler handler, Context context)
	{
		GeoUpdater geoUpdater = GeoUpdater.getInstance();
		// The handler goes onto the shared GeoUpdater before the start, so it is already in place
		// when the updates begin.
		geoUpdater.setLocationHandler(handler);
		return geoUpdater.startUpdates(minUpdateIntervalMillis, context);
	}

	public static void stopLocationUpdates()
	{
		GeoUpdater.getInstance().stopLocationTimeout();
	}

	public static void registerLocationListener(ILocationHandler handler, Context context)
	{
		// The GeoUpdaterStatus from the start is dropped, so a caller of this alias cannot tell a
		// refused start from a successful one.
		startLocationUpdates(handler, context);
	}

	/**
	 * The updates are stopped, so no fix reaches a handler that has gone.
	 */
	public static void unregisterLocationListener()
	{
		stopLocationUpdates();
	}
}
