/*
 * Test stand-in for a Nordic-family wristband (model MKT16037, or MKT16038), not a rebuild of one. It sits on
 * Robolectric's shadow GATT: it offers the band's services, answers the app's reads from the
 * values it is given, and answers the app's own requests on the request characteristic with
 * notifications it encodes from the summary and minute records the test hands it. The app's
 * code decodes and stores them.
 */
package com.gardenia.aldi_project.wristband;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;

public class BandStandIn {
	public static final String MAC = "C0:11:22:33:44:55";
	static final UUID SERVICE = UUID.fromString("2610fc00-494d-494c-4544-55544954414c");
	static final UUID USER_INFO = UUID.fromString("2610fc01-494d-494c-4544-55544954414c");
	static final UUID REQUEST = UUID.fromString("2610fc02-494d-494c-4544-55544954414c");
	static final UUID RECEIVE = UUID.fromString("2610fc03-494d-494c-4544-55544954414c");
	static final UUID CURRENT = UUID.fromString("2610fc04-494d-494c-4544-55544954414c");
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public String model = "MKT16037";
	public String firmware = "v1.30";
	public int battery = 90;
	/** Minute records the band holds, oldest first: {steps, sleeping 0/1}. */
	public final List<int[]> minutes = new ArrayList<>();
	/** Every request the app wrote to the request characteristic, and settings written to the user-info one. */
	public final List<byte[]> requests = new ArrayList<>();
	public final List<byte[]> settings = new ArrayList<>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic receive;
	private int pointer = 0;

	/** Waits for the app to open a GATT link to this band's address. */
	public BluetoothDevice install(Context context) {
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName("MKT16037");
		shadowOf(device).setGattConnectionInterceptor(this::attach);
		return device;
	}

	/** The advertisement the app's pairing filter looks for (0x10 0x26 at 34/35, 0x0A 0x00 at 12/13). */
	public static byte[] advertisement() {
		byte[] record = new byte[62];
		record[12] = 0x0A;
		record[13] = 0x00;
		record[34] = 0x10;
		record[35] = 0x26;
		return record;
	}

	private void attach(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		app = shadow.getGattCallback();
		BluetoothGattService band = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		band.addCharacteristic(write(USER_INFO));
		band.addCharacteristic(write(REQUEST));
		receive = notifying(RECEIVE);
		band.addCharacteristic(receive);
		band.addCharacteristic(notifying(CURRENT));
		BluetoothGattService info = new BluetoothGattService(UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		info.addCharacteristic(readable("00002a24-0000-1000-8000-00805f9b34fb", model.getBytes()));
		info.addCharacteristic(readable("00002a28-0000-1000-8000-00805f9b34fb", firmware.getBytes()));
		BluetoothGattService batteryService = new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		batteryService.addCharacteristic(readable("00002a19-0000-1000-8000-00805f9b34fb", new byte[] { (byte) battery }));
		shadow.addDiscoverableService(band);
		shadow.addDiscoverableService(info);
		shadow.addDiscoverableService(batteryService);
		for (BluetoothGattService s : new BluetoothGattService[] { band })
			for (BluetoothGattCharacteristic c : s.getCharacteristics())
				shadow.allowCharacteristicNotification(c);
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				app.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
				app.onCharacteristicRead(g, c, value, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(REQUEST))
					request(value);
				else if (c.getUuid().equals(USER_INFO))
					settings.add(value);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}
		});
		main.post(() -> shadow.notifyConnection(MAC));
	}

	/** The band leaves the phone's range: its link drops. */
	public void outOfRange() {
		shadowOf(gatt).notifyDisconnection(MAC);
	}

	private static BluetoothGattCharacteristic write(UUID uuid) {
		return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	private static BluetoothGattCharacteristic notifying(UUID uuid) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		return c;
	}

	private static BluetoothGattCharacteristic readable(String uuid, byte[] value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(UUID.fromString(uuid), BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		c.setValue(value);
		return c;
	}

	/** Answers the app's requests: identify, summary, minute records, battery, notification parts. */
	private void request(byte[] value) {
		requests.add(value);
		if (value.length == 0)
			return;
		switch (value[0] & 0xFF) {
		case 0x28: // identify challenge: a short acknowledgement keeps the link unscrambled
			notifyLater(new byte[] { 0x28, 0x00 });
			break;
		case 0x00: // summary
			reply(0x00, summary());
			break;
		case 0x01: { // minute records, newest last
			int count = (value[1] & 0xFF) | (value[2] & 0xFF) << 8;
			ByteArrayOutputStream records = new ByteArrayOutputStream();
			for (int i = Math.max(0, minutes.size() - count); i < minutes.size(); i++)
				records.write(minuteRecord(minutes.get(i)), 0, 4);
			reply(0x01, records.toByteArray(), count);
			break;
		}
		case 0x12: // battery
			notifyLater(new byte[] { 0x12, 0, 0, 0, (byte) battery });
			break;
		case 0x16: // a part of a phone notification (MKT16038): acknowledged by its part number
			notifyLater(new byte[] { 0x16, value[1] });
			break;
		default:
			break;
		}
	}

	/** 32-byte summary: the band's clock, and the minute pointer = records held (at 13-14, an MKT16038's at 14-15). */
	private byte[] summary() {
		Calendar now = Calendar.getInstance();
		byte[] s = new byte[32];
		s[0] = 0x14;
		s[1] = 0x08;
		s[2] = (byte) now.get(Calendar.SECOND);
		s[3] = (byte) now.get(Calendar.MINUTE);
		s[4] = (byte) now.get(Calendar.HOUR_OF_DAY);
		s[6] = (byte) now.get(Calendar.DAY_OF_MONTH);
		s[7] = (byte) (now.get(Calendar.MONTH) + 1);
		s[8] = (byte) (now.get(Calendar.YEAR) - 2000);
		pointer = minutes.size();
		int at = model.equals("MKT16038") ? 14 : 13;
		s[at] = (byte) (pointer & 0xFF);
		s[at + 1] = (byte) (pointer >> 8);
		return s;
	}

	/** 4-byte minute record: awake minute with its steps in bits 23-31 and the calories field, sleep flag in bit 16. */
	static byte[] minuteRecord(int[] minute) {
		long bits = 0;
		if (minute[1] == 1) {
			bits |= 1L << 16;
			bits |= ((long) minute[0] & 0x1FF) << 23;
		} else {
			bits |= ((long) (minute[0] * 7) & 0xFFF) << 3; // distance
			bits |= ((long) minute[0] & 0x1FF) << 23;
		}
		return new byte[] { (byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24) };
	}

	private void reply(int head, byte[] payload) {
		reply(head, payload, payload.length);
	}

	/** One reply: line 0 = [head, 0, lenLo, lenHi] + 16 bytes, then [0, k] + 18 bytes each, then FF FF. */
	private void reply(int head, byte[] payload, int length) {
		List<byte[]> lines = new ArrayList<>();
		int at = Math.min(16, payload.length);
		byte[] first = new byte[4 + at];
		first[0] = (byte) head;
		first[2] = (byte) length;
		first[3] = (byte) (length >> 8);
		System.arraycopy(payload, 0, first, 4, at);
		lines.add(first);
		for (int k = 1; at < payload.length; k++) {
			int n = Math.min(18, payload.length - at);
			byte[] line = new byte[2 + n];
			line[1] = (byte) k;
			System.arraycopy(payload, at, line, 2, n);
			lines.add(line);
			at += n;
		}
		lines.add(new byte[] { (byte) 0xFF, (byte) 0xFF });
		for (byte[] line : lines)
			notifyLater(line);
	}

	private void notifyLater(byte[] value) {
		main.post(() -> {
			receive.setValue(value);
			app.onCharacteristicChanged(gatt, receive);
		});
	}
}
