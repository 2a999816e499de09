// Stand-in for the outside wearable SDK (no registry serves it): base of the command controllers
// carried over the wearable link, written from the calls the tree makes.
package com.mediatek.wearable;

import java.util.HashSet;

public class Controller {
    private final String mName;
    private final int mCmdType;
    private HashSet<String> mReceiverTags;
    private int mState;

    public Controller(String name, int cmdType) {
        mName = name;
        mCmdType = cmdType;
    }

    public String getName() {
        return mName;
    }

    public int getCmdType() {
        return mCmdType;
    }

    public void setReceiverTags(HashSet<String> tags) {
        mReceiverTags = tags;
    }

    public HashSet<String> getReceiverTags() {
        return mReceiverTags;
    }

    public void init() {
    }

    public void tearDown() {
    }

    public int getConnectionState() {
        return mState;
    }

    public void onConnectionStateChange(int state) {
        mState = state;
    }

    public void onReceive(byte[] data) {
    }

    /** Hands a command to the manager, which passes it to the link of the remote device. */
    public void send(String header, byte[] data, boolean ack, boolean security, int priority) throws Exception {
        WearableManager.getInstance().write(this, header, data);
    }
}
