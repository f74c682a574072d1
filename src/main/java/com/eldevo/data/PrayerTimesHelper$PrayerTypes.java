package com.eldevo.data;

import android.content.Context;

/**
 * Display names double as lookup keys for fromName. eFirstToday and eFirstTomorrow are not among
 * the seven computed times.
 */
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

    private PrayerTimesHelper$PrayerTypes(String paramString)
    {
        this.displayName = paramString;
    }

    /**
     * Case-insensitive match on the display name, so "fajr" gives eFajr. Returns null for a null
     * or unknown name.
     */
    public static PrayerTimesHelper$PrayerTypes fromName(String paramString)
    {
        PrayerTimesHelper$PrayerTypes result = null;

        if (paramString != null)
        {
            for (PrayerTimesHelper$PrayerTypes prayerType : values())
            {
                if (prayerType.displayName.equalsIgnoreCase(paramString))
                {
                    return prayerType;
                }
            }
        }

        return result;
    }

    public final String getName()
    {
        return this.displayName;
    }

    public final String getLocalizedName(Context paramContext)
    {
        String localizedName;

        // The two eFirst constants reach default and get an empty string.
        switch (this)
        {
            case eFajr:
                localizedName = paramContext.getString(2131230806);
                break;
            case eSunrise:
                localizedName = paramContext.getString(2131230812);
                break;
            case eDhuhr:
                localizedName = paramContext.getString(2131230808);
                break;
            case eAsr:
                localizedName = paramContext.getString(2131230809);
                break;
            case eSunset:
                localizedName = paramContext.getString(2131230813);
                break;
            case eMaghrib:
                localizedName = paramContext.getString(2131230810);
                break;
            case eIsha:
                localizedName = paramContext.getString(2131230811);
                break;
            default:
                localizedName = "";
                break;
        }

        return localizedName;
    }
}
