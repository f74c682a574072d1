/*
 * Sends screen views and events to Google Analytics through one tracker. The tracker is created
 * lazily on first use and shared by every later call.
 */
package com.eldevo.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports screens and clicks to Google Analytics through one tracker.
 */
public final class AnalyticsWraper
{
	private static Tracker tracker = null;

	private static synchronized Tracker getTracker(Context context)
	{
		// Created once and named after the package; the synchronized getter ensures concurrent
		// first calls cannot build two trackers.
		if (tracker == null)
			tracker = GoogleAnalytics.getInstance(context).newTracker(context.getPackageName());
		return tracker;
	}

	public static void sendScreenView(Context context, String screenName)
	{
		Tracker t = getTracker(context);
		// The screen name is set on the shared tracker itself, so it stays set for later hits,
		// events included, until another screen view changes it.
		t.setScreenName(screenName);
		t.send(new HitBuilders.ScreenViewBuilder().build());
	}

	public static void sendEvent(Context context, String category, String action, String label)
	{
		getTracker(context).send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
	}
}
