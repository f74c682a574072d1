/*
 * Holds one prayer entry, its type and time in milliseconds, with flags marking it as the first
 * entry of today's or tomorrow's list; only the tomorrow flag can be read back.
 */
package com.eldevo.data;

public class PrayerData
{
  private PrayerTimesHelper$PrayerTypes type = null;
  private long timeMillis;
  private boolean todayMarked = false;
  private boolean tomorrowMarked = false;

  public PrayerData(PrayerTimesHelper$PrayerTypes type, long timeMillis)
  {
    this.type = type;
    this.timeMillis = timeMillis;
  }

  public final PrayerTimesHelper$PrayerTypes getType()
  {
    return this.type;
  }

  public final long getTimeMillis()
  {
    return this.timeMillis;
  }

  public final void markToday()
  {
    this.todayMarked = true;
  }

  public final void markTomorrow()
  {
    this.tomorrowMarked = true;
  }

  public final boolean isTomorrow()
  {
    return this.tomorrowMarked;
  }
}
