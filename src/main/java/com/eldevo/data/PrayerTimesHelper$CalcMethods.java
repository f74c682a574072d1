package com.eldevo.data;

import android.content.Context;

/**
 * The id is the key into methodParams and the index used by fromId, so ids must equal ordinal
 * order 0..6.
 */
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

    private PrayerTimesHelper$CalcMethods(int paramInt, String paramString)
    {
        this.id = paramInt;
        this.displayName = paramString;
    }

    public final int getId()
    {
        return this.id;
    }

    public final String getLocalizedName(Context paramContext)
    {
        String localizedName;

        switch (this)
        {
            case eJafari:
                localizedName = paramContext.getString(2131230832);
                break;
            case eKarachi:
                localizedName = paramContext.getString(2131230833);
                break;
            case eISNA:
                localizedName = paramContext.getString(2131230834);
                break;
            case eMWL:
                localizedName = paramContext.getString(2131230835);
                break;
            case eMakkah:
                localizedName = paramContext.getString(2131230836);
                break;
            case eEgypt:
                localizedName = paramContext.getString(2131230837);
                break;
            case eTehran:
                localizedName = paramContext.getString(2131230838);
                break;
            default:
                localizedName = "";
                break;
        }

        return localizedName;
    }

    /**
     * Indexes values() by id. An id outside 0..6 throws ArrayIndexOutOfBoundsException, and a null
     * throws NullPointerException. The custom methodParams key 7 has no constant here.
     */
    public static PrayerTimesHelper$CalcMethods fromId(Integer calcMethodId)
    {
        return PrayerTimesHelper$CalcMethods.values()[calcMethodId.intValue()];
    }
}
