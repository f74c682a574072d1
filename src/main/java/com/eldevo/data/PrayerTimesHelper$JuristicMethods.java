/*
 * Lists the two asr juristic methods, Shafii (id 0) and Hanafi (id 1). PrayerTimesHelper adds one
 * to the id to get the shadow-length factor in its asr formula, so Shafii uses 1 and Hanafi uses
 * 2.
 */
package com.eldevo.data;

import android.content.Context;

import com.eldevo.R;

public enum PrayerTimesHelper$JuristicMethods
{

    eShafii(0, "Shafii (default)"),

    eHanafi(1, "Hanafi");

    private int id;

    private String displayName;

    private PrayerTimesHelper$JuristicMethods(int id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    public final int getId()
    {
        return this.id;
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
            case eShafii:
                localizedName = context.getString(R.string.shafii);
                break;
            case eHanafi:
                localizedName = context.getString(R.string.hanafi);
                break;
            default:
                localizedName = "";
                break;
        }

        return localizedName;
    }

    public static PrayerTimesHelper$JuristicMethods fromId(Integer juristicMethodsId)
    {
        // Indexes values() by the id, which matches each constant's position; ids other than 0 or
        // 1 throw ArrayIndexOutOfBoundsException.
        return PrayerTimesHelper$JuristicMethods.values()[juristicMethodsId.intValue()];
    }
}
