/*
 * Lists the reminder choices as fixed millisecond lengths, with a lookup that maps a stored number
 * back to its choice.
 */
package com.eldevo.util;

/**
 * How long before a prayer its alarm rings.
 */
public enum MeccaSharedPreferences$SilentTimes
{

	e5Minutes(5 * 60 * 1000),

	e10Minutes(10 * 60 * 1000),

	e15Minutes(15 * 60 * 1000),

	e30Minutes(30 * 60 * 1000);

	private int millis;

	private MeccaSharedPreferences$SilentTimes(int millis)
	{
		this.millis = millis;
	}

	public final int getMillis()
	{
		return this.millis;
	}

	/**
	 * Returns null for a null or unknown time.
	 */
	public static MeccaSharedPreferences$SilentTimes fromMillis(Integer millis)
	{
		for (MeccaSharedPreferences$SilentTimes silentTime : values())
		{
			// Boxing the field and comparing with equals means a null argument matches nothing;
			// for example, 900000 returns e15Minutes.
			if (Integer.valueOf(silentTime.millis).equals(millis))
				return silentTime;
		}

		// Any value not in the list, such as a stored 120000, also ends here.
		return null;
	}
}
