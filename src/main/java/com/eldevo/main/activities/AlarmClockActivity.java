/*
 * Runs the alarm screen. onCreate reads the prayer name and time from the launching intent, shows
 * the time and a countdown, starts MusicService for the alarm sound, posts an ongoing notification
 * with id 0 and requests a banner ad. The static instance lets MainActivity finish this screen
 * when it is opened from that notification, and finish clears it. AlarmCountDownTimer,
 * DismissClickListener and AlarmAdListener reach back into countdownText, notificationManager and
 * showAd. onDestroy stops the music, cancels notification 0 and the countdown, and destroys the ad
 * view.
 */
package com.eldevo.main.activities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.eldevo.R;
import com.eldevo.EldeVoApp;
import com.eldevo.alarms.AlarmAlertWakeLock;
import com.eldevo.data.GeoUpdater;
import com.eldevo.data.GeoUpdater.ILocationHandler;
import com.eldevo.data.PrayerTimesHelper$PrayerTypes;
import com.eldevo.util.AnalyticsWraper;
import com.eldevo.util.Logger;
import com.eldevo.util.MathUtil;
import com.eldevo.util.MusicService;

/**
 * Shown when a prayer alarm goes off.
 */
public class AlarmClockActivity extends AppCompatActivity 
							   implements ILocationHandler{

	/**
	 * Set in onCreate and cleared in finish. MainActivity calls finish on it when it is started
	 * with the FromAlarm extra.
	 */
	public static AlarmClockActivity instance=null;
	
	private String prayerName=null;
	/**
	 * Alarm time in epoch milliseconds; it is 0 when the intent has no extras.
	 */
	private long prayerTime=0;
	private TextView timeText=null;
	/**
	 * Package-visible so AlarmCountDownTimer can update and hide it.
	 */
	TextView countdownText=null;
	private ImageView iconImage=null;
	private Animation rotateAnimation=null;
	/**
	 * Package-visible so DismissClickListener can cancel notification 0.
	 */
	NotificationManager notificationManager=null;
	private AdView adView=null;
	private AlarmCountDownTimer countDownTimer=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		Logger.logBegin();
		
		super.onCreate(savedInstanceState);
		
		AnalyticsWraper.sendScreenView(this,AlarmClockActivity.class.getSimpleName());
		
		// Published early so MainActivity can close this screen.
		instance=this;
		
		EldeVoApp.startLocationUpdates(AlarmClockActivity.this, getApplicationContext());
		
		// Lets the alarm appear over the lock screen, wake the display and keep it on.
		this.getWindow().addFlags(
				LayoutParams.FLAG_DISMISS_KEYGUARD|
				LayoutParams.FLAG_KEEP_SCREEN_ON |
				LayoutParams.FLAG_SHOW_WHEN_LOCKED |
				LayoutParams.FLAG_TURN_SCREEN_ON
				);
		
		setContentView(R.layout.activity_alarm_clock);
		
		Logger.logBegin();
		
		//  AdMob  
		adView = (AdView) this.findViewById(R.id.adView);
		adView.setAdListener(new AlarmAdListener(this));
		adView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.setGender(AdRequest.GENDER_MALE);
		
		// The ad request carries the last known location only when GeoUpdater has one.
		Location location=GeoUpdater.getInstance().getLastLocation();
		if (location!=null){
			adRequestBuilder.setLocation(location);
		}
		adView.loadAd(adRequestBuilder.build());
	
		Intent intent = getIntent();
	
		Logger.logBegin();
		
		Bundle extras = intent.getExtras();
					
		// With no extras the name is empty and the time is 0. Because of that, the countdown
		// length computed below comes out negative.
		if (extras==null){
			this.prayerName = "";
			this.prayerTime=0;
		}else{
			String pName=extras.getString("prayerName");
			// A missing name falls back to the generic alarm string. A name that fromName accepts
			// is replaced by its localized form. A name that makes fromName or getLocalizedName
			// throw is kept as given.
			if (pName==null){
				pName=this.getString(R.string.alarm);
			}else{
				try{
					PrayerTimesHelper$PrayerTypes type=PrayerTimesHelper$PrayerTypes.fromName(pName);
					pName=type.getLocalizedName(this);
				}catch(Exception e){
					Logger.warn(e.toString());
				}
			}

			this.prayerName = pName;
			this.prayerTime=extras.getLong("prayerTime",0);
		}
		
		Logger.info("Data has arrived. Name: "+this.prayerName+" Time: "+this.prayerTime);
		
		Logger.logBegin();
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
	  	toolbar.setTitle(this.prayerName);
	  	
	  	setSupportActionBar(toolbar);
			  	
		String formattedDate = null;
		Logger.logBegin();
		
		this.timeText=(TextView)findViewById(R.id.TimeText);
		this.countdownText=(TextView)findViewById(R.id.countdownText);
	
		formattedDate = MathUtil.formatDate(this.prayerTime,"HH:mm");
		this.timeText.setText(Html.fromHtml("<b>"+formattedDate+"</b>"));

		Logger.logBegin();
		
		// distance is the time left until prayerTime. One hour (3600000 ms) or more switches the
		// display to hours: 90 minutes left gives HH:mm:ss, while 20 minutes left gives mm:ss.
		long now = System.currentTimeMillis();
		long distance = this.prayerTime - now;
        String format="mm:ss";
     	if (distance>=3600000){
     		format="HH:mm:ss";
     	}
     	        
		// The timer writes into countdownText, so that view must already be looked up at this
		// point.
		this.countDownTimer=new AlarmCountDownTimer(this,distance, format);
		this.countDownTimer.start();		
		
		Logger.logBegin();
		
		Button dismissButton=(Button) this.findViewById(R.id.dismissButton);
		dismissButton.setOnClickListener(new DismissClickListener(this));
	
		Logger.logBegin();
		
		this.iconImage=(ImageView)findViewById(R.id.AlarmClockIcon);
		this.rotateAnimation =AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		this.iconImage.startAnimation(rotateAnimation);
		
		Logger.logBegin();
		
		//  Start the music service
		final Intent musicIntent = new Intent(this,MusicService.class);
        this.startService(musicIntent);
        
        // Adds FLAG_ALLOW_LOCK_WHILE_SCREEN_ON; the other flags repeat those set before
        // setContentView.
        this.getWindow().addFlags(
        		LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON |
        		LayoutParams.FLAG_DISMISS_KEYGUARD |
        		LayoutParams.FLAG_KEEP_SCREEN_ON |
        		LayoutParams.FLAG_SHOW_WHEN_LOCKED |
        		LayoutParams.FLAG_TURN_SCREEN_ON
        		);
        
        //  Add an ongoing notification for the alarm
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
		// Tapping the notification opens MainActivity with FromAlarm set, which stops the music
		// and finishes this screen.
		notificationIntent.putExtra("FromAlarm", true);
		
		this.notificationManager = (NotificationManager) 
		            getSystemService(Context.NOTIFICATION_SERVICE);
		
		//  Get the context for the notification
	    Context context = getApplicationContext();
	    // Request code 0 with FLAG_UPDATE_CURRENT means a later alarm reuses the same pending
	    // intent and refreshes its extras.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 
	    		                                                0, 
	    		                                                notificationIntent,
	    		                                                PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    Notification.Builder builder = new Notification.Builder(context)
        										  .setContentTitle(prayerName)
        									      .setContentText(context.getText(R.string.notification_alarm))                  
        									      .setContentIntent(contentIntent)
        									      .setSmallIcon(R.drawable.svg_status_bar_icon)
        									      .setOngoing(true)
        									      .setAutoCancel(true)
        									      .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.app_launcher_icon));
	    	    
	    Notification notification;
	    // Notification.Builder.build() exists from API 16; older devices use getNotification().
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
	    	notification = builder.build();
	    } else {
	    	notification = builder.getNotification();
	    }
	    
	    // FLAG_NO_CLEAR keeps "clear all" from removing the notification. It goes away through
	    // cancel(0) in onDestroy or in the dismiss button.
	    notification.flags |= Notification.FLAG_NO_CLEAR;
	      
	    // Send the notification; id 0 is used later to cancel it.
	    notificationManager.notify(0, notification);        
	        
	}
	
	@Override
	public void finish(){
		super.finish();
		// Cleared after finishing so MainActivity no longer reaches this screen through the static
		// field.
		instance=null;
	}
	
	/**
	 * Called by AlarmAdListener when an ad has loaded.
	 */
	public final void showAd(){
		if (this.adView!=null){
			adView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onResume(){
		Logger.logBegin();
		
		super.onResume();
		
		adView.resume();
	}
	
	@Override
	protected void onPause(){
		Logger.logBegin();
		
		adView.pause();
		
		super.onPause();
		
		// Releases the alarm wake lock whenever the screen leaves the foreground.
		AlarmAlertWakeLock.release();
	}
	
	@Override
	public void onBackPressed(){
	
		Logger.logBegin();
		
		// Back stops the alarm sound before the default handling finishes the activity. The
		// notification is left for onDestroy to cancel.
		AnalyticsWraper.sendEvent(this,"AlarmClock Clicks" , "Back Pressed", "");
			
		try{
			Intent i = new Intent(this , MusicService.class);
			this.stopService(i);
		}catch(Exception e){
			Logger.warn(e.toString());
		}
		
		super.onBackPressed();
	}	
	
	@Override
	protected void onStop(){
		Logger.logBegin();	
		
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
	
		Logger.logBegin();
	
		// Stopping the service and cancelling notification 0 share one try block, so an exception
		// from stopService also skips the cancel.
		try{
			Intent i = new Intent(this , MusicService.class);
			stopService(i);
			this.notificationManager.cancel(0);
		}catch(Exception e){
			Logger.warn(e.toString());
		}
		
		adView.destroy();
		// The countdown stops with the screen, so it no longer holds it.
		this.countDownTimer.cancel();
		
		super.onDestroy();
	}
	
	@Override
	public final void onLocationChanged(Location location) {
		
		// Stores each new fix on the application object.
		EldeVoApp.getInstance().setLocation(location);
		
		Logger.info("New Location: Latitude: "+location.getLatitude()+
				" Longitude:"+location.getLongitude());
	}
	
		
}
