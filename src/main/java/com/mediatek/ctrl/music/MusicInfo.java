/*
 * Holds one snapshot of track name, music volume and play state, filled by RemoteMusicController
 * to build a status reply.
 */
package com.mediatek.ctrl.music;

/**
 * class about music info.
 */
class MusicInfo {
    String songName = null;
    int volume = 0;
    boolean playing = false;

    public MusicInfo() {
    }

    @Override
    public String toString() {
        return "MusicInfo[" + "songname=" + songName + " volume=" + volume
                + " playstatus=" + playing + "]";
    }

}
