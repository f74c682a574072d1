/*
 * Remind later button of the promotion dialog. It sets the stored run count back to 0 through the
 * preferences object MainActivity passed in, and records the choice, so the third setupContent
 * call after this shows the promotion again.
 */
package com.eldevo.main.activities;

import android.content.DialogInterface;

import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.MeccaSharedPreferences;

final class RemindLaterListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	/**
	 * The same preferences instance setupContent read the run count from.
	 */
	private final MeccaSharedPreferences preferences;

	RemindLaterListener(final MainActivity mainActivity,
						final MeccaSharedPreferences preferences) {
		this.activity=mainActivity;
		this.preferences=preferences;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Reset the run counter so the promotion comes up again later
		preferences.setRunNumber(0);
		AnalyticsWraper.sendEvent(activity, "Promotion Sequence", "Remind me later", "");
	}
}
