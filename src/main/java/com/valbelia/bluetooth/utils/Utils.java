/*
 * Builds BLE scan-filter lists from a bitmask of device profiles and classifies scan results into
 * BluetoothLeDevice objects of type 1, 2 or 3. The four static filter lists are fixed at class
 * load; buildScanFilters concatenates those selected by bits 1, 2, 4 and 8 and caches the result
 * under the class lock. Every convBluetoothLeDeviceFrom, pickDeviceTypeFrom and
 * shouldPairBeforeConnectGatt overload reduces its input, whether raw advertisement bytes, a
 * platform or project ScanRecord, or a ScanResult, to a call of createLeDeviceFiltered, which
 * applies the same profile bits to advertised service UUIDs and manufacturer data. The default
 * adapter is fetched lazily, only when a WEIGHTING_BROADCAST_SERVICE_UUID packet needs an address
 * resolved.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.le.scanner.ScanFilter;
import com.valbelia.bluetooth.le.scanner.ScanRecord;
import com.valbelia.bluetooth.le.scanner.ScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * BT helper: builds scan filters and picks {@link BluetoothLeDevice} from scans.
 */
public class Utils {

    /**
     * Bit 1 bundle: three watch service UUIDs, the name DfuTarg, two addressed watch UUIDs and
     * manufacturer IDs 86 and 210 with null data.
     */
    private static final List<ScanFilter> filtersFlag1 = new ArrayList<>();
    /**
     * Bits 8, 2 and 4 bundles, assigned in the static block below.
     */
    private static final List<ScanFilter> filtersFlag8;
    private static final List<ScanFilter> filtersFlag2;
    private static final List<ScanFilter> filtersFlag4;

    static {
        // Filters are created once here and shared by every list buildScanFilters returns; the
        // returned lists are new, the filter objects are not.
        filtersFlag1.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WATCH_SERVICE_UUID)).build());
        filtersFlag1.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WATCH_ALT_SERVICE_UUID)).build());
        filtersFlag1.add((new ScanFilter.Builder()).setDeviceName("DfuTarg").build());
        filtersFlag1.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WATCH_EXTRA_SERVICE_UUID)).build());
        filtersFlag1.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WATCH_ADDRESSED_SERVICE_UUID)).build());
        filtersFlag1.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WATCH_ADDRESSED_ALT_SERVICE_UUID)).build());
        filtersFlag1.add((new ScanFilter.Builder()).setManufacturerData(86, null).build());
        filtersFlag1.add((new ScanFilter.Builder()).setManufacturerData(210, null).build());
        filtersFlag8 = new ArrayList<>();
        filtersFlag8.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WATCH_MANUFACTURER_78_SERVICE_UUID)).build());
        filtersFlag8.add((new ScanFilter.Builder()).setManufacturerData(78, null).build());
        filtersFlag2 = new ArrayList<>();
        filtersFlag2.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WEIGHTING_SERVICE_UUID)).build());
        filtersFlag2.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.WEIGHTING_BROADCAST_SERVICE_UUID)).build());
        filtersFlag2.add((new ScanFilter.Builder()).setManufacturerData(11, null).build());
        filtersFlag4 = new ArrayList<>();
        filtersFlag4.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.BAND_SERVICE_UUID)).build());
        filtersFlag4.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.BAND_ALT_SERVICE_UUID)).build());
        filtersFlag4.add((new ScanFilter.Builder()).setServiceUuid(new ParcelUuid(BleUuids.BAND_EXTRA_SERVICE_UUID)).build());
    }

    /**
     * Set only after bluetoothAdapter is assigned; being volatile, reading true makes that
     * assignment visible to the reading thread.
     */
    private static volatile boolean adapterInitialized;
    private static BluetoothAdapter bluetoothAdapter;

    /**
     * Double-checked lazy lookup of the default adapter; a null result is cached too, so it is
     * never retried.
     */
    private static BluetoothAdapter getAdapter() {
        if (!adapterInitialized) {
            synchronized (Utils.class) {
                if (!adapterInitialized) {
                    bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    adapterInitialized = true;
                }
            }
        }
        return bluetoothAdapter;
    }

    /**
     * filterFlags and activeFilters cache the most recent bundle and are touched only inside
     * synchronized buildScanFilters.
     */
    private static long filterFlags;
    private static List<ScanFilter> activeFilters = null;

    /**
     * Default filter bundle: profiles 1 and 4 ({@code 1|4}).
     */
    public static List<ScanFilter> getScanFilters() {
        // 1|4 = 5, so the bit 2 and bit 8 bundles are left out.
        return buildScanFilters(1 | 4);
    }

    /**
     * @param flags bitmask: 1,2,4,8 → sets of scan filters (unknown bits add nothing)
     */
    public synchronized static List<ScanFilter> buildScanFilters(long flags) {

        // Rebuilds only on the first call or when the mask changes, so repeated calls with one
        // mask reuse the list; a mask of 0 yields an empty list.
        if (filterFlags != flags || activeFilters == null) {
            filterFlags = flags;
            if (activeFilters == null) {
                activeFilters = new ArrayList<>();
            } else {
                activeFilters.clear();
            }
            // Bundles are appended in bit order 1, 2, 4, 8 whatever order the caller combined them
            // in.
            if ((filterFlags & 1) != 0) {
                activeFilters.addAll(filtersFlag1);
            }

            if ((filterFlags & 2) != 0) {
                activeFilters.addAll(filtersFlag2);
            }

            if ((filterFlags & 4) != 0) {
                activeFilters.addAll(filtersFlag4);
            }

            if ((filterFlags & 8) != 0) {
                activeFilters.addAll(filtersFlag8);
            }
        }
        // Returns a copy so callers cannot alter the cached list, which a later call with other
        // flags clears and refills.
        return new ArrayList<>(activeFilters);
    }


    /**
     * Formats the first six bytes of the manufacturer data for the ID as an upper-case
     * colon-separated address; no entry or fewer than six bytes gives null. Formatter prints a
     * negative Byte as its unsigned value, so {0x12,0x34,0xAB,...} becomes "12:34:AB:...". Callers
     * compare this with device addresses by exact string equality, so the case matters.
     */
    public static String getManufacturerAddress(ScanRecord mScanRecord, int manufacturerId) {
        byte[] data = mScanRecord.getManufacturerSpecificData(manufacturerId);
        if (data == null || data.length < 6) {
            return null;
        }

        return String.format(Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X", data[0], data[1], data[2], data[3], data[4], data[5]);
    }

    /**
     * Parses raw advertisement bytes, then classifies with all four profile bits.
     */
    public static BluetoothLeDevice convBluetoothLeDeviceFrom(BluetoothDevice device, byte[] scanRecord) {

        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        return convBluetoothLeDeviceFrom(device, record);
    }

    /**
     * Same parse, but only the profiles in flags are considered.
     */
    public static BluetoothLeDevice convBluetoothLeDeviceFrom(BluetoothDevice device, byte[] scanRecord, long flags) {

        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        return convBluetoothLeDeviceFrom(device, record, flags);
    }

    public static BluetoothLeDevice convBluetoothLeDeviceFrom(BluetoothDevice device, ScanRecord scanRecord) {
        return createLeDevice(device, null, scanRecord);
    }

    public static BluetoothLeDevice convBluetoothLeDeviceFrom(BluetoothDevice device, ScanRecord scanRecord, long flags) {
        return createLeDeviceFiltered(device, null, scanRecord, flags);
    }

    /**
     * Platform records are reduced to raw bytes and reparsed as the project ScanRecord.
     */
    public static BluetoothLeDevice convBluetoothLeDeviceFrom(BluetoothDevice device, android.bluetooth.le.ScanRecord scanRecord) {
        return convBluetoothLeDeviceFrom(device, scanRecord == null ? null : scanRecord.getBytes());
    }

    public static BluetoothLeDevice convBluetoothLeDeviceFrom(BluetoothDevice device, android.bluetooth.le.ScanRecord scanRecord, long flags) {
        return convBluetoothLeDeviceFrom(device, scanRecord == null ? null : scanRecord.getBytes(), flags);
    }

    /**
     * Passing the ScanResult lets the created device keep it alongside its record.
     */
    public static BluetoothLeDevice convBluetoothLeDeviceFrom(ScanResult scanResult) {
        return createLeDevice(scanResult.getDevice(), scanResult, scanResult.getScanRecord());
    }

    public static BluetoothLeDevice convBluetoothLeDeviceFrom(ScanResult scanResult, long flags) {
        return createLeDeviceFiltered(scanResult.getDevice(), scanResult, scanResult.getScanRecord(), flags);
    }

    /**
     * Platform results go through the platform-record overload, so the created device gets no
     * ScanResult.
     */
    public static BluetoothLeDevice convBluetoothLeDeviceFrom(android.bluetooth.le.ScanResult scanResult) {
        return convBluetoothLeDeviceFrom(scanResult.getDevice(), scanResult.getScanRecord());
    }

    public static BluetoothLeDevice convBluetoothLeDeviceFrom(android.bluetooth.le.ScanResult scanResult, long flags) {
        return convBluetoothLeDeviceFrom(scanResult.getDevice(), scanResult.getScanRecord(), flags);
    }

    /**
     * 0x0F enables all four profile bits.
     */
    public static BluetoothLeDevice createLeDevice(BluetoothDevice device, ScanResult scanResult, ScanRecord scanRecord) {
        return createLeDeviceFiltered(device, scanResult, scanRecord, 0x0F);
    }

    /**
     * The DfuTarg name check comes first and ignores typeFlags; then the advertised service UUIDs
     * are walked in order and the first one satisfying an enabled profile decides the device and
     * type; no match gives null.
     */
    private static BluetoothLeDevice createLeDeviceFiltered(BluetoothDevice device, ScanResult scanResult, ScanRecord scanRecord, long typeFlags) {
        boolean shouldPair = false;
        // A missing record is taken from the result when one was given.
        if (scanRecord == null && scanResult != null) {
            scanRecord = scanResult.getScanRecord();
        }
        // The advertised name wins over the name cached on the device.
        String devName = scanRecord != null ? scanRecord.getDeviceName() : null;
        if (devName == null) {
            devName = device.getName();
        }
        // Any name containing DfuTarg gives type 1 even with no record or UUIDs.
        if (devName != null && devName.contains("DfuTarg")) {
            return new BluetoothLeDevice(device, devName, scanResult,scanRecord, 1, Boolean.valueOf(shouldPair));
        }
        // Without a record or a UUID list nothing else can match.
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> mUuids = scanRecord.getServiceUuids();
        if (mUuids == null) {
            return null;
        }
        for (ParcelUuid pu : mUuids) {
            UUID uuid = pu.getUuid();
            // Bit 1: an addressed watch UUID counts only when manufacturer data carries this
            // device's own address; ID 86 is tried first, and ID 210 only for
            // WATCH_ADDRESSED_SERVICE_UUID, not its alternate.
            if ((typeFlags & 1) != 0 && (uuid.equals(BleUuids.WATCH_ADDRESSED_SERVICE_UUID) || uuid.equals(BleUuids.WATCH_ADDRESSED_ALT_SERVICE_UUID))) {
                String addr = getManufacturerAddress(scanRecord, 86);
                if (addr == null && uuid.equals(BleUuids.WATCH_ADDRESSED_SERVICE_UUID)) {
                    addr = getManufacturerAddress(scanRecord, 210);
                }
                if (addr != null  && addr.equals(device.getAddress())) {
                    // Searches the whole UUID list, not only entries after the current one, for
                    // PAIR_BEFORE_CONNECT_UUID; finding it sets the pairing flag.
                    for (ParcelUuid u : mUuids) {
                        if (u.getUuid().equals(BleUuids.PAIR_BEFORE_CONNECT_UUID)) {
                            shouldPair = true;
                            break;
                        }
                    }
                    return new BluetoothLeDevice(device, devName, scanResult, scanRecord, 1, Boolean.valueOf(shouldPair));
                }
            }
            // Bit 8: same address check with manufacturer ID 78; shouldPair is still false here
            // because only the bit-1 branch sets it, and that branch returns.
            if ((typeFlags & 8) != 0 && uuid.equals(BleUuids.WATCH_MANUFACTURER_78_SERVICE_UUID)) {
                String addr2 = getManufacturerAddress(scanRecord, 78);
                if (addr2 != null && addr2.equals(device.getAddress())) {
                    return new BluetoothLeDevice(device, devName, scanResult, scanRecord, 1, Boolean.valueOf(shouldPair));
                }
            }
            // Bit 2 results are type 3 and always pass true as the pairing flag.
            if ((typeFlags & 2) != 0) {
                if (uuid.equals(BleUuids.WEIGHTING_SERVICE_UUID)) {
                    return new BluetoothLeDevice(device, devName, scanResult, scanRecord, 3, true);
                }
                if (uuid.equals(BleUuids.WEIGHTING_BROADCAST_SERVICE_UUID)) {
                    // The broadcast UUID carries the device address in manufacturer ID 11, so the
                    // returned device is looked up by that address instead of the scanned one;
                    // with no address or no adapter the loop moves on to the next UUID.
                    String mac = getManufacturerAddress(scanRecord, 11);
                    if (mac != null) {
                        BluetoothAdapter adapter = getAdapter();
                        if (adapter != null) {
                            BluetoothDevice macDevice = adapter.getRemoteDevice(mac);
                            return new BluetoothLeDevice(macDevice, devName, scanResult, scanRecord, 3, true);
                        }
                    }
                }
            }
            // Bit 4: any of the three band UUIDs gives type 2 with no address check and a false
            // pairing flag.
            if ((typeFlags & 4) != 0 && (uuid.equals(BleUuids.BAND_SERVICE_UUID) || uuid.equals(BleUuids.BAND_ALT_SERVICE_UUID) || uuid.equals(BleUuids.BAND_EXTRA_SERVICE_UUID))) {
                return new BluetoothLeDevice(device, devName, scanResult,scanRecord, 2, Boolean.valueOf(shouldPair));
            }
        }
        return null;
    }

    public static int pickDeviceTypeFrom(BluetoothDevice device, byte[] scanRecord){
        return pickDeviceTypeFrom( device, ScanRecord.parseFromBytes(scanRecord));
    }

    /**
     * 0 means the record matched no profile under all four bits; otherwise the created device's
     * type.
     */
    public static int pickDeviceTypeFrom(BluetoothDevice device, ScanRecord scanRecord){
        BluetoothLeDevice leDevice = convBluetoothLeDeviceFrom(device, scanRecord);
        if(leDevice == null){
            return 0;
        }
        return leDevice.getDeviceType();
    }

    public static int pickDeviceTypeFrom(BluetoothDevice device, android.bluetooth.le.ScanRecord scanRecord) {
        return pickDeviceTypeFrom(device, scanRecord != null ? scanRecord.getBytes() : null);
    }

    public static int pickDeviceTypeFrom(ScanResult scanResult) {
        return pickDeviceTypeFrom(scanResult.getDevice(), scanResult.getScanRecord());
    }

    public static int pickDeviceTypeFrom(android.bluetooth.le.ScanResult scanResult) {
        return pickDeviceTypeFrom(scanResult.getDevice(), scanResult.getScanRecord());
    }

    public static boolean shouldPairBeforeConnectGatt(BluetoothDevice device, byte[] scanRecord) {
        return shouldPairBeforeConnectGatt(device, ScanRecord.parseFromBytes(scanRecord));
    }

    /**
     * False when the advertisement matches no profile under all four bits; otherwise the created
     * device's answer.
     */
    public static boolean shouldPairBeforeConnectGatt(BluetoothDevice device, ScanRecord scanRecord) {
        BluetoothLeDevice leDevice = createLeDevice(device, null, scanRecord);
        if(leDevice == null){
            return false;
        }
        return leDevice.shouldPairBeforeConnectGatt();
    }

    public static boolean shouldPairBeforeConnectGatt(BluetoothDevice device, android.bluetooth.le.ScanRecord scanRecord) {
        return shouldPairBeforeConnectGatt(device, scanRecord != null ? scanRecord.getBytes() : null);
    }

    public static boolean shouldPairBeforeConnectGatt(ScanResult scanResult) {
        return shouldPairBeforeConnectGatt(scanResult.getDevice(), scanResult.getScanRecord());
    }

    public static boolean shouldPairBeforeConnectGatt(android.bluetooth.le.ScanResult scanResult) {
        return shouldPairBeforeConnectGatt(scanResult.getDevice(), scanResult.getScanRecord());
    }

    // Looks the resource up by name, then by its lower-case name
    public static int getResourceId(Context context, String resourceType, String resourceName){
        // Stays 0 when context, type, name or package name is null or empty, and getIdentifier
        // also returns 0 when nothing is found.
        int resourceId = 0;
        if(context == null || TextUtils.isEmpty(resourceType) || TextUtils.isEmpty(resourceName)) {
        } else{
            String packageName = context.getPackageName();
            if(TextUtils.isEmpty(packageName)){
            } else {
                resourceId = context.getResources().getIdentifier(resourceName, resourceType, packageName);
                if(resourceId <= 0){
                    // Reached only when the exact name found nothing; toLowerCase uses the default
                    // locale.
                    resourceId = context.getResources().getIdentifier(resourceName.toLowerCase(), resourceType, packageName);
                }
            }
        }

        return resourceId;
    }

	/**
	 * Joins the throwable and each cause down its chain with " Caused by: ", using toString for
	 * each, e.g. "java.lang.RuntimeException: x Caused by: java.io.IOException: y"; null gives an
	 * empty string.
	 */
	public static String describeThrowable(Throwable ex) {
        if (ex == null) {
            return "";
        }
        StringBuilder result = new StringBuilder(ex.toString());
        Throwable cause = ex.getCause();
        while (cause != null){
            result.append(" Caused by: ");
            result.append(cause.toString());
            cause = cause.getCause();
        }
        return result.toString();
	}
	
}
