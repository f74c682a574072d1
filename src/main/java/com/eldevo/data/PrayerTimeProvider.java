/*
 * Builds prayer lists from PrayerTimesHelper for a location, keeping sunrise and sunset out of the
 * prayer list and offering them through a separate lookup. getPrayerTimes joins today's and
 * tomorrow's entries, and getNextPrayer scans that list. The one shared instance stores each list
 * it builds in its fields, so every call replaces them.
 */
package com.eldevo.data;

import android.content.Context;
import android.location.Location;

import com.eldevo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class PrayerTimeProvider
{
  private static PrayerTimeProvider instance = null;
  private ArrayList<PrayerData> todayPrayers = null;
  private ArrayList<PrayerData> tomorrowPrayers = null;
  private PrayerTimesHelper timesHelper = null;

  private PrayerTimeProvider()
  {
    this.timesHelper = new PrayerTimesHelper();
  }

  public static synchronized PrayerTimeProvider getInstance()
  {
    if (instance == null)
      instance = new PrayerTimeProvider();
    return instance;
  }

  public final ArrayList<PrayerData> getPrayerTimes(Location location, Context appContext)
  {
    Logger.logBegin();
    // A null location gives null, not an empty list, and getNextPrayer passes that null on.
    if (location == null)
      return null;

    this.todayPrayers = this.timesHelper.getPrayerTimes(location, PrayerTimesHelper$When.eToday, appContext);
    this.todayPrayers = removeSunriseAndSunset(this.todayPrayers);
    // Only the first remaining entry of each day is marked, so in the joined list isTomorrow is
    // true just where tomorrow's part begins.
    if (!this.todayPrayers.isEmpty())
    	this.todayPrayers.get(0).markToday();

    this.tomorrowPrayers = this.timesHelper.getPrayerTimes(location, PrayerTimesHelper$When.eTommorow, appContext);
    this.tomorrowPrayers = removeSunriseAndSunset(this.tomorrowPrayers);
    if (!this.tomorrowPrayers.isEmpty())
      this.tomorrowPrayers.get(0).markTomorrow();

    // With three entries today and three tomorrow the result holds six, today's first; it is the
    // same list object kept in todayPrayers.
    this.todayPrayers.addAll(this.tomorrowPrayers);
    return this.todayPrayers;
  }

  public final PrayerData getNextPrayer(Location location, Context appContext)
  {
    ArrayList<PrayerData> prayerTimes = getPrayerTimes(location, appContext);
    if (prayerTimes == null)
      return null;
    long now = System.currentTimeMillis();
    Iterator<PrayerData> nextPrayer = prayerTimes.iterator();

    while (nextPrayer.hasNext())
    {
      PrayerData data = nextPrayer.next();
      // Takes the first entry in list order that is strictly later than now; null when all have
      // passed.
      if (data.getTimeMillis() > now)
        return data;
    }

    return null;
  }

  /**
 * @param when eTommorow or Today
 * @param lastLocation
 * @param appContext
 * @return PrayerData[] with Sunrise and Sunset
 */
public final PrayerData[] getSunriseAndSunset(PrayerTimesHelper$When when, Location lastLocation, Context appContext)
  {
    PrayerData[] sunriseAndSunset = new PrayerData[2];

    // Overwrites todayPrayers even when asked for tomorrow; a missing sunrise or sunset leaves its
    // slot null, and a repeated one keeps the last.
    this.todayPrayers = this.timesHelper.getPrayerTimes(lastLocation, when, appContext);

    Iterator<PrayerData> prayerTimes = this.todayPrayers.iterator();
    while (prayerTimes.hasNext())
    {
      PrayerData data = prayerTimes.next();
      PrayerTimesHelper$PrayerTypes type = data.getType();

      if (type == PrayerTimesHelper$PrayerTypes.eSunrise)
        sunriseAndSunset[0] = data;

      if (type == PrayerTimesHelper$PrayerTypes.eSunset)
        sunriseAndSunset[1] = data;
    }

    return sunriseAndSunset;
  }

  private static ArrayList<PrayerData> removeSunriseAndSunset(ArrayList<PrayerData> prayerTimes)
  {
    ArrayList<PrayerData> itemsToRemove = new ArrayList<PrayerData>();

    Iterator<PrayerData> i = prayerTimes.iterator();
    while (i.hasNext())
    {
      PrayerData data = i.next();
      if ((data.getType() == PrayerTimesHelper$PrayerTypes.eSunrise) || (data.getType() == PrayerTimesHelper$PrayerTypes.eSunset))
        itemsToRemove.add(data);

    }

    // Removal waits until the scan ends, since removing during iteration would make the iterator
    // throw.
    for (PrayerData data : itemsToRemove)
    {
    	try
    	{
		    prayerTimes.remove(data);
    	}
    	catch (Exception e)
    	{
    		Logger.warn(e.toString());
    	}
    }

    return prayerTimes;
  }
}
