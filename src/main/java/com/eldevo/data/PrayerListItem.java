/*
 * Pairs two PrayerData entries as one item and returns them unchanged; the constructor does not
 * check either for null.
 */
package com.eldevo.data;

public class PrayerListItem
{
  private PrayerData first = null;
  private PrayerData second = null;

  public PrayerListItem(PrayerData first, PrayerData second)
  {
    this.first = first;
    this.second = second;
  }

  public final PrayerData getFirst()
  {
    return this.first;
  }

  public final PrayerData getSecond()
  {
    return this.second;
  }
}
