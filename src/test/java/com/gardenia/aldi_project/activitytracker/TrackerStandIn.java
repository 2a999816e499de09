/*
 * Test stand-in for the activity tracker, not a rebuild of one. It sits on Robolectric's shadow
 * GATT: it advertises as the tracker SDK's scan expects (service FE53, manufacturer 86 = its own
 * address), offers the command service (FF10: notify FF11, write FF12), gathers the app's command
 * frames from its writes and answers each with a frame of the same sequence, encoded from the data
 * the test hands it (hourly steps, sleep, heart rates, sports, firmware, battery). The app's SDK
 * decodes, and its service stores.
 */
package com.gardenia.aldi_project.activitytracker;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.util.ReflectionHelpers;

public class TrackerStandIn {
	public static final String MAC = "C1:22:33:44:55:66";
	public static final String NAME = "SB1007H";
	static final UUID SERVICE = uuid(0xFF10);
	static final UUID NOTIFY = uuid(0xFF11);
	static final UUID WRITE = uuid(0xFF12);
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public int[] firmware = { 1, 2, 3 };
	public int battery = 80;
	/** Running step total at the end of each hour of the day asked for, 24 values (0 = none that hour). */
	public final int[] steps = new int[24];
	/** The night: {mode (0 awake, 1 light, 2 deep), hour, minute}, in order. */
	public final List<int[]> sleep = new ArrayList<>();
	/** {hour, minute, bpm} of the day asked for. */
	public final List<int[]> heartRates = new ArrayList<>();
	/** {startHour, startMinute, endHour, endMinute, type, steps} of the day asked for; calories in sportCalories. */
	public final List<int[]> sports = new ArrayList<>();
	public final List<Float> sportCalories = new ArrayList<>();
	/** The day whose steps, heart rates and sports the lists hold, and the day the night began. */
	public Calendar day = Calendar.getInstance();
	public Calendar night = Calendar.getInstance();

	/** Every command frame the app wrote, whole. */
	public final List<byte[]> received = new ArrayList<>();

	private final Handler main = new Handler(Looper.getMainLooper());
	private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
	private BluetoothDevice device;
	private BluetoothGatt gatt;
	private BluetoothGattCallback app;
	private BluetoothGattCharacteristic notify;

	static UUID uuid(int u) {
		return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", u));
	}

	/** Waits for the app to open a GATT link to this tracker's address. */
	public void install(Context context) {
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		device = adapter.getRemoteDevice(MAC);
		shadowOf(device).setName(NAME);
		shadowOf(device).setGattConnectionInterceptor(this::attach);
	}

	{
		night.add(Calendar.DAY_OF_YEAR, -1);
	}

	/** One advertisement: flags, service FE53, manufacturer 86 with the address, name. */
	public void advertise() {
		ByteArrayOutputStream adv = new ByteArrayOutputStream();
		adv.write(2); adv.write(0x01); adv.write(0x06);
		adv.write(3); adv.write(0x03); adv.write(0x53); adv.write(0xFE);
		adv.write(9); adv.write(0xFF); adv.write(86); adv.write(0);
		for (String b : MAC.split(":"))
			adv.write(Integer.parseInt(b, 16));
		adv.write(NAME.length() + 1); adv.write(0x09); adv.write(NAME.getBytes(), 0, NAME.length());
		ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ReflectionHelpers.ClassParameter.from(byte[].class, adv.toByteArray()));
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
				.addScanResult(new ScanResult(device, record, -50, System.nanoTime()));
	}

	/** A key the user presses on the tracker (group 0x04: 0x47 shutter, 0x48 camera closed). */
	public void press(int key) {
		send(frame(0x04, key, 0, new byte[0]));
	}

	/** The frames the app sent with this group and key. */
	public List<byte[]> sent(int group, int key) {
		List<byte[]> list = new ArrayList<>();
		for (byte[] f : received)
			if ((f[8] & 0xFF) == group && (f[10] & 0xFF) == key)
				list.add(f);
		return list;
	}

	/** Payload of a whole frame. */
	public static byte[] payload(byte[] f) {
		int n = (f[11] & 0xFF) << 8 | (f[12] & 0xFF);
		byte[] p = new byte[n];
		System.arraycopy(f, 13, p, 0, n);
		return p;
	}

	/** After "enter DFU": the tracker leaves and its boot loader advertises as DfuTarg at the next address. */
	public void restartInBootLoader(String address) {
		drop();
		BluetoothDevice loader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(loader).setName("DfuTarg");
		byte[] adv = { 2, 0x01, 0x06, 8, 0x09, 'D', 'f', 'u', 'T', 'a', 'r', 'g' };
		ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ReflectionHelpers.ClassParameter.from(byte[].class, adv));
		main.postDelayed(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
				.addScanResult(new ScanResult(loader, record, -50, System.nanoTime())), 1000);
	}

	public void drop() {
		main.post(() -> shadowOf(gatt).notifyDisconnection(MAC));
	}

	private void attach(BluetoothGatt newGatt) {
		gatt = newGatt;
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		app = shadow.getGattCallback();
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		service.addCharacteristic(notify);
		service.addCharacteristic(new BluetoothGattCharacteristic(WRITE,
				BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadow.addDiscoverableService(service);
		shadow.allowCharacteristicNotification(notify);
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
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				byte[] value = c.getValue() == null ? new byte[0] : c.getValue().clone();
				app.onCharacteristicWrite(g, c, status);
				if (c.getUuid().equals(WRITE))
					written(value);
			}

			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
			}
		});
		main.post(() -> shadow.notifyConnection(MAC));
	}

	/** Joins the written chunks into frames (8-byte head, body length at 2..3). */
	private void written(byte[] chunk) {
		if (pending.size() == 0 && (chunk.length == 0 || (chunk[0] & 0xFF) != 0xBA))
			return;
		pending.write(chunk, 0, chunk.length);
		byte[] all = pending.toByteArray();
		if (all.length < 8)
			return;
		int total = 8 + ((all[2] & 0xFF) << 8 | (all[3] & 0xFF));
		if (all.length < total)
			return;
		pending.reset();
		byte[] frame = new byte[total];
		System.arraycopy(all, 0, frame, 0, total);
		received.add(frame);
		answer(frame);
	}

	private void answer(byte[] request) {
		int group = request[8] & 0xFF, key = request[10] & 0xFF;
		int seq = (request[6] & 0xFF) << 8 | (request[7] & 0xFF);
		byte[] p = payload(request);
		if (group == 0x01 && key == 0x14)
			send(frame(0x01, 0x15, seq, new byte[] { 0, 0, 20, 0, 2, 0 }));
		else if (group == 0x01 && key == 0x12)
			send(frame(0x01, 0x13, seq, new byte[] { (byte) firmware[0], (byte) firmware[1], (byte) firmware[2], 1, 0, 0, 7 }));
		else if (group == 0x01 && key == 0x10)
			send(frame(0x01, 0x11, seq, new byte[] { (byte) battery }));
		else if (group == 0x04 && key == 0x40)
			send(frame(0x04, 0x41, seq, new byte[] { (byte) battery, 0 }));
		else if (group == 0x0A && key == 0xA0)
			send(sync(seq, p));
		else
			send(frame(group, key, seq, new byte[0]));
	}

	/** Answer to "sync" (type, yy, MM, dd, ...): the held records when the day asked for is theirs, else none. */
	private byte[] sync(int seq, byte[] ask) {
		int type = ask[0];
		Calendar held = type == 1 ? night : day;
		boolean ours = ask[1] == held.get(Calendar.YEAR) - 2000 && ask[2] == held.get(Calendar.MONTH) + 1 && ask[3] == held.get(Calendar.DAY_OF_MONTH);
		byte[] date = { (byte) (held.get(Calendar.YEAR) - 2000), (byte) (held.get(Calendar.MONTH) + 1), (byte) held.get(Calendar.DAY_OF_MONTH) };
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		switch (type) {
			case 3:
				if (ours) {
					b.write(date, 0, 3);
					b.write(0);
					for (int s : steps)
						int32(b, s);
				}
				return frame(0x0A, 0xA3, seq, b.toByteArray());
			case 1:
				if (ours && !sleep.isEmpty()) {
					b.write(date, 0, 3);
					for (int[] s : sleep) {
						b.write(s[0]); b.write(s[1]); b.write(s[2]);
					}
				}
				return frame(0x0A, 0xA2, seq, b.toByteArray());
			case 2:
				if (ours)
					for (int[] h : heartRates) {
						b.write(date, 0, 3);
						b.write(h[0]); b.write(h[1]); b.write(0); b.write(h[2]);
					}
				return frame(0x0A, 0xA4, seq, b.toByteArray());
			case 4:
				if (ours)
					for (int i = 0; i < sports.size(); i++) {
						int[] s = sports.get(i);
						b.write(date, 0, 3);
						b.write(s[0]); b.write(s[1]); b.write(s[2]); b.write(s[3]); b.write(s[4]);
						int32(b, s[5]);
						int32(b, Float.floatToIntBits(sportCalories.get(i)));
					}
				return frame(0x0A, 0xA5, seq, b.toByteArray());
			default:
				return frame(0x0A, 0xA0, seq, new byte[0]);
		}
	}

	private static void int32(ByteArrayOutputStream b, int v) {
		b.write(v >> 24); b.write(v >> 16); b.write(v >> 8); b.write(v);
	}

	/** Head (0xBA, I+ACK, body length, checksum 0, sequence) and body (group, 0, key, length, payload). */
	static byte[] frame(int group, int key, int seq, byte[] payload) {
		int body = 5 + payload.length;
		byte[] f = new byte[8 + body];
		f[0] = (byte) 0xBA;
		f[1] = 0x30;
		f[2] = (byte) (body >> 8);
		f[3] = (byte) body;
		f[6] = (byte) (seq >> 8);
		f[7] = (byte) seq;
		f[8] = (byte) group;
		f[10] = (byte) key;
		f[11] = (byte) (payload.length >> 8);
		f[12] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 13, payload.length);
		return f;
	}

	private void send(byte[] frame) {
		main.post(() -> {
			notify.setValue(frame);
			app.onCharacteristicChanged(gatt, notify);
		});
	}
}
