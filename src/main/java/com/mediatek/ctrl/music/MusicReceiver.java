/*
 * Listens for player metadata broadcasts and keeps the latest play state and track name in static
 * fields, which RemoteMusicController reads through the static getters. On every broadcast it
 * sends a status message through the controller singleton.
 */
package com.mediatek.ctrl.music;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * class about music receiver.
 */
class MusicReceiver extends BroadcastReceiver {
    private static final String TAG = "AppManager/Music/Receiver";

    private static boolean playing = false;
    private static String trackName = "";

    public static String getTrackName() {
        return trackName;
    }

    public static boolean isPlaying() {
        return playing;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // An extra that is absent keeps the previous value, while a track extra that is null
        // resets the name to empty.
        if (intent.hasExtra("playing")) {
            playing = intent.getBooleanExtra("playing", false);
        }
        int playstatus = 0;
        if (playing) {
            playstatus = 1;
        }

        String getTrackname;
        if (intent.hasExtra("track")) {
            getTrackname = intent.getStringExtra("track");
            if (getTrackname != null) {
                trackName = getTrackname;
            } else {
                trackName = "";
            }
        }

        // For example, track "Hi" while playing gives "D 0 00 31 2 Hi 30 1 1 FF"; the length
        // counts bytes in the default charset.
        String str = "D 0 00 31 " + trackName.getBytes().length
                + " " + trackName + " 30 1 " + playstatus + " FF";
        Log.i(TAG, "onReceive, mAudioTrackName = " + trackName
                + " playstatus = " + playstatus);

        if (str != null) {
            RemoteMusicController mtkMusicManager =
                    RemoteMusicController.getInstance(context);
            byte[] data = str.getBytes();
            mtkMusicManager.sendMusicInfo(data);
        }

    }

}
