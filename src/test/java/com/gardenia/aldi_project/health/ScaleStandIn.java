package com.gardenia.aldi_project.health;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeMap;

/**
 * Test stand-in for the body-composition scale: service 0xFFF0 with frames on 0xFFF1 (notify)
 * and commands on 0xFFF2 (write), in the app's frame layout (first byte the command or frame
 * code, 16-bit values little-endian). It keeps user places (slot to height/age/gender), the
 * measurements it could not give to a user, and the unit the app set; it answers the app's
 * commands and sends the measurements it is handed when someone steps on.
 */
public class ScaleStandIn extends HealthPeripheral {

	/** Place number to {height, age, gender}. */
	public final TreeMap<Integer, int[]> users = new TreeMap<Integer, int[]>();
	/** Measurements held for no user: {weight, fat, water, muscle, bone, minutes before now}. */
	public final ArrayList<int[]> unknown = new ArrayList<int[]>();
	public int unit = -1;
	public int maxUsers = 8;
	/** Last "user update" command: {slot, weight, fat}. */
	public int[] updated;

	public ScaleStandIn(String address) {
		super(address, "Body scale", 0xFFF0, "12");
	}

	@Override
	BluetoothGattService primaryService() {
		BluetoothGattService s = new BluetoothGattService(uuid16(0xFFF0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		s.addCharacteristic(notifying(0xFFF1, BluetoothGattCharacteristic.PROPERTY_NOTIFY));
		s.addCharacteristic(new BluetoothGattCharacteristic(uuid16(0xFFF2), BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		return s;
	}

	private void frame(byte... value) {
		send(0xFFF0, 0xFFF1, value);
	}

	@Override
	void onWrite(BluetoothGattCharacteristic characteristic, byte[] v) {
		if (!characteristic.getUuid().equals(uuid16(0xFFF2)) || v == null || v.length == 0) return;
		switch (v[0]) {
			case 0x01: { // user places
				byte[] out = new byte[2 + users.size()];
				out[0] = (byte) 0x81;
				out[1] = (byte) users.size();
				int i = 2;
				for (int slot : users.keySet()) out[i++] = (byte) slot;
				frame(out);
				break;
			}
			case 0x02: { // new user {height, age, gender}: first free place, 0 when full
				int slot = 0;
				if (users.size() < maxUsers)
					for (int s = 1; s <= 8; s++)
						if (!users.containsKey(s)) { slot = s; break; }
				if (slot > 0) users.put(slot, new int[]{v[1] & 0xFF, v[2] & 0xFF, v[3]});
				frame((byte) 0x82, (byte) slot);
				break;
			}
			case 0x03: // delete user place
				users.remove((int) v[1]);
				frame((byte) 0x87, (byte) 0x03);
				break;
			case 0x04: // unknown measurements, then the end mark
				for (int[] m : unknown) frame(measurement(0x85, 0xFF, m));
				frame((byte) 0x86);
				break;
			case 0x05: // delete one unknown measurement
				if ((v[1] & 0xFF) < unknown.size()) unknown.remove(v[1] & 0xFF);
				frame((byte) 0x87, (byte) 0x05);
				break;
			case 0x06:
				unit = v[1];
				break;
			case 0x07:
				updated = new int[]{v[1], (v[2] & 0xFF) | ((v[3] & 0xFF) << 8), (v[4] & 0xFF) | ((v[5] & 0xFF) << 8)};
				break;
		}
	}

	private static byte[] measurement(int code, int slot, int[] m) {
		Calendar t = Calendar.getInstance();
		t.add(Calendar.MINUTE, -m[5]);
		byte[] out = new byte[18];
		out[0] = (byte) code;
		out[1] = (byte) slot;
		out[2] = (byte) (t.get(Calendar.YEAR) - 2000);
		out[3] = (byte) (t.get(Calendar.MONTH) + 1);
		out[4] = (byte) t.get(Calendar.DAY_OF_MONTH);
		out[5] = (byte) t.get(Calendar.HOUR_OF_DAY);
		out[6] = (byte) t.get(Calendar.MINUTE);
		out[7] = (byte) t.get(Calendar.SECOND);
		for (int i = 0; i < 5; i++) {
			out[8 + 2 * i] = (byte) m[i];
			out[9 + 2 * i] = (byte) (m[i] >> 8);
		}
		return out;
	}

	/**
	 * Someone steps on: live weights rising to the final one, then the measurement for the place
	 * (0xFF = a person the scale does not know). weight in 0.05 kg steps; fat, water, muscle and
	 * bone in tenths.
	 */
	public void stepOn(int slot, int weight, int fat, int water, int muscle, int bone) {
		for (int w : new int[]{weight / 2, weight - 40, weight})
			frame((byte) 0x83, (byte) w, (byte) (w >> 8));
		frame(measurement(0x84, slot, new int[]{weight, fat, water, muscle, bone, 0}));
		if (slot == 0xFF) unknown.add(new int[]{weight, fat, water, muscle, bone, 0});
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
	}
}
