/*
 * Builds the app's alert dialogs with one, two or three buttons from a shared builder that sets
 * the title and message. The progress dialog for waiting on a location is the exception: it is
 * shown at once and handed back so the caller can dismiss it. The create methods return dialogs
 * that are not yet shown, and each button calls its own listener.
 */
package com.eldevo.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;

import com.eldevo.R;

/**
 * Builds the app's dialogs. The create methods leave showing to the caller.
 */
public class DialogUtil
{
	/**
	 * Shows the dialog that waits for a first location fix and returns it.
	 */
	public final Dialog showProgressDialog(Activity activity)
	{
		// The caller must dismiss the returned dialog once a fix arrives; nothing here closes it.
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setMessage(activity.getString(R.string.obtaining_location));
		dialog.show();
		return dialog;
	}

	public final AlertDialog createOneButtonDialog(Activity activity, String title, String message,
			String buttonText, OnClickListener listener)
	{
		// A null listener is passed to the builder as is; it does not block the button.
		return builder(activity, title, message).setPositiveButton(buttonText, listener).create();
	}

	public final AlertDialog createTwoButtonDialog(Activity activity, String title, String message,
			String positiveText, OnClickListener positiveListener, String negativeText, OnClickListener negativeListener)
	{
		return builder(activity, title, message).setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener).create();
	}

	public final AlertDialog createThreeButtonDialog(Activity activity, String title, String message,
			String positiveText, OnClickListener positiveListener, String neutralText, OnClickListener neutralListener,
			String negativeText, OnClickListener negativeListener)
	{
		// Where the three buttons sit is decided by the platform's AlertDialog layout, not by the
		// order of the calls.
		return builder(activity, title, message).setPositiveButton(positiveText, positiveListener)
				.setNeutralButton(neutralText, neutralListener).setNegativeButton(negativeText, negativeListener).create();
	}

	/**
	 * Static and shared by all create methods, so every dialog gets its title and message the same
	 * way.
	 */
	private static AlertDialog.Builder builder(Activity activity, String title, String message)
	{
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message);
	}
}
