package com.gardenia.aldi_project.sensors;

import android.bluetooth.BluetoothGattService;

/**
 * Test stand-in for a bike speed/cadence sensor: Cycling Speed and Cadence service 0x1816 whose
 * CSC Measurement 0x2A5B notifications carry cumulative wheel and crank revolutions with their
 * last event times (1/1024 s), advanced by the wheel and crank turns it is handed per second.
 */
public class BikeSensor extends GattPeripheral {
	private long wheelRevs = 1000;
	private int crankRevs = 65500;
	private int wheelTime = 0, crankTime = 0;

	public BikeSensor(String address) {
		super(address, "CSC sensor", 0x1816, "12");
	}

	@Override
	BluetoothGattService primaryService() {
		BluetoothGattService s = new BluetoothGattService(uuid16(0x1816), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		s.addCharacteristic(notifying(0x2A5B));
		return s;
	}

	/** One second of riding: the wheel turns wheelTurns times, the crank crankTurns times. */
	public void ride(int wheelTurns, int crankTurns) {
		wheelRevs += wheelTurns;
		crankRevs = (crankRevs + crankTurns) & 0xFFFF;
		wheelTime = (wheelTime + 1024) & 0xFFFF;
		crankTime = (crankTime + 1024) & 0xFFFF;
		notify(0x1816, 0x2A5B, new byte[]{0x03,
				(byte) wheelRevs, (byte) (wheelRevs >> 8), (byte) (wheelRevs >> 16), (byte) (wheelRevs >> 24),
				(byte) wheelTime, (byte) (wheelTime >> 8),
				(byte) crankRevs, (byte) (crankRevs >> 8),
				(byte) crankTime, (byte) (crankTime >> 8)});
	}
}
