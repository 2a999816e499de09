package com.gardenia.aldi_project.health;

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

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * Test stand-in base: a Bluetooth LE peripheral played under Robolectric's Bluetooth shadows. It
 * advertises one 16-bit service, accepts the app's own GATT connection with its services (Device
 * Information firmware revision included), sees what the app writes (commands, client
 * configuration) and answers with notifications it encodes.
 */
public abstract class HealthPeripheral {
	static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
	final String address, name, firmware;
	final int serviceUuid16;
	BluetoothGatt gatt;
	private BluetoothGattCallback app;

	HealthPeripheral(String address, String name, int serviceUuid16, String firmware) {
		this.address = address;
		this.name = name;
		this.serviceUuid16 = serviceUuid16;
		this.firmware = firmware;
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
	}

	static UUID uuid16(int u) {
		return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", u));
	}

	BluetoothDevice device() {
		return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	/** One advertisement (flags, 16-bit service UUID, name), seen by scans the app starts later. */
	public void advertise() {
		ByteArrayOutputStream adv = new ByteArrayOutputStream();
		adv.write(2); adv.write(0x01); adv.write(0x06);
		adv.write(3); adv.write(0x03); adv.write(serviceUuid16 & 0xFF); adv.write(serviceUuid16 >> 8);
		adv.write(name.length() + 1); adv.write(0x09); adv.write(name.getBytes(), 0, name.length());
		ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
				ReflectionHelpers.ClassParameter.from(byte[].class, adv.toByteArray()));
		shadowOf(device()).setName(name);
		shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
				.addScanResult(new ScanResult(device(), record, -50, System.nanoTime()));
	}

	abstract BluetoothGattService primaryService();

	/** A value the app wrote to one of the device's characteristics. */
	void onWrite(BluetoothGattCharacteristic characteristic, byte[] value) {}

	/** The app turned notifications or indications of a characteristic on. */
	void onSubscribed(BluetoothGattCharacteristic characteristic) {}

	/** Accepts the app's latest connection attempt: offers its services and reports connected. */
	public boolean acceptConnection() {
		List<BluetoothGatt> gatts = shadowOf(device()).getBluetoothGatts();
		if (gatts.isEmpty()) return false;
		gatt = gatts.get(gatts.size() - 1);
		shadowOf(gatt).addDiscoverableService(primaryService());
		BluetoothGattService info = new BluetoothGattService(uuid16(0x180A), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic revision = new BluetoothGattCharacteristic(uuid16(0x2A26),
				BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
		revision.setValue(firmware);
		info.addCharacteristic(revision);
		shadowOf(gatt).addDiscoverableService(info);
		app = shadowOf(gatt).getGattCallback();
		shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
			@Override
			public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
				app.onConnectionStateChange(g, status, state);
			}
			@Override
			public void onServicesDiscovered(BluetoothGatt g, int status) {
				app.onServicesDiscovered(g, status);
			}
			@Override
			public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				app.onCharacteristicRead(g, c, status);
			}
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
				onWrite(c, c.getValue());
				app.onCharacteristicWrite(g, c, status);
			}
			@Override
			public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
				app.onDescriptorWrite(g, d, status);
				if (CCCD.equals(d.getUuid()) && d.getValue() != null && d.getValue()[0] != 0)
					onSubscribed(d.getCharacteristic());
			}
		});
		shadowOf(gatt).notifyConnection(address);
		ShadowLooper.idleMainLooper();
		return true;
	}

	/** The device ends the link. */
	public void drop() {
		shadowOf(gatt).notifyDisconnection(address);
		ShadowLooper.idleMainLooper();
	}

	static BluetoothGattCharacteristic notifying(int uuid16, int property) {
		BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid16(uuid16), property, 0);
		c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		return c;
	}

	/** Delivers one notification (or indication) of the characteristic with the encoded value. */
	void send(int service16, int characteristic16, byte[] value) {
		BluetoothGattCharacteristic c = gatt.getService(uuid16(service16)).getCharacteristic(uuid16(characteristic16));
		c.setValue(value);
		app.onCharacteristicChanged(gatt, c);
	}
}
