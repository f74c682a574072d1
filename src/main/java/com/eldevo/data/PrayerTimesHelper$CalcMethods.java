/*
 * Lists the supported prayer-time calculation methods, each with a numeric id and an English
 * label. The id is the key that PrayerTimesHelper uses for its methodParams table, and fromId
 * turns an id back into a constant. getLocalizedName returns the user-facing name from Android
 * string resources rather than the built-in label.
 */
package com.eldevo.data;

import android.content.Context;

import com.eldevo.R;

public enum PrayerTimesHelper$CalcMethods
{

    eJafari(0, "Ithna Ashari (default)"),

    eKarachi(1, "University of Islamic Sciences, Karachi"),

    eISNA(2, "Islamic Society of North America"),

    eMWL(3, "Muslim World League"),

    eMakkah(4, "Umm al-Qura, Makkah"),

    eEgypt(5, "Egyptian General Authority of Survey"),

    eTehran(6, "Institute of Geophysics, University of Tehran");

    private int id;

    private String displayName;

    private PrayerTimesHelper$CalcMethods(int id, String displayName)
    {
        this.id = id;
        this.displayName = displayName;
    }

    public final int getId()
    {
        return this.id;
    }

    public final String getLocalizedName(Context context)
    {
        String localizedName;

        switch (this)
        {
            case eJafari:
                localizedName = context.getString(R.string.calc_jafari);
                break;
            case eKarachi:
                localizedName = context.getString(R.string.calc_karachi);
                break;
            case eISNA:
                localizedName = context.getString(R.string.calc_isna);
                break;
            case eMWL:
                localizedName = context.getString(R.string.calc_mwl);
                break;
            case eMakkah:
                localizedName = context.getString(R.string.calc_makkah);
                break;
            case eEgypt:
                localizedName = context.getString(R.string.calc_egypt);
                break;
            case eTehran:
                localizedName = context.getString(R.string.calc_tehran);
                break;
            default:
                localizedName = "";
                break;
        }

        return localizedName;
    }

    /**
     * Looks the constant up by ordinal, which works because each id equals its declaration
     * position (0–6). A null id throws NullPointerException on unboxing, and an id outside 0–6
     * throws ArrayIndexOutOfBoundsException.
     */
    public static PrayerTimesHelper$CalcMethods fromId(Integer calcMethodId)
    {
        return PrayerTimesHelper$CalcMethods.values()[calcMethodId.intValue()];
    }
}
