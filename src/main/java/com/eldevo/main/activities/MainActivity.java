/*
 * Runs the main screen. onResume starts location updates, and once the app or GeoUpdater knows a
 * location, setupContent builds the compass and prayers tabs and the banner ad. Without a
 * location, onResume either shows a progress dialog with a 10-second StopTimerTask, or, when the
 * status is eFailNotAvailable, a dialog offering a previous location or the settings.
 * onLocationChanged ends the wait and calls setupContent. The dialog listeners in this package
 * call back into setupContent, openMarket, shareApp and finish.
 */
package com.eldevo.main.activities;

import android.app.Dialog;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldevo.R;
import com.eldevo.EldeVoApp;
import com.eldevo.alarms.AlarmUtil;
import com.eldevo.data.GeoUpdater;
import com.eldevo.data.GeoUpdater.GeoUpdaterStatus;
import com.eldevo.data.GeoUpdater.ILocationHandler;
import com.eldevo.data.PrayerTimesHelper$CalcMethods;
import com.eldevo.data.PrayerTimesHelper$JuristicMethods;
import com.eldevo.main.adapters.ViewPagerAdapter;
import com.eldevo.main.fragments.CompassFragment;
import com.eldevo.main.fragments.PrayersFragment;
import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.DialogUtil;
import com.eldevo.util.Logger;
import com.eldevo.util.MeccaSharedPreferences;
import com.eldevo.util.MeccaSharedPreferences$SilentTimes;
import com.eldevo.util.MusicService;

import java.util.Locale;
import java.util.Timer;

/**
 * Top level activity.
 * Show two tabs - Compass and Prayers 
 *
 */
public class MainActivity extends AppCompatActivity implements 
															   ILocationHandler{
	
	private ViewPager viewPager=null;
	private TabLayout tabLayout=null;
	/**
	 * Icons for tab 0 (compass) and tab 1 (prayers), in the order setupContent adds the fragments.
	 */
	private int[] tabIcons = {
	        R.drawable.ic_compass_tab,
	        R.drawable.ic_prayers_tab
	};
	
	private DialogUtil dialogUtil=new DialogUtil();
	/**
	 * Progress dialog shown while waiting for a fix; onPause cancels it and sets it to null.
	 */
	Dialog dialog=null;	
	/**
	 * Timer for the 10-second location wait. It is created on demand and dropped in onPause.
	 */
	private Timer timer=null;
	
	private AdView adView=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Logger.info("onCreate");
		
		AnalyticsWraper.sendScreenView(this,MainActivity.class.getSimpleName());	
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);
		
			
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
	  	setSupportActionBar(toolbar);
	  	
	  	toolbar.setTitle(this.getString(R.string.app_name));
		
		Intent intent = getIntent();
		
		try{
			if (intent!=null){
				// FromAlarm is set by the alarm notification. Opening from it stops the alarm
				// sound and finishes the alarm screen, and any exception is logged so the main
				// screen still starts.
				if (intent.getBooleanExtra("FromAlarm",false)){
					Intent i = new Intent(this, MusicService.class);
					stopService(i);
					
					AlarmClockActivity.instance.finish();
				}				
			}
		}catch(Exception e){
			Logger.error(e.toString());
		}
		
		
	}


  
		
    /**
     * Launch the market page of this application.
     */
	final void openMarket(){
		
		final String appPackageName =  getPackageName(); 
		
		final Intent intent = 	new Intent(Intent.ACTION_VIEW);
	  
		// Tries the market: scheme first. If starting that throws, the same intent is retried with
		// the web store URL.
		try {
			intent.setData(Uri.parse("market://details?id=" + appPackageName));
			startActivity(intent);
		} catch (Exception e) {
			//  No market app.
			Logger.info("market app not found. openning in browser.");
			intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
	    	startActivity(intent);
		}
	  
	}


	/**
     * Share the app.
     */
    final void shareApp(){
    
    	
 	   final Intent intent = new Intent(Intent.ACTION_SEND);  
 	   intent.setType("text/plain");  
 	   final String subject=this.getString(R.string.promotion_share_subject);
 	   intent.putExtra(Intent.EXTRA_SUBJECT, subject);
   
 	   // The share text is the localized body followed by the web store link for this package.
 	   String shareBody = this.getString(R.string.promotion_shared_body)+
 					   	" http://play.google.com/store/apps/details?id="+this.getPackageName();
   		   	  
 	   intent.putExtra(Intent.EXTRA_TEXT, shareBody);
   		   
 	   // createChooser makes the user pick the target app, under the localized title.
 	   startActivity(Intent.createChooser(intent, this.getString(R.string.promotion_share_title)));	   
    }
	
    
	@Override
	protected void onResume() {
		super.onResume();
		
		// The returned status decides between waiting for a fix and showing the provider error
		// dialog.
		GeoUpdaterStatus status = EldeVoApp.startLocationUpdates(MainActivity.this,getApplicationContext());
		// Content is built right away when either the app or GeoUpdater already holds a location.
		if (EldeVoApp.getInstance().getLocation()==null &&
			GeoUpdater.getInstance().getLastLocation()==null){
			
			// An attempt refused as too fresh waits too, for the fix or the timeout.
			if (status!=GeoUpdaterStatus.eFailNotAvailable){
		
				// If a dialog is already set, a wait is under way, so no second timeout is
				// scheduled.
				if (dialog==null){
					this.dialog=dialogUtil.showProgressDialog(this);
					
					if (timer==null){
						timer = new Timer() ;
					}
					// StopTimerTask runs once, after 10000 ms (10 s), on the Timer's own thread.
					timer.schedule (new StopTimerTask(this), 10000L);
				}
			}else{
				String positiveText="";
				String message="";
				OnClickListener previousLocationListener=null;
				
				// The result of refreshLocation picks the first button. True offers the previous
				// location via RetryPreviousLocationListener; false offers only exit via
				// CloseAppListener. The settings button is offered in both cases.
				if (GeoUpdater.getInstance().refreshLocation(getApplicationContext())){
					 positiveText = this.getString(R.string.use_previous_location);
					 message = this.getString(R.string.gps_calculate_location_error_message);
					 previousLocationListener=new RetryPreviousLocationListener(this);
				} else{
					positiveText = this.getString(R.string.exit);
					message = this.getString(R.string.gps_error_message);
					previousLocationListener=new CloseAppListener(this);
				}
				
				OnClickListener exitListener=new EnableGpsListener(this);
				final String title = this.getString(R.string.gps_error_title);
				final String openSettings = this.getString(R.string.settings_btn);
			    
				dialogUtil.createTwoButtonDialog(this,
						title,
						message,
						positiveText,
						previousLocationListener,
						openSettings,
						exitListener).show();
				
				AnalyticsWraper.sendEvent(this,"Main Screen Dialogs" , "Show", "Location Provider");
				
			}
		}else{
			setupContent();
		}
		
		// adView stays null until setupContent has run, so the ad is resumed only once content
		// exists.
		if (adView!=null){
			adView.resume();
		}
		
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Updates stop on every pause and restart in the next onResume.
		EldeVoApp.stopLocationUpdates();
		
		// Leaving the screen cancels the pending timeout and the progress dialog; the next resume
		// starts them again.
		if (this.timer!=null){
			// A cancelled Timer cannot schedule again, so the reference is dropped and onResume
			// creates a new one.
			this.timer.cancel();
			this.timer=null;
		}
		
		if (this.dialog!=null){
			this.dialog.cancel();
			this.dialog=null;
		}
		
		if (this.adView!=null){
			adView.pause();
		}
	}
	
	@Override
	protected void onStop() {
		
		try{
			// Stopped again in onStop, which follows onPause; an exception here is only logged.
			EldeVoApp.stopLocationUpdates();
		}catch(Exception e) {
			Logger.error(e.toString());
		}
			
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
	
		if (adView!=null){
			adView.destroy();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		getSupportActionBar().show();

		// Inflate the menu; this adds items to the action bar if it is present.
		this.getMenuInflater().inflate(R.menu.menu_main, menu);
				
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		AnalyticsWraper.sendEvent(this,"Actionbar Clicks", "Show", "");
			
		// The three handled items return true. Any other item returns false without calling super.
		int id = item.getItemId();
	        switch (id) {
	        case R.id.settings_menu_item:
	        	Logger.info("MENU_SETTINGS was chosen");
	        	AnalyticsWraper.sendEvent(this,"Actionbar Clicks", "Settings", "");
	        	startActivity(new Intent(this,SettingsActivity.class));
	        	return true;
	        case R.id.share_menu_item:
	        	 Logger.info("MENU_SHARE was chosen");
	        	 AnalyticsWraper.sendEvent(this,"Actionbar Clicks", "Share", "");
	        	 shareApp();
				return true;
	        case R.id.rate_menu_item:
	       	 	Logger.info("MENU_SHARE was chosen");
	       	 	AnalyticsWraper.sendEvent(this,"Actionbar Clicks", "Rate", "");
	       	 	openMarket();
	       	 	return true;
	        default:
	            break;
	        }
	        
	        return false;
	}

	

	
	@Override
	public final void onLocationChanged(Location location) {
		
		Logger.logBegin();
		
		// A fix ends the wait: the progress dialog is dismissed and the 10-second timeout
		// cancelled before the content is built.
		if (this.dialog !=null && this.dialog.isShowing()){
			this.dialog.dismiss();
		}
		
		if (this.timer!=null){
			timer.cancel();
		}
		
		setupContent();
		
	}
	

	/**
	 * Builds the tabs and the ad and counts the run. It runs on every resume with a known location
	 * and on every fix, so each of those calls raises the count. A count of 1 applies defaults
	 * (Jafari, Shafii, 15-minute silent time) and schedules alarms. A count of 3 shows the
	 * promotion dialog.
	 */
	final void setupContent() {
		
		Logger.logBegin();
		
		final MeccaSharedPreferences preferences = new MeccaSharedPreferences(getApplicationContext());
		// Read, increment and store: a stored 2 becomes 3, and the check below then shows the
		// promotion.
		preferences.setRunNumber(preferences.getRunNumber()+1);
		
		//  Promote the app on the third start.
		if (preferences.getRunNumber()==3){
			
			Logger.info("Let's Promote ourselfs");
			
			Logger.logBegin();

			//  promo
			OnClickListener sharePromoListener=new SharePromoListener(this);
			
			OnClickListener rateListener=new RatePromoListener(this);
			
			
			OnClickListener remindLaterListener=new RemindLaterListener(this,preferences);
			
			final String title = this.getString(R.string.promote_app);				
			final String body = this.getString(R.string.promote_body);
			final String ratePositiveButton = this.getString(R.string.promotion_rate);
			final String shareButton = this.getString(R.string.promotion_share);
			final String remindButton = this.getString(R.string.promotion_remind_later);
			
			//  Open the dialog
			dialogUtil.createThreeButtonDialog(this,
											title,
											body,
											ratePositiveButton, 
											rateListener, 
											shareButton,
											sharePromoListener, 
											remindButton, 
											remindLaterListener).show();
			
			AnalyticsWraper.sendEvent(this,  "Promotion Sequence", "Show", "");
			
			
		}else if(preferences.getRunNumber()==1){
			preferences.setCalcMethod(PrayerTimesHelper$CalcMethods.eJafari,getApplicationContext() );
			preferences.setJuristicMethod(PrayerTimesHelper$JuristicMethods.eShafii,getApplicationContext());
			preferences.setSilentTime(MeccaSharedPreferences$SilentTimes.e15Minutes,getApplicationContext());
	
			final AlarmUtil alarmUtil = new AlarmUtil();
			alarmUtil.scheduleAlarms(getApplicationContext());		
		}

		// Initialize the ViewPager and set an adapter
	    viewPager = (ViewPager) MainActivity.this.findViewById(R.id.viewpager);
	    // Fragment order sets the tab positions, 0 for compass and 1 for prayers, which tabIcons
	    // and PageChangeListener rely on.
	    ViewPagerAdapter adapter = new ViewPagerAdapter(MainActivity.this.getSupportFragmentManager());

	    adapter.addFragment(new CompassFragment(), this.getString(R.string.tab_compass).toUpperCase(Locale.getDefault()));
	    adapter.addFragment(new PrayersFragment(), this.getString(R.string.tab_prayers).toUpperCase(Locale.getDefault()));

	    viewPager.setAdapter(adapter);

	    // Add the page changed listener
	    viewPager.addOnPageChangeListener(new PageChangeListener(this));

	    
	    // Bind the tabs to the ViewPager
	    tabLayout = (TabLayout) findViewById(R.id.tabs);
	    // setupWithViewPager recreates the tabs from the adapter, so the icons are set after it.
	    tabLayout.setupWithViewPager(viewPager);
	    
	    tabLayout.getTabAt(0).setIcon(tabIcons[0]);
	    tabLayout.getTabAt(1).setIcon(tabIcons[1]);
		
	    Logger.logBegin();
		
		//  AdMob  
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setAdListener(new MainAdListener(this));
		adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);		
		
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.setGender(AdRequest.GENDER_MALE);
		
		// The ad request carries the last known location only when GeoUpdater has one.
		Location location=GeoUpdater.getInstance().getLastLocation();
		if (location!=null){
			adRequestBuilder.setLocation(location);
		}
	
		adView.loadAd(adRequestBuilder.build());
		
	}

	/**
	 * Offers the previous location only when GeoUpdater has a last location; otherwise the dialog
	 * has just an exit button. Choosing the previous location calls setupContent.
	 */
	public final void showCantObtainDialog() {
		final String title = this.getString(R.string.cant_obtain_location_title);
		final String message = this.getString(R.string.cant_obtain_location_body);
		final String positiveText = this.getString(R.string.use_previous_location);
		final String negativeText = this.getString(R.string.exit);
		
		PreviousLocationListener previousLocationListener = new PreviousLocationListener(this);
		ExitListener exitListener = new ExitListener(this);
		
		
		if (GeoUpdater.getInstance().getLastLocation()==null){
			this.dialogUtil.createOneButtonDialog(
					this, 
					title,
					message,
					negativeText, 
					exitListener).show();
		}else{
			this.dialogUtil.createTwoButtonDialog(
					this, 
					title,
					message,
					positiveText, 
					previousLocationListener, 
					negativeText, 
					exitListener).show();
		}
		
		AnalyticsWraper.sendEvent(this,  "Main Screen Dialogs", "Show", "Cant obtain");		
        
	}
	
	/**
	 * Variant with only an exit button, shown with the message for no saved location.
	 */
	public final void showCantObtainNoLocationDialog() {
		final String title = this.getString(R.string.cant_obtain_location_title);
		final String message = this.getString(R.string.cant_obtain_location_body_before_days);
		final String negativeText = this.getString(R.string.exit);
		OnClickListener exitListener = new ExitNoLocationListener(this);

		this.dialogUtil.createOneButtonDialog(
					this, 
					title,
					message,
					negativeText, 
					exitListener).show();
		
		AnalyticsWraper.sendEvent(this,  "Main Screen Dialogs", "Show", "Cant obtain wo saved location");		
	}

	/**
	 * Called by MainAdListener when an ad loads; adView is null before setupContent.
	 */
	public final void showAd() {
		if (this.adView!=null){
			adView.setVisibility(View.VISIBLE);
		}
	} 
}
