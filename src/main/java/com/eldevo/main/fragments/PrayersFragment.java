/*
 * Shows the day's prayers as a list of start and end times, today's sunrise and sunset, and the
 * next prayer, all computed by PrayerTimeProvider for the best location available. populateViews
 * rebuilds these views and a new adapter in onCreateView and again in each onResume. Tapping a row
 * flips that prayer's enabled flag in MeccaSharedPreferences, shows a toast, logs an analytics
 * event and plays the enter animation on the row. When that animation ends, the list is redrawn in
 * the new style and the exit animation plays on the same row.
 */
package com.eldevo.main.fragments;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevo.R;
import com.eldevo.EldeVoApp;
import com.eldevo.data.GeoUpdater;
import com.eldevo.data.GeoUpdater.ILocationHandler;
import com.eldevo.data.PrayerData;
import com.eldevo.data.PrayerListItem;
import com.eldevo.data.PrayerTimeProvider;
import com.eldevo.data.PrayerTimesHelper$PrayerTypes;
import com.eldevo.data.PrayerTimesHelper$When;
import com.eldevo.main.adapters.PrayerListAdapter;
import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.Logger;
import com.eldevo.util.MathUtil;
import com.eldevo.util.MeccaSharedPreferences;

import java.util.ArrayList;

public class PrayersFragment extends Fragment implements ILocationHandler, AdapterView.OnItemClickListener{
    
    private ListView listView = null;
    PrayerListAdapter adapter = null;
    private Context context = null;
    private Animation enterAnimation = null;
    Animation exitAnimation = null;
    /**
     * The row last tapped; the enter animation's end listener plays the exit animation on it.
     */
    View selectedView = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
	Logger.logBegin();
	context = this.getActivity().getApplicationContext();
	// Both animations are loaded once and reused for every tap, so only one row at a time is
	// tracked through selectedView.
	enterAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_thumsup_enter);
	exitAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_thumsup_exit);
	
	enterAnimation.setAnimationListener(new Animation.AnimationListener()
	{
	    @Override
	    public void onAnimationEnd(Animation a)
	    {
		// The tapped row is bound again in the style of its new state, then fades back in.
		adapter.notifyDataSetChanged();
		selectedView.startAnimation(exitAnimation);
	    }
	 
	    @Override public void onAnimationRepeat(Animation a){}
	    @Override public void onAnimationStart(Animation a){}
	});
	super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
	Logger.logBegin();
	View v = inflater.inflate(R.layout.prayers_fragment, container, false);
	populateViews(v);
	
	return v;
    }
    
    @Override
    public void onResume()
    {
	super.onResume();
	// Each resume recomputes the times and replaces the adapter, using whatever location is known
	// at that moment.
	populateViews(getView());
    }

    private void populateViews(View v)
    {
	// Location sources are tried in order: GeoUpdater's last fix, then the saved location, then a
	// fresh refresh. If the refresh reports failure, the method returns and leaves the views as
	// they were.
	Location lastLocation = GeoUpdater.getInstance().getLastLocation();
	if(null == lastLocation)
	    lastLocation = EldeVoApp.getInstance().getSavedLocation();
	if(null == lastLocation)
	{
	    if(!GeoUpdater.getInstance().refreshLocation(getActivity().getApplicationContext()))
		return;
	    lastLocation = GeoUpdater.getInstance().getLastLocation();
	}
	PrayerTimeProvider pTimeProvider = PrayerTimeProvider.getInstance();
	ArrayList<PrayerData> prayerList = pTimeProvider.getPrayerTimes(lastLocation, context);
	ArrayList<PrayerListItem> prayerListForList = new ArrayList<PrayerListItem>();
	// pairs each prayer with the next entry, whose start marks its end
	for(int index = 0; index < 5; index++)
	{
	    // getPrayerTimes must return at least six entries: index 4 (Isha) is paired with tomorrow's Fajr.
	    PrayerListItem item = new PrayerListItem(prayerList.get(index), prayerList.get(index+1));
	    prayerListForList.add(item);
	}
	// Index 0 holds today's sunrise and index 1 today's sunset.
	PrayerData[] sunriseAndSunset = pTimeProvider.getSunriseAndSunset(PrayerTimesHelper$When.eToday, lastLocation, context);
	
	
	TextView sunriseTextView = (TextView) v.findViewById(R.id.sunriseTextView);
	TextView sunsetTextView = (TextView) v.findViewById(R.id.sunset_time_text_view);
	
	String sunrise = MathUtil.formatDate(sunriseAndSunset[0].getTimeMillis(), "HH:mm");
	String sunset = MathUtil.formatDate(sunriseAndSunset[1].getTimeMillis(), "HH:mm");
	
	sunriseTextView.setText(context.getString(R.string.sunrise)+ ": "+sunrise);
	sunsetTextView.setText(context.getString(R.string.sunset)+ ": "+sunset);
	
	
	
	PrayerData nextPrayer = PrayerTimeProvider.getInstance().getNextPrayer(lastLocation, context);
	TextView nextText = (TextView) v.findViewById(R.id.nextPrayerTextView);
	TextView prayerTimeText = (TextView) v.findViewById(R.id.prayerTimeTextView);
	
	String time = MathUtil.formatDate(nextPrayer.getTimeMillis(), "HH:mm")+" ";
	String nextPrayerStr = context.getString(R.string.nextPrayer);
	// When the next prayer is tomorrow, the label gets the ends string appended in parentheses.
	nextText.setText( nextPrayer.isTomorrow() ? nextPrayerStr +" ("+context.getString(R.string.ends)+")": nextPrayerStr);
	prayerTimeText.setText(nextPrayer.getType().getLocalizedName(context) + " - " + time);
	
	
	// A new adapter is built on each call and replaces the list view's previous one.
	adapter = new PrayerListAdapter(context, prayerListForList);
	listView = (ListView) v.findViewById(R.id.all_prayers_list_view);
	listView.setAdapter(adapter);
	listView.setOnItemClickListener(this);
    }

    /**
     * Location updates are ignored here; the next populateViews call reads the latest location
     * from GeoUpdater itself.
     */
    @Override
    public final void onLocationChanged(Location newLocation)
    {
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
	MeccaSharedPreferences pref = new MeccaSharedPreferences(context);
	// The flag is read and written at once, so the toast describes the new state: a prayer that
	// was enabled reports the disabled string.
	PrayerTimesHelper$PrayerTypes type = adapter.getItemAt(position).getFirst().getType();
	boolean isPrayerEnabled = pref.isPrayerEnabled(type);
	pref.setPrayerEnabled(type, Boolean.valueOf(!isPrayerEnabled));
	String enabled = isPrayerEnabled ? context.getString(R.string.disabled) : context.getString(R.string.enabled);
	String toastString = enabled +" "+ type.getLocalizedName(context) +" "+context.getString(R.string.fornotifications);
	Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();
	
	// The analytics label stays in English, unlike the localized toast.
	String isEnabledString = isPrayerEnabled ? "Disabled" : "Enabled";
	AnalyticsWraper.sendEvent(context, "Prayer Click", type.getName(), isEnabledString);
	
	selectedView = view;
	
	// The new flag is already saved; only the row's restyling waits for the enter animation to
	// end.
	view.startAnimation(enterAnimation);
    }
    
}
