/*
 * Bridges a wearable link and local music playback. Text commands reach onReceive, where the fifth
 * space-separated token picks an action. Playback actions become media-button key down/up pairs,
 * sent to one chosen app's receiver or as a general ordered broadcast; volume actions go to
 * AudioManager's music stream. Status replies are built as text and given a header by
 * sendMusicInfo before going through send. Connection state changes register or unregister a
 * MusicReceiver, which pushes track updates back through the same singleton.
 */
package com.mediatek.ctrl.music;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * control music play/pause.
 */
public class RemoteMusicController extends Controller {
    /**
     * Used as the repeat count of every KeyEvent built here, so each press is reported as a first,
     * non-repeated press.
     */
    private static final int ZERO_CODE = 0;
    private static final String MSCTRL_PREFIX = "mtk_msctrl";
    /**
     * Serves both as the only receiver tag registered for this controller and as the second word
     * of every outgoing request header.
     */
    private static final String APK_TAG = "msctrl_apk";
    private static final String TAG = "AppManager/Music/Controller";
    private static final String CLASS_NAME = "RemoteMusicController";

    /**
     * Set by the first getInstance call and returned unchanged afterwards, so the context kept is
     * always the one from that first call.
     */
    private static RemoteMusicController instance;
    private AudioManager audioManager;
    private Context mContext;

    private static final int CMD_1 = 1;
    private static final int CMD_2 = 2;
    private static final int CMD_3 = 3;
    private static final int CMD_4 = 4;
    private static final int CMD_5 = 5;
    private static final int CMD_6 = 6;
    private static final int CMD_7 = 7;
    private static final int CMD_8 = 8;
    private static final int CMD_9 = 9;

    private static final int CMD_13 = 13;

    /**
     * Package name that key presses are aimed at; while it is null or empty, dispatchKey falls
     * back to a general broadcast.
     */
    private String musicApp = null;

    /**
     * One receiver instance for the controller's lifetime, registered and unregistered by
     * onConnectionStateChange.
     */
    private final MusicReceiver receiver;

    private RemoteMusicController(Context context) {
        super(CLASS_NAME, 9);
        HashSet<String> receiverTags = new HashSet<String>();
        receiverTags.add(APK_TAG);
        super.setReceiverTags(receiverTags);
        if (mContext != null) {
            audioManager = (AudioManager) mContext
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        receiver = new MusicReceiver();
        mContext = context;
        // With a null context audioManager stays null, and the volume and status commands check
        // for that before using it.
        if (context != null) {
            audioManager = (AudioManager) context
                    .getSystemService(Context.AUDIO_SERVICE);
        }
    }

    /**
     * @param context
     *            context
     * @return RemoteMusicController
     */
    public static RemoteMusicController getInstance(Context context) {
        if (instance != null) {
            return instance;
        }

        instance = new RemoteMusicController(context);
        return instance;
    }

    /**
     * Chooses between a targeted send and a general broadcast; sendKeyToMusicApp may still fall
     * back to the broadcast when no receiver matches.
     */
    private void dispatchKey(int keyCode) {
        if (musicApp != null && musicApp != "") {
            sendKeyToMusicApp(keyCode);
        } else {
            sendKeyBroadcast(keyCode);
        }
    }

    /**
     * Both events use the current uptime as down time and event time, and the down intent is sent
     * before the up intent so receivers see a full press and release. The ordered broadcasts carry
     * no permission, result receiver, or initial data.
     */
    private void sendKeyBroadcast(int keyCode) {
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, keyCode, ZERO_CODE);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);

        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP, keyCode, ZERO_CODE);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);

        mContext.sendOrderedBroadcast(downIntent, null, null, null, Activity.RESULT_OK, null,
                null);
        mContext.sendOrderedBroadcast(upIntent, null, null, null, Activity.RESULT_OK, null,
                null);
    }

    /**
     * Looks up every receiver declared for ACTION_MEDIA_BUTTON and keeps the first whose package
     * equals musicApp. For example, if musicApp names a package with no such receiver, the loop
     * ends with executed false and the key goes out as a general broadcast instead.
     */
    private void sendKeyToMusicApp(int keyCode) {
        boolean executed = false;
        PackageManager pm = mContext.getPackageManager();
        ResolveInfo lastResolveInfo = null;
        List<ResolveInfo> infos = pm.queryBroadcastReceivers(
                new Intent(Intent.ACTION_MEDIA_BUTTON),
                PackageManager.GET_INTENT_FILTERS | PackageManager.GET_RESOLVED_FILTER);
        for (ResolveInfo resolveInfo : infos) {
            if (resolveInfo == null) {
                continue;
            }
            ComponentName componentName = new ComponentName(
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name);
            String packageName = componentName.getPackageName();
            // The first matching entry wins, so a package with several media-button receivers only
            // gets the first one listed.
            if (musicApp.equals(packageName)) {
                executed = true;
                lastResolveInfo = resolveInfo;
                break;
            }
        }
        if (!executed) {
            sendKeyBroadcast(keyCode);
            return;
        }
        Intent downIntentToMusic = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent downEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_DOWN, keyCode, ZERO_CODE);
        downIntentToMusic.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);

        Intent upIntentToMusic = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent upEvent = new KeyEvent(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                KeyEvent.ACTION_UP, keyCode, ZERO_CODE);
        upIntentToMusic.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);

        // Setting an explicit component on both intents delivers the press only to the matched
        // receiver rather than to every media-button receiver.
        downIntentToMusic.setComponent(new ComponentName(
                lastResolveInfo.activityInfo.packageName,
                lastResolveInfo.activityInfo.name));

        upIntentToMusic.setComponent(new ComponentName(
                lastResolveInfo.activityInfo.packageName,
                lastResolveInfo.activityInfo.name));

        mContext.sendOrderedBroadcast(downIntentToMusic, null, null, null, Activity.RESULT_OK,
                null, null);
        mContext.sendOrderedBroadcast(upIntentToMusic, null, null, null, Activity.RESULT_OK,
                null, null);

    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void onConnectionStateChange(int state) {
        super.onConnectionStateChange(state);
        // Does nothing beyond the base handling unless the working mode is 0, so receiver
        // registration is left unchanged in other modes.
        if (WearableManager.getInstance().getWorkingMode() != 0) {
            return;
        }
        // On state 3 the peer is sent the message "E FF", then the receiver starts listening for
        // the player broadcasts listed below; on state 5 it is unregistered.
        if (state == WearableManager.STATE_CONNECTED) {
            sendMusicInfo(new String("E FF").getBytes());

            IntentFilter filter = new IntentFilter();

            filter.addAction("com.amazon.mp3.metachanged");
            filter.addAction("com.andrew.apollo.metachanged");
            filter.addAction("com.android.music.metachanged");
            filter.addAction("com.android.music.playstatechanged");
            filter.addAction("com.htc.music.metachanged");
            filter.addAction("com.miui.player.metachanged");
            filter.addAction("com.rdio.android.metachanged");
            filter.addAction("com.real.IMP.metachanged");
            filter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
            filter.addAction("com.sec.android.app.music.metachanged");
            filter.addAction("com.sonyericsson.music.metachanged");
            filter.addAction("com.oppo.music.service.meta_changed");
            filter.addAction("com.oppo.music.service.playstate_changed");
            filter.addAction("com.lge.music.metachanged");
            if (mContext != null) {
                mContext.registerReceiver(receiver, filter);
            }

        } else if (state == 5) {
            if (mContext != null) {
                try {
                    // Unregistering a receiver that is not registered throws, so the failure is
                    // logged instead of propagating out of the state callback.
                    mContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                    Log.i(TAG, "unregisterReceiver failed, e = " + e);
                }
            }
        }
    }

    @Override
    public void onReceive(byte[] data) {
        super.onReceive(data);
        // Bytes are decoded with the default charset and split on single spaces. For example "a b
        // c d 3" gives cmd 3 and a play key; fewer than five tokens or a non-number fifth token
        // logs the trace and returns without acting.
        String command = new String(data);
        int playstatus = 0;
        Log.i(TAG, "onReceive, command = " + command);
        String[] tokens = command.split(" ");
        int cmd;
        long eventtime = SystemClock.uptimeMillis();
        try {
            cmd = Integer.valueOf(tokens[4]);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        int keyCode;
        switch (cmd) {
        case CMD_1:
            // Sent through the same targeted-or-broadcast path as the named media keys.
            keyCode = KeyEvent.KEYCODE_MUSIC;
            dispatchKey(keyCode);
            break;

        case CMD_3:
            Log.i(TAG, "onReceive, play");
            keyCode = KeyEvent.KEYCODE_MEDIA_PLAY;
            dispatchKey(keyCode);
            break;
        case CMD_4:
            Log.i(TAG, "onReceive, pause");
            keyCode = KeyEvent.KEYCODE_MEDIA_PAUSE;
            dispatchKey(keyCode);
            break;
        case CMD_5:
            // Raises the music stream by one step with the volume UI shown; CMD_6 below lowers it
            // the same way, and both are skipped when there is no AudioManager.
            if (audioManager != null) {
                audioManager
                        .adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_RAISE,
                                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                                        | AudioManager.FLAG_SHOW_UI);
            }
            break;
        case CMD_6:
            if (audioManager != null) {
                audioManager
                        .adjustStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                AudioManager.ADJUST_LOWER,
                                AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                                        | AudioManager.FLAG_SHOW_UI);
            }
            break;

        // Commands not listed here, such as 2 and 13, reach the default branch and do nothing.
        case CMD_7:
            keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
            dispatchKey(keyCode);
            break;
        case CMD_8:
            keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
            dispatchKey(keyCode);
            break;
        case CMD_9:
            // The sixth token is echoed back in the reply. Track and play state come from
            // MusicReceiver's shared fields, and the volume is 0 without an AudioManager. The
            // length field counts bytes in the default charset, not characters. For example, token
            // "12", song "Hi", playing, volume 7 gives "9 12 00 31 2 Hi 30 1 1 32 1 7 FF".
            if (tokens.length < 6) {
                break;
            }
            String strvalue = tokens[5];
            MusicInfo musicinfo = new MusicInfo();
            musicinfo.songName = MusicReceiver.getTrackName();
            musicinfo.playing = MusicReceiver.isPlaying();
            if (audioManager != null) {
                musicinfo.volume = audioManager
                        .getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            if (musicinfo.playing) {
                playstatus = 1;
            }
            String text = "9 " + strvalue + " 00 31 "
                    + musicinfo.songName.getBytes().length
                    + " " + musicinfo.songName + " 30 1 "
                    + playstatus + " 32 1 " + musicinfo.volume + " FF";
            Log.i(TAG, "onReceive, musicinfo.songname = " + musicinfo.songName
                    + " playstatus = " + playstatus);
            sendMusicInfo(text.getBytes());
            break;
        default:
            break;
        }

    }

    /**
     * Catches any exception from the base send and prints it, so a failed send never reaches
     * callers such as onReceive or MusicReceiver.
     */
    @Override
    public void send(String requester, byte[] data, boolean isSent,
            boolean isCached, int priority) {
        try {
            super.send(requester, data, isSent, isCached, priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The header passed as requester ends with the payload's byte count. For example, "E FF" is 4
     * bytes, which gives "mtk_msctrl msctrl_apk 0 0 4 ". It is sent with isSent true, isCached
     * false and priority 0.
     */
    protected void sendMusicInfo(final byte[] bytes) {
        Log.i(TAG, "sendMusicInfo, data = " + Arrays.toString(bytes));
        String strProxyRequest = MSCTRL_PREFIX + " " + APK_TAG + " " + 0 + " "
                + 0 + " " + bytes.length + " ";
        send(strProxyRequest, bytes, true, false, 0);
    }

    /**
     * Affects every later key dispatch; passing null or an empty string returns to general
     * broadcasts.
     */
    public void setMusicApp(String tempApp) {
        musicApp = tempApp;
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }
}
