package com.gardenia.aldi_project.sensors;

import android.bluetooth.BluetoothGattService;

/**
 * Test stand-in for a heart-rate chest strap: Heart Rate service 0x180D whose Heart Rate
 * Measurement 0x2A37 notifications carry the beats per minute it is handed (flags bit 0 set and a
 * 16-bit value above 255, else an 8-bit value). Its firmware revision reads "major.minor", the form
 * the strap settings compare with the server's.
 */
public class HeartRateStrap extends GattPeripheral {

	public HeartRateStrap(String address) {
		super(address, "HRM strap", 0x180D, "1.2");
	}

	@Override
	BluetoothGattService primaryService() {
		BluetoothGattService s = new BluetoothGattService(uuid16(0x180D), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		s.addCharacteristic(notifying(0x2A37));
		return s;
	}

	public void beat(int bpm) {
		notify(0x180D, 0x2A37, bpm > 255
				? new byte[]{0x01, (byte) bpm, (byte) (bpm >> 8)}
				: new byte[]{0x00, (byte) bpm});
	}
}
