package com.gardenia.aldi_project.watchanalog;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in for the analog watch (old generation: service fc00; new generation "LED": fd00),
 * played under Robolectric's Bluetooth shadows. It advertises its service to the app's LE scan,
 * accepts the app's GATT connection with its services (fcxx/fdxx, device information with the
 * firmware revision 2A28, the notification relay fee9), and answers the requests the app writes
 * on xx02 with notifications on xx03, framed as the app reads them (packet 01 00 + LE16 length +
 * payload, then LE16 packet numbers + payload, then FF FF): the summary, the minute records (4-byte
 * words, runs of equal minutes sent as a repeat word), the daily records and the battery. It keeps
 * every request, setting (xx01) and relay frame (fee9) the app wrote. The records are the ones a
 * test gives it; the clock is the time its summary reports.
 */
public class AnalogWatchStandIn {
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final String BASE = "-494d-494c-4544-55544954414c";
	static final UUID RELAY = UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb");
	static final UUID RELAY_WRITE = UUID.fromString("d44bc439-abfd-45a2-b575-925416129600");
	static final UUID RELAY_NOTIFY = UUID.fromString("d44bc439-abfd-45a2-b575-925416129601");

	final String address, firmware;
	final boolean led;
	int battery, batteryState = 0;
	/** The watch's clock: the time of its latest minute record. */
	public final Calendar clock = Calendar.getInstance();
	/** Minute records, oldest first: {0 walk, steps, distance, calories/100, active} or {1 sleep, movement, status}. */
	final List<int[]> minutes = new ArrayList<int[]>();
	/** Daily records, oldest first: {yy, MM, dd, distance, steps, calories, wake, deep, light, activeMinutes}. */
	final List<int[]> days = new ArrayList<int[]>();

	public final List<byte[]> requests = new ArrayList<byte[]>();
	public final List<byte[]> settings = new ArrayList<byte[]>();
	public final List<byte[]> relayed = new ArrayList<byte[]>();

	BluetoothGatt gatt;
	BluetoothGattCallback appCallback;
	BluetoothGattCharacteristic receive, current;

	public AnalogWatchStandIn(String address, boolean led, String firmware, int battery) {
		this.address = address;
		this.led = led;
		this.firmware = firmware;
		this.battery = battery;
		clock.set(Calendar.HOUR_OF_DAY, 12);
		clock.set(Calendar.MINUTE, 30);
		clock.set(Calendar.SECOND, 0);
		clock.set(Calendar.MILLISECOND, 0);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	public void addWalk(int count, int steps, int distance, int calories100, boolean active) {
		for (int i = 0; i < count; i++) minutes.add(new int[] {0, steps, distance, calories100, active ? 1 : 0});
	}

	public void addSleep(int count, int movement) {
		for (int i = 0; i < count; i++) minutes.add(new int[] {1, movement, 1});
	}

	public void addDay(Calendar day, int distance, int steps, int calories, int wake, int deep, int light, int active) {
		days.add(new int[] {day.get(Calendar.YEAR) % 100, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH),
				distance, steps, calories, wake, deep, light, active});
	}

	BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	static UUID uuid16(int u) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", u));
	}

	UUID ch(int n) {
		return UUID.fromString(String.format(led ? "450dfd%02x" : "450dfc%02x", n) + BASE);
	}

	/** Advertises its 128-bit service to the scans the app starts from now on. */
	public void advertise() {
		ByteArrayOutputStream adv = new ByteArrayOutputStream();
		UUID service = ch(0);
		adv.write(17);
		adv.write(0x07);
		long lsb = service.getLeastSignificantBits(), msb = service.getMostSignificantBits();
		for (int i = 0; i < 8; i++) adv.write((int) (lsb >> (8 * i)) & 0xFF);
		for (int i = 0; i < 8; i++) adv.write((int) (msb >> (8 * i)) & 0xFF);
		ScanResult result = new ScanResult(device(), ScanRecord.parseFromBytes(adv.toByteArray()), -50, 0L);
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(result);
	}

	private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
			c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		return c;
	}

	/** Accepts the app's latest connection: offers its services, reports connected, listens to writes. */
	public boolean acceptConnection() {
		List<BluetoothGatt> gatts = shadowOf(device()).getBluetoothGatts();
		if (gatts.isEmpty()) return false;
		gatt = gatts.get(gatts.size() - 1);
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
		int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;

		BluetoothGattService main = new BluetoothGattService(ch(0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		main.addCharacteristic(characteristic(ch(1), write));
		main.addCharacteristic(characteristic(ch(2), write));
		receive = characteristic(ch(3), notify);
		main.addCharacteristic(receive);
		current = characteristic(ch(4), notify);
		main.addCharacteristic(current);
		BluetoothGattService info = new BluetoothGattService(uuid16(0x180A), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic revision = characteristic(uuid16(0x2A28), BluetoothGattCharacteristic.PROPERTY_READ);
		revision.setValue(firmware);
		info.addCharacteristic(revision);
		BluetoothGattService relay = new BluetoothGattService(RELAY, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		relay.addCharacteristic(characteristic(RELAY_WRITE, write));
		relay.addCharacteristic(characteristic(RELAY_NOTIFY, notify));
		shadow.addDiscoverableService(main);
		shadow.addDiscoverableService(info);
		shadow.addDiscoverableService(relay);

		appCallback = shadow.getGattCallback();
		shadow.setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
				appCallback.onConnectionStateChange(g, status, newState);
			}

			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				appCallback.onServicesDiscovered(g, status);
			}

			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				appCallback.onCharacteristicRead(g, c, status);
			}

			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				appCallback.onCharacteristicWrite(g, c, status);
				byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
				if (c.getUuid().equals(ch(2))) {
					requests.add(value);
					answer(value);
				} else if (c.getUuid().equals(ch(1))) {
					settings.add(value);
				} else if (c.getUuid().equals(RELAY_WRITE)) {
					relayed.add(value);
				}
			}
		});
		shadow.notifyConnection(address);
		return true;
	}

	void notify(BluetoothGattCharacteristic c, byte[] packet) {
		c.setValue(packet);
		appCallback.onCharacteristicChanged(gatt, c);
	}

	/** The watch's action button (camera shutter or find-phone, as the app set it up). */
	public void pressButton() {
		notify(receive, new byte[] {(byte) 0x81, 0x00, 0x01});
	}

	/** The watch stops paging the phone. */
	public void stopPaging() {
		notify(receive, new byte[] {(byte) 0x81, 0x00, 0x00});
	}

	/** The live counters the watch shows: steps, distance (km x 10^7), calories (kcal), active minutes. */
	public void sendCurrent(int steps, int distance, int calories, int active) {
		byte[] frame = new byte[14];
		le(frame, 0, steps, 4);
		le(frame, 4, distance, 4);
		le(frame, 8, calories, 4);
		le(frame, 12, active, 2);
		notify(current, frame);
	}

	static void le(byte[] out, int at, int value, int length) {
		for (int i = 0; i < length; i++) out[at + i] = (byte) (value >> (8 * i));
	}

	void answer(byte[] request) {
		if (request.length == 0) return;
		int op = request[0] & 0xFF;
		if (op == 0x12) {
			notify(receive, new byte[] {0x12, (byte) batteryState, 0x00, 0x00, (byte) battery});
			return;
		}
		if (led) {
			int n = request.length > 2 ? (request[1] & 0xFF) | ((request[2] & 0xFF) << 8) : 0;
			if (op == 0x00 && request.length == 1) send(summary());
			else if (op == 0x01 && request.length == 3) send(minuteWords(Math.max(0, minutes.size() - n)));
			else if (op == 0x03 && request.length == 3) send(dailyRecords(Math.max(0, days.size() - (request[1] & 0xFF))));
			else if (op == 0x05 && request.length == 3) send(new byte[0]);
		} else if (op == 0xE1 && request.length >= 2) {
			int sub = request[1] & 0xFF;
			int pointer = request.length >= 4 ? (request[2] & 0xFF) | ((request[3] & 0xFF) << 8) : 0;
			if (sub == 0xD0) send(summary());
			else if (sub == 0xD1) send(minuteWords(Math.min(pointer, minutes.size())));
			else if (sub == 0xD2) send(dailyRecords(Math.min(pointer, days.size())));
		}
	}

	/** 32 bytes: 14 08, day count and pointer, minute count and pointer, clock ss mm HH dd MM yy, resets 0. */
	byte[] summary() {
		byte[] s = new byte[32];
		s[0] = 0x14;
		s[1] = 0x08;
		s[4] = (byte) days.size();
		s[5] = (byte) days.size();
		le(s, 10, minutes.size(), 2);
		le(s, 12, minutes.size() % 10080, 2);
		s[16] = (byte) clock.get(Calendar.SECOND);
		s[17] = (byte) clock.get(Calendar.MINUTE);
		s[18] = (byte) clock.get(Calendar.HOUR_OF_DAY);
		s[19] = (byte) clock.get(Calendar.DAY_OF_MONTH);
		s[20] = (byte) (clock.get(Calendar.MONTH) + 1);
		s[21] = (byte) (clock.get(Calendar.YEAR) % 100);
		return s;
	}

	static int word(int[] m) {
		if (m[0] == 1) return (m[1] << 23) | (1 << 16) | (m[2] << 3);
		return (m[1] << 23) | (m[3] << 17) | (m[4] << 15) | (m[2] << 3);
	}

	/** Minute records from the given index on, a run of equal minutes as one word and a repeat word. */
	byte[] minuteWords(int from) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int i = from;
		while (i < minutes.size()) {
			int j = i + 1;
			while (j < minutes.size() && Arrays.equals(minutes.get(j), minutes.get(i))) j++;
			byte[] w = new byte[4];
			le(w, 0, word(minutes.get(i)), 4);
			out.write(w, 0, 4);
			if (j - i > 1) {
				le(w, 0, ((j - i - 1) << 1) | 1, 4);
				out.write(w, 0, 4);
			}
			i = j;
		}
		return out.toByteArray();
	}

	/** Daily records from the given index on, 32 bytes each, in the layout of the watch generation. */
	byte[] dailyRecords(int from) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int[] d : days.subList(from, days.size())) {
			byte[] r = new byte[32];
			if (led) {
				r[0] = (byte) d[2];
				r[1] = (byte) d[1];
				r[2] = (byte) d[0];
				r[3] = 0x01;
				le(r, 4, d[3], 4);
				le(r, 8, d[4], 4);
				le(r, 12, d[5], 4);
				le(r, 16, d[6], 2);
				le(r, 18, d[7], 2);
				le(r, 20, d[8], 2);
				r[23] = (byte) (d[9] % 60);
				r[24] = (byte) (d[9] / 60);
			} else {
				r[0] = (byte) d[0];
				r[1] = (byte) d[1];
				r[2] = (byte) d[2];
				r[3] = (byte) (d[9] / 60);
				r[4] = (byte) (d[9] % 60);
				le(r, 5, d[4], 3);
				le(r, 8, d[3], 4);
				le(r, 12, d[5], 4);
				le(r, 16, d[6], 2);
				le(r, 18, d[7], 2);
				le(r, 20, d[8], 2);
			}
			out.write(r, 0, 32);
		}
		return out.toByteArray();
	}

	/** One answer: 01 00 + LE16 length + 16 bytes, then LE16 packet number + 18 bytes each, then FF FF. */
	void send(byte[] payload) {
		byte[] first = new byte[4 + Math.min(16, payload.length)];
		first[0] = 0x01;
		le(first, 2, payload.length, 2);
		System.arraycopy(payload, 0, first, 4, first.length - 4);
		notify(receive, first);
		for (int pos = 16, n = 2; pos < payload.length; pos += 18, n++) {
			byte[] part = new byte[2 + Math.min(18, payload.length - pos)];
			le(part, 0, n, 2);
			System.arraycopy(payload, pos, part, 2, part.length - 2);
			notify(receive, part);
		}
		notify(receive, new byte[] {(byte) 0xFF, (byte) 0xFF});
	}
}
