/*
 * Picks whether PrayerTimesHelper computes today's or tomorrow's times.
 */
package com.eldevo.data;

public enum PrayerTimesHelper$When
{

    eToday, eTommorow;

}
