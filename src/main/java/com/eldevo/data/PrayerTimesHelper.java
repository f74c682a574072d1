/*
 * Computes seven daily times (fajr, sunrise, dhuhr, asr, sunset, maghrib, isha) for a location
 * from solar position formulas and returns them as epoch milliseconds paired with prayer types.
 * getPrayerTimes reads the calculation and juristic methods from preferences, stores them with the
 * other settings in instance fields, and calls computeTimeMillis. computeTimeMillis gets "HH:mm"
 * strings from computePrayerTimes and parses them back onto the chosen date. computePrayerTimes
 * derives the Julian date, asks computeAngleTime and computeNoonTime (both built on sunPosition)
 * for each time, then applies time zone, method and high-latitude adjustments. Because settings
 * live in fields, each call overwrites the state left by the previous one.
 */
package com.eldevo.data;

import android.content.Context;
import android.location.Location;

import com.eldevo.util.Logger;
import com.eldevo.util.MeccaSharedPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

public class PrayerTimesHelper
{

    /**
     * Wraps any angle into [0, 360). For example, -30 gives -30 - 360*(-1) = 330, and 725 gives 5.
     */
    static private double normalizeDegrees(double degrees) {
        degrees = degrees - 360.0*Math.floor(degrees / 360.0);
        return degrees < 0.0 ? degrees + 360.0 : degrees;
    }

    /**
     * Wraps hours into [0, 24), so 25.5 gives 1.5 and -2 gives 22. It keeps clock times in range
     * and also measures intervals that cross midnight.
     */
    static private double normalizeHours(double hours) {
        hours = hours - 24.0*Math.floor(hours / 24.0);
        return hours < 0.0 ? hours + 24.0 : hours;
    }

    static private double radiansToDegrees(double radians) {
        return 180.0 * radians / Math.PI;
    }

    static private double degreesToRadians(double degrees) {
        return Math.PI * degrees / 180.0;
    }

    /**
     * Low-precision solar position for Julian date jd. Returns {declination in degrees, equation
     * of time in hours}.
     */
    static private double[] sunPosition(double jd) {
        double D = jd - 2451545.0;                                          // Time in days relative to Jan 1, 2000.
        double G = normalizeDegrees(357.529 + (0.98560028 * D));            // Mean anomaly of the sun.
        double q = normalizeDegrees(280.459 + (0.98564736 * D));            // Mean longitude of the sun; unrefracted, no aberration

        // Based on the mean anomaly, calculate a formula for the ecliptic longitude
        double L = normalizeDegrees(q + 1.915 * Math.sin(degreesToRadians(G)) + (0.02 * Math.sin(degreesToRadians(2 * G))));
        double e = 23.439 - 0.00000036 * D; // Ecliptic obliquity

        // atan2 keeps right ascension in the same quadrant as the ecliptic longitude L, and
        // dividing by 15 converts degrees to hours (360 / 24).
        double ra = radiansToDegrees(Math.atan2(Math.cos(degreesToRadians(e)) * Math.sin(degreesToRadians(L)), Math.cos(degreesToRadians(L)))) / 15;
        ra = normalizeHours(ra);

        // Declination is the sun's angle north or south of the equator, the delta that every
        // angle-based time uses.
        double delta = radiansToDegrees(Math.asin(Math.sin(degreesToRadians(e)) * Math.sin(degreesToRadians(L))));

        double eqt = (q / 15) - ra; // The "Equation of Time"

        return new double[]{delta, eqt};
    }

    /**
     * Solar noon in hours as 12 minus the equation of time, with the sun position taken at the
     * given fraction of the day so it matches the moment being estimated.
     */
    private double computeNoonTime(double fractionalDay) {
        double[] sunPosition = sunPosition(julianDate + fractionalDay);

        return normalizeHours(12.0 - sunPosition[1]);
    }

    /**
     * Time in hours when the sun reaches a given angle, using the hour-angle formula. Morning
     * events pass 180 minus their depression: the sine is unchanged, and the branch below
     * subtracts the hour angle from noon instead of adding it. A negative angle (asr) makes -sin
     * positive, which means an altitude above the horizon.
     */
    private double computeAngleTime(double angle, double fractionalDay) {
        double[] sunPosition = sunPosition(julianDate + fractionalDay);

        double delta = sunPosition[0];
        double noon = computeNoonTime(fractionalDay);
        double cosHourAngle = (-Math.sin(degreesToRadians(angle)) - Math.sin(degreesToRadians(delta)) * Math.sin(degreesToRadians(latitude))) / (Math.cos(degreesToRadians(delta)) * Math.cos(degreesToRadians(latitude)));
        // acos gives NaN when |cosHourAngle| > 1, meaning the sun never reaches that angle on that
        // day. The NaN carries into the result, where the high-latitude step or the formatting to
        // emptyTime handles it.
        double angleTime = radiansToDegrees(Math.acos(cosHourAngle)) / 15;
        return noon + (angle > 90.0 ? -angleTime : angleTime);
    }

    /**
     * Sets the latitude, longitude and timezoneOffset fields, which computeAngleTime and the
     * adjustments read, so these assignments must come first. Returns seven entries in prayerTypes
     * order, formatted per timeFormat.
     */
    private ArrayList<String> computePrayerTimes(int year, int month, int day, double lat, double lon, double jdateOffset) {
        latitude = lat;
        longitude = lon;
        timezoneOffset = jdateOffset;

        // Gregorian date
        if (month <= 2) {
            // The formula counts January and February as months 13 and 14 of the prior year.
            // Example for 1 Jan 2000: year 1999, month 13, A=19, B=4, C=-13, D=2452653, E=428,
            // giving -13+2452653+428+1-1524.5 = 2451544.5.
            year -= 1;
            month += 12;
        }
        double A = Math.floor(year / 100.0);
        double B = Math.floor(A / 4.0);
        double C = Math.floor(2 - A + B);
        double D = Math.floor(365.25 * (year + 4716));
        double E = Math.floor(30.6001 * (month + 1));
        // Julian date
        julianDate = C + D + E + day - 1524.5;
        // Julian date corresponding to preceding midnight
        julianDate -= longitude / 360.0;

        // Fill the times array with default values
        double[] times = {5.0, 6.0, 12.0, 13.0, 18.0, 18.0, 18.0};

        // Iteration
        for (int i = 1; i <= 1; i++) {
            // convert fractional time to fractional day for correct calculations
            for (int j = 0; j < times.length; j++)
                times[j] /= 24;

            // Compute prayer times
            double fajr = computeAngleTime(180.0 - methodParams.get(calcMethod)[0], times[0]);
            // Sunrise and sunset use a depression of 0.833 degrees, and sunrise is passed as 180 -
            // 0.833 so it falls before noon. Each call gets its rough guess from times (5, 6, 12,
            // 13 or 18 h as a fraction of a day), which only chooses when sunPosition is
            // evaluated.
            double sunrise = computeAngleTime(180.0 - 0.833, times[1]);
            double dhuhr = computeNoonTime(times[2]);
            // Asr is when the sun's altitude equals acot(factor + tan|latitude - declination|),
            // with factor = juristicMethod + 1. The acot is written as atan2(1, ...) and negated
            // to fit computeAngleTime's sign convention.
            double asr = computeAngleTime(-radiansToDegrees(Math.atan2(1.0, juristicMethod + 1.0 + Math.tan(degreesToRadians(Math.abs(latitude - sunPosition(julianDate + times[3])[0]))))), times[3]);
            double sunset = computeAngleTime(0.833, times[4]);
            // methodParams layout: [0] fajr angle, [1] maghrib flag, [2] maghrib angle or minutes,
            // [3] isha flag, [4] isha angle or minutes. When the matching flag is 1, this
            // angle-based result is replaced below by a minute offset.
            double maghrib = computeAngleTime(methodParams.get(calcMethod)[2], times[5]);
            // With flag [3] set to 1, as for Makkah's 90, the value [4] is read as minutes after
            // maghrib and overwrites this result.
            double isha = computeAngleTime(methodParams.get(calcMethod)[4], times[6]);

            // Store the computed times in hours
            times = new double[]{fajr, sunrise, dhuhr, asr, sunset, maghrib, isha};
        }

        // Add timezone offsets
        for (int i = 0; i < times.length; i++)
            times[i] += timezoneOffset - longitude / 15;

        // Add in any manual adjustments
        times[2] += dhuhrAdjustment / 60;

        // Adjustment for maghrib, if needed (minute offset).
        if ( methodParams.get(calcMethod)[1] == 1)
            times[5] = times[4] + methodParams.get(calcMethod)[2]/60.0;

        // Adjustment for isha, if needed (minute offset).
        if ( methodParams.get(calcMethod)[3] == 1)
            times[6] = times[5] + methodParams.get(calcMethod)[4]/60.0;

        // getPrayerTimes always sets angleNightMethod, so this block runs on that path. nightTime
        // is the span from sunset to sunrise; sunset 20.0 and sunrise 4.0 give normalizeHours(-16)
        // = 8 h.
        if (highLatitudeMethod != highLatitudeNone) {
            double nightTime = normalizeHours(times[1] - times[4]); // sunset to sunrise
            // Adjust fajr
            double nightPortion = nightPortion(methodParams.get(calcMethod)[0]) * nightTime;
            // Fajr is held to at most nightPortion before sunrise. With angleNight and a fajr
            // angle of 18, the portion is 18/60 * 8 h = 2.4 h, so a NaN or earlier fajr becomes
            // 4.0 - 2.4 = 1.6 (01:36).
            if (Double.isNaN(times[0]) || (normalizeHours(times[1] - times[0]) > nightPortion))
                times[0] = times[1] - nightPortion;

            // Adjust isha
            double ishaAngle = (methodParams.get(calcMethod)[3] == 0) ? methodParams.get(calcMethod)[4] : 18.0;
            // Methods that give isha in minutes use 18 degrees to size the portion, and isha is
            // then kept within that span after sunset.
            nightPortion = nightPortion(ishaAngle) * nightTime;
            if (Double.isNaN(times[6]) || (normalizeHours(times[6] - times[4]) > nightPortion))
                times[6] = times[4] + nightPortion;

            // Adjust maghrib
            double maghribAngle = (methodParams.get(calcMethod)[1] == 0) ? methodParams.get(calcMethod)[2] : 4.0;
            // Maghrib is clamped after sunset the same way, using 4 degrees when maghrib is given
            // in minutes.
            nightPortion = nightPortion(maghribAngle) * nightTime;
            if (Double.isNaN(times[5]) || (normalizeHours(times[5] - times[4]) > nightPortion))
                times[5] = times[4] + nightPortion;
        }

        // Add adjustment
        for (int i = 0; i < times.length; i++)
            times[i] += minuteOffsets[i]/60.0;

        ArrayList<String> result = new ArrayList<String>();
        // Raw mode adds each hour value as a plain double string, for example "5.25" or "NaN".
        if (timeFormat == formatRaw)
        {
            for (double time : times)
                result.add(String.valueOf(time));

            return result;
        }
        else
        {
            for (int i = 0; i < times.length; i++) {
                if(timeFormat == format12Hour)
                    result.add(formatTime(times[i], false));
                else if(timeFormat == format24Hour)
                    result.add(formatTime(times[i], true));
                else
                {
                    // Convert float hours to 24h format
                    String timeString;

                    // The default format, which getPrayerTimes selects, gives zero-padded 24-hour
                    // "HH:mm" text that computeTimeMillis parses back. A NaN time becomes
                    // emptyTime.
                    if(Double.isNaN(times[i]))
                        timeString = emptyTime;
                    else
                    {
                        double hours = normalizeHours(times[i] + 0.5 / 60);  // add 0.5 minutes to round
                        int intHours = (int)Math.floor(hours);
                        // Adding half a minute and then flooring rounds to the nearest minute:
                        // 5.9931 h becomes 6.0014, which prints as 06:00. normalizeHours wraps
                        // 24.2 to 0.2, which prints as "00:12".
                        int intMinutes = (int)Math.floor((hours - intHours) * 60);
                        // The four branches pad hours and minutes below 10 with a leading zero, so
                        // 6 h 5 m gives "06:05" and 13 h 45 m gives "13:45".
                        if ((intHours >= 0 && intHours <= 9) && (intMinutes >= 0 && intMinutes <= 9))
                            timeString = "0"+ intHours + ":0" + Math.round(intMinutes);
                        else if (intHours >= 0 && intHours <= 9)
                            timeString = "0"+ intHours + ":" + Math.round(intMinutes);
                        else if (intMinutes >= 0 && intMinutes <= 9)
                            timeString = intHours + ":0" + Math.round(intMinutes);
                        else
                            timeString = intHours + ":" + Math.round(intMinutes);
                    }
                    result.add(timeString);
                }
            }
        }
        return result;
    }

    /**
     * Turns the computed "HH:mm" strings into epoch milliseconds on baseCal's calendar date in the
     * device's default time zone. It relies on timeFormat being formatDefault, because the strings
     * are parsed with "HH:mm".
     */
    private ArrayList<Long> computeTimeMillis(Calendar baseCal, double latitude, double longitude)
    {
        int year = baseCal.get(Calendar.YEAR);
        int month = baseCal.get(Calendar.MONTH) + 1; // Month starts at 0
        int date = baseCal.get(Calendar.DAY_OF_MONTH);

        TimeZone tz = TimeZone.getDefault();
        // UTC offset in hours at noon of that date, so a clock change before it is counted
        double utcOffset = tz.getOffset(GregorianCalendar.AD, year, month - 1, date, baseCal.get(Calendar.DAY_OF_WEEK), 12 * 3600000) / 3600000.0;

        GregorianCalendar calendar = new GregorianCalendar(tz);
        Date time = new Date();

        // computePrayerTimes takes a 1-based month and the zone offset in hours.
        ArrayList<String> prayerTimes = computePrayerTimes(year, month, date, latitude, longitude, utcOffset);
        ArrayList<Long> prayerTimesInMillis = new ArrayList<Long>();

        for (String pm : prayerTimes)
        {
            // If a string cannot be parsed, such as emptyTime for a NaN time, a warning is logged
            // and time keeps the previous entry's value, or the current time for the first entry.
            SimpleDateFormat dfmt = new SimpleDateFormat("HH:mm");
            try
            {
                time = dfmt.parse(pm);
            }
            catch (ParseException e)
            {
                Logger.warn("Can't parse date");
            }

            // Only the hour and minute come from the parsed Date; year, month and day come from
            // baseCal.
            int h = time.getHours();
            int m = time.getMinutes();

            // clear() zeroes seconds, milliseconds and every other field before set, so each
            // result is exactly hh:mm:00.000 on that date.
            calendar.clear();
            calendar.set(year, month - 1, date, h, m);

            // Converting to epoch milliseconds applies the default zone's offset for that date,
            // including any daylight saving shift.
            prayerTimesInMillis.add(calendar.getTimeInMillis());
        }

        return prayerTimesInMillis;
    }


    /**
     * Formats an hour value the way the default branch does, but with the hour mapped to 1–12, and
     * with an "am" or "pm" suffix when is24Hour is false.
     */
    private String formatTime(double time, boolean is24Hour)
    {
        // Convert float hours to 12h format
        String timeString;
        if(Double.isNaN(time))
            timeString = emptyTime;
        else
        {
            double hours = normalizeHours(time + 0.5 / 60);  // add 0.5 minutes to round
            int intHours = (int)Math.floor(hours);
            int intMinutes = (int)Math.floor((hours - intHours) * 60);
            // The suffix is taken from the 0–23 hour before it is remapped, so 12.x is pm and 0.x
            // is am.
            String suffix = intHours >= 12 ? "pm" : "am";
            // Maps 0–23 to 1–12: 0 gives ((0+11)%12)+1 = 12, 13 gives 1, and 12 stays 12.
            intHours = ((intHours+12 -1)%12)+1;

            if(is24Hour)
            {
                if ((intHours >= 0 && intHours <= 9) && (intMinutes >= 0 && intMinutes <= 9))
                    timeString = "0"+ intHours + ":0" + Math.round(intMinutes);
                else if (intHours >= 0 && intHours <= 9)
                    timeString = "0"+ intHours + ":" + Math.round(intMinutes);
                else if (intMinutes >= 0 && intMinutes <= 9)
                    timeString = intHours + ":0" + Math.round(intMinutes);
                else
                    timeString = intHours + ":" + Math.round(intMinutes);
            }
            else
            {
                if ((intHours >= 0 && intHours <= 9) && (intMinutes >= 0 && intMinutes <= 9))
                    timeString = "0"+ intHours + ":0" + Math.round(intMinutes) + " " + suffix;
                else if (intHours >= 0 && intHours <= 9)
                    timeString = "0"+ intHours + ":" + Math.round(intMinutes) + " " + suffix;
                else if (intMinutes >= 0 && intMinutes <= 9)
                    timeString = intHours + ":0" + Math.round(intMinutes) + " " + suffix;
                else
                    timeString = intHours + ":" + Math.round(intMinutes) + " " + suffix;
            }
        }
        return timeString;
    }

    // Portion of the night used for high latitude adjustments
    private double nightPortion(double angle)
    {
        // The fraction is angle/60 for angleNight (18 degrees gives 0.3), one half for
        // middleNight, about one seventh for oneSeventh, and 0 otherwise.
        double calc = 0.0;

        if (highLatitudeMethod == angleNightMethod)
            calc = angle/60.0;
        else if(highLatitudeMethod == middleNightMethod)
            calc = 1.0/2;
        else if(highLatitudeMethod == oneSeventhMethod)
            calc = 0.14286;

        return calc;
    }

    /** Variables */

    // asr juristic methods
    private int juristicMethod;

    // minutes to adjust dhuhr
    private int dhuhrAdjustment = 0;

    // minute offsets for the seven times (fajr,sunrise,dhuhr,asr,sunset,maghrib,isha)
    private int[] minuteOffsets;

    // extreme how to adjust the angles
    private int highLatitudeNone = 0,
            middleNightMethod = 1,
            oneSeventhMethod = 2,
            angleNightMethod = 3;

    // highLatitudeNone, middleNight, oneSeventh, angleNight methods
    private int highLatitudeMethod = middleNightMethod;

    // format of time (default, 12h, 24h, raw)
    private int formatDefault = 0,
            format12Hour = 1,
            format24Hour = 2,
            formatRaw = 3;
    /**
     * Chooses the output branch in computePrayerTimes; getPrayerTimes resets it to formatDefault
     * on each call.
     */
    private int timeFormat = formatDefault;
    /**
     * Julian date of the local midnight at the current longitude. computePrayerTimes sets it, and
     * computeNoonTime and computeAngleTime read it, so it is valid only after that set.
     */
    private double julianDate;

    /**
     * Index i names the i-th computed time, in the same order as the times array.
     */
    private ArrayList<PrayerTimesHelper$PrayerTypes> prayerTypes = new ArrayList<PrayerTimesHelper$PrayerTypes>();

    // Calculation method id
    private int calcMethod;

    // Jafari, Karachi, ISNA, MWL, Makkah, Egypt, Tehran
    private HashMap<Integer, double[]> methodParams;

    /**
     * These are set from computePrayerTimes' arguments, and computeAngleTime reads latitude.
     */
    private double latitude;
    private double longitude;

    // Custom calculation method id
    private int customCalcMethod = 7;
    /**
     * Zone offset from UTC in hours for the computed date.
     */
    private double timezoneOffset;
    /**
     * Text shown for a time that could not be computed (NaN).
     */
    private String emptyTime;

    /**
     * Sets up the seven prayer types, zero minute offsets and the per-method parameter table. The
     * table is keyed by the CalcMethods ids 0–6 plus custom id 7, which no CalcMethods constant
     * maps to.
     */
    public PrayerTimesHelper()
    {
        // Prayer types in the order the times are computed
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eFajr);
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eSunrise);
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eDhuhr);
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eAsr);
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eSunset);
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eMaghrib);
        prayerTypes.add(PrayerTimesHelper$PrayerTypes.eIsha);


        emptyTime = "-----";

        minuteOffsets = new int[7];

        minuteOffsets[0] = 0;
        minuteOffsets[1] = 0;
        minuteOffsets[2] = 0;
        minuteOffsets[3] = 0;
        minuteOffsets[4] = 0;
        minuteOffsets[5] = 0;
        minuteOffsets[6] = 0;

        // Each entry follows the layout given at the maghrib step. Karachi {18, 1, 0, 0, 18} means
        // fajr at 18 degrees, maghrib 0 minutes after sunset and isha at 18 degrees.
        methodParams = new HashMap<Integer, double[]>();

        // Jafari
        methodParams.put(PrayerTimesHelper$CalcMethods.eJafari.getId(), new double[]{16, 0, 4, 0, 14});

        // Karachi
        methodParams.put(PrayerTimesHelper$CalcMethods.eKarachi.getId(), new double[]{18, 1, 0, 0, 18});

        // ISNA
        methodParams.put(PrayerTimesHelper$CalcMethods.eISNA.getId(), new double[]{15, 1, 0, 0, 15});

        // MWL
        methodParams.put(PrayerTimesHelper$CalcMethods.eMWL.getId(), new double[]{18, 1, 0, 0, 17});

        // Makkah
        methodParams.put(PrayerTimesHelper$CalcMethods.eMakkah.getId(), new double[]{18.5, 1, 0, 1, 90});

        // Egypt
        methodParams.put(PrayerTimesHelper$CalcMethods.eEgypt.getId(), new double[]{19.5, 1, 0, 0, 17.5});

        // Tehran
        methodParams.put(PrayerTimesHelper$CalcMethods.eTehran.getId(), new double[]{17.7, 0, 4.5, 0, 14});

        // Custom
        methodParams.put(customCalcMethod, new double[]{18, 1, 0, 0, 17});
    }

    /**
     * Returns seven PrayerData, fajr through isha, for today or tomorrow at the given location.
     * Settings are written to fields before computing. The time format is fixed to default because
     * computeTimeMillis parses "HH:mm", and all minute offsets are set to zero.
     */
    public final ArrayList<PrayerData> getPrayerTimes(Location location, PrayerTimesHelper$When when, Context context)
    {
        // location must not be null; it is dereferenced here.
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        MeccaSharedPreferences meccaSharedPreferences = new MeccaSharedPreferences(context);

        PrayerTimesHelper$CalcMethods calcMethod = meccaSharedPreferences.getCalcMethod(context);
        PrayerTimesHelper$JuristicMethods juristicMethods = meccaSharedPreferences.getJuristicMethod(context);

        // calculation settings
        int timeFormat = formatDefault;
        int calcMethodId = calcMethod.getId();
        int juristicMethod = juristicMethods.getId();
        // With angleNightMethod set here, computePrayerTimes always runs the high-latitude clamp.
        int highLatitudeMethod = angleNightMethod;

        // time adjustments
        int[] offsets = new int[7];

        this.calcMethod = calcMethodId;
        this.juristicMethod = juristicMethod;
        this.highLatitudeMethod = highLatitudeMethod;
        this.timeFormat = timeFormat;

        // Copies the zero offsets into minuteOffsets, clearing any earlier adjustment.
        for (int i = 0; i < offsets.length; i++)
            minuteOffsets[i] = offsets[i];

        // get current time
        Date date = new Date();
        Calendar baseCal = Calendar.getInstance();
        baseCal.setTime(date);

        // A null when matches neither branch and leaves today's date.
        if(when == PrayerTimesHelper$When.eToday)
        {
            // the current date is already set
        }
        else if(when == PrayerTimesHelper$When.eTommorow)
        {
            // Adding to DAY_OF_MONTH rolls over months and years, so 31 Dec becomes 1 Jan of the
            // next year.
            baseCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        ArrayList<Long> prayerTimesInMillis = computeTimeMillis(baseCal, latitude, longitude);

        ArrayList<PrayerData> result = new ArrayList<PrayerData>();

        // computeTimeMillis returns one value per prayerTypes entry, so index i pairs each time
        // with its type.
        for (int i = 0; i < prayerTimesInMillis.size(); i++) {
            Logger.info("Adding time: " + prayerTimesInMillis.get(i));
            result.add(new PrayerData(prayerTypes.get(i), prayerTimesInMillis.get(i)));
        }

        return result;
    }
}
