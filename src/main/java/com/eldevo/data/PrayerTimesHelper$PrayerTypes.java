/*
 * Names the entries that prayer data can carry: two markers for today's and tomorrow's lists, then
 * the five prayers with sunrise and sunset in their daily order. Each constant holds an English
 * display name, which getName returns and fromName searches. getLocalizedName maps the five
 * prayers and the two sun events to Android string resources.
 */
package com.eldevo.data;

import android.content.Context;

import com.eldevo.R;

public enum PrayerTimesHelper$PrayerTypes
{

    eFirstToday("Todays Prayers"),

    eFirstTomorrow("Tomorrows Prayers"),

    eFajr("Fajr"),

    eSunrise("Sunrise"),

    eDhuhr("Dhuhr"),

    eAsr("Asr"),

    eSunset("Sunset"),

    eMaghrib("Maghrib"),

    eIsha("Isha");

    private String displayName;

    private PrayerTimesHelper$PrayerTypes(String displayName)
    {
        this.displayName = displayName;
    }

    /**
     * Matches the display name without regard to case, so "fajr" gives eFajr and "todays prayers"
     * gives eFirstToday. Returns null for a null or unknown name.
     */
    public static PrayerTimesHelper$PrayerTypes fromName(String name)
    {
        if (name != null)
        {
            for (PrayerTimesHelper$PrayerTypes prayerType : values())
            {
                if (prayerType.displayName.equalsIgnoreCase(name))
                {
                    return prayerType;
                }
            }
        }

        return null;
    }

    public final String getName()
    {
        return this.displayName;
    }

    public final String getLocalizedName(Context context)
    {
        String localizedName;

        switch (this)
        {
            case eFajr:
                localizedName = context.getString(R.string.fajr);
                break;
            case eSunrise:
                localizedName = context.getString(R.string.sunrise);
                break;
            case eDhuhr:
                localizedName = context.getString(R.string.dhuhr);
                break;
            case eAsr:
                localizedName = context.getString(R.string.asr);
                break;
            case eSunset:
                localizedName = context.getString(R.string.sunset);
                break;
            case eMaghrib:
                localizedName = context.getString(R.string.maghrib);
                break;
            case eIsha:
                localizedName = context.getString(R.string.isha);
                break;
            // eFirstToday and eFirstTomorrow have no localized string and get an empty name.
            default:
                localizedName = "";
                break;
        }

        return localizedName;
    }
}
