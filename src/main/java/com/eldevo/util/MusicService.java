/*
 * Runs as a started service that plays the default alarm ringtone on the alarm stream, over and
 * over, from its first start command until it is destroyed. The player exists only while the sound
 * plays and is released in onDestroy; failures to set it up are logged and leave no player.
 */
package com.eldevo.util;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.IBinder;

/**
 * Plays the device's alarm sound on a loop until the service is stopped.
 */
public class MusicService extends Service
{
	private MediaPlayer player = null;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Logger.logBegin();
		// A repeated start while the sound plays does not create a second player.
		if (this.player == null)
		{
			try
			{
				// The player is kept only once it plays, so onDestroy never stops one that failed.
				MediaPlayer alarmPlayer = new MediaPlayer();
				alarmPlayer.setDataSource(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				// The alarm stream follows the alarm volume, not the media volume.
				alarmPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				alarmPlayer.setLooping(true);
				// prepare runs synchronously, so start follows only once the source is ready or an
				// exception has ended the try.
				alarmPlayer.prepare();
				alarmPlayer.start();
				this.player = alarmPlayer;
			}
			catch (Exception e)
			{
				Logger.error(e.toString());
			}
		}
		// If the system kills the service, it is not restarted, so the sound does not come back by
		// itself.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		Logger.logBegin();
		if (this.player != null)
		{
			// The player is stopped before release; a released player cannot be used again, so the
			// field is cleared.
			this.player.stop();
			this.player.release();
			this.player = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
