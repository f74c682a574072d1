package com.eldevo.data;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.eldevo.EldeVoApp;
import com.eldevo.util.Logger;
import com.eldevo.util.MeccaSharedPreferences;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

/**
 * Singleton that runs one bounded location attempt at a time over GPS and network, keeps the best
 * fix in the static lastLocation and copies it to preferences.
 */
public class GeoUpdater implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener
{
	static Location lastLocation = null;
	private static GeoUpdater instance = null;
	public String tag = "GeoUpdater";
	LocationManager locationManager = null;
	private List<String> providers = null;
	LocationListener locationListener = null;
	Boolean running = false;
	Timer timer = null;
	private Date lastStartTime = null;
	/**
	 * timeoutMillis bounds each attempt. accuracyThreshold is in meters, the unit
	 * Location.getAccuracy reports.
	 */
	private int timeoutMillis = 15000;
	private final int accuracyThreshold = 500;
	private int timeWindowMillis = 60000;
	private final int maxLocationAgeMillis = (5 * 60 * 1000);
	ILocationHandler locationHandler = null;
	private GoogleApiClient apiClient = null;
	private Context appContext = null;

	public enum GeoUpdaterStatus
	{
	  //eOk - if everything is ok. 
	  //eTooFresh - can't handle renew last location.
	  //eFailNotAvailable - Location services are not available.
	  eOk, eTooFresh, eFailNotAvailable
	}

	//Any class that want use GeoUpdater should implement the function onLocationChanged
	public interface ILocationHandler
	{
		  void onLocationChanged(Location location);
	}

	private GeoUpdater()
	{
		this.locationManager = (LocationManager) EldeVoApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		this.locationListener = new GeoUpdaterLocationListener(this);
	}

	/**
	 * Lazy and synchronized, so concurrent first calls still build only one instance.
	 */
	public static synchronized GeoUpdater getInstance()
	{
		if (instance == null)
			instance = new GeoUpdater();
		return instance;
	}

	//GeoUpdater is a Singleton and listener is common to the location provider,
	//so each side should register its own handler in order to handle the location.
	public final void setLocationHandler(ILocationHandler h)
	{
		this.locationHandler = h;
	}

	public static void openLocationSettings(Activity activity)
	{
		Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivity(i);
	}

	/**
	 * @param minThreshHoldTime minimum time in milliseconds between two starts
	 * @param appContext recommended use application context
	 * @return GeoUpdaterStatus
	 */
	public final GeoUpdaterStatus startUpdates(int minThreshHoldTime, Context appContext)
	{
		Logger.logBegin();
		this.appContext = appContext.getApplicationContext();
		// The cached location is refreshed on every call, even when the attempt below is then
		// refused.
		refreshLocation(this.appContext);

		synchronized (this)
		{
			if (this.running)
			{
				Logger.info("Flag is up. GeoUpdaterStatus.start is running already");
				return GeoUpdaterStatus.eOk;
			}

			this.running = true;
		}

		// Every early return clears running first. Otherwise later calls would report eOk without
		// starting anything.
		if (this.locationManager == null)
		{
			this.running = false;
			return GeoUpdaterStatus.eFailNotAvailable;
		}

		Date now = new Date();
		if (this.lastStartTime == null)
			this.lastStartTime = now;
		else
		{
			// Example: lastStartTime 100000, minThreshHoldTime 30000, now 120000 gives 130000 >
			// 120000, so eTooFresh. At now 130000 it proceeds.
			if ((this.lastStartTime.getTime() + minThreshHoldTime) > now.getTime())
			{
				//too fresh to update again
				Logger.info("Running is too fresh");
				this.running = false;
				return GeoUpdaterStatus.eTooFresh;
			}

			// The start time is stamped before providers are checked, so an attempt that finds
			// none still counts toward the threshold.
			this.lastStartTime.setTime(now.getTime());
		}

		boolean isProviderStarted = false;
		this.providers = this.locationManager.getProviders(true);
		boolean gpsAvailable = containsProvider(this.providers, LocationManager.GPS_PROVIDER);
		boolean networkAvailable = containsProvider(this.providers, LocationManager.NETWORK_PROVIDER);

		this.timer = new Timer();
		// The timeout task is armed before the listeners, so no started listener is left without a
		// deadline.
		this.timer.schedule(new StopLocationTimeoutTask(this), this.timeoutMillis);

		if (gpsAvailable)
		{
			isProviderStarted = true;
			Logger.info("starting GPS listener");
			// Zero time and zero distance ask for every fix. Both providers share one listener, so
			// one removeUpdates stops both.
			this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0.0F, this.locationListener);
		}

		if (networkAvailable)
		{
			isProviderStarted = true;
			Logger.info("starting NETWORK listener");
			this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0F, this.locationListener);
		}

		if (!isProviderStarted)
		{
			Logger.info("all indecators not available");
			this.running = false;
			this.timer.cancel();
			this.timer = null;
			return GeoUpdaterStatus.eFailNotAvailable;
		}

		return GeoUpdaterStatus.eOk;
	}

	private static boolean containsProvider(List<String> providers, String provider)
	{
		Iterator<String> i = providers.iterator();
		while (i.hasNext())
		{
			if (i.next().equals(provider))
				return true;
		}

		return false;
	}

	public final Location getLastLocation()
	{
		if (lastLocation != null)
		{
			//location is already loaded - return immediately
			//if last location is still ok
			return lastLocation;
		}

		if (refreshLocation(this.appContext))
			return lastLocation;
		else
			return null;
	}

	/**
	 * Example: the last fix is at 1000000 ms and the window is 60000. A fix at 1060000 or later
	 * wins outright. One before 940000 loses. One in between wins only with a smaller accuracy
	 * radius. Fixes older than five minutes always lose.
	 */
	protected final boolean isBetterLocation(Location location)
	{
		Date now = new Date();

		// do not use too old location
		if (location.getTime() < now.getTime() - maxLocationAgeMillis)
			return false;

		// A new location is always better than no location
		if (GeoUpdater.lastLocation == null)
			return true;

		// Check whether the new location is newer
		if (GeoUpdater.lastLocation.getTime() + this.timeWindowMillis <= location.getTime())
			return true;

		if (GeoUpdater.lastLocation.getTime() - this.timeWindowMillis > location.getTime())
		{
			// new location is not newer and not in time window.
			return false;
		}

		// Check whether the new location fix is more accurate
		if (location.getAccuracy() < GeoUpdater.lastLocation.getAccuracy())
			return true;

		Logger.info("Current location is better then new location");
		return false;
	}

	// stop listening once the last location is accurate enough
	final void stopUpdatesIfAccurate()
	{
		if (lastLocation.getAccuracy() < this.accuracyThreshold)
		{
			this.locationManager.removeUpdates(this.locationListener);

			if (this.timer != null)
			{
				this.timer.cancel();
				this.timer = null;
			}

			synchronized (this)
			{
				this.running = false;
			}
		}
	}

	public final void stopLocationTimeout()
	{
		Logger.info("StopLocationTimeOut was executed");
		this.locationManager.removeUpdates(this.locationListener);

		synchronized (this)
		{
			this.running = false;
			if (this.timer != null)
				this.timer.cancel();
			this.timer = null;
		}

		// Failures here are only logged, so the listener removal and flag reset above always
		// stand.
		if (this.apiClient != null)
		{
			try
			{
				this.apiClient.disconnect();
			}
			catch (Exception e)
			{
				Logger.warn(e.toString());
			}
		}
	}

	final void saveLocation()
	{
		//save lat,lng to settings
		MeccaSharedPreferences p = new MeccaSharedPreferences(this.appContext);
		p.setLatitude((float) lastLocation.getLatitude());
		p.setLongitude((float) lastLocation.getLongitude());
	}

	/**
	 * @param currentCtx context used for the api client and the saved settings
	 * @return true if a location is available
	 * Try get last location from GPS/Network.
	 * If not found, return last saved coordinations from settings.
	 */
	public final boolean refreshLocation(Context currentCtx)
	{
		// An exception from a connect call or a system lookup falls through to the stored
		// coordinates.
		try
		{
			connectApiClient(currentCtx);

			if (this.locationManager == null)
				this.locationManager = (LocationManager) EldeVoApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);

			if (this.locationManager != null)
			{
				// Network is tried before GPS. A null from both leaves lastLocation null.
				lastLocation = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				if (lastLocation == null)
					lastLocation = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

				if (lastLocation == null)
					connectApiClient(currentCtx);

				if (lastLocation != null)
				{
					this.saveLocation();
					return true;
				}
			}
		}
		catch (Exception e)
		{
			Logger.warn(e.toString());
		}

		//if fails, load from settings
		float lat = -1.0F;
		float lng = -1.0F;

		try
		{
			MeccaSharedPreferences p = new MeccaSharedPreferences(currentCtx);
			lat = p.getLatitude();
			lng = p.getLongitude();
		}
		catch (Exception e)
		{
			Logger.warn(e.toString());
		}

		if (lat != -1.0 && lng != -1.0)
		{
			// The rebuilt location carries only coordinates and is not saved again.
			lastLocation = new Location("current point");
			lastLocation.setLatitude(lat);
			lastLocation.setLongitude(lng);
			return true;
		}

		return false;
	}

	private void connectApiClient(Context currentContext)
	{
		// One client is built and kept; later calls connect it again when it is not connected.
		if (this.apiClient == null)
			this.apiClient = new GoogleApiClient.Builder(currentContext).addApi(LocationServices.API).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();

		if (!this.apiClient.isConnected() && !this.apiClient.isConnecting())
			this.apiClient.connect();
	}

	@Override
	public final void onConnected(Bundle connectionHint)
	{
		Logger.logBegin();

		if (this.apiClient != null)
		{
			try{lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.apiClient); }
			catch (Exception err){Logger.error(err.toString());}
		}
	}

	@Override
	public final void onConnectionSuspended(int cause)
	{
		Logger.error("onConnectionSuspended");
	}

	@Override
	public final void onConnectionFailed(ConnectionResult result)
	{
		Logger.error("onConnectionFailed");
	}
}
