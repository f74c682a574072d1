/*
 * Launches MainActivity under Robolectric the way a device would, with the location permissions
 * granted and a GPS fix already waiting, at coordinates taken from system properties. After the
 * main looper has run, it visits each of the two tabs of the view pager. For each tab it prints
 * the text rows on the page and draws the whole window into a PNG under target/. Nothing is
 * asserted; the output is for a person to read.
 */
package com.eldevo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eldevo.main.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host would: mvn -q test -Dtest=StartApp -Dlatitude=51.5 -Dlongitude=-0.13
 * The user grants the location permissions, the GPS gives the place, and MainActivity is launched.
 * It prints what the screen shows and saves a PNG of each tab under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class StartApp {

	@Test
	public void start() throws Exception {
		// Granted before the activity is built, so the app finds permission already given when it
		// asks for location.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The system properties fall back to London's coordinates when not given on the command
		// line.
		fix.setLatitude(Double.parseDouble(System.getProperty("latitude", "51.5")));
		fix.setLongitude(Double.parseDouble(System.getProperty("longitude", "-0.13")));
		fix.setAccuracy(10);
		// The fix carries the current time; GeoUpdaterTest shows that a fix more than five minutes
		// old is not taken as better.
		fix.setTime(System.currentTimeMillis());
		// Simulated before the launch, so the fix is already at the manager when the app starts
		// its updates.
		shadowOf(locationManager).simulateLocation(fix);

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the tasks posted during startup, such as handling the fix, before the views are
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
		for (int tab = 0; tab < 2; tab++) {
			// false switches page without the scroll animation, and idling the looper afterwards
			// lets the page lay out.
			pager.setCurrentItem(tab, false);
			shadowOf(Looper.getMainLooper()).idle();
			// The page is taken as the pager child with the same index as the tab.
			View page = pager.getChildAt(tab);
			print(page);
			View screen = activity.getWindow().getDecorView();
			// The bitmap is as large as the decor view, so the PNG holds the whole window, toolbar
			// included.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File file = new File("target", "tab" + tab + ".png");
			// try-with-resources closes the stream even when compress fails; the target directory
			// must already exist.
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + file);
		}
	}

	private static void print(View view) {
		// Each visible list row is printed on its own, through the same recursion.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getChildCount(); i++) {
				print(list.getChildAt(i));
			}
		} else if (view instanceof ViewGroup) {
			StringBuilder row = new StringBuilder();
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				// The TextViews directly inside one group are printed on one line, separated by
				// three spaces.
				if (child instanceof TextView) {
					row.append(((TextView) child).getText()).append("   ");
				} else {
					// Non-text children, nested layouts among them, are visited and print their
					// own rows.
					print(child);
				}
			}
			// Groups with no direct text print nothing, so layout-only containers add no blank
			// lines.
			if (row.length() > 0) {
				System.out.println(row);
			}
		}
	}
}
