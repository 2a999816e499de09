/*
 * Runs a full-screen remote camera screen that wakes the device, lifts the keyguard and shows a
 * Preview, which owns the camera. Shutter requests arrive as a broadcast with one fixed action,
 * registered in onCreate and unregistered in onDestroy. Each request takes a JPEG through the
 * preview's camera, saves it under a timestamp name, asks the media scanner to index it and
 * restarts the preview three seconds later. Camera side and flash mode are kept in private
 * preferences, so taps on the two icons last across launches. A Timer closes the screen after
 * 180000 ms (three minutes) without a photo request, and the exit paths re-enable the keyguard and
 * release the wake lock.
 */
package com.solviria.camera;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager.WakeLock;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import com.aldi_project.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CameraDemo extends Activity  
{  
	Preview           preview;  
	Button            buttonClick;  
	Camera            camera;
	private SharedPreferences Prefs;
	private Timer CameraTimer;
	/**
	 * Makes the keyguard setup in wakeDevice run once per activity instance; it starts false, so
	 * the first call always creates keyguardLock, which every exit path uses.
	 */
	private boolean AlreadyCreate = false;
	private WakeLock wakeLock;
	private KeyguardLock keyguardLock;
	private KeyguardManager keyguardManager;
	/**
	 * Orientation code from 0 to 3 passed to Preview, built in onCreate from the configuration
	 * orientation and the display rotation.
	 */
	private int Rotation;
	private ImageView Camera_Change;
	private ImageView Camera_Flash;
	
  /**
   * The shutter and raw callbacks are empty; only jpegCallback does work when takePicture fires.
   */
  ShutterCallback shutterCallback = new ShutterCallback()   
  {  
	 public void onShutter()   
	 {  	  
	 }  
  };    

  PictureCallback rawCallback = new PictureCallback()  
  {  
	 public void onPictureTaken(byte[] data, Camera camera)  
	 {  
	 }  
  };  


  public void onCreate(Bundle savedInstanceState)  
  {  
	 super.onCreate(savedInstanceState);
	 // Runs first, so wakeLock and keyguardLock exist before any exit path can use them.
	 wakeDevice();
	 
	 setContentView(R.layout.activity_camera); 
	 Prefs = getSharedPreferences("Watch_Setting_Profile", Context.MODE_PRIVATE);
	 Rotation = getWindowManager().getDefaultDisplay().getRotation();
     final int Orientation = this.getResources().getConfiguration().orientation;
     final int Rotation = getWindowManager().getDefaultDisplay().getRotation();
     // Example: a phone held upright reports portrait with ROTATION_0, giving code 0, which
     // Preview turns into 90 degrees; landscape with ROTATION_0 or ROTATION_90 gives 1 (0
     // degrees), landscape with 180 or 270 gives 2 (180 degrees), and any other pair gives 3, for
     // which Preview applies no rotation.
     if( Orientation == Configuration.ORIENTATION_LANDSCAPE && (Rotation == Surface.ROTATION_0 || Rotation == Surface.ROTATION_90) )   // 0
    	 this.Rotation = 1;
     else if( Orientation == Configuration.ORIENTATION_PORTRAIT && (Rotation == Surface.ROTATION_0 || Rotation == Surface.ROTATION_90) )   // 90
    	 this.Rotation = 0;
     else if( Orientation == Configuration.ORIENTATION_LANDSCAPE && (Rotation == Surface.ROTATION_180 || Rotation == Surface.ROTATION_270) )   // 180
    	 this.Rotation = 2;
     else
    	 this.Rotation = 3;
     // The side defaults to 1 (back camera) when nothing is stored; Preview opens the camera only
     // once its surface exists, after the view is added to the frame.
     preview = new Preview(this, Prefs.getInt("Device_Camera_Side", 1), this.Rotation);
	 ((FrameLayout) findViewById(R.id.preview)).addView(preview);  
	 BroadcastRegister();
	 Camera_Change = (ImageView) findViewById(R.id.change_camera);
	 Camera_Flash = (ImageView) findViewById(R.id.change_flash);


	 Camera_Change.setOnClickListener(new OnClickListener(){
		 
         public void onClick(View v){ 
        	// Toggles the stored side between 0 and 1, then removes the old preview, whose
        	// surfaceDestroyed releases its camera, before the new preview opens the other camera.
        	if (Prefs.getInt("Device_Camera_Side", 1) == 0) Prefs.edit().putInt("Device_Camera_Side", 1).commit();
         	else Prefs.edit().putInt("Device_Camera_Side", 0).commit();
        	((FrameLayout) findViewById(R.id.preview)).removeAllViews();
        	preview = new Preview(CameraDemo.this, Prefs.getInt("Device_Camera_Side", 0), CameraDemo.this.Rotation);
         	((FrameLayout) findViewById(R.id.preview)).addView(preview);  
         }
	 
	 });
	 
	 // The flash preference means 0 off, 1 on and any other value auto; the icon is set from it at
	 // start so it matches the stored value.
	 if (Prefs.getInt("Device_Camera_Flash", 0 ) == 0) Camera_Flash.setBackgroundResource(R.drawable.flash_no);
	 else if (Prefs.getInt("Device_Camera_Flash", 0 ) == 1) Camera_Flash.setBackgroundResource(R.drawable.flash_yes);
	 else Camera_Flash.setBackgroundResource(R.drawable.flash_auto);
	 
	 Camera_Flash.setOnClickListener(new OnClickListener(){
		 
         public void onClick(View v){ 
         	// Advances 0 to 1 to 2 and back to 0, redraws the icon from the new value, then pushes
         	// the new mode to the live camera.
         	if (Prefs.getInt("Device_Camera_Flash", 0 ) == 0) Prefs.edit().putInt("Device_Camera_Flash", 1).commit();
         	else if (Prefs.getInt("Device_Camera_Flash", 0 ) == 1) Prefs.edit().putInt("Device_Camera_Flash", 2).commit();
         	else Prefs.edit().putInt("Device_Camera_Flash", 0).commit();
         	
         	if (Prefs.getInt("Device_Camera_Flash", 0 ) == 0) Camera_Flash.setBackgroundResource(R.drawable.flash_no);
        	 else if (Prefs.getInt("Device_Camera_Flash", 0 ) == 1) Camera_Flash.setBackgroundResource(R.drawable.flash_yes);
        	 else Camera_Flash.setBackgroundResource(R.drawable.flash_auto);
        	 preview.FlashmodeChange(Prefs.getInt("Device_Camera_Flash", 0 ));
         }
	 
	 });

	 // Auto-close countdown: after 180000 ms without a photo request the activity finishes,
	 // re-enables the keyguard and releases the wake lock, all from the Timer's thread.
	 CameraTimer = new Timer();
     CameraTimer.schedule(new TimerTask() {

         public void run() {
        	 
        	 finish();
    		 keyguardLock.reenableKeyguard();
    		 if(wakeLock.isHeld())
        		wakeLock.release();
         
         }
     }, 180000);  
  }  
 
  @Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Restores the keyguard and wake lock before the default back handling finishes the activity;
	 * isHeld prevents a second release, because releasing a lock that is not held throws.
	 */
	@Override
	public void onBackPressed() {  
		Log.d("DebugMessage", "Re-enable");
		keyguardLock.reenableKeyguard();
		if(wakeLock.isHeld()) wakeLock.release();
	   super.onBackPressed();   
	}      
	
	@Override
    protected void onDestroy() {
        Log.d("DebugMessage", "Re-enable");
        keyguardLock.reenableKeyguard();
		if(wakeLock.isHeld()) wakeLock.release();
		// Stops any pending auto-close; an exception here is swallowed so the receiver is still
		// unregistered.
		try{ CameraTimer.cancel(); } catch (Exception e) {}
        BroadcastUnRegister();
        super.onDestroy();
    }
	
	/**
	 * Creates a full wake lock that also turns the screen on; the release on the new lock is
	 * wrapped because releasing an unheld lock throws, and that must not stop acquire from
	 * running.
	 */
	public void wakeDevice() {
	     wakeLock = ((android.os.PowerManager)getSystemService(Context.POWER_SERVICE)).newWakeLock((android.os.PowerManager.FULL_WAKE_LOCK | android.os.PowerManager.ACQUIRE_CAUSES_WAKEUP),"TAG");
	     try { wakeLock.release(); } catch (Exception e) {}
	     wakeLock.acquire();
	     // First call per instance: disables the keyguard through a named KeyguardLock and sets
	     // window flags to dismiss it, show over the lock screen, turn the screen on and keep it
	     // on; the flags are posted to the UI thread because they change the window.
	     if (AlreadyCreate == false)
	     {
	    	 Log.d("DebugMessage", "Disable Keyguard ");
	    	 AlreadyCreate = true;
	    	 keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
	    	 keyguardLock = keyguardManager.newKeyguardLock("Camera");
	    	 Log.d("DebugMessage", "Once"); 
	    	 keyguardLock.disableKeyguard();
		     runOnUiThread(new Runnable()
		     {
		         public void run()
		         {
		             getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | 
		             WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
		             WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | 
		             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		         }
		     });
	     }
	}

  
	/* Broadcast Receiver
	 * 
	 */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {  
    	@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only the photo action is handled; the receiver is registered as not exported, so
			// only broadcasts from this app or the system reach it.
			if("com.crane.analog.take.photo".equals(action))
			{  
			     // If takePicture fails, for example when no camera was opened, the error is
			     // logged and the countdown is still restarted.
			     try { preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback); } catch ( Exception e ) { Log.e("DebugMessage", "takePicture failed", e); }
			     // A cancelled Timer cannot schedule again, so a new one is made; each photo
			     // request therefore pushes the auto-close back by a full 180000 ms.
			     CameraTimer.cancel();
		    	 CameraTimer = new Timer();
		    	 CameraTimer.schedule(new TimerTask() {

		             public void run() {
		            	 
		            	 	finish(); 
		            	 	keyguardLock.reenableKeyguard();
		         			if(wakeLock.isHeld()) wakeLock.release();
		            	 
		          }
		     }, 180000);  	
			}
		}
    };
 	private void BroadcastRegister()
	{
		ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
	}
	
	private void BroadcastUnRegister()
	{
		unregisterReceiver(mGattUpdateReceiver);
	}  

	private static IntentFilter makeGattUpdateIntentFilter()
	{
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.crane.analog.take.photo");
		return intentFilter;
	}
	
    PictureCallback jpegCallback = new PictureCallback() 
	{  
    	public void onPictureTaken(byte[] data, Camera camera)  
		{  
    		Calendar cal = Calendar.getInstance();
    		// The file name is the capture time to the second, 14 digits; two shots in the same
    		// second get the same name, and the later one replaces the earlier file.
    		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss");
    		try {
    			String strFolderPath = "/sdcard/Crane Connect"; 
    		    File folder = new File(strFolderPath); 
    		    // mkdir returns false when the folder already exists, which is the usual case
    		    // after the first photo; only the log shows the result.
    		    boolean success = folder.mkdir(); 
    		    Log.d("DebugMessage", "Make Photo directory : " + success);
    		} catch (Exception e) {}
    		try 
			{
    			String strFolderPath = "/sdcard/Crane Connect/"+sdf.format(cal.getTime())+".jpg";
    		    FileOutputStream fos = new FileOutputStream(String.format(strFolderPath)); 
				try { fos.write(data); } finally { fos.close(); }
		        // Built from the same Calendar instance, so it names exactly the file just
		        // written; the media scanner broadcast lets the gallery find it.
		        strFolderPath = "/sdcard/Crane Connect/"+sdf.format(cal.getTime())+".jpg";
		        File file = new File(strFolderPath);  
	            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));  		        
			} 
    		catch (FileNotFoundException e) {e.printStackTrace();} 
    		catch (IOException e) {e.printStackTrace();}
    	// takePicture stops the camera preview, so it is restarted after 3000 ms; a failure, such
    	// as a camera that was already released, is ignored.
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try 
				{  
					preview.camera.startPreview();  
				}  
			    catch ( Exception e ) {} 
			}
		}, 3000);
       	
		}  
	};

}
