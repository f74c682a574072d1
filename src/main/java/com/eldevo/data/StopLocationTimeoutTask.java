/*
 * Timer task that ends a GeoUpdater location session. It unregisters the listener from the
 * location manager, clears the running flag while holding the GeoUpdater's lock, then calls
 * stopLocationTimeout.
 */
package com.eldevo.data;

import com.eldevo.util.Logger;

import java.util.TimerTask;

final class StopLocationTimeoutTask extends TimerTask

{

    final GeoUpdater geoUpdater;

    StopLocationTimeoutTask(GeoUpdater geoUpdater)

    {

        this.geoUpdater = geoUpdater;

    }

    @Override
    public final void run()

    {

        Logger.info("StopLocationTimeOut was executed");

        this.geoUpdater.locationManager.removeUpdates(this.geoUpdater.locationListener);

        synchronized (this.geoUpdater)

        {

            this.geoUpdater.running = false;

        }

        this.geoUpdater.stopLocationTimeout();

    }

}
