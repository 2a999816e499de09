package com.gardenia.aldi_project.watch20;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in for the GPS20 watch, played under Robolectric's Bluetooth shadows. It advertises
 * (the old LeScanCallback API the service scans with), accepts the app's GATT connection with the
 * watch's services (fc00 with fc01..fc04, device information 2A24/2A28, battery 2A19), and answers
 * the requests the app writes on fc02 with notifications on fc03, masked with the key the app
 * derives from the watch's address: the identify command with a token, the battery request with
 * its 5-byte frame, the connection-interval read, the session-list request with the sessions
 * it is given and the u-blox read-back with the file it is given.
 */
public class GPS20WatchStandIn {
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	static final String BASE = "-494d-494c-4544-55544954414c";

	final String address, model, firmware;
	final int battery;
	/** The connection interval the watch reports, in 1.25 ms units. */
	int interval = 6;
	/** Sessions the watch holds: {day, month, year-2000, hour, minute, second, size}. */
	final List<int[]> sessions = new ArrayList<int[]>();
	/** The u-blox file the watch holds, read back with the 0x0B request. */
	byte[] ublox;
	/** Every request the app wrote on fc02, and every setting packet on fc01 with its mask taken off. */
	public final List<byte[]> requests = new ArrayList<byte[]>();
	public final List<byte[]> settings = new ArrayList<byte[]>();

	BluetoothGatt gatt;
	BluetoothGattCallback appCallback;
	BluetoothGattCharacteristic receive;

	public GPS20WatchStandIn(String address, String model, String firmware, int battery) {
		this.address = address;
		this.model = model;
		this.firmware = firmware;
		this.battery = battery;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	public void addSession(int year, int month, int day, int hour, int minute, int second, int size) {
		sessions.add(new int[] {day, month, year - 2000, hour, minute, second, size});
	}

	BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	static UUID uuid16(int u) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", u));
	}

	static UUID fc(int n) {
		return UUID.fromString(String.format("2610fc%02x", n) + BASE);
	}

	/** Advertises to every scan the app runs: 128-bit service fc00, tx power 0, then padding. */
	public boolean advertise() {
		ByteArrayOutputStream adv = new ByteArrayOutputStream();
		UUID service = fc(0);
		adv.write(17);
		adv.write(0x07);
		long lsb = service.getLeastSignificantBits(), msb = service.getMostSignificantBits();
		for (int i = 0; i < 8; i++) adv.write((int) (lsb >> (8 * i)) & 0xFF);
		for (int i = 0; i < 8; i++) adv.write((int) (msb >> (8 * i)) & 0xFF);
		adv.write(2);
		adv.write(0x0A);
		adv.write(0);
		adv.write(new byte[10], 0, 10);
		shadowOf(device()).setName(model);
		boolean any = false;
		for (BluetoothAdapter.LeScanCallback callback : new ArrayList<BluetoothAdapter.LeScanCallback>(
				shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
			callback.onLeScan(device(), -50, adv.toByteArray());
			any = true;
		}
		return any;
	}

	private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties, String value) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
				BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
		if ((properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
			c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
		}
		if (value != null) c.setValue(value);
		return c;
	}

	/** Accepts the app's latest connection: offers its services, reports connected, listens to writes. */
	public boolean acceptConnection() {
		List<BluetoothGatt> gatts = shadowOf(device()).getBluetoothGatts();
		if (gatts.isEmpty()) return false;
		gatt = gatts.get(gatts.size() - 1);
		ShadowBluetoothGatt shadow = shadowOf(gatt);
		int write = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
		int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ;

		BluetoothGattService main = new BluetoothGattService(fc(0), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		main.addCharacteristic(characteristic(fc(1), write, null));
		main.addCharacteristic(characteristic(fc(2), write, null));
		receive = characteristic(fc(3), notify, null);
		main.addCharacteristic(receive);
		main.addCharacteristic(characteristic(fc(4), notify, null));
		BluetoothGattService info = new BluetoothGattService(uuid16(0x180A), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		info.addCharacteristic(characteristic(uuid16(0x2A24), BluetoothGattCharacteristic.PROPERTY_READ, model));
		info.addCharacteristic(characteristic(uuid16(0x2A28), BluetoothGattCharacteristic.PROPERTY_READ, firmware));
		BluetoothGattService power = new BluetoothGattService(uuid16(0x180F), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic level = characteristic(uuid16(0x2A19), BluetoothGattCharacteristic.PROPERTY_READ, null);
		level.setValue(new byte[] {(byte) battery});
		power.addCharacteristic(level);
		shadow.addDiscoverableService(main);
		shadow.addDiscoverableService(info);
		shadow.addDiscoverableService(power);

		if (shadow.getGattCallback() != listener) {	// a reconnect may reuse the app's BluetoothGatt
			appCallback = shadow.getGattCallback();
			shadow.setGattCallback(listener);
		}
		shadow.notifyConnection(address);
		return true;
	}

	/** Passes every callback on to the app's and answers what the app writes. */
	final BluetoothGattCallback listener = new BluetoothGattCallback() {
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
				if (c.getUuid().equals(fc(2))) {
					requests.add(value);
					answer(value);
				} else if (c.getUuid().equals(fc(1))) {
					settings.add(unmask(value));
				}
			}
		};

	/** The key the app derives from the address "AA:BB:CC:DD:EE:FF": FF, EE, BB, AA. */
	int[] key() {
		String[] o = address.split(":");
		return new int[] {Integer.parseInt(o[5], 16), Integer.parseInt(o[4], 16), Integer.parseInt(o[1], 16), Integer.parseInt(o[0], 16)};
	}

	/** Masks the payload after the header the app keeps (4 bytes after "01 00", else 2). */
	byte[] encode(byte[] packet) {
		byte[] out = packet.clone();
		int header = packet.length > 1 && packet[0] == 1 && packet[1] == 0 ? 4 : 2;
		int[] k = key();
		for (int j = 0; header + j < out.length; j++) {
			out[header + j] = (byte) (out[header + j] ^ (k[j % 4] >> (j / 4)));
		}
		return out;
	}

	/** Setting packets come masked from their first byte on, with the same key. */
	byte[] unmask(byte[] packet) {
		byte[] out = packet.clone();
		int[] k = key();
		for (int j = 0; j < out.length; j++) out[j] = (byte) (out[j] ^ (k[j % 4] >> (j / 4)));
		return out;
	}

	void notify(byte[] packet) {
		receive.setValue(packet);
		appCallback.onCharacteristicChanged(gatt, receive);
	}

	void answer(byte[] request) {
		if (request.length == 0) return;	// an empty command carries nothing to answer
		int op = request[0] & 0xFF;
		if (op == 0x28) {
			notify(encode(new byte[] {0x28, 0x00, 0x5A, 0x3C, 0x11}));
		} else if (op == 0x0F) {
			notify(new byte[] {0x0F, (byte) interval, (byte) (interval >> 8)});	// link interval, sent as is
		} else if (op == 0x12) {
			notify(new byte[] {0x12, 0x00, 0x00, 0x00, (byte) battery});
		} else if (op == 0x40) {
			ByteArrayOutputStream list = new ByteArrayOutputStream();
			int count = sessions.size();
			list.write(1);
			list.write(0);
			list.write(((count & 0x0F) << 4) | ((count >> 4) & 0x0F));
			list.write(0);
			for (int[] s : sessions) {
				list.write(s[6] & 0xFF);
				list.write((s[6] >> 8) & 0xFF);
				list.write((s[6] >> 16) & 0xFF);
				list.write(0);
				list.write(s[5]);
				list.write(s[4]);
				list.write(s[3]);
				list.write(s[0]);
				list.write(s[1]);
				list.write(s[2]);
			}
			reply(list.toByteArray());
		} else if (op == 0x0B && ublox != null) {
			ByteArrayOutputStream file = new ByteArrayOutputStream();
			file.write(1);
			file.write(0);
			file.write(ublox.length & 0xFF);
			file.write(ublox.length >> 8);
			file.write(ublox, 0, ublox.length);
			reply(file.toByteArray());
		}
	}

	/** A reply in packets: the first 20 bytes, then 18 at a time behind a packet number, then FF FF. */
	void reply(byte[] all) {
		notify(encode(java.util.Arrays.copyOfRange(all, 0, Math.min(20, all.length))));
		for (int pos = 20, n = 1; pos < all.length; pos += 18, n++) {
			byte[] part = new byte[Math.min(18, all.length - pos) + 2];
			part[0] = (byte) (n & 0xFF);
			part[1] = (byte) (n >> 8);
			System.arraycopy(all, pos, part, 2, part.length - 2);
			notify(encode(part));
		}
		notify(new byte[] {(byte) 0xFF, (byte) 0xFF});
	}
}
