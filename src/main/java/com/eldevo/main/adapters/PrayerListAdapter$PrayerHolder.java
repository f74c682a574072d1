/*
 * Caches the three text views of one prayer row, so a recycled row can be rebound without looking
 * them up again.
 */
package com.eldevo.main.adapters;

import android.widget.TextView;

public class PrayerListAdapter$PrayerHolder
{
    final PrayerListAdapter adapter;
    public PrayerListAdapter$PrayerHolder(PrayerListAdapter adapter)
    {
	this.adapter = adapter;
    }
    
    TextView	titleView;
    TextView	startView;
    TextView	endView;
}
