/*
 * Test stand-in for the activity tracker, not a rebuild of one. It plays the device on Robolectric's
 * Bluetooth shadows for the tracker SDK (KCTBluetoothManager): it advertises as the SDK's scan
 * expects (service WATCH_ADDRESSED_SERVICE_UUID, manufacturer data 86 holding its own address, its
 * name), takes the GATT link the app opens to its address (SERVICE_UUID with NOTIFY_UUID and
 * WRITE_UUID), joins the frames the app writes and answers each with a notification frame of the
 * same sequence number, encoded from the data the test hands it: 0x01/0x14 with its link parameters,
 * 0x01/0x12 with its firmware, 0x01/0x10 (enter DFU) with 0x01/0x11 and its battery, 0x04/0x40
 * with 0x04/0x41 (battery, not charging), a sync 0x0A/0xA0 of type 3, 1, 2 or 4 with the steps
 * (0xA3), sleep (0xA2), heart rates (0xA4) or workouts (0xA5) it holds for the asked day, anything
 * else with an empty frame under the same group and key, unless the test set an answer with
 * {@link #answer}. The app's SDK decodes, and its service stores. Frames:
 * {@code BA flags len(2) checksum(2) seq(2) | group 00 key n(2) payload(n)}, big-endian.
 */
package com.valbelia.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;

import com.valbelia.bluetooth.bean.BleUuids;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackerStandIn {
	static final java.util.UUID CCCD = java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final String address;
	public final String name;
	/** Firmware the device reports: major, minor, patch, device type, device id. */
	public int[] firmware = {1, 2, 3, 1, 0x000102};
	public int battery = 80;
	/** Every command frame the app wrote, whole (written from the SDK's thread). */
	public final List<byte[]> requests = new CopyOnWriteArrayList<byte[]>();

	private final Map<Integer, byte[]> answers = new HashMap<Integer, byte[]>();
	private final Map<String, List<byte[]>> records = new HashMap<String, List<byte[]>>();
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	private final Handler main = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCallback appCallback;
	private BluetoothGattCharacteristic notify;

	/** The tracker, switched on: Bluetooth on, and waiting for the app to open a GATT link to its address. */
	public TrackerStandIn(String address, String name) {
		this.address = address;
		this.name = name;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(device()).setName(name);
		shadowOf(device()).setGattConnectionInterceptor(this::attach);
	}

	public BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	private List<byte[]> recordsOf(int type, int year, int month, int day) {
		String k = type + "/" + year + "/" + month + "/" + day;
		if (!records.containsKey(k)) records.put(k, new ArrayList<byte[]>());
		return records.get(k);
	}

	/** Step counts of each hour of a day (index = hour), answered to a sync of type 3. */
	public void addSteps(int year, int month, int day, int[] hourly) {
		byte[] r = new byte[hourly.length * 4];
		for (int i = 0; i < hourly.length; i++) putInt(r, i * 4, hourly[i]);
		recordsOf(3, year, month, day).add(r);
	}

	/** A sleep stretch starting at hour:minute, mode 0 awake, 1 light, 2 deep; answered to type 1 for the day the night began. */
	public void addSleep(int year, int month, int day, int mode, int hour, int minute) {
		recordsOf(1, year, month, day).add(new byte[] {(byte) mode, (byte) hour, (byte) minute});
	}

	/** A heart rate reading, answered to a sync of type 2. */
	public void addHeartRate(int year, int month, int day, int hour, int minute, int second, int bpm) {
		recordsOf(2, year, month, day).add(new byte[] {(byte) (year - 2000), (byte) month, (byte) day,
				(byte) hour, (byte) minute, (byte) second, (byte) bpm});
	}

	/** A workout, answered to a sync of type 4: times, sport type, steps and kilocalories. */
	public void addWorkout(int year, int month, int day, int startHour, int startMinute, int endHour, int endMinute,
			int type, int steps, float kcal) {
		byte[] r = new byte[16];
		r[0] = (byte) (year - 2000);
		r[1] = (byte) month;
		r[2] = (byte) day;
		r[3] = (byte) startHour;
		r[4] = (byte) startMinute;
		r[5] = (byte) endHour;
		r[6] = (byte) endMinute;
		r[7] = (byte) type;
		putInt(r, 8, steps);
		putInt(r, 12, Float.floatToIntBits(kcal));
		recordsOf(4, year, month, day).add(r);
	}

	/** Answers every later request of this group and key with this payload (no payload: empty frame). */
	public void answer(int group, int key, byte[] payload) {
		answers.put(group << 8 | key, payload);
	}

	/** Advertises as the tracker: scans the app starts later get it, scans already running get it now. */
	public void advertise() {
		ByteArrayOutputStream adv = new ByteArrayOutputStream();
		adv.write(2);
		adv.write(0x01);
		adv.write(0x06);
		int uuid16 = (int) (BleUuids.WATCH_ADDRESSED_SERVICE_UUID.getMostSignificantBits() >>> 32) & 0xFFFF;
		adv.write(3);
		adv.write(0x03);
		adv.write(uuid16 & 0xFF);
		adv.write(uuid16 >> 8);
		adv.write(9);
		adv.write(0xFF);
		adv.write(86);
		adv.write(0);
		for (String octet : address.split(":")) adv.write(Integer.parseInt(octet, 16));
		byte[] nameBytes = name.getBytes();
		adv.write(nameBytes.length + 1);
		adv.write(0x09);
		adv.write(nameBytes, 0, nameBytes.length);
		advertise(device(), adv.toByteArray());
	}

	/** After "enter DFU": the tracker leaves, and its boot loader advertises as DfuTarg at the given address. */
	public void restartInBootLoader(String loaderAddress) {
		drop();
		BluetoothDevice loader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(loaderAddress);
		shadowOf(loader).setName("DfuTarg");
		advertise(loader, new byte[] {2, 0x01, 0x06, 8, 0x09, 'D', 'f', 'u', 'T', 'a', 'r', 'g'});
	}

	private static void advertise(BluetoothDevice device, byte[] adv) {
		ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ClassParameter.from(byte[].class, adv));
		ScanResult result = new ScanResult(device, record, -50, System.nanoTime());
		ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
		scanner.addScanResult(result);
		for (ScanCallback callback : scanner.getScanCallbacks())
			callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
	}

	/** The link drops (out of range, switched off). */
	public void drop() {
		main.post(() -> shadowOf(gatt).notifyDisconnection(address));
	}

	/** A key the user presses on the tracker (group 0x04: 0x47 shutter, 0x48 camera closed). */
	public void press(int key) {
		send(0, 0x04, key, null);
	}

	/** The frames the app sent with this group and key. */
	public List<byte[]> sent(int group, int key) {
		List<byte[]> list = new ArrayList<byte[]>();
		for (byte[] f : requests)
			if ((f[8] & 0xFF) == group && (f[10] & 0xFF) == key) list.add(f);
		return list;
	}

	/** Payload of a whole frame. */
	public static byte[] payload(byte[] frame) {
		byte[] p = new byte[(frame[11] & 0xFF) << 8 | (frame[12] & 0xFF)];
		System.arraycopy(frame, 13, p, 0, p.length);
		return p;
	}

	/** Takes the app's new GATT link: offers the tracker service, reports connected, listens to writes. */
	private void attach(BluetoothGatt newGatt) {
		gatt = newGatt;
		incoming.reset();
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		appCallback = shadow.getGattCallback();
		BluetoothGattService service = new BluetoothGattService(BleUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(BleUuids.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(BleUuids.WRITE_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
		final BluetoothGattCallback app = appCallback;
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
			public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
				app.onMtuChanged(g, mtu, status);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(BleUuids.WRITE_UUID)) received(value);
			}
		});
		main.post(() -> shadow.notifyConnection(address));
	}

	/** Joins written chunks into frames and answers each whole frame. */
	private void received(byte[] chunk) {
		incoming.write(chunk, 0, chunk.length);
		byte[] buf = incoming.toByteArray();
		while (buf.length >= 8 && buf.length >= 8 + ((buf[2] & 0xFF) << 8 | (buf[3] & 0xFF))) {
			int total = 8 + ((buf[2] & 0xFF) << 8 | (buf[3] & 0xFF));
			byte[] frame = new byte[total];
			System.arraycopy(buf, 0, frame, 0, total);
			byte[] rest = new byte[buf.length - total];
			System.arraycopy(buf, total, rest, 0, rest.length);
			incoming.reset();
			incoming.write(rest, 0, rest.length);
			buf = rest;
			if (frame[0] == (byte) 0xBA && total >= 13) reply(frame);
		}
	}

	private void reply(byte[] frame) {
		requests.add(frame);
		int seq = (frame[6] & 0xFF) << 8 | (frame[7] & 0xFF);
		int group = frame[8] & 0xFF, key = frame[10] & 0xFF;
		byte[] p = payload(frame);
		if (answers.containsKey(group << 8 | key)) {
			send(seq, group, key, answers.get(group << 8 | key));
		} else if (group == 0x01 && key == 0x14) {
			// link parameters: MTU 244, GPS type 0, weather protocol 2, flash transfer mode 0
			send(seq, 0x01, 0x15, new byte[] {0, 0x00, (byte) 0xF4, 0, 2, 0});
		} else if (group == 0x01 && key == 0x12) {
			send(seq, 0x01, 0x13, new byte[] {(byte) firmware[0], (byte) firmware[1], (byte) firmware[2], (byte) firmware[3],
					(byte) (firmware[4] >> 16), (byte) (firmware[4] >> 8), (byte) firmware[4],
					(byte) firmware[0], (byte) firmware[1], (byte) firmware[2], 0});
		} else if (group == 0x01 && key == 0x10) {
			send(seq, 0x01, 0x11, new byte[] {(byte) battery});
		} else if (group == 0x04 && key == 0x40) {
			send(seq, 0x04, 0x41, new byte[] {(byte) battery, 0});
		} else if (group == 0x0A && key == 0xA0 && p.length >= 4) {
			sync(seq, p[0] & 0xFF, 2000 + (p[1] & 0xFF), p[2] & 0xFF, p[3] & 0xFF);
		} else {
			send(seq, group, key, null);
		}
	}

	private void sync(int seq, int type, int year, int month, int day) {
		List<byte[]> list = recordsOf(type, year, month, day);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int key;
		switch (type) {
			case 1:
				key = 0xA2;
				if (!list.isEmpty()) out.write(new byte[] {(byte) (year - 2000), (byte) month, (byte) day}, 0, 3);
				break;
			case 2:
				key = 0xA4;
				break;
			case 3:
				key = 0xA3;
				if (!list.isEmpty()) out.write(new byte[] {(byte) (year - 2000), (byte) month, (byte) day, 0}, 0, 4);
				break;
			case 4:
				key = 0xA5;
				break;
			default:
				send(seq, 0x0A, 0xA0, null);
				return;
		}
		for (byte[] r : list) out.write(r, 0, r.length);
		send(seq, 0x0A, key, out.toByteArray());
	}

	/** Sends a frame of its own to the app (device-initiated, e.g. the camera key 0x04/0x48). */
	public void send(int group, int key, byte[] payload) {
		send(0, group, key, payload);
	}

	private void send(int seq, int group, int key, byte[] payload) {
		int n = payload == null ? 0 : payload.length;
		final byte[] frame = new byte[13 + n];
		frame[0] = (byte) 0xBA;
		frame[1] = 0x30;
		frame[2] = (byte) ((5 + n) >> 8);
		frame[3] = (byte) (5 + n);
		frame[6] = (byte) (seq >> 8);
		frame[7] = (byte) seq;
		frame[8] = (byte) group;
		frame[10] = (byte) key;
		frame[11] = (byte) (n >> 8);
		frame[12] = (byte) n;
		if (n > 0) System.arraycopy(payload, 0, frame, 13, n);
		main.post(() -> {
			notify.setValue(frame);
			appCallback.onCharacteristicChanged(gatt, notify);
		});
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}
}
