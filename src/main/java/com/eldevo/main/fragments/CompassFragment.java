/*
 * Turns a Rose view toward a fixed target point and shows the next prayer with its time.
 * Accelerometer and magnetometer readings are smoothed by a low-pass filter and combined into a
 * rotation matrix, which yields the device azimuth. That azimuth is corrected from magnetic to
 * true north and added to the bearing from the current location to the target. Sensor and location
 * listeners are registered in onResume and removed in onPause. Each new location replaces
 * currentLocation and refreshes the next-prayer text.
 */
package com.eldevo.main.fragments;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevo.R;
import com.eldevo.EldeVoApp;
import com.eldevo.data.GeoUpdater;
import com.eldevo.data.GeoUpdater.ILocationHandler;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.util.Logger;
import com.eldevo.util.MathUtil;
import com.eldevo.views.Rose;

public class CompassFragment extends Fragment implements SensorEventListener, ILocationHandler {

    private Location currentLocation = null;
    private Location targetLocation = null;
    private float bearing = 0;
    private SensorManager sensorManager = null;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Rose rose = null;
    private Context context = null;
    private TextView directionText = null;
    /**
     * Smoothed readings of each sensor. Each stays null until that sensor's first event, and no
     * direction is drawn until both are set.
     */
    float[] gravity = null;
    float[] geomagnetic = null;
 
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	Logger.logBegin();
	super.onCreate(savedInstanceState);
	// The application context is kept rather than the activity; it is used for sensors and for the
	// prayer text.
	context = this.getActivity().getApplicationContext();
	// Fixed target point for the bearing, set once per fragment.
	targetLocation = new Location("targetPoint");
	targetLocation.setLatitude(21.422472);
	targetLocation.setLongitude(39.826180);
	sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	Logger.logBegin();
	View v = inflater.inflate(R.layout.compass_fragment, container, false);
	rose = (Rose)v.findViewById(R.id.roseImageView);
	// GeoUpdater's last fix is preferred; the location saved by EldeVoApp is used when GeoUpdater
	// has none yet.
	currentLocation = GeoUpdater.getInstance().getLastLocation();
	if (null == currentLocation) {
	    currentLocation = EldeVoApp.getInstance().getSavedLocation();
	}
	
	directionText = (TextView) v.findViewById(R.id.nextPrayerTextView);
	updateLocationText();
	
	return v;
    }

    /**
     * Formats the next prayer for currentLocation as its localized name, a dash and HH:mm; for
     * example, a prayer at 15:42 shows as the name followed by " -  15:42".
     */
    private synchronized void updateLocationText() {
	Logger.logBegin();
	Logger.info("mCurrentLocation: "+currentLocation);
	PrayerData prayerData = PrayerTimeProvider.getInstance().getNextPrayer(currentLocation, context);
	String start = MathUtil.formatDate(prayerData.getTimeMillis(),"HH:mm");
	directionText.setText(prayerData.getType().getLocalizedName(context) + " -  " + start);
    }
    
    @Override
    public void onResume()
    {
	super.onResume();
	EldeVoApp.registerLocationListener(this, context);
	// Both sensors report to this same listener at the rate meant for UI updates.
	sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
	sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }
    
    
    @Override
    public void onPause()
    {
	// unregisterListener without a sensor removes this listener from every sensor, so no readings
	// arrive while paused.
	sensorManager.unregisterListener(this);
	EldeVoApp.unregisterLocationListener();
	super.onPause(); 
    }
    
    
    @Override
    public final void onLocationChanged(Location newLocation)
    {
	Logger.logBegin();
	currentLocation = newLocation;
	updateLocationText();
    }
    
    @Override
    public void onSensorChanged(SensorEvent event) {
	Logger.logBegin();
	if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
	{
	    // The values array is cloned because the framework may reuse the event's array for later
	    // events, and the filter keeps the result as state.
	    gravity = lowPassFilter(event.values.clone(), gravity);
	}
	if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD)
	{
	    geomagnetic = lowPassFilter(event.values.clone(), geomagnetic);
	}
	if (gravity != null && geomagnetic != null) {
	    float R[] = new float[9];
	    float I[] = new float[9];
	    // getRotationMatrix returns false when the readings cannot give an orientation, for
	    // example in free fall; that event then draws nothing.
	    boolean success = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);

	    if (success)
	    {
		float azimuth = 0;
		float orientation[] = new float[3];
		SensorManager.getOrientation(R, orientation);
		azimuth = orientation[0]; // orientation contains: azimuth,
		                          // pitch, roll
		if (null == currentLocation) {
		    // A missing location is taken from GeoUpdater, and if that is empty too, one refresh
		    // is requested and read back.
		    GeoUpdater geoUpdater = GeoUpdater.getInstance();
		    currentLocation = geoUpdater.getLastLocation();
		    if(null == currentLocation)
		    {
			geoUpdater.refreshLocation(getActivity().getApplicationContext());
			currentLocation = geoUpdater.getLastLocation();
		    }
		}
		// The field model needs degrees, altitude and the current time; its declination converts
		// the magnetic azimuth to true north at this spot.
		GeomagneticField geomagneticField = new GeomagneticField((float) currentLocation.getLatitude(),
			(float) currentLocation.getLongitude(), (float) currentLocation.getAltitude(),
			System.currentTimeMillis());

		// The azimuth from getOrientation is in radians; it is negated and converted to degrees so
		// the dial turns opposite to the device's rotation.
		azimuth = (float) Math.toDegrees(-azimuth);
		azimuth += geomagneticField.getDeclination(); // converts magnetic
		                                              // north target to
		                                              // true north
		bearing = currentLocation.bearingTo(targetLocation);
		// Example: a corrected azimuth of -30 with a bearing of 120 gives 90. Java's % keeps the
		// sign, so -200 with a bearing of 20 gives -180, not 180.
		float dir = (azimuth + bearing) % 360;
		rose.setDirection(dir);
	    }
	}
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        
    }
    
    static final float ALPHA = 0.17f; // smoothing factor of the low-pass filter

    /** Simple low-pass filter */
    private static float[] lowPassFilter (float[] input, float[] output)
    {
    	// A sensor's first reading is taken as is and becomes the filter state. Each later reading
    	// moves every axis ALPHA of the way toward the new value; for example, state 10 and input
    	// 20 give 10 + 0.17 × 10 = 11.7. The state array is updated in place and returned.
    	if (output!=null)
	 for ( int i=0; i<input.length; i++ ) {
	  output[i] = output[i] + ALPHA * (input[i] - output[i]);
	 }
    	else return input;
    	
	 return output;
	}
}
