/*
 * Wraps Android Bluetooth bonding calls on BluetoothDevice so callers get a plain boolean.
 * Creating a bond uses the public API on KitKat and later, and reflection on older releases.
 * Cancelling a bond in progress, removing a bond and setting an alias always go through
 * reflection. Every reflective call catches any failure, logs it as a warning and reports false.
 * resetBond chains the cancel and remove steps according to the device's current bond state.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import java.lang.reflect.Method;

public class BluetoothBondUtils {
    private static final String TAG = BluetoothBondUtils.class.getSimpleName();

    public static boolean createBond(BluetoothDevice dev) {
        Log.i(TAG, "createBond(" + dev + ")");

        boolean ret = false;
        // From KITKAT the method is public and is called directly, with no try/catch, so any
        // exception it throws reaches the caller.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ret = dev.createBond();

        } else {
            try {
                Method m = BluetoothDevice.class.getDeclaredMethod("createBond");
                m.setAccessible(true);
                // The reflective result is unboxed to boolean; a missing method, an access denial
                // or an invocation error lands in the catch and leaves ret false.
                ret = (Boolean) m.invoke(dev);

            } catch (Exception ex) {
                Log.w(TAG, "createBond", ex);
            }
        }

        Log.i(TAG, "createBond(" + dev + ") return: " + ret);
        return ret;
    }

    public static boolean cancelBondProcess(BluetoothDevice dev) {
        Log.i(TAG, "cancelBondProcess(" + dev + ")");
        boolean retVal = false;

        try {
            Method removeBond = BluetoothDevice.class.getDeclaredMethod("cancelBondProcess");
            removeBond.setAccessible(true);
            retVal = (Boolean) removeBond.invoke(dev);

        } catch (Exception ex) {
            Log.w(TAG, "cancelBondProcess", ex);
        }

        Log.i(TAG, "cancelBondProcess(" + dev + ") return: " + retVal);
        return retVal;
    }


    public static boolean removeBond(BluetoothDevice dev) {
        Log.i(TAG, "removeBond(" + dev + ")");
        boolean retVal = false;

        try {
            Method removeBond = BluetoothDevice.class.getDeclaredMethod("removeBond");
            removeBond.setAccessible(true);
            retVal = (Boolean) removeBond.invoke(dev);

        } catch (Exception ex) {
            Log.w(TAG, "removeBond", ex);
        }

        Log.i(TAG, "removeBond(" + dev + ") return: " + retVal);
        return retVal;
    }

    public static boolean setAlias(BluetoothDevice dev, String alias) {
        Log.i(TAG, "setAlias(" + dev + "," + " " + alias + ")");
        boolean retVal = false;

        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("setAlias", String.class);
            method.setAccessible(true);
            retVal = (Boolean) method.invoke(dev, alias);

        } catch (Exception ex) {
            Log.w(TAG, "setAlias", ex);
        }

        Log.i(TAG, "setAlias(" + dev + "," + " " + alias + ") return: " + retVal);
        return retVal;
    }


    public static boolean bondDevice(BluetoothDevice dev) {
        return createBond(dev);
    }

    public static  boolean resetBond(BluetoothDevice dev) {
        // A device that is not bonded needs no work, so this reports success without making any
        // reflective call.
        if (dev.getBondState() == BluetoothDevice.BOND_NONE) {
            return true;

        } else if (dev.getBondState() == BluetoothDevice.BOND_BONDING) {
            // The result of cancelling is ignored and removeBond still runs afterwards, so the
            // returned value reflects only the removal.
            cancelBondProcess(dev);
        }

        return removeBond(dev);
    }

    public static String bondStateName(int bondState) {
        switch (bondState) {
            case BluetoothDevice.BOND_NONE:
                return "BOND_NONE";
            case BluetoothDevice.BOND_BONDING:
                return "BOND_BONDING";
            case BluetoothDevice.BOND_BONDED:
                return "BOND_BONDED";
            default:
                // Any value other than the three known constants, such as -1, maps to this label
                // instead of throwing.
                return "BOND_unknown";
        }
    }
}
