package com.valbelia.bluetooth.le.scanner;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * An advertisement parsed into its AD structures (length, type, data): service UUIDs (16/32/128
 * bit), manufacturer data by company id, local name.
 */
public class ScanRecord {
    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;
    private final String deviceName;
    private final byte[] bytes;

    private ScanRecord(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData, String deviceName, byte[] bytes) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
        this.deviceName = deviceName;
        this.bytes = bytes;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerData;
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return manufacturerData.get(manufacturerId);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    private static ParcelUuid uuidFrom(byte[] b, int off, int len) {
        if (len == 16) {
            long lsb = 0, msb = 0;
            for (int i = 0; i < 8; i++) {
                lsb |= (long) (b[off + i] & 0xFF) << (8 * i);
                msb |= (long) (b[off + 8 + i] & 0xFF) << (8 * i);
            }
            return new ParcelUuid(new UUID(msb, lsb));
        }
        long v = 0;
        for (int i = len - 1; i >= 0; i--) {
            v = (v << 8) | (b[off + i] & 0xFF);
        }
        return ParcelUuid.fromString(String.format(Locale.US, "%08x-0000-1000-8000-00805f9b34fb", v));
    }

    /** Parses raw advertising bytes; null for null input or a malformed record. */
    public static ScanRecord parseFromBytes(byte[] scanRecord) {
        if (scanRecord == null) {
            return null;
        }
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> mfr = new SparseArray<>();
        String name = null;
        int pos = 0;
        try {
            while (pos < scanRecord.length) {
                int len = scanRecord[pos++] & 0xFF;
                if (len == 0) {
                    break;
                }
                int type = scanRecord[pos] & 0xFF;
                int dataStart = pos + 1;
                int dataLen = len - 1;
                switch (type) {
                    case 0x02: case 0x03:
                        for (int i = 0; i + 2 <= dataLen; i += 2) uuids.add(uuidFrom(scanRecord, dataStart + i, 2));
                        break;
                    case 0x04: case 0x05:
                        for (int i = 0; i + 4 <= dataLen; i += 4) uuids.add(uuidFrom(scanRecord, dataStart + i, 4));
                        break;
                    case 0x06: case 0x07:
                        for (int i = 0; i + 16 <= dataLen; i += 16) uuids.add(uuidFrom(scanRecord, dataStart + i, 16));
                        break;
                    case 0x08: case 0x09:
                        name = new String(scanRecord, dataStart, dataLen);
                        break;
                    case 0xFF:
                        if (dataLen >= 2) {
                            int id = (scanRecord[dataStart] & 0xFF) | ((scanRecord[dataStart + 1] & 0xFF) << 8);
                            byte[] d = new byte[dataLen - 2];
                            System.arraycopy(scanRecord, dataStart + 2, d, 0, d.length);
                            mfr.put(id, d);
                        }
                        break;
                    default:
                        break;
                }
                pos += len;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            return null;
        }
        return new ScanRecord(uuids.isEmpty() ? null : uuids, mfr, name, scanRecord);
    }
}
