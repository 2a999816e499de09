/*
 * Wraps a Bluetooth device with its display name, signal strength, advertising data, device type
 * and a tri-state pairing hint. Every public constructor fills in its missing arguments and chains
 * down to the seven-argument constructor, which alone assigns fields. That constructor asks
 * Utils.createLeDevice for any missing type or pairing hint, but only when scan data exists. The
 * object survives Parcel transport because writeToParcel and CREATOR use the same field order.
 * Equality depends only on the wrapped BluetoothDevice.
 */
package com.valbelia.bluetooth.bean;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import com.valbelia.bluetooth.le.scanner.ScanRecord;
import com.valbelia.bluetooth.le.scanner.ScanResult;
import com.valbelia.bluetooth.utils.Utils;

import java.util.Locale;

public class BluetoothLeDevice implements Parcelable {
  /**
   * isDfuMode matches this as a substring anywhere in the name, so "MyDfuTarg01" counts, while a
   * null name counts as "" and never matches.
   */
  public static final String DFU_NAME_TAG = "DfuTarg";

  /**
   * 未知的设备类型
   */
  public static final int deviceTypeUnknown = 0;
  /**
   * 传统蓝牙设备
   */
  public static final int deviceTypeClassic = 1;
  /**
   * 低功耗蓝牙设备
   */
  public static final int deviceTypeLe = 2;
  /**
   * 双模设备，即同时支持传统和低功耗蓝牙
   */
  public static final int deviceTypeDual = 3;

  /**
   * Placeholder signal strength used whenever no ScanResult supplies a reading, so
   * getRssiOrDefault(null) always yields -127.
   */
  private static final int defaultRssi = -127;

  /**
   * Final, and the only field that equals, hashCode and getAddress consult.
   */
  private final BluetoothDevice device;
  /**
   * Fixed at construction: the caller's value, else one derived from scan data, else 0
   * (deviceTypeUnknown).
   */
  private final int deviceType;

  private String name;
  private int rssi;
  private ScanRecord scanRecord;
  private ScanResult scanResult;
  /**
   * Null means no answer is known; shouldPairBeforeConnectGatt reads null as false, while
   * getShouldPairBeforeConnect exposes the null.
   */
  private Boolean shouldPairBeforeConnect;
  /**
   * Defaults to true; it is stored in bit 0 of the last parcel int.
   */
  private boolean connectable = true;
  /**
   * Defaults to true; it is stored in bit 1 of the last parcel int.
   */
  private boolean autoConnect = true;

  /**
   * Example: with deviceType null, shouldPairBeforeConnect TRUE and a non-null scanRecord, Utils
   * builds a temporary device, the type comes from it and TRUE is kept. With both scanResult and
   * scanRecord null, nothing is derived, so the type becomes 0 and the hint stays as passed,
   * possibly null.
   */
  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanResult scanResult,
                           ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this.device = device;
    this.name = name;
    this.rssi = rssi;
    this.scanRecord = scanRecord;
    this.scanResult = scanResult;
    BluetoothLeDevice tempInfo = null;
    // The helper is called only when something is missing and there is scan data to derive it
    // from.
    if ((deviceType == null || shouldPairBeforeConnect == null) && (scanResult != null || scanRecord != null)) {
      tempInfo = Utils.createLeDevice(device, scanResult, scanRecord);
    }
    this.deviceType = deviceType != null ? deviceType : tempInfo != null ? tempInfo.deviceType : 0;
    // The caller's value, even a null one, is kept unless it is null and a derived device exists;
    // only then does the derived hint replace it.
    this.shouldPairBeforeConnect = shouldPairBeforeConnect != null || tempInfo == null ? shouldPairBeforeConnect : tempInfo.shouldPairBeforeConnect;
  }

  public BluetoothLeDevice(BluetoothDevice device) {
    this(device, (Integer) null);
  }

  public BluetoothLeDevice(BluetoothDevice device, Integer deviceType) {
    this(device, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, getRssiOrDefault(null), deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, Integer deviceType) {
    this(device, rssi, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, Integer deviceType, Boolean shouldPairBeforeConnect) {
    // The name comes straight from the platform device, so device must be non-null here or the
    // call throws NullPointerException.
    this(device, device.getName(), rssi, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name) {
    this(device, name, getRssiOrDefault(null), null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, Integer deviceType) {
    this(device, name, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, getRssiOrDefault(null), deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi) {
    this(device, name, rssi, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, Integer deviceType) {
    this(device, name, rssi, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, rssi, null, null, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(ScanResult scanResult) {
    this(scanResult, null);
  }

  public BluetoothLeDevice(ScanResult scanResult, Integer deviceType) {
    // The name is taken from the result's advertised record first and falls back to the device's
    // own name; scanResult must be non-null.
    this(scanResult, resolveDeviceName(scanResult.getDevice(), scanResult, null), deviceType);
  }

  public BluetoothLeDevice(ScanResult scanResult, String name, Integer deviceType) {
    this(scanResult, name, scanResult.getRssi(), deviceType);
  }

  public BluetoothLeDevice(ScanResult scanResult, String name, int rssi, Integer deviceType) {
    // Device, advertising record and, through the previous overload, RSSI are all unpacked from
    // the single ScanResult.
    this(scanResult.getDevice(), name, rssi, scanResult, scanResult.getScanRecord(), deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, byte[] scanRecord) {
    // Raw advertising bytes are parsed into a ScanRecord before delegating, so only the parsed
    // form is kept.
    this(device, ScanRecord.parseFromBytes(scanRecord));
  }

  public BluetoothLeDevice(BluetoothDevice device, ScanRecord scanRecord) {
    this(device, getRssiOrDefault(null), scanRecord);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
    this(device, rssi, ScanRecord.parseFromBytes(scanRecord));
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
    this(device, rssi, scanRecord, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, byte[] scanRecord, Integer deviceType) {
    this(device, ScanRecord.parseFromBytes(scanRecord), deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, byte[] scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, ScanRecord.parseFromBytes(scanRecord), deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, ScanRecord scanRecord, Integer deviceType) {
    this(device, scanRecord, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, getRssiOrDefault(null), scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, Integer deviceType) {
    this(device, rssi, ScanRecord.parseFromBytes(scanRecord), deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, rssi, ScanRecord.parseFromBytes(scanRecord), deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord, Integer deviceType) {
    this(device, rssi, scanRecord, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    // With no ScanResult, the name is the record's advertised name, or device.getName() when the
    // record has none.
    this(device, resolveDeviceName(device, null, scanRecord), rssi, scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, byte[] scanRecord, Integer deviceType) {
    this(device, name, ScanRecord.parseFromBytes(scanRecord), deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, byte[] scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, ScanRecord.parseFromBytes(scanRecord), deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, ScanRecord scanRecord, Integer deviceType) {
    this(device, name, getRssiOrDefault(null), scanRecord, deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, getRssiOrDefault(null), scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord, Integer deviceType) {
    this(device, name, rssi, ScanRecord.parseFromBytes(scanRecord), deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, byte[] scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, rssi, ScanRecord.parseFromBytes(scanRecord), deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord, Integer deviceType) {
    // Passing a null ScanResult picks the overload that takes a separate ScanRecord, which keeps
    // the record reaching the main constructor.
    this(device, name, rssi, null, scanRecord, deviceType);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, rssi, null, scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, ScanResult scanResult, ScanRecord scanRecord) {
    // RSSI is read from the result when present, otherwise it is -127.
    this(device, getRssiOrDefault(scanResult), scanResult, scanRecord);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanResult scanResult, ScanRecord scanRecord) {
    this(device, rssi, scanResult, scanRecord, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType) {
    this(device, scanResult, scanRecord, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, resolveDeviceName(device, scanResult, scanRecord), scanResult, scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType) {
    this(device, rssi, scanResult, scanRecord, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, int rssi, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, resolveDeviceName(device, scanResult, scanRecord), rssi, scanResult, scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, ScanResult scanResult, ScanRecord scanRecord) {
    this(device, name, scanResult, scanRecord, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType) {
    this(device, name, scanResult, scanRecord, deviceType, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, getRssiOrDefault(scanResult), scanResult, scanRecord, deviceType, shouldPairBeforeConnect);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanResult scanResult, ScanRecord scanRecord) {
    this(device, name, rssi, scanResult, scanRecord, null, null);
  }

  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanResult scanResult, ScanRecord scanRecord, Integer deviceType) {
    this(device, name, rssi, scanResult, scanRecord, deviceType, null);
  }

  /**
   * CREATOR uses this overload: the record is not parcelled itself, so it is recovered from the
   * unparcelled ScanResult, or left null.
   */
  public BluetoothLeDevice(BluetoothDevice device, String name, int rssi, ScanResult scanResult, Integer deviceType, Boolean shouldPairBeforeConnect) {
    this(device, name, rssi, scanResult, scanResult != null ? scanResult.getScanRecord() : null, deviceType, shouldPairBeforeConnect);
  }

  /**
   * Priority is an explicit record's name, then the name in scanResult's record, then the platform
   * name. Example: scanRecord null and scanResult's record advertising "Band" gives "Band". When
   * both sources yield null, device must be non-null.
   */
  private static String resolveDeviceName(BluetoothDevice device, ScanResult scanResult, ScanRecord scanRecord) {
    String deviceName = scanRecord != null ? scanRecord.getDeviceName() : null;
    if (deviceName == null && scanResult != null && scanResult.getScanRecord() != null) {
      deviceName = scanResult.getScanRecord().getDeviceName();
    }
    return deviceName == null ? device.getName() : deviceName;
  }

  private static int getRssiOrDefault(ScanResult scanResult) {
    return scanResult != null ? scanResult.getRssi() : defaultRssi;
  }

  public BluetoothDevice getDevice() {
    return device;
  }

  public int getDeviceType() {
    return deviceType;
  }

  public String getAddress() {
    return device.getAddress();
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * Never returns null, which lets callers such as isDfuMode do string operations directly.
   */
  public String getSafeName() {
    return name == null ? "" : name;
  }

  public int getRssi() {
    return rssi;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }

  /**
   * Returns the record's raw bytes, or null when there is no record.
   */
  public byte[] getScanRecord() {
    return scanRecord != null ? scanRecord.getBytes() : null;
  }

  public ScanRecord getScanRecordInfo() {
    return scanRecord;
  }

  public void setScanRecord(ScanRecord scanRecord) {
    this.scanRecord = scanRecord;
  }

  public ScanResult getScanResult() {
    return scanResult;
  }

  public void setScanResult(ScanResult scanResult) {
    this.scanResult = scanResult;
  }

  public boolean shouldPairBeforeConnectGatt() {
    return shouldPairBeforeConnect != null ? shouldPairBeforeConnect : false;
  }

  public Boolean getShouldPairBeforeConnect() {
    return shouldPairBeforeConnect;
  }

  public void setShouldPairBeforeConnect(Boolean shouldPairBeforeConnect) {
    this.shouldPairBeforeConnect = shouldPairBeforeConnect;
  }

  public void setConnectable(boolean connectable) {
    this.connectable = connectable;
  }

  private boolean encryptIfSupported;
  private boolean boundAuthIfSupported;

  /** Ask for the encrypted link (key exchange after connecting). */
  public void setEncryptIfSupported(boolean encryptIfSupported) {
    this.encryptIfSupported = encryptIfSupported;
  }

  /** Ask for the bond authorization (0x55) after connecting. */
  public void setBoundAuthIfSupported(boolean boundAuthIfSupported) {
    this.boundAuthIfSupported = boundAuthIfSupported;
  }

  public boolean needsHandshake() {
    return encryptIfSupported;
  }

  public boolean supportsEncryption() {
    return boundAuthIfSupported;
  }

  /**
   * 是否自动重连
   */
  public boolean isAutoConnect() {
    return autoConnect;
  }

  /**
   * 设置是否需要自动重连
   */
  public void setAutoConnect(boolean autoConnect) {
    this.autoConnect = autoConnect;
  }

  /**
   * Returns the same flag as isAutoConnect.
   */
  public boolean isAutoConnectEnabled() {
    return autoConnect;
  }

  public boolean isDfuMode() {
    return getSafeName().contains(DFU_NAME_TAG);
  }

  @Override public String toString() {
    // "% 4d" pads to width 4 and puts a space before non-negative values: -127 prints "-127", -60
    // prints " -60" and 5 prints "   5".
    return device.getAddress() + " " + String.format(Locale.ENGLISH, "% 4d", rssi) + " " + name + " " + deviceType + " " + shouldPairBeforeConnect;
  }

  /**
   * Two wrappers with different RSSI, name or type are still equal when they hold equal devices.
   */
  @Override public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj instanceof BluetoothLeDevice) {
      return this.device.equals(((BluetoothLeDevice) obj).device);
    }
    return false;
  }

  @Override public int hashCode() {
    return device.hashCode();
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * CREATOR reads these fields in exactly this order, so any change here must be mirrored there.
   * The ScanRecord is written only as part of the ScanResult.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    this.device.writeToParcel(dest, flags);
    dest.writeInt(this.deviceType);
    dest.writeString(this.name);
    dest.writeInt(this.rssi);
    if (this.scanResult != null) {
      // A 1/0 marker tells the reader whether a ScanResult follows.
      dest.writeInt(1);
      this.scanResult.writeToParcel(dest, flags);
    } else {
      dest.writeInt(0);
    }
    // 最高位标记值存在，最低位为实际值
    if (this.shouldPairBeforeConnect != null) {
      // TRUE is written as 0x80000001, FALSE as 0x80000000 and null as plain 0.
      dest.writeInt(0x80000000 | (this.shouldPairBeforeConnect ? 1 : 0));
    } else {
      dest.writeInt(0);
    }
    // Both flags true gives 3, only autoConnect gives 2, neither gives 0.
    dest.writeInt((this.connectable ? 1 : 0) | (this.autoConnect ? 2 : 0));
  }

  public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
    @Override
    public BluetoothLeDevice createFromParcel(Parcel source) {
      BluetoothDevice device = BluetoothDevice.CREATOR.createFromParcel(source);
      int deviceType = source.readInt();
      String name = source.readString();
      int rssi = source.readInt();
      ScanResult scanResult = source.readInt() != 0 ? ScanResult.CREATOR.createFromParcel(source) : null;
      int tempVal = source.readInt();
      // Masking off the high bit decodes 0x80000001 to true and 0x80000000 to false; 0 becomes
      // null.
      Boolean shouldPairBeforeConnect = tempVal != 0 ? (tempVal & 0x7fffffff) != 0 : null;
      // The boxed deviceType is non-null, so it is never re-derived. A null hint with a non-null
      // scanResult, however, is recomputed by Utils.createLeDevice.
      BluetoothLeDevice bleDevice = new BluetoothLeDevice(device, name, rssi, scanResult, deviceType, shouldPairBeforeConnect);
      int flag = source.readInt();
      // Set after construction because no constructor takes these flags; this overrides the true
      // defaults.
      bleDevice.connectable = (flag & 1) != 0;
      bleDevice.autoConnect = (flag & 2) != 0;
      return bleDevice;
    }

    @Override
    public BluetoothLeDevice[] newArray(int size) {
      return new BluetoothLeDevice[size];
    }
  };
}
