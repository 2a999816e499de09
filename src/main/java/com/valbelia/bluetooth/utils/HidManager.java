/*
 * Drives HID-profile connections for Bluetooth devices and keeps a map from each tracked device to
 * the profile proxy used to query its state. connect and disconnect act at once through the proxy
 * when it is available; otherwise they queue the device and request the proxy, and the service
 * listener drains both queues once the proxy arrives. A broadcast receiver, registered in the
 * constructor and removed in release, prunes the map when a device unbonds or disconnects. It also
 * refreshes the proxy for tracked devices that connect. One lock serializes all map, queue and
 * proxy access across the public methods, the receiver and the listener.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Connects and disconnects devices over the HID profile and tracks which devices use it.
 */
public class HidManager {
    private static final String TAG = HidManager.class.getSimpleName();

    // bond state and HID connection state change receiver
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            switch (action) {
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    BluetoothDevice bondDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                    int prevBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);

                    Log.i(TAG, action + " " + bondDev + " [" + prevBondState + "]" + bondStateName(prevBondState) +
                            " -> [" + bondState + "]" + bondStateName(bondState));

                    // Unbonding drops the device whatever the previous state was, so only a later
                    // connect call can track it again.
                    if (bondState == BluetoothDevice.BOND_NONE) {
                        synchronized (lock) {
                            deviceProfiles.remove(bondDev);
                        }
                    }

                    break;

                // Matched by its literal action string, the same string added to the filter in
                // registerStateReceiver.
                case "android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED":
                    BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
                    int prevState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
                    Log.i(TAG, action + " " + dev + " [" + prevState + "]" + connectionStateName(prevState) +
                            " -> [" + state + "]" + connectionStateName(state));

                    if (state == BluetoothProfile.STATE_DISCONNECTED) {
                        synchronized (lock) {
                            deviceProfiles.remove(dev);
                        }
                    } else if (state == BluetoothProfile.STATE_CONNECTED) {
                        // A device that connects without ever passing through connect stays
                        // untracked, so isConnected keeps returning false for it.
                        synchronized (lock) {
                            // only devices already tracked get the current profile
                            if (deviceProfiles.containsKey(dev)) {
                                deviceProfiles.put(dev, hidProfile);
                            }
                        }
                    }
                    break;
            }
        }

        // Only used for logging; -1, the default when the extra is missing, maps to BOND_unknown.
        private String bondStateName(int bondState) {
            switch (bondState) {
                case BluetoothDevice.BOND_NONE:
                    return "BOND_NONE";
                case BluetoothDevice.BOND_BONDING:
                    return "BOND_BONDING";
                case BluetoothDevice.BOND_BONDED:
                    return "BOND_BONDED";
                default:
                    return "BOND_unknown";
            }
        }

        private String connectionStateName(int state) {
            switch (state) {
                case BluetoothAdapter.STATE_CONNECTED:
                    return "STATE_CONNECTED";
                case BluetoothAdapter.STATE_CONNECTING:
                    return "STATE_CONNECTING";
                case BluetoothAdapter.STATE_DISCONNECTING:
                    return "STATE_DISCONNECTING";
                case BluetoothAdapter.STATE_DISCONNECTED:
                    return "STATE_DISCONNECTED";
                default:
                    return "STATE_unknown";
            }
        }
    };

    /**
     * Same profile id for getProfileProxy and closeProfileProxy, so release closes the kind of
     * proxy that was opened.
     */
    private static final int HID_PROFILE_TYPE = 4;

    /**
     * Guards hidProfile, serviceListener, both pending lists and deviceProfiles; receiver and
     * listener callbacks take it too.
     */
    private final Object lock = new Object();
    private final Context context;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Null when the package lookup fails, in which case isConnectAllowed lets connects through.
     */
    private final Integer targetSdkVersion;

    /**
     * Null until onServiceConnected delivers the proxy, and set back to null by
     * onServiceDisconnected.
     */
    private BluetoothProfile hidProfile;
    /**
     * Non-null while a proxy request is outstanding or bound, so repeated connect or disconnect
     * calls request the proxy only once.
     */
    private BluetoothProfile.ServiceListener serviceListener;
    private final List<BluetoothDevice> pendingConnectDevices = new ArrayList<>();
    private final List<BluetoothDevice> pendingDisconnectDevices = new ArrayList<>();
    /**
     * Values may be null when connect ran before the proxy existed; isConnected treats a null
     * value as not connected.
     */
    private final HashMap<BluetoothDevice, BluetoothProfile> deviceProfiles = new HashMap<>();

    public HidManager(Context context) {
        // The application context holds the receiver registration and the proxy request,
        // independent of the caller's component lifetime.
        this.context = context.getApplicationContext();
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.targetSdkVersion = getTargetSdkVersion(this.context);
        registerStateReceiver();
    }

    /**
     * Unregisters the receiver registered in the constructor, so it is meant to be called once per
     * instance.
     */
    public void release() {
        context.unregisterReceiver(stateReceiver);
        synchronized (lock) {
            if (hidProfile != null) {
                bluetoothAdapter.closeProfileProxy(HID_PROFILE_TYPE, hidProfile);
            }
            deviceProfiles.clear();
            pendingDisconnectDevices.clear();
            pendingConnectDevices.clear();
        }
    }

    private static Integer getTargetSdkVersion(Context context) {
        Log.i(TAG, "getTargetSdkVersion()");
        PackageManager manager = context.getPackageManager();
        Integer retVal = null;

        try {
            ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), 0);
            // Any lookup failure falls through to the catch and leaves retVal null.
            retVal = info != null ? info.targetSdkVersion : null;

        } catch (Exception ex) {
            Log.w(TAG, "getTargetSdkVersion() error", ex);
        }

        Log.i(TAG, "getTargetSdkVersion() return " + retVal);
        return retVal;
    }

    private void registerStateReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        context.registerReceiver(stateReceiver, filter);
    }

    /**
     * Looks up connect on the proxy's runtime class by reflection; any failure, including a
     * missing method or a null result failing to unbox, is logged and reported as false.
     */
    private static boolean hidProfileConnect(BluetoothProfile hid, BluetoothDevice dev) {
        Log.i(TAG, "HIDProfileConnect(" + dev + ")");
        boolean retVal = false;

        try {
            Method m = hid.getClass().getDeclaredMethod("connect", BluetoothDevice.class);
            m.setAccessible(true);
            retVal = (Boolean) m.invoke(hid, dev);

        } catch (Exception ex) {
            Log.w(TAG, "HIDProfileConnect", ex);
        }

        Log.i(TAG, "HIDProfileConnect(" + dev + ") return: " + retVal);
        return retVal;
    }

    private static boolean hidProfileDisconnect(BluetoothProfile hid, BluetoothDevice dev) {
        Log.i(TAG, "HIDProfileDisconnect(" + dev + ")");
        boolean retVal = false;

        try {
            Method m = hid.getClass().getDeclaredMethod("disconnect", BluetoothDevice.class);
            m.setAccessible(true);
            retVal = (Boolean) m.invoke(hid, dev);

        } catch (Exception ex) {
            Log.w(TAG, "HIDProfileConnect", ex);
        }

        Log.i(TAG, "HIDProfileDisconnect(" + dev + ") return: " + retVal);
        return retVal;
    }

    /**
     * Tracks the device before any other check, so even a refused or queued connect leaves a map
     * entry for the receiver to update.
     */
    public boolean connect(BluetoothDevice dev) {
        synchronized (lock) {
            deviceProfiles.put(dev, hidProfile);

            // The map entry stays when the connect is refused; no connect is attempted or queued.
            if (!isConnectAllowed()) {
                Log.i(TAG, "connect(" + dev + ") do not call HID connect");
                return false;
            }

            // Returning true here means only that the device was queued for onServiceConnected,
            // not that it is connected.
            if (this.hidProfile == null) {
                pendingDisconnectDevices.remove(dev);
                pendingConnectDevices.add(dev);

                if (serviceListener == null) {
                    serviceListener = new HidServiceListener();
                    bluetoothAdapter.getProfileProxy(context, serviceListener, HID_PROFILE_TYPE);
                }
                return true;

            } else if (hidProfile.getConnectionState(dev) != BluetoothProfile.STATE_CONNECTED) {
                // Returns the reflective call's result, which reports the request rather than a
                // finished connection.
                return hidProfileConnect(hidProfile, dev);

            } else {
                return true;
            }
        }
    }

    /**
     * Three cases: unbonded devices are just untracked, a missing proxy queues the device,
     * otherwise the proxy disconnects it now.
     */
    public boolean disconnect(BluetoothDevice dev, boolean unpair) {
        synchronized (lock) {
            if (dev.getBondState() == BluetoothDevice.BOND_NONE) {
                // in case dev not bonded
                deviceProfiles.remove(dev);
                return true;
            }

            if (hidProfile == null) {
                // profile proxy not ready yet: queue the disconnect until it connects
                deviceProfiles.remove(dev);

                // Removing the device from the connect queue keeps the last call winning when
                // connect and disconnect both arrive before the proxy.
                pendingConnectDevices.remove(dev);
                pendingDisconnectDevices.add(dev);

                if (serviceListener == null) {
                    serviceListener = new HidServiceListener();
                    bluetoothAdapter.getProfileProxy(context, serviceListener, HID_PROFILE_TYPE);
                }

                return true;

            } else {
                boolean ret = hidProfileDisconnect(hidProfile, dev);
                // On success the entry stays until the STATE_DISCONNECTED broadcast removes it, so
                // isConnected may still report true meanwhile.
                if (ret == false) {
                    deviceProfiles.remove(dev);
                }
                return ret;
            }
        }
    }

    public boolean disconnect(BluetoothDevice dev) {
        return disconnect(dev, true);
    }

    public boolean isBonded(BluetoothDevice dev) {
        return dev.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * Answers only for devices tracked in deviceProfiles, asking the stored proxy rather than the
     * current one.
     */
    public boolean isConnected(BluetoothDevice dev) {
        synchronized (lock) {
            BluetoothProfile profile = deviceProfiles.get(dev);
            return profile != null && profile.getConnectionState(dev) == BluetoothProfile.STATE_CONNECTED;
        }
    }

    private boolean isConnectAllowed() {
        // Example: running SDK 28 with target 28 gives false; target 27 on the same device, or any
        // target on SDK 27, gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && targetSdkVersion != null && targetSdkVersion >= Build.VERSION.SDK_INT) {
            Log.w(TAG, "Android 9 do not support connect HID programmatically");
            return false;
        }

        return true;
    }

    /**
     * Callbacks run under the same lock as connect and disconnect, so the queues cannot change
     * while they are drained.
     */
    private class HidServiceListener implements BluetoothProfile.ServiceListener {

        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            synchronized (lock) {
                // Queued connects were admitted by isConnectAllowed in connect, so they are not
                // checked again here.
                hidProfile = proxy;

                // run the connects queued while the proxy was unavailable
                for (BluetoothDevice dev : pendingConnectDevices) {
                    deviceProfiles.put(dev, hidProfile);
                    if (hidProfile.getConnectionState(dev) != BluetoothProfile.STATE_CONNECTED) {
                        hidProfileConnect(hidProfile, dev);
                    }
                }
                // Cleared after the loop rather than inside it, so iterating the list is not
                // disturbed.
                pendingConnectDevices.clear();

                // run the disconnects queued while the proxy was unavailable
                for (BluetoothDevice dev : pendingDisconnectDevices) {
                    // Bond state is not rechecked for queued disconnects; each device is untracked
                    // and disconnected regardless.
                    deviceProfiles.remove(dev);
                    hidProfileDisconnect(hidProfile, dev);
                }
                pendingDisconnectDevices.clear();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            synchronized (lock) {
                // Clearing serviceListener lets the next connect or disconnect request a fresh
                // proxy.
                hidProfile = null;
                serviceListener = null;
            }
        }
    }
}
