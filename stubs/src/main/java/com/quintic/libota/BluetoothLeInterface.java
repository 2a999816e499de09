/*
 * Stand-in for the analog watch's OTA library (outside code no registry serves), written from
 * BluetoothLEService_AnalogWatch, its only caller: the GATT side of an update. It finds the OTA
 * write characteristic (013784cf-...) and turns on notifications of the answer characteristic
 * (003784cf-...) on the link it is given.
 */
package com.quintic.libota;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;

public class BluetoothLeInterface {

	static final UUID OTA_WRITE  = UUID.fromString("013784cf-f7e3-55b4-6c4c-9fd140100a16");
	static final UUID OTA_NOTIFY = UUID.fromString("003784cf-f7e3-55b4-6c4c-9fd140100a16");
	static final UUID CCCD       = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private BluetoothGatt mGatt;
	private BluetoothGattCharacteristic mWrite;

	public boolean bleInterfaceInit(BluetoothGatt bluetoothGatt) {
		mGatt = bluetoothGatt;
		mWrite = null;
		if (bluetoothGatt == null)
			return false;
		for (BluetoothGattService service : bluetoothGatt.getServices()) {
			BluetoothGattCharacteristic write = service.getCharacteristic(OTA_WRITE);
			if (write == null)
				continue;
			mWrite = write;
			BluetoothGattCharacteristic notify = service.getCharacteristic(OTA_NOTIFY);
			if (notify != null) {
				bluetoothGatt.setCharacteristicNotification(notify, true);
				BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD);
				if (cccd != null) {
					cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					bluetoothGatt.writeDescriptor(cccd);
				}
			}
			return true;
		}
		return false;
	}

	boolean isReady() {
		return mGatt != null && mWrite != null;
	}

	boolean write(byte[] packet) {
		if (!isReady())
			return false;
		mWrite.setValue(packet);
		mWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		return mGatt.writeCharacteristic(mWrite);
	}
}
