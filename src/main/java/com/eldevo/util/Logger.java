/*
 * Writes the app's log lines under one tag, with a helper that logs the calling class and method
 * by reading the stack.
 */
package com.eldevo.util;

import android.util.Log;

/**
 * The app's log, under one tag.
 */
public final class Logger
{
	private static final String tag = "EldeVo";

	/**
	 * Logs the name of the method that calls it.
	 */
	public static void logBegin()
	{
		// Index 0 is logBegin itself, where the Throwable is made, so index 1 is the method that
		// called it.
		StackTraceElement caller = new Throwable().getStackTrace()[1];
		Log.d(tag, caller.getClassName() + "." + caller.getMethodName());
	}

	public static void info(String message)
	{
		Log.i(tag, message);
	}

	public static void warn(String message)
	{
		Log.w(tag, message);
	}

	public static void error(String message)
	{
		Log.e(tag, message);
	}
}
