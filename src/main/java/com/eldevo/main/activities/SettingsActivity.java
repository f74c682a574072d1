/*
 * Shows the settings fragment as the whole content of the activity and reports the screen to
 * analytics each time the activity is created.
 */
package com.eldevo.main.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.Logger;

/**
 * Settings screen: shows the preferences fragment.
 */
public class SettingsActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.logBegin();
		
		super.onCreate(savedInstanceState);
		
		AnalyticsWraper.sendScreenView(this,SettingsActivity.class.getSimpleName());
		
		// replace leaves exactly one fragment in the content area instead of stacking a new one on
		// top.
		getFragmentManager().beginTransaction()
			.replace(android.R.id.content, new SettingsActivity$PrefsFragment())
			.commit();
	}
}
