/*
 * Keeps the device awake and the keyguard lowered while it shows a live camera preview, and takes
 * a picture when a take-photo broadcast or an RxBus ATTakePicture event arrives. onCreate first
 * wakes the device, then subscribes to the bus, builds the Preview from the stored camera side and
 * a folded rotation, and registers the receiver. Each picture plays a shutter sound, writes the
 * JPEG to a timestamped file on external storage, asks the media scanner to index it and restarts
 * the preview. A Timer re-enables the keyguard and releases the wake lock three seconds after
 * start or after each capture. onDestroy undoes the registrations and the locks.
 */
package com.gardenia.aldi_project.activitytracker.view.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.aldi_project.R;
import com.solviria.camera.Preview;
import com.gardenia.aldi_project.application.Aldi_application;
import com.gardenia.aldi_project.rx.bus.RxBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class CameraDemo extends Activity {
    private ImageView Camera_Change;
    private ImageView Camera_Flash;
    private SharedPreferences Prefs;
    /**
     * Holds the folded 0 to 3 value from onCreate; it is reused each time the preview is rebuilt
     * after a camera switch.
     */
    private int Rotation;
    /**
     * Ensures wakeDevice creates and disables only one KeyguardLock per instance.
     */
    private boolean AlreadyCreate = false;
    /**
     * Created in wakeDevice and then re-enabled by the timers, by onBackPressed and by onDestroy,
     * so wakeDevice must run first.
     */
    KeyguardManager.KeyguardLock keyguardLock;
    private KeyguardManager keyguardManager;
    /**
     * A cancelled Timer cannot schedule again, so each capture cancels this one and puts a new one
     * here.
     */
    private Timer CameraTimer;
    Preview preview;
    PowerManager.WakeLock wakeLock;
    private CompositeDisposable busSubscription = new CompositeDisposable();

    @SuppressWarnings("deprecation")
    @SuppressLint("AppCompatMethod")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the timer and the receiver are set up, since both use wakeLock and
        // keyguardLock.
        wakeDevice();
        setContentView(R.layout.activity_camera);
        // Events are delivered on the main thread, so none is handled until onCreate returns and
        // preview is set.
        addBusEvents();
        Prefs = getSharedPreferences("Watch_Setting_Profile", Context.MODE_PRIVATE);
        Rotation = CameraDemo.this.getWindowManager().getDefaultDisplay().getRotation();

        final int orientation = getResources().getConfiguration().orientation;
        WindowManager windowManager = getWindowManager();
        Display disp = windowManager.getDefaultDisplay();
        int displayRotation = disp.getRotation();

        // The window orientation and display rotation fold into 0 to 3, the values Preview maps to
        // its display orientation. The first preview and those rebuilt after a camera switch get
        // this folded value.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_90)) {
            // For example, landscape with ROTATION_90 gives 1, and portrait with ROTATION_180
            // falls through to 3.
            Rotation = 1;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT && (displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_90)) {
            Rotation = 0;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE && (displayRotation == Surface.ROTATION_180 || displayRotation == Surface.ROTATION_270)) {
            Rotation = 2;
        } else {
            Rotation = 3;
        }

        // The camera side defaults to 1 when no value has been stored.
        preview = new Preview(this, Prefs.getInt("Device_Camera_Side", 1), Rotation);



        ((FrameLayout) findViewById(R.id.preview)).addView(preview);
        BroadcastRegister();
        Camera_Change = (ImageView) findViewById(R.id.change_camera);
        Camera_Flash = (ImageView) findViewById(R.id.change_flash);
        Camera_Change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(Prefs.getInt("Device_Camera_Side", 1) == 0 ) {
                    Prefs.edit().putInt("Device_Camera_Side", 1).commit();
                } else {
                    Prefs.edit().putInt("Device_Camera_Side", 0).commit();
                }
                ((FrameLayout) findViewById(R.id.preview)).removeAllViews();
                preview = new Preview(CameraDemo.this, Prefs.getInt("Device_Camera_Side", 0), Rotation);
                ((FrameLayout) findViewById(R.id.preview)).addView(preview);
            }
        });

        // 0 shows the no-flash icon, 1 the flash icon and any other value the auto icon.
        if(Prefs.getInt("Device_Camera_Flash", 0) == 0) {
            Camera_Flash.setBackgroundResource(R.drawable.flash_no);
        } else if(Prefs.getInt("Device_Camera_Flash", 0) == 1) {
            Camera_Flash.setBackgroundResource(R.drawable.flash_yes);
        } else {
            Camera_Flash.setBackgroundResource(R.drawable.flash_auto);
        }
        Camera_Flash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Cycles 0 to 1 to 2 and back to 0; a stored value above 2 goes to 0.
                if(Prefs.getInt("Device_Camera_Flash", 0) == 0) {
                    Prefs.edit().putInt("Device_Camera_Flash", 1).commit();
                } else if(Prefs.getInt("Device_Camera_Flash", 0) == 1) {
                    Prefs.edit().putInt("Device_Camera_Flash", 2).commit();
                } else {
                    Prefs.edit().putInt("Device_Camera_Flash", 0).commit();
                }
                if(Prefs.getInt("Device_Camera_Flash", 0) == 0) {
                    Camera_Flash.setBackgroundResource(R.drawable.flash_no);
                } else if(Prefs.getInt("Device_Camera_Flash", 0) == 1) {
                    Camera_Flash.setBackgroundResource(R.drawable.flash_yes);
                } else {
                    Camera_Flash.setBackgroundResource(R.drawable.flash_auto);
                }
                preview.FlashmodeChange(Prefs.getInt("Device_Camera_Flash", 0));
            }
        });

        // Three seconds after start the keyguard comes back and the wake lock is released, but the
        // activity stays open.
        CameraTimer = new Timer();
        CameraTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                keyguardLock.reenableKeyguard();
                if (wakeLock.isHeld()) {
                    try {
                        wakeLock.release();
                    } catch (Throwable th) {}
                }
            }
        }, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Log.d("DebugMessage", "Re-enable");
        // Puts the keyguard back before the activity is finished.
        keyguardLock.reenableKeyguard();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        Log.d("DebugMessage", "Re-enable");
        keyguardLock.reenableKeyguard();
        clearBusEvents();
        // Calls takePicture(false) on the service from Aldi_application each time the activity is
        // destroyed.
        Aldi_application.getKCTService().takePicture(false);
        // Guarded by isHeld because the timer may have released the lock already.
        if (wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Throwable th) {}
        }
        try {
            CameraTimer.cancel();
        } catch (Exception e) {}
        // Pairs with BroadcastRegister in onCreate; unregistering a receiver that was never
        // registered throws.
        BroadcastUnRegister();
        super.onDestroy();
    }

    @SuppressLint("Wakelock")
    public void wakeDevice() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on at once instead of only keeping it on.
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");

        try {
            // The new lock is not held yet, so this release throws, and the exception is
            // swallowed.
            wakeLock.release();
        } catch (Exception e) {
        }

        // Acquired with no timeout, so it stays held until a timer task or onDestroy releases it.
        wakeLock.acquire();

        if(!AlreadyCreate) {
            Log.d("DebugMessage","Disable Keyguard ");
            AlreadyCreate = true;
            keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
            keyguardLock = keyguardManager.newKeyguardLock("Camera");
            Log.d("DebugMessage","Once");
            keyguardLock.disableKeyguard();
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The window flags are added on the UI thread and let the window show above
                    // the lock screen with the screen kept on.
                    CameraDemo.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
                }
            });
        }
    }

    Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
        @Override
        public void onShutter() {
            try {
                // A new MediaPlayer is created for each shot and released when playback completes.
                MediaPlayer mp = new MediaPlayer();
                mp.setOnCompletionListener(m -> m.release());
                // The sound is read from an app asset; the descriptor is closed once the player
                // has taken its data source.
                AssetFileDescriptor afd = getAssets().openFd("camera_shutter.mp3");
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                mp.prepare();
                mp.setVolume(1.0f, 1.0f);
                mp.setLooping(false);
                mp.start();
            }  catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // nothing to do
        }
    };

    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            FileOutputStream outStream;
            boolean saved = false;
            try {
                // mkdir returns false when the folder already exists; the result is only logged.
                File file = new File("/sdcard/Crane Connect");
                boolean result = file.mkdir();
                Log.d("DebugMessage", "Make Photo directory : " + result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Calendar calendar = Calendar.getInstance();
                // Names the file after the second of capture, so a shot at 14:05:09 gets a name
                // ending in 140509.jpg, and two shots in the same second use the same file name.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                String Date = simpleDateFormat.format(calendar.getTime());


                String fileName = String.format("/sdcard/Crane Connect/%s.jpg", Date);
                outStream = new FileOutputStream(fileName);
                try {
                    outStream.write(data);
                } finally {
                    // Closing in finally releases the stream even when the write fails.
                    outStream.close();
                }
                // Set only after both write and close succeed, so the toast appears only for a
                // saved file.
                saved = true;

                File file = new File("/sdcard/Crane Connect/"+Date+".jpg");
                // Asks the media scanner to index the new file.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The camera stops its preview after a picture is taken, so it is started again here
            // whether or not the save worked.
            preview.camera.startPreview();
            if (saved) {
                Toast.makeText(CameraDemo.this, "Picture saved", Toast.LENGTH_LONG).show();
            }
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Matches the one action added in makeGattUpdateIntentFilter.
            if ("com.crane.analog.take.photo".equals(action)) {
                try {
                    // Errors from takePicture are logged, for example when a capture is already
                    // in progress, and the close timer is still restarted.
                    preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                } catch (Exception e) {
                    Log.e("DebugMessage", "takePicture failed", e);
                }

                // Unlike the start timer, this one also finishes the activity three seconds after
                // each capture.
                CameraTimer.cancel();
                CameraTimer = new Timer();
                CameraTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        CameraDemo.this.finish();
                        keyguardLock.reenableKeyguard();
                        if (wakeLock.isHeld()) {
                            try {
                                wakeLock.release();
                            } catch (Throwable th) {}
                        }
                    }
                }, 3000);
            }
        }
    };

    private void BroadcastRegister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 on, dynamic receivers must declare exported or not. Only broadcasts
            // from this app are received here, below Android 13 too (ContextCompat guards the
            // receiver there with the app's own permission).
            registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, mGattUpdateReceiver, makeGattUpdateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    private void BroadcastUnRegister() {
        unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Builds a filter with a single action: the take-photo request.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.crane.analog.take.photo");
        return intentFilter;
    }

    private void addBusEvents() {
        busSubscription.add(RxBus.getInstance()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    // Bus captures restart the three-second timer like the broadcast path, but
                    // their task does not finish the activity.
                    if (obj instanceof RxBus.ATTakePicture) {
                        try {
                            preview.camera.takePicture(shutterCallback, rawCallback, jpegCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        }

                        CameraTimer.cancel();
                        CameraTimer = new Timer();
                        CameraTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                keyguardLock.reenableKeyguard();
                                if (wakeLock.isHeld()) {
                                    try {
                                        wakeLock.release();
                                    } catch (Throwable th) {}
                                }
                            }
                        }, 3000);
                    } else if (obj instanceof RxBus.ATCloseCamera) {
                        // The close event ends the activity directly, which then runs onDestroy.
                        finish();
                    }
                }));
    }

    private void clearBusEvents() {
        // Clears the subscriptions, then disposes the container so no later subscription can be
        // added to it.
        busSubscription.clear();
        busSubscription.dispose();
    }
}
