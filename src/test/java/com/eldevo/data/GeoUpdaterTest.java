/*
 * Tests GeoUpdater under Robolectric, starting each test from a reset device with GPS on and a
 * handler that records every fix it is given. The tests cover how a fix is judged better by age
 * and accuracy, what status startUpdates reports, and how an accurate fix is saved and ends the
 * updates. The last test covers falling back to the saved point when there is no fix, and that a
 * refresh leaves no stray API client connecting.
 */
package com.eldevo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.eldevo.EldeVoApp;
import com.eldevo.data.GeoUpdater.GeoUpdaterStatus;
import com.eldevo.util.MeccaSharedPreferences;
import com.google.android.gms.common.api.GoogleApiClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoUpdaterTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final List<Location> handled = new ArrayList<>();
	private LocationManager locationManager;
	private GeoUpdater geoUpdater;

	@Before
	public void setUp() throws Exception {
		locationManager = Device.reset(true);
		geoUpdater = GeoUpdater.getInstance();
		// Each location passed to the handler is appended to the list, so its size counts the
		// deliveries.
		geoUpdater.setLocationHandler(handled::add);
	}

	@Test
	public void aFixIsBetterWhenNewerOrMoreAccurate() {
		long now = System.currentTimeMillis();
		// With no earlier fix, a 6-minute-old fix is still refused and a 4-minute-old one is
		// taken, whatever its accuracy.
		assertFalse("older than five minutes", geoUpdater.isBetterLocation(Device.fix(1, 1, 10, now - 6 * 60000)));
		assertTrue("no fix yet", geoUpdater.isBetterLocation(Device.fix(1, 1, 100, now - 4 * 60000)));

		// The reference fix is 2 minutes old with 100 m accuracy; the cases below differ from it
		// by the times given.
		GeoUpdater.lastLocation = Device.fix(1, 1, 100, now - 2 * 60000);
		// Newer by 60000 ms, it wins even at 500 m accuracy.
		assertTrue("a window newer", geoUpdater.isBetterLocation(Device.fix(1, 1, 500, now - 60000)));
		// Older by 60001 ms, it loses even at 10 m accuracy.
		assertFalse("a window older", geoUpdater.isBetterLocation(Device.fix(1, 1, 10, now - 3 * 60000 - 1)));
		// Only 1000 ms newer, so accuracy decides: 50 m beats 100 m, while 200 m in the next case
		// does not.
		assertTrue("in the window, more accurate", geoUpdater.isBetterLocation(Device.fix(1, 1, 50, now - 2 * 60000 + 1000)));
		assertFalse("in the window, less accurate", geoUpdater.isBetterLocation(Device.fix(1, 1, 200, now - 2 * 60000 + 1000)));
	}

	@Test
	public void startUpdatesReportsItsStatus() {
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With GPS off, and network off from the reset, no provider is available.
		assertEquals(GeoUpdaterStatus.eFailNotAvailable, geoUpdater.startUpdates(0, app));

		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The failed attempt still counts toward the threshold.
		assertEquals(GeoUpdaterStatus.eTooFresh, geoUpdater.startUpdates(30000, app));
		// An interval of 0 lets the start go ahead, and one listener is registered with the
		// manager.
		assertEquals(GeoUpdaterStatus.eOk, geoUpdater.startUpdates(0, app));
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
		// A start within the interval while updates already run reports eOk instead of eTooFresh.
		assertEquals("running already", GeoUpdaterStatus.eOk, geoUpdater.startUpdates(30000, app));

		// Running the timeout task by hand removes the listener, and a later start registers one
		// again.
		new StopLocationTimeoutTask(geoUpdater).run();
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
		assertEquals(GeoUpdaterStatus.eOk, geoUpdater.startUpdates(0, app));
		assertEquals(1, shadowOf(locationManager).getLocationUpdateListeners().size());
	}

	@Test
	public void anAccurateFixIsSavedAndStopsTheUpdates() {
		geoUpdater.startUpdates(0, app);
		long now = System.currentTimeMillis();
		// An 800 m fix is handed to the handler and its latitude saved, but is not accurate enough
		// to end the updates.
		shadowOf(locationManager).simulateLocation(Device.fix(21.42, 39.82, 800, now));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, handled.size());
		// Stored as a float, so the check allows a small difference.
		assertEquals(21.42, new MeccaSharedPreferences(app).getLatitude(), 1e-4);
		assertEquals("still listening", 1, shadowOf(locationManager).getLocationUpdateListeners().size());

		// A 20 m fix one second later also reaches the handler and removes the listener.
		shadowOf(locationManager).simulateLocation(Device.fix(21.43, 39.83, 20, now + 1000));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, handled.size());
		assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void withoutAFixTheSavedLocationIsUsed() throws Exception {
		// No fix and nothing saved, so the refresh fails and there is no saved point.
		assertFalse(geoUpdater.refreshLocation(app));
		assertNull(EldeVoApp.getInstance().getSavedLocation());

		MeccaSharedPreferences preferences = new MeccaSharedPreferences(app);
		preferences.setLatitude(21.42f);
		preferences.setLongitude(39.82f);
		// With saved coordinates the refresh succeeds and the last location takes them over.
		assertTrue(geoUpdater.refreshLocation(app));
		assertEquals(39.82, geoUpdater.getLastLocation().getLongitude(), 1e-4);
		assertEquals(21.42, EldeVoApp.getInstance().getSavedLocation().getLatitude(), 1e-4);

		// A refresh connects the client it has, and leaves no earlier one connecting beside it.
		Field client = GeoUpdater.class.getDeclaredField("apiClient");
		client.setAccessible(true);
		GoogleApiClient first = (GoogleApiClient) client.get(geoUpdater);
		geoUpdater.refreshLocation(app);
		assertTrue(first == client.get(geoUpdater) || !first.isConnecting() && !first.isConnected());
	}
}
