/*
 * Full-screen alert shown while a watch pages the phone. onCreate wakes the screen, lifts the
 * keyguard and shows a localized message. It then forces normal ringer mode and maximum music
 * volume, saving the old values first, and plays the default ringtone. Paging ends when a
 * 15-second timer fires, the finish button is tapped, or a watch broadcast arrives; the timer and
 * the button also send Watch_SDK an intent with the stop-paging extra. Each stop path restores the
 * saved audio settings, and onDestroy repeats that cleanup and releases the locks, timer and
 * receiver.
 */
package com.solviria.notification;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.aldi_project.R;
import com.solviria.sdk.crane.Watch_SDK;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class PagingDialog extends Activity{
	
	private TextView DialogSentence, DialogFinish;
	/**
	 * Timer whose single task stops paging after 15 seconds; it is replaced whenever the watch
	 * asks for a restart.
	 */
	private Timer MusicTimer;
	private MediaPlayer player;
	/**
	 * Music volume and ringer mode are saved before playback so every stop path can put them back.
	 */
	private int currentVolume;
	private int currentRingerMode;
	/**
	 * Created in wakeDevice; every stop path and onDestroy use them to release the screen wake
	 * lock and re-enable the keyguard.
	 */
	private PowerManager.WakeLock wl;
	private KeyguardManager km;
	private KeyguardManager.KeyguardLock kl;
	
	// Audio focus changes are ignored
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
		}
	};
    
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
		    // wakeDevice runs first, so wl and kl exist before anything, including the timer task,
		    // can use them.
		    wakeDevice();
		    super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_paging);
		    DialogSentence = (TextView) findViewById(R.id.analog_watch_paging_text);
		    AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    
		    String paging_text="";
		    // Message chosen by the device language code: French, German, Italian or Dutch,
		    // otherwise English.
		    if(Locale.getDefault().getLanguage().equals("fr"))paging_text="Montre recherche le telephone!";
			else if(Locale.getDefault().getLanguage().equals("de"))paging_text="Uhr sucht Telefon!";
		    else if(Locale.getDefault().getLanguage().equals("it"))paging_text="SmartWatch sta cercando il suo telefono!";
		    else if(Locale.getDefault().getLanguage().equals("nl"))paging_text="Horloge roept de telefoon op!";
			else paging_text="Watch is paging phone!";
			DialogSentence.setText(paging_text);

		    // Touches outside the window do not finish the activity, so the alert ends only
		    // through the button, back, the timer or a watch message.
		    setFinishOnTouchOutside(false);
		    InitComp();
		    BroadcastRegister();
		    // MediaPlayer.create returns null when the ringtone cannot be prepared; volume and
		    // ringer mode are then left unchanged, and every cleanup block skips the restore.
		    player = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
	        if (null != player) {
	        	currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        	currentRingerMode = audioManager.getRingerMode();
	        	int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	        	audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	        	// Playback uses the music stream here, so that stream is raised to its maximum.
	        	audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume,
	        	AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	        	player.start();
	        }
	    // After 15000 ms the task restores audio, tells Watch_SDK to stop paging, finishes the
	    // activity and releases the locks; it runs on the Timer's own thread, not the UI thread.
	    MusicTimer = new Timer();
        MusicTimer.schedule(new TimerTask(){
        	@Override
        	public void run(){
        		if (null != player) {
        			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        			audioManager.setRingerMode(currentRingerMode);
        			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                	player.stop();
                	player.release();
               }
        		Intent i = new Intent(PagingDialog.this,Watch_SDK.class);
        		i.putExtra("Analog_Watch_Stop_Paging_Phone", true);
        		PagingDialog.this.startService(i);
                PagingDialog.this.finish();
                Log.d("DebugMessage", "Re-enable");
                kl.reenableKeyguard();
                // isHeld guards against releasing the wake lock twice, since onDestroy releases it
                // as well.
                if(wl.isHeld()){
					 wl.release();
				 }
        	}
        	}, 15000);
    
	  }
	  
	  @Override
	  public void onResume() {
	    super.onResume();
	  }
	  
	  /**
	   * Acquires a bright screen wake lock that also turns the screen on, disables the keyguard
	   * through a KeyguardLock, and adds window flags so the activity shows over the lock screen.
	   * An exception from acquire is swallowed, so the alert still opens.
	   */
	  public void wakeDevice() {
	        
	        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	        wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
	        		| PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
	        try{
	        	wl.acquire();
	        }catch(Exception e){
	        	
	        }
	        km= (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
	        kl = km.newKeyguardLock("Paging");
	        
	        Log.d("DebugMessage", "Once");
	        kl.disableKeyguard();

	        runOnUiThread(new Runnable() {
	        public void run() {
	                getWindow().addFlags(
	                                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
	                                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
	                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
	                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	        }
	        });
	        
	}
	
	/**
	 * Two separate try blocks, so an exception in the audio and lock cleanup does not skip
	 * cancelling the timer and unregistering the receiver; the keyguard and wake lock steps repeat
	 * so they still run when the first block stops early.
	 */
	@Override
	protected void onDestroy(){
		try{
			if (null != player) {
				AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				audioManager.setRingerMode(currentRingerMode);
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		    	player.stop();
		    	player.release();
		   }
			Log.d("DebugMessage", "Re-enable");
	        kl.reenableKeyguard();
	        if(wl.isHeld()){
				 wl.release();
			 }
		}catch(Exception e){
			
		}
        try{
        	
        	 MusicTimer.cancel();
        	 BroadcastUnRegister();
        	 kl.reenableKeyguard();
        	 if(wl.isHeld()){
 				 wl.release();
 			 }
        }catch(Exception e){
        	
        }
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	private void BroadcastRegister() {
        // Registered as not exported, so only broadcasts sent from inside this app reach the
        // receiver.
        ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	private void BroadcastUnRegister() {
        unregisterReceiver(mGattUpdateReceiver);
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // Single action on which watch data arrives; the receiver checks the same string.
        intentFilter.addAction("com.bluetooth.le.WristBand.Watch_DATA." + "crane");
        return intentFilter;
	}
	
	
	
	  /**
	   * Handles watch data while the alert is open. A "81 00 00" prefix stops playback, cancels
	   * the timer and finishes without notifying Watch_SDK. A "81 00 01" prefix cancels the
	   * pending timer and schedules a new 15-second one, extending the alert. Other data is
	   * ignored.
	   */
	  private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            final String action = intent.getAction();
	            if("com.bluetooth.le.WristBand.Watch_DATA.crane".equals(action)){
	            	String Data = intent.getStringExtra("DATA_RECEIVED");
                    if (Data.startsWith("81 00 00")) {
                    	 if (null != player) {
                			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                			audioManager.setRingerMode(currentRingerMode);
                			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                	    	player.stop();
                	    	player.release();
                	   }
                    	MusicTimer.cancel();
                    	 PagingDialog.this.finish();
                    }else if(Data.startsWith("81 00 01")){
                    	MusicTimer.cancel();
                    	// A cancelled Timer cannot schedule again, so a new one is created.
                    	MusicTimer = new Timer();
                        MusicTimer.schedule(new TimerTask(){
                        	@Override
                        	public void run(){
                        		 if (null != player) {
                        			 AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
     								 audioManager.setRingerMode(currentRingerMode);
     								 audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
     						    	 player.stop();
     						    	 player.release();
     						    }
                        		 Intent i = new Intent(PagingDialog.this,Watch_SDK.class);
                        		 i.putExtra("Analog_Watch_Stop_Paging_Phone", true);
                        		 PagingDialog.this.startService(i);
                                 PagingDialog.this.finish();
                                 Log.d("DebugMessage", "Re-enable");
                                 kl.reenableKeyguard();
                                 if(wl.isHeld()){
                     				 wl.release();
                     			 }
                        	}
                        	}, 15000);
                    }
	            }
	        }
	    };
	    
	    
	/**
	 * Wires the finish button, which runs the same stop sequence as the timer task: restore audio,
	 * notify Watch_SDK, finish, release locks.
	 */
	private void InitComp(){
      DialogFinish = (TextView) findViewById(R.id.analog_watch_paging_finish);
      DialogFinish.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				 if (null != player) {
		 			AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		 			audioManager.setRingerMode(currentRingerMode);
		 			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		 	    	player.stop();
		 	    	player.release();
		 	   }
				 Intent i = new Intent(PagingDialog.this,Watch_SDK.class);
				 i.putExtra("Analog_Watch_Stop_Paging_Phone", true);
				 PagingDialog.this.startService(i);
				 PagingDialog.this.finish();
				 Log.d("DebugMessage", "Re-enable");
				 kl.reenableKeyguard();
				 if(wl.isHeld()){
					 wl.release();
				 }
			}
		});
	}
}
