/*
 * Keeps one Bluetooth LE GATT connection to an ANCS wristband for WB_ANCS_SDK, and turns each GATT
 * event into a broadcast "com.bridelio.ancs.bluetooth.le.WristBand.<event>.crane". A client
 * binds through LocalBinder and calls initialize() before connect(). Incoming values go out as
 * uppercase hex text ("XX " per byte, trailing space kept) under DATA_RECEIVED, DATA_IDENTIFY or
 * DATA_BLOCK; battery reads as decimal text, model and firmware reads as their characters.
 */
package com.bridelio.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class BluetoothLEService_WristBand_ancs extends Service {

	public final static String ACTION_GATT_CONNECTED = "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane";
	public final static String ACTION_GATT_DISCONNECTED = "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane";
	public final static String ACTION_BATTERY_AVAILABLE = "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane";
	public final static String ACTION_MODEL_AVAILABLE = "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane";
	public final static String ACTION_FIRMWARE_AVAILABLE = "com.bridelio.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane";
	public final static String ACTION_DATA_EXTRA = "com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane";
	public final static String ACTION_DATA_IDENTIFY = "com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.Identify.crane";
	public final static String ACTION_DATA_BLOCK = "com.bridelio.ancs.bluetooth.le.WristBand.EXTRA_DATA.Block.crane";
	public final static String ACTION_DATA_CURRENT = "com.bridelio.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane";

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	private String mBluetoothDeviceAddress;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Discovery runs one second after the link is up; a disconnect before then cancels it.
		private final Runnable DelayDiscovered = new Runnable() {
			public void run() {
				try {
					mBluetoothGatt.discoverServices();
				} catch (Exception e) {
				}
			}
		};

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.d("WB_BLE_ANCS", "Connected : status | newState : " + status + "|" + newState);
				broadcastUpdate(ACTION_GATT_CONNECTED);

				mHandler.postDelayed(DelayDiscovered, 1000);
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.d("WB_BLE_ANCS", "Disconnected : status | newState : " + status + "|" + newState);
				mHandler.removeCallbacks(DelayDiscovered);
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				String uuid = characteristic.getUuid().toString();
				if (uuid.equals(SampleGattAttributes.WRISTBAND_BATTERY_CHECK)) {
					UpdateDeviceData(ACTION_BATTERY_AVAILABLE, characteristic);
				} else if (uuid.equals(SampleGattAttributes.WRISTBAND_MODEL_CHECK)) {
					UpdateDeviceData(ACTION_MODEL_AVAILABLE, characteristic);
				} else if (uuid.equals(SampleGattAttributes.WRISTBAND_FIRMWARE_CHECK)) {
					UpdateDeviceData(ACTION_FIRMWARE_AVAILABLE, characteristic);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			String uuid = characteristic.getUuid().toString();
			if (uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT) || uuid.equals(SampleGattAttributes.WRISTBAND_STATUS_CURRENT_NORDIC)) {
				broadcastUpdate(ACTION_DATA_CURRENT, "DATA_RECEIVED", characteristic);
			} else if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_IDENTIFY)) {
				broadcastUpdate(ACTION_DATA_IDENTIFY, "DATA_IDENTIFY", characteristic);
			} else if (uuid.equals(SampleGattAttributes.WRISTBAND_SEND_BLOCK)) {
				broadcastUpdate(ACTION_DATA_BLOCK, "DATA_BLOCK", characteristic);
			} else {
				broadcastUpdate(ACTION_DATA_EXTRA, "DATA_RECEIVED", characteristic);
			}
		}
	};

	private void broadcastUpdate(final String action) {
		sendBroadcast(new Intent(action));
	}

	/**
	 * Every byte as "%02X " (uppercase, trailing space kept: the SDK's parsers step three chars a
	 * byte). An empty value sends nothing.
	 */
	private void broadcastUpdate(final String action, final String extra, final BluetoothGattCharacteristic characteristic) {
		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length * 3);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			final Intent intent = new Intent(action);
			intent.putExtra(extra, stringBuilder.toString());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * Battery as decimal text of its first byte ("90"); model and firmware as one char per byte.
	 */
	private void UpdateDeviceData(final String action, final BluetoothGattCharacteristic characteristic) {
		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			String data_string;
			if (action.equals(ACTION_BATTERY_AVAILABLE)) {
				data_string = String.valueOf(data[0] & 0xFF);
			} else {
				StringBuilder read_str = new StringBuilder();
				for (byte b : data) {
					read_str.append((char) (b & 0xFF));
				}
				data_string = read_str.toString();
			}
			final Intent intent = new Intent(action);
			intent.putExtra("DATA_RECEIVED", data_string);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	public void servicediscover_S0() {
		mBluetoothGatt.discoverServices();
	}

	public class LocalBinder extends Binder {
		public BluetoothLEService_WristBand_ancs getService() {
			return BluetoothLEService_WristBand_ancs.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	public boolean initialize() {
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}
		mBluetoothAdapter = mBluetoothManager.getAdapter();
		return mBluetoothAdapter != null;
	}

	/**
	 * True when an attempt was started; the outcome arrives as ACTION_GATT_CONNECTED or
	 * ACTION_GATT_DISCONNECTED. The same address reuses the open handle.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null) {
			return false;
		}
		if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			return mBluetoothGatt.connect();
		}
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			return false;
		}
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
		mBluetoothDeviceAddress = address;
		return true;
	}

	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Also writes the characteristic's client configuration descriptor.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);
	}

	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] byteDatas) {
		if (characteristic != null && byteDatas != null && mBluetoothGatt != null) {
			characteristic.setValue(byteDatas);
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * Writes without waiting for the band's acknowledgement; the write type stays set on the
	 * characteristic.
	 */
	public void writeCharacteristic_without_response(BluetoothGattCharacteristic characteristic, byte[] byteDatas) {
		if (characteristic != null && byteDatas != null && mBluetoothGatt != null) {
			characteristic.setValue(byteDatas);
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
	}

	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.close();
		mBluetoothGatt = null;
	}

	/**
	 * Null before any connection; holds the services once discovery has finished.
	 */
	public List<BluetoothGattService> getSupportGattServices() {
		if (mBluetoothGatt == null) {
			return null;
		}
		return mBluetoothGatt.getServices();
	}

	@Override
	public void onDestroy() {
		close();
		super.onDestroy();
	}
}
