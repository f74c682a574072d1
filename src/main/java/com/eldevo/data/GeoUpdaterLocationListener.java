/*
 * Receives location fixes for GeoUpdater and keeps only the fixes that GeoUpdater's
 * isBetterLocation accepts. An accepted fix becomes the shared static GeoUpdater.lastLocation. It
 * is then saved, passed to GeoUpdater's location handler and logged, and finally GeoUpdater's
 * stopUpdatesIfAccurate is called. Null fixes and rejected fixes are ignored, and the provider and
 * status callbacks do nothing.
 */
package com.eldevo.data;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.eldevo.util.Logger;

final class GeoUpdaterLocationListener implements LocationListener

{

    GeoUpdaterLocationListener(GeoUpdater geoUpdater)

    {
        this.geoUpdater = geoUpdater;
    }

    @Override
    public final void onLocationChanged(Location location)

    {

        Logger.info("onLocationChanged was executed");

        if (location != null)

        {

            if (this.geoUpdater.isBetterLocation(location))

            {

                // The fix is assigned to the static field shared by all GeoUpdater users before
                // saveLocation and the handler run.
                GeoUpdater.lastLocation = location;

                this.geoUpdater.saveLocation();

                this.geoUpdater.locationHandler.onLocationChanged(GeoUpdater.lastLocation);

                Logger.info(String.format("New Location obtained. Provider: %s",
                        GeoUpdater.lastLocation.getProvider()));

                Logger.info(String.format("Longtitude: %s Latitude: %s",
                        Double.toString(GeoUpdater.lastLocation.getLongitude()),
                        Double.toString(GeoUpdater.lastLocation.getLatitude())));

                this.geoUpdater.stopUpdatesIfAccurate();

                return;

            }

        }

    }

    @Override
    public final void onProviderDisabled(String provider)

    {
    }

    @Override
    public final void onProviderEnabled(String provider)

    {
    }

    final GeoUpdater geoUpdater;

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras)

    {
    }
}
