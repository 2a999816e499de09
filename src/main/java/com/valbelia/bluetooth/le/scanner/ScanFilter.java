package com.valbelia.bluetooth.le.scanner;

import android.os.ParcelUuid;

/**
 * A scan filter: service UUID, device name or manufacturer id (data prefix if given); an
 * advertisement passes when every set criterion matches.
 */
public class ScanFilter {
    private final ParcelUuid serviceUuid;
    private final String deviceName;
    private final int manufacturerId;
    private final byte[] manufacturerData;

    private ScanFilter(ParcelUuid serviceUuid, String deviceName, int manufacturerId, byte[] manufacturerData) {
        this.serviceUuid = serviceUuid;
        this.deviceName = deviceName;
        this.manufacturerId = manufacturerId;
        this.manufacturerData = manufacturerData;
    }

    public boolean matches(ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (deviceName != null) {
            String name = record != null && record.getDeviceName() != null ? record.getDeviceName() : result.getDevice().getName();
            if (!deviceName.equals(name)) {
                return false;
            }
        }
        if (serviceUuid != null && (record == null || record.getServiceUuids() == null || !record.getServiceUuids().contains(serviceUuid))) {
            return false;
        }
        if (manufacturerId >= 0) {
            byte[] d = record == null ? null : record.getManufacturerSpecificData(manufacturerId);
            if (d == null) {
                return false;
            }
            if (manufacturerData != null) {
                if (d.length < manufacturerData.length) {
                    return false;
                }
                for (int i = 0; i < manufacturerData.length; i++) {
                    if (d[i] != manufacturerData[i]) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static class Builder {
        private ParcelUuid serviceUuid;
        private String deviceName;
        private int manufacturerId = -1;
        private byte[] manufacturerData;

        public Builder setServiceUuid(ParcelUuid uuid) {
            this.serviceUuid = uuid;
            return this;
        }

        public Builder setDeviceName(String name) {
            this.deviceName = name;
            return this;
        }

        public Builder setManufacturerData(int id, byte[] data) {
            this.manufacturerId = id;
            this.manufacturerData = data;
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(serviceUuid, deviceName, manufacturerId, manufacturerData);
        }
    }
}
