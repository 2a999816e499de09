/*
 * Stores Bluetooth settings in one private SharedPreferences file: the address of the authorised
 * device, and a per-device flag that selects the legacy GATT connect path. Writes use apply, so
 * they finish asynchronously.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;

public class DeviceAuthPrefs {
    private static final String PREFS_NAME = "FunDoSDK";
    private static final String KEY_AUTHED_DEVICE_ADDRESS = "AuthedDeviceAddressKey";
    private static final String KEY_LEGACY_CONNECT_PREFIX = "UseLegacyConnectGatt_";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveAuthedDeviceAddress(Context context, BluetoothDevice dev) {
        // Passing null stores an empty string, which a later read cannot tell apart from never
        // having saved an address.
        getPrefs(context).edit().putString(KEY_AUTHED_DEVICE_ADDRESS, dev == null ? "" : dev.getAddress()).apply();
    }

    public static String getAuthedDeviceAddress(Context context) {
        return getPrefs(context).getString(KEY_AUTHED_DEVICE_ADDRESS, "");
    }

    public static void setUseLegacyConnectGatt(Context context, BluetoothDevice dev, boolean enabled) {
        // The key is the prefix plus the device's string form, so the setter and the getter must
        // be given devices that print the same.
        getPrefs(context).edit().putBoolean(KEY_LEGACY_CONNECT_PREFIX + dev, enabled).apply();
    }

    public static boolean useLegacyConnectGatt(Context context, BluetoothDevice dev) {
        // 默认使用老逻辑, 关闭新逻辑, 需要执行setUseLegacyConnectGatt
        return getPrefs(context).getBoolean(KEY_LEGACY_CONNECT_PREFIX + dev, true);
    }
}
