package com.gardenia.aldi_project.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;

/**
 * Test stand-in for a blood-pressure meter: Blood Pressure service 0x1810 whose Blood Pressure
 * Measurement 0x2A35 indications carry the readings it is handed (flags: time stamp, pulse, user
 * and status present; values as IEEE-11073 SFLOAT in mmHg). It sends its stored readings as soon
 * as the app turns the indications on.
 */
public class BloodPressureMeter extends HealthPeripheral {

	/** {systolic, diastolic, pulse, user, irregular (0/1), year, month, day, hour, minute}. */
	public final ArrayList<int[]> readings = new ArrayList<int[]>();

	public BloodPressureMeter(String address) {
		super(address, "BP meter", 0x1810, "1.0");
	}

	@Override
	BluetoothGattService primaryService() {
		BluetoothGattService s = new BluetoothGattService(uuid16(0x1810), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		s.addCharacteristic(notifying(0x2A35, BluetoothGattCharacteristic.PROPERTY_INDICATE));
		return s;
	}

	@Override
	void onSubscribed(BluetoothGattCharacteristic characteristic) {
		for (int[] r : readings) send(0x1810, 0x2A35, encode(r));
	}

	static byte[] encode(int[] r) {
		int map = (r[0] + 2 * r[1]) / 3;
		return new byte[]{0x1E,
				(byte) r[0], 0, (byte) r[1], 0, (byte) map, 0,
				(byte) r[5], (byte) (r[5] >> 8), (byte) r[6], (byte) r[7], (byte) r[8], (byte) r[9], 0,
				(byte) r[2], 0,
				(byte) r[3],
				(byte) (r[4] == 1 ? 0x04 : 0), 0};
	}
}
