// Stand-in for the outside wearable SDK (no registry serves it): keeps the controllers, the
// listeners, the remote device, the working mode and the link state, and tells listeners and
// controllers about each change. The link itself is played by whoever calls onLinkData/setLinkState
// (there is no transport here); what controllers send is kept in order for that player.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_DISCONNECTING = 4;
    public static final int STATE_DISCONNECTED = 5;

    private static WearableManager sInstance;

    private final List<Controller> mControllers = new CopyOnWriteArrayList<>();
    private final List<WearableListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<byte[]> mSent = new ArrayList<>();
    private Context mContext;
    private BluetoothDevice mRemoteDevice;
    private int mWorkingMode;
    private int mState = STATE_NONE;
    private boolean mInited;

    public static synchronized WearableManager getInstance() {
        if (sInstance == null) {
            sInstance = new WearableManager();
        }
        return sInstance;
    }

    public boolean init(boolean gattOnly, Context context, String name, int configResId) {
        mContext = context;
        mWorkingMode = gattOnly ? 1 : 0;
        mInited = true;
        return true;
    }

    public boolean isInited() {
        return mInited;
    }

    public int getWorkingMode() {
        return mWorkingMode;
    }

    public void switchMode() {
        mWorkingMode = mWorkingMode == 0 ? 1 : 0;
        for (WearableListener l : mListeners) {
            l.onModeSwitch(mWorkingMode);
        }
    }

    public void destroy() {
        disconnect();
        for (Controller c : mControllers) {
            c.tearDown();
        }
        mControllers.clear();
        mListeners.clear();
        mInited = false;
    }

    public void addController(Controller controller) {
        if (controller != null && !mControllers.contains(controller)) {
            mControllers.add(controller);
            controller.init();
        }
    }

    public void removeController(Controller controller) {
        if (mControllers.remove(controller)) {
            controller.tearDown();
        }
    }

    public Collection<Controller> getControllers() {
        return mControllers;
    }

    public void registerWearableListener(WearableListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterWearableListener(WearableListener listener) {
        mListeners.remove(listener);
    }

    public void setRemoteDevice(BluetoothDevice device) {
        mRemoteDevice = device;
        for (WearableListener l : mListeners) {
            l.onDeviceChange(device);
        }
    }

    public BluetoothDevice getRemoteDevice() {
        return mRemoteDevice;
    }

    public int getConnectState() {
        return mState;
    }

    public boolean isAvailable() {
        return mState == STATE_CONNECTED;
    }

    public void connect() {
        if (mRemoteDevice != null && mState != STATE_CONNECTED) {
            setLinkState(STATE_CONNECTING);
        }
    }

    public void disconnect() {
        if (mState == STATE_CONNECTING || mState == STATE_CONNECTED) {
            setLinkState(STATE_DISCONNECTED);
        }
    }

    /** The link reports a new state: listeners and controllers hear of it. */
    public void setLinkState(int newState) {
        int old = mState;
        mState = newState;
        for (WearableListener l : mListeners) {
            l.onConnectChange(old, newState);
        }
        for (Controller c : mControllers) {
            c.onConnectionStateChange(newState);
        }
    }

    /** Data arrived on the link: each controller of that command type gets it. */
    public void onLinkData(int cmdType, byte[] data) {
        for (Controller c : mControllers) {
            if (c.getCmdType() == cmdType) {
                c.onReceive(data);
            }
        }
    }

    void write(Controller from, String header, byte[] data) throws java.io.IOException {
        if (mState != STATE_CONNECTED) {
            throw new java.io.IOException("wearable link not connected");
        }
        byte[] h = header == null ? new byte[0] : header.getBytes();
        byte[] out = new byte[h.length + (data == null ? 0 : data.length)];
        System.arraycopy(h, 0, out, 0, h.length);
        if (data != null) {
            System.arraycopy(data, 0, out, h.length, data.length);
        }
        synchronized (mSent) {
            mSent.add(out);
        }
    }

    /** What the controllers sent, oldest first, taken off the link. */
    public List<byte[]> takeSent() {
        synchronized (mSent) {
            List<byte[]> r = new ArrayList<>(mSent);
            mSent.clear();
            return r;
        }
    }
}
