/*
 * Keeps one Bluetooth LE GATT connection to a watch, and turns each GATT event into a broadcast
 * Intent for any listening component. A client binds through LocalBinder and calls initialize()
 * before connect(). After ACTION_GATT_SERVICES_DISCOVERED it fetches services with
 * getSupportGattServices() and then reads, writes or subscribes to characteristics. Incoming
 * values become uppercase hex text ("XX " per byte) and go out under the extra key DATA_RECEIVED,
 * DATA_IDENTIFY or DATA_BLOCK. mBluetoothGatt is shared by the caller's thread, the GATT callback
 * thread and the Timer threads. The "Data_Logging" preference decides whether each log line is
 * also passed to the SDK debug log.
 */
package com.raltalix.ble;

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
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.solviria.sdk.crane.GPS_ANCS_SDK;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BluetoothLEService_RaltaLix_ancs extends Service {
	/**
	 * Receivers must register for these exact strings, since each event is matched by its action
	 * string.
	 */
	public final static String ACTION_GATT_CONNECTED = "com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane";
	public final static String ACTION_GATT_DISCONNECTED = "com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.raltalix.ancs.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane";
	public final static String ACTION_BATTERY_AVAILABLE = "com.raltalix.ancs.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane";
	public final static String ACTION_MODEL_AVAILABLE = "com.raltalix.ancs.bluetooth.le.WristBand.ACTION_MODEL_AVAILABLE.crane";
	public final static String ACTION_FIRMWARE_AVAILABLE = "com.raltalix.ancs.bluetooth.le.WristBand.ACTION_FIRMWARE_AVAILABLE.crane";

	/**
	 * Used for notifications from any characteristic not matched in onCharacteristicChanged,
	 * carrying raw hex.
	 */
	public final static String ACTION_DATA_EXTRA = "com.raltalix.ancs.bluetooth.le.WristBand.EXTRA_DATA.crane";
	public final static String ACTION_DATA_IDENTIFY = "com.raltalix.ancs.bluetooth.le.WristBand.EXTRA_DATA.Identify.crane";
	public final static String ACTION_DATA_BLOCK = "com.crane.raltalix.ancs.le.WristBand.EXTRA_DATA.Block.crane";

	public final static String ACTION_DATA_CURRENT = "com.raltalix.ancs.bluetooth.le.WristBand.CURRENT_DATA.crane";

	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;

	/**
	 * Reloaded from the preferences file at every use, so a change to "Data_Logging" takes effect
	 * on the next event.
	 */
	private SharedPreferences Prefs;

	private int mConnectionState = STATE_DISCONNECTED;

	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Remembers the last address passed to a successful new connect, so a later connect to the
	 * same address reuses mBluetoothGatt instead of opening a new handle.
	 */
	private String mBluetoothDeviceAddress;


	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		// Each cancel() on this timer is wrapped in try/catch, so a timer that is still null is
		// ignored.
		private Timer CheckDiscovered; 

		// Holds the pending discovery that runs one second after a connection; it is cancelled on
		// disconnect so a queued discoverServices() does not run against a dropped link.
		private Timer DelayDiscovered;
		
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,int newState) {

			Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);

			if (newState == BluetoothProfile.STATE_CONNECTED) // 已連線
			{
				Log.d("BLE_ANCS", "63 : ANCS Connected : onConnectionStateChange : status | newState : " + status + "|"+newState);
				if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 64 : ANCS Connected : onConnectionStateChange : status | newState : " + status + "|"+newState);

				mConnectionState = STATE_CONNECTED;
				broadcastUpdate(ACTION_GATT_CONNECTED);

				try {
					CheckDiscovered.cancel();
				} catch (Exception e) {
					;
				}

				// A fresh Timer for each connection defers discovery by 1000 ms. Any exception,
				// for example from mBluetoothGatt already set to null by close(), is swallowed,
				// and then no ACTION_GATT_SERVICES_DISCOVERED follows.
				DelayDiscovered = new Timer();
				
				DelayDiscovered.schedule(new TimerTask() {
					public void run() {
						try {
							// Attempts to discover services after successful connection.
							mBluetoothGatt.discoverServices();
						} catch (Exception e) {
						}							
					}
				}, 1000);				
				
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) // 已斷線
			{				
				Log.d("BLE_ANCS", "91 : Disconnected : onConnectionStateChange : status | newState : " + status + "|"+newState);
				if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 91 : Disconnected : onConnectionStateChange : status | newState : " + status + "|"+newState);


				// Both timers are cancelled before the broadcast. Either may still be null if no
				// connection has happened, hence the separate try blocks.
				try {
					CheckDiscovered.cancel();
				} catch (Exception e) {
					;
				}
				try {
					DelayDiscovered.cancel();
				} catch (Exception e) {
					;
				}	
				
				// The handle is not closed here; it stays in mBluetoothGatt until close() runs, so
				// connect() with the same address can reuse it.
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				
			} else {
				
				// Intermediate states such as connecting or disconnecting are only logged; no
				// broadcast is sent.
				Log.d("BLE_ANCS", "103 : onConnectionStateChange other : status | newState : " + status + "|"+ newState);
				if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 104 : onConnectionStateChange other : status | newState : " + status + "|"+ newState);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery sends nothing, so listeners stay waiting; servicediscover() or
			// servicediscover_S0() can start another attempt.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.d("BLE_ANCS", "129 : onServicesDiscovered");
				Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
				if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 130 : onServicesDiscovered");
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			// Routing compares against UUID.toString(), which is always lowercase, so the
			// SampleGattAttributes20 constants only match if written in lowercase.
			if (status == BluetoothGatt.GATT_SUCCESS) {  				
				if (characteristic.getUuid().toString().equals(SampleGattAttributes20.WRISTBAND_BATTERY_CHECK)) {
					UpdateDeviceData(ACTION_BATTERY_AVAILABLE, characteristic);
				} else if (characteristic.getUuid().toString().equals(SampleGattAttributes20.WRISTBAND_MODEL_CHECK)) {
					UpdateDeviceData(ACTION_MODEL_AVAILABLE, characteristic);
				} else if (characteristic.getUuid().toString().equals(SampleGattAttributes20.WRISTBAND_FIRMWARE_CHECK)) {
					UpdateDeviceData(ACTION_FIRMWARE_AVAILABLE, characteristic);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic) {	
			// Notifications are routed by UUID to one of three formatters; any other
			// characteristic falls through to the generic hex broadcast.
			if (characteristic.getUuid().toString().equals(SampleGattAttributes20.WRISTBAND_STATUS_CURRENT_NORDIC)){
				CurrentDataUpdate(ACTION_DATA_CURRENT, characteristic);
			}
			else if (characteristic.getUuid().toString().equals(SampleGattAttributes20.WRISTBAND_SEND_IDENTIFY)){
				IdentifyDataUpdate(ACTION_DATA_IDENTIFY, characteristic);
			}
			else if (characteristic.getUuid().toString().equals(SampleGattAttributes20.WRISTBAND_SEND_BLOCK)){
				BlockDataUpdate(ACTION_DATA_BLOCK, characteristic);
			}
			else {
				broadcastUpdate(ACTION_DATA_EXTRA, characteristic);
			}
		} 

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,BluetoothGattCharacteristic characteristic, int status) {
			// Write completion is not forwarded, so callers get no signal when a write finishes or
			// fails.
			super.onCharacteristicWrite(gatt, characteristic, status);		
		}
	};

	/**
	 * Calls BluetoothGatt's non-public refresh() through reflection to drop the cached service
	 * table. Returns false if the method is missing, if the call throws, or if gatt is null (the
	 * NullPointerException is caught).
	 */
	private boolean refreshDeviceCache(BluetoothGatt gatt){
		try {
			BluetoothGatt localBluetoothGatt = gatt;
			Method localMethod = localBluetoothGatt.getClass().getMethod("refresh", new Class[0]);
			if (localMethod != null) {
				return ((Boolean) localMethod.invoke(localBluetoothGatt, new Object[0])).booleanValue();
			}             
		} catch (Exception localException) {
		} 
		return false;
	}

	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Battery values become decimal text. For the one-byte value 0x4B, "4B " is trimmed to "4B"
	 * and parsed to "75"; 0xFF gives "255", because %02X prints a negative byte as unsigned. Other
	 * values become text with one char per byte: 0x41 0x42 gives "41 42 ", then "AB", with no
	 * UTF-8 decoding.
	 */
	private void UpdateDeviceData(final String action, final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);

		final byte[] data = characteristic.getValue();
		// A null or empty value sends no broadcast at all.
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}

			String data_string = "";
			if(action.equals(ACTION_BATTERY_AVAILABLE))
			{
				data_string = stringBuilder.toString();
				data_string = data_string.substring(0, data_string.length() - 1);
				data_string = String.valueOf(Integer.parseInt(stringBuilder.toString().substring(0, data_string.length()), 16));
			}
			else
			{
				StringBuilder read_str = new StringBuilder();
				// Steps by 3 because each byte takes exactly two hex digits plus a space.
				for(int i=0; i < stringBuilder.toString().length(); i+=3)
				{
					read_str.append((char) Integer.parseInt(stringBuilder.toString().substring(i, i+2), 16));
				}
				data_string = read_str.toString();
			}
			intent.putExtra("DATA_RECEIVED", data_string);
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * The trailing space is kept in the extra; {0x01, 0xA0} is sent as "01 A0 ".
	 */
	private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);

		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			intent.putExtra("DATA_RECEIVED", stringBuilder.toString());
			intent.setPackage(getPackageName());

			sendBroadcast(intent);
		}
	}

	/**
	 * Same hex text and DATA_RECEIVED key as the generic path; only the action differs.
	 */
	private void CurrentDataUpdate(final String action, final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);

		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}
			intent.putExtra("DATA_RECEIVED", stringBuilder.toString());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * Receivers must read the DATA_IDENTIFY key; DATA_RECEIVED is absent from this Intent.
	 */
	private void IdentifyDataUpdate(final String action, final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);

		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}

			intent.putExtra("DATA_IDENTIFY", stringBuilder.toString());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * Receivers must read the DATA_BLOCK key.
	 */
	private void BlockDataUpdate(final String action, final BluetoothGattCharacteristic characteristic) {

		final Intent intent = new Intent(action);

		final byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data) {
				stringBuilder.append(String.format("%02X ", byteChar));
			}

			intent.putExtra("DATA_BLOCK", stringBuilder.toString());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	/**
	 * Clears the cached services, then rediscovers; the result arrives in onServicesDiscovered.
	 * Requires a non-null mBluetoothGatt.
	 */
	public void servicediscover()
	{
        Log.d("BLE_ANCS", "252 : refreshDeviceCache");  
        Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 253 : refreshDeviceCache");		 
		refreshDeviceCache(mBluetoothGatt);

		mBluetoothGatt.discoverServices();
	}

	/**
	 * Rediscovers without clearing the cache, so the stack may return the services it already
	 * holds.
	 */
	public void servicediscover_S0()
	{
		mBluetoothGatt.discoverServices();
	}

	/**
	 * Hands back this service object directly, so only clients in the same process can bind.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLEService_RaltaLix_ancs getService() {
			return BluetoothLEService_RaltaLix_ancs.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * One binder is shared by every client that binds.
	 */
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Must succeed before connect(). Returns false on a device without a Bluetooth manager or
	 * adapter; the adapter is fetched again on every call.
	 */
	public boolean initialize() {

		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			return false;
		}

		return true;
	}

	private String reConnectAddress = "";
	public void setReConnectAddress(String address) {
		reConnectAddress = address;
	}

	/**
	 * Returns true when a connection attempt was started, not when connected; the result arrives
	 * through ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED.
	 */
	public boolean connect(final String address) {

		Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
		
		if (mBluetoothAdapter == null || address == null) {
			Log.d("BLE_ANCS", "283 : mBluetoothAdapter and address == null");
			if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 284 : mBluetoothAdapter and address == null");
			return false;
		}

		// Previously connected device. Try to reconnect.
		if (mBluetoothDeviceAddress != null && address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
			Log.d("BLE_ANCS", "288 : Trying to use an existing mBluetoothGatt for connection.");
			if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("BLE_ANCS 289 : Trying to use an existing mBluetoothGatt for connection.");
			
			// Reuses the existing handle for the same address; gatt.connect() only queues a
			// reconnection.
			if (mBluetoothGatt.connect()) {
				mConnectionState = STATE_CONNECTING;
				return true;

			} else {
				return false;
			}
		}

		// getRemoteDevice throws IllegalArgumentException for an address that is not a valid
		// Bluetooth address.
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.d("BLE_ANCS", "297 : Device not found.  Unable to connect.");
			if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("GPS_ANCS_SDK 298 : Device not found.  Unable to connect.");
			
			return false;
		}

		reConnectAddress = address;

		Log.d("BLE_ANCS", "302 : ANCS Try to connect! : " + address);	
		if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("GPS_ANCS_SDK 303 : ANCS Try to connect! : " + address);	

		// autoConnect false asks for a direct connection attempt. The returned handle replaces
		// mBluetoothGatt.
		mBluetoothGatt = device.connectGatt(this, false, mGattCallback);


		// The cache is refreshed right after the handle exists, so the discovery that follows the
		// connection is not served from stale services.
		refreshDeviceCache(mBluetoothGatt);


		Log.d("BLE_ANCS", "307 : Trying to create a new connection.");
		if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("GPS_ANCS_SDK 308 : Trying to create a new connection.");
		
		// Recorded only after a new handle exists, so the next connect() to this address takes the
		// reuse path.
		mBluetoothDeviceAddress = address;
		mConnectionState = STATE_CONNECTING;
		return true;
	}

	/**
	 * The value arrives later in onCharacteristicRead and is broadcast only for the battery, model
	 * and firmware UUIDs; the return value of the read request is discarded.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		final BluetoothGatt gatt = mBluetoothGatt; // close() may clear the field on another thread
		if (mBluetoothAdapter == null || gatt == null) {
			return;
		}

		gatt.readCharacteristic(characteristic);

	}

	/**
	 * The characteristic must carry the client configuration descriptor, since getDescriptor
	 * returns null otherwise and setValue would throw. The descriptor write completes
	 * asynchronously.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled) {

		final BluetoothGatt gatt = mBluetoothGatt; // close() may clear the field on another thread
		if (mBluetoothAdapter == null || gatt == null) {
			return;
		}

		gatt.setCharacteristicNotification(characteristic, enabled);

		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes20.CLIENT_CHARACTERISTIC_CONFIG));
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		gatt.writeDescriptor(descriptor);
		
	}	

	/**
	 * Uses the characteristic's current write type and needs a non-null mBluetoothGatt. Null
	 * arguments are skipped silently.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic, byte[] byteDatas) {

		if (characteristic != null && byteDatas != null) {

			characteristic.setValue(byteDatas);

			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public void writeCharacteristic_without_response(BluetoothGattCharacteristic characteristic, byte[] byteDatas) {

		if (characteristic != null && byteDatas != null) {

			characteristic.setValue(byteDatas);
			// The write type stays set on this characteristic object, so later
			// writeCharacteristic() calls with the same object also write without response.
			characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
			mBluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * Maps known reason codes to log text (any other code is logged as its number), then only
	 * disconnects. The handle stays open until close(); once close() has cleared mBluetoothGatt
	 * nothing is sent.
	 */
	public void request_ble_disconnect(int reason)			//整合disconnect function
	{
		String sReason;
		switch(reason)
		{
		case 26:
			sReason = "26| SummaryData - source data error";
			break;
		case 27:
			sReason = "27| SummaryData, not startwith (0x814 or 0x815)";
			break;

		case 81:
			sReason = "81| after 500ms, mBluetoothGatt will be closed ";
			break;
		default:
			sReason = "" + reason;
		}
		Log.d("WB_BLE", "442 : " + sReason);

		final BluetoothGatt gatt = mBluetoothGatt; // close() may clear the field on another thread
		if (gatt != null) gatt.disconnect();
	}
	/**
	 * The null guard makes this the entry point to use when the connection may not exist.
	 */
	public void disconnect(int reason) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		request_ble_disconnect(reason);

	}


	/**
	 * Clears the cache and sets mBluetoothGatt to null at once, then closes that same handle
	 * 1000 ms later, so a newer connection is left untouched.
	 */
	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}

		Log.d("WB_BLE", "376 : refreshDeviceCache");

		refreshDeviceCache(mBluetoothGatt);
		final BluetoothGatt closingGatt = mBluetoothGatt;
		mBluetoothGatt = null;
		Timer delayClose;
		// A daemon timer, so a pending close does not keep the process alive.
		delayClose = new Timer(true);
		delayClose.schedule(new TimerTask() {
			public void run() {
				try {
					Log.d("WB_BLE", "385 : mBluetoothGatt.close()");			
					Prefs = getSharedPreferences("Aldi_x_in_1_project", Context.MODE_PRIVATE);
					if(Prefs.getBoolean("Data_Logging", false)) GPS_ANCS_SDK.Debug_Logging_Save("WB_BLE 386 : mBluetoothGatt.close()");
					
					closingGatt.close();
				} catch (Exception e) {
				}
			}
		}, 1000);

	}

	/**
	 * Returns null before any connection; the list holds services only after discovery has
	 * finished.
	 */
	public  List<BluetoothGattService> getSupportGattServices(){
		final BluetoothGatt gatt = mBluetoothGatt; // close() may clear the field on another thread
		if (gatt == null){ 
			return null;
		}

		return gatt.getServices();

	}

	@Override
	public void onDestroy() {

		// Only schedules the close, so the handle is closed about one second after the service is
		// destroyed.
		close();
		super.onDestroy();
	}
}
