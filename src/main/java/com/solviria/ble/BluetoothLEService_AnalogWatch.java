/*
 * An Android bound service that runs one Bluetooth LE link to a watch and reports everything as
 * Intent broadcasts. connect() opens a GATT client after a 1 s delay. On STATE_CONNECTED the
 * client callback schedules service discovery 1 s later and starts a 15 s watchdog that tears the
 * link down unless discovery succeeds first. InitBluetoothServer() can also host a local GATT
 * server; once the remote subscribes to it, the client reconnects with autoConnect and
 * writeANCSCharacteristic sends through server notifications instead of client writes. Firmware
 * updates go through otaManager: a polling thread reads progress every 100 ms, posts Messages to
 * mHandler, and the handler rebroadcasts the percentage.
 */
package com.solviria.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.quintic.libota.BluetoothLeInterface;
import com.quintic.libota.bleGlobalVariables.otaResult;
import com.quintic.libota.otaManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

@SuppressWarnings("unused")
public class BluetoothLEService_AnalogWatch extends Service {

	/**
	 * Intent action strings that receivers filter on. Characteristic payloads travel in the extra
	 * DATA_RECEIVED as space-separated two-digit hex, and update progress travels in
	 * UPDATED_PROCESS.
	 */
	public final static String ACTION_GATT_CONNECTED           = "com.bluetooth.le.WristBand.ACTION_GATT_CONNECTED.crane";
	public final static String ACTION_GATT_DISCONNECTED        = "com.bluetooth.le.WristBand.ACTION_GATT_DISCONNECTED.crane";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.bluetooth.le.WristBand.ACTION_GATT_SERVICES_DISCOVERED.crane";
	public final static String ACTION_DATA_AVAILABLE           = "com.bluetooth.le.WristBand.ACTION_DATA_AVAILABLE.crane";
	public final static String ACTION_BATTERY_AVAILABLE        = "com.bluetooth.le.WristBand.ACTION_BATTERY_AVAILABLE.crane";
	public final static String ACTION_CURRENT_DATA_NEW_MODEL_WATCH = "com.bluetooth.le.WristBand.Current.New_Watch_DATA.crane";
	public final static String ACTION_DATA_WATCH               = "com.bluetooth.le.WristBand.Watch_DATA.crane";
	public final static String ACTION_MODEL_AVAILABLE          = "com.bluetooth.le.WristBand.model_data.crane";
	public final static String ACTION_QUNTIC_PROCESS   		   = "com.bluetooth.le.Quntic.process.crane";
	public final static String ACTION_DATA_EXTRA               = "com.bluetooth.le.WristBand.EXTRA_DATA.crane";
	private BluetoothManager     mBluetoothManager;
	private BluetoothAdapter     mBluetoothAdapter;
	/**
	 * The current client connection. connect() and the server's descriptor callback replace it,
	 * and close() sets it to null, so most public methods return early when it is null.
	 */
	private BluetoothGatt        mBluetoothGatt;
	/**
	 * Opened at most once, lazily, by InitBluetoothServer, and closed only in onDestroy.
	 */
	private BluetoothGattServer  mBluetoothGattServer;

	/**
	 * Cancelled and nulled on disconnect, and on discovery when isOldWatch is set; connect()
	 * always clears isOldWatch.
	 */
	private Timer OldWatch = null;
	/**
	 * CheckDiscovered is the 15 s watchdog and ServiceDiscovered is the 1 s delayed discovery; a
	 * new Timer replaces each one on every STATE_CONNECTED.
	 */
	private Timer CheckDiscovered;
	private Timer ServiceDiscovered;
	private boolean isOldWatch = false;
	/**
	 * True only after a successful onServicesDiscovered; connect() and a disconnect set it false.
	 * It gates notification setup and every write path.
	 */
	private boolean DeviceConnected;
	/**
	 * Set when the remote device connects to the local GATT server and reset only by connect();
	 * writeANCSCharacteristic uses it to pick its delivery route.
	 */
	private boolean NeedServer = false;
	/**
	 * The device from the last connect() call; server responses and notifications are addressed to
	 * it, not to the device argument of the callback.
	 */
	private BluetoothDevice TargetDevice;

	private final BluetoothGattServerCallback mServerGattCallback = new BluetoothGattServerCallback() {
		
		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device,
				int requestId, BluetoothGattDescriptor descriptor,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {
			// The written descriptor value is echoed back with GATT_SUCCESS whatever
			// responseNeeded says. After 2750 ms on the main looper, a new client connection with
			// autoConnect true replaces mBluetoothGatt without closing the old one.
			Log.d("DebugMessage", "Send Server Scanning Response: " + mBluetoothGattServer.sendResponse(TargetDevice, requestId, BluetoothGatt.GATT_SUCCESS, offset, value));
			new android.os.Handler(BluetoothLEService_AnalogWatch.this.getMainLooper()).postDelayed(
					new Runnable() {
						public void run() {
							mBluetoothGatt = TargetDevice.connectGatt(BluetoothLEService_AnalogWatch.this, true, mGattCallback);
						}
					}, 2750);
			super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset,
					value);
		}
		// Characteristic reads and writes, descriptor reads, execute-write and service-added
		// events are accepted without sending any response.
		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device,
				int requestId, int offset,
				BluetoothGattCharacteristic characteristic) {
		}

		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice device,
				int requestId, BluetoothGattCharacteristic characteristic,
				boolean preparedWrite, boolean responseNeeded, int offset,
				byte[] value) {
		}

		@Override
		public void onDescriptorReadRequest(BluetoothDevice device,
				int requestId, int offset, BluetoothGattDescriptor descriptor) {
		}

		@Override
		public void onExecuteWrite(BluetoothDevice device, int requestId,
				boolean execute) {
		}

		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
		}

		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
			// A server connection switches ANCS delivery to notifications. A server disconnect
			// cancels the server link to TargetDevice but leaves NeedServer set until the next
			// connect().
			if (newState == BluetoothGatt.STATE_CONNECTED) {
				Log.d("DebugMessage","Server Connected");
				NeedServer = true;
			} else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
				Log.d("DebugMessage","Server DisConnected");
				mBluetoothGattServer.cancelConnection(TargetDevice);
				mBluetoothAdapter = mBluetoothManager.getAdapter();
			}
			super.onConnectionStateChange(device, status, newState);
		}
		
		
	};
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcastUpdate(ACTION_GATT_CONNECTED);
		
				// Treat the link as lost if services are not discovered in time
				CheckDiscovered = new Timer();
				// Fires only if neither onServicesDiscovered nor a disconnect cancels
				// CheckDiscovered within 15 000 ms. It then reports a disconnect and closes the
				// client from the timer thread.
				CheckDiscovered.schedule(new TimerTask(){
					@Override
					public void run() {
						broadcastUpdate(ACTION_GATT_DISCONNECTED);
						close();
						ServiceDiscovered.cancel();
						CheckDiscovered.cancel();
					}
				}, 15*1000);
				
				ServiceDiscovered = new Timer();

				// Discovery starts 1000 ms after the link comes up. Exceptions are swallowed,
				// including the NullPointerException thrown when close() has already nulled
				// mBluetoothGatt.
				ServiceDiscovered.schedule(new TimerTask(){
					@Override
					public void run() { 
							try { 
			                  mBluetoothGatt.discoverServices(); 
							} catch (Exception e){
							}
					} 
				}, 1000);
			}
			else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.d("DebugMessage", "Disconnected");
				DeviceConnected = false;

				// Each timer may still be null, for example when no connection ever reached
				// STATE_CONNECTED, so every cancel is wrapped in a catch; the catch path still
				// clears OldWatch.
				try {
					OldWatch.cancel();
					OldWatch.purge();
					OldWatch = null;
				} catch (Exception ex) {
					OldWatch = null;
				}
				try {
					CheckDiscovered.cancel();
					CheckDiscovered.purge();
				} catch (Exception ex) {
				}
				try {
					ServiceDiscovered.cancel();
					ServiceDiscovered.purge();
				} catch (Exception ex) {
				}	
					
				// The broadcast comes after the timers are stopped, so the watchdog cannot send a
				// second disconnect broadcast later.
				broadcastUpdate(ACTION_GATT_DISCONNECTED);
				
				
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// A failed discovery leaves DeviceConnected false and the watchdog running, so the
			// link is torn down after 15 s.
			if (status != BluetoothGatt.GATT_SUCCESS)
				return;
			DeviceConnected = true;
			if (isOldWatch) {
				OldWatch.cancel();
				OldWatch.purge();
				OldWatch = null;
			}
			// Stopping the watchdog is what keeps a healthy link open; ServiceDiscovered has
			// already fired by now.
			try {
				CheckDiscovered.cancel();
			} catch (Exception ex) {
			}
			broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Only successful reads are broadcast, as ACTION_DATA_AVAILABLE with the hex payload.
			if (status == BluetoothGatt.GATT_SUCCESS) {
					broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			super.onReadRemoteRssi(gatt, rssi, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
            // Only writes to this literal UUID, compared in the lowercase form that UUID.toString
            // produces, reach the update manager. Success lets it send the next block. Failure
            // reports an error through mHandler, broadcasts a disconnect and stops the polling
            // thread. Writes to any other characteristic are ignored.
            if (characteristic.getUuid().toString().equals("013784cf-f7e3-55b4-6c4c-9fd140100a16")) {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					updateManager.notifyWriteDataCompleted();
				} else {
					String strErrCode = "Gatt write fail,errCode:" + String.valueOf(status);
					SendUpdateMsg(ERROR_CODE, "ERROR_CODE", strErrCode);
					broadcastUpdate(ACTION_GATT_DISCONNECTED);
					mStopUpdate = true;
				}
            }
		}
		@Override 
		public void onCharacteristicChanged(BluetoothGatt gatt, 
		        BluetoothGattCharacteristic characteristic) { 
				// Raw bytes from this literal UUID go to otaGetResult. The two status
				// characteristics go out as ACTION_CURRENT_DATA_NEW_MODEL_WATCH, and every other
				// notification goes out as ACTION_DATA_WATCH.
				if (characteristic.getUuid().toString().equals("003784cf-f7e3-55b4-6c4c-9fd140100a16")) {
					byte[] value = characteristic.getValue();
					updateManager.otaGetResult(value);
				} else {
					if (characteristic.getUuid().toString().equals(SampleGattAttributes.ANALOG_WATCH_16008_STATUS_CURRENT) ||
						characteristic.getUuid().toString().equals(SampleGattAttributes.ANALOG_WATCH_16008_LED_STATUS_CURRENT)
							) {
						Log.d("DebugMessage", "Received Current!");
					    DecodeDataFromWatch(ACTION_CURRENT_DATA_NEW_MODEL_WATCH, characteristic);
					} else {
						DecodeDataFromWatch(ACTION_DATA_WATCH, characteristic);
					}
				}
			super.onCharacteristicChanged(gatt, characteristic);
		} 
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Same-process clients cast the binder to LocalBinder and call getService().
		return mBinder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// Unbinding closes only the GATT client; the GATT server stays open until onDestroy.
		close();
		return super.onUnbind(intent);
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Unlike the payload variants below, this one does not call setPackage, so any receiver
	 * registered for the action gets it.
	 */
	private void broadcastUpdate(final String action) {
		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);

		// A null or empty value broadcasts nothing at all. The bytes {0x01, (byte) 0xAB} become
		// "01 AB ": Formatter prints a negative byte as its unsigned value, and every byte keeps
		// its trailing space.
		byte[] data = characteristic.getValue();
		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data)
				stringBuilder.append(String.format("%02X ", byteChar));
			intent.putExtra("DATA_RECEIVED",stringBuilder.toString());
			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}
	
	/**
	 * Uses the same hex encoding and package restriction as broadcastUpdate(action,
	 * characteristic), but is applied to notifications so each kind gets its own action.
	 */
	private void DecodeDataFromWatch(final String action,
			final BluetoothGattCharacteristic characteristic) {
		final Intent intent = new Intent(action);
		byte[] data = characteristic.getValue();

		if (data != null && data.length > 0) {
			final StringBuilder stringBuilder = new StringBuilder(data.length);
			for (byte byteChar : data)
				stringBuilder.append(String.format("%02X ", byteChar));
			intent.putExtra("DATA_RECEIVED", stringBuilder.toString());

			intent.setPackage(getPackageName());
			sendBroadcast(intent);
		}
	}

	public class LocalBinder extends Binder {
		public BluetoothLEService_AnalogWatch getService() {
			return BluetoothLEService_AnalogWatch.this;
		}
	}

	/**
	 * Created by initQuinticManager; it is null until then, yet both client callbacks above
	 * dereference it for the two update UUIDs.
	 */
	private otaManager updateManager;
	/**
	 * Values of Message.what that mHandler switches on; the same strings serve as Bundle keys.
	 */
	public final static int UPDATE_DATA = 1;
	public final static int ERROR_CODE = 2;

	private void WriteDownBLELog(String string) 
	{
	}

	/**
	 * Must succeed before connect() or InitBluetoothServer(), which rely on the adapter and the
	 * manager. It returns false only when one of them is missing; any exception is swallowed and
	 * still yields true.
	 */
	public boolean initialize() {
		// Get a reference to BluetoothAdapter through BluetoothManager.
		try {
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

			@SuppressWarnings("unused")
			IntentFilter RXTX_filter = new IntentFilter();
			RXTX_filter.addAction(BluetoothDevice.ACTION_FOUND);
			RXTX_filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			RXTX_filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
			RXTX_filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

		} catch (Exception ex) {

		}

		return true;
	}

	// Invokes the hidden BluetoothGatt.refresh() to clear the cached services
	private boolean refreshDeviceCache(BluetoothGatt gatt) {
		// Any reflection failure, including the NullPointerException from a null gatt, yields
		// false rather than throwing.
		try {
			Method refreshMethod = gatt.getClass().getMethod(
					"refresh", new Class[0]);
			if (refreshMethod != null) {
				return ((Boolean) refreshMethod.invoke(gatt,
						new Object[0])).booleanValue();
			}
		}catch (Exception e) {
			 
		}

		return false;
	}
	
	/**
	 * servicediscover discards the cached service table before rediscovering, while
	 * servicediscover_S0 reuses it. Neither checks mBluetoothGatt for null, and both report
	 * through onServicesDiscovered.
	 */
	public void servicediscover() { 
        refreshDeviceCache(mBluetoothGatt);

        mBluetoothGatt.discoverServices();
	}
	public void servicediscover_S0() { 
		  
        mBluetoothGatt.discoverServices();
	}

	/**
	 * Returns true once the attempt is scheduled, not when it succeeds; the outcome arrives as
	 * ACTION_GATT_CONNECTED or ACTION_GATT_DISCONNECTED. The state flags are reset at once, before
	 * the delayed connectGatt runs with autoConnect false.
	 */
	public boolean connect(final String address) {
		if (mBluetoothAdapter == null || address == null)
			return false;
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
		TargetDevice = device;
		NeedServer = false;
		DeviceConnected = false;
			new android.os.Handler(BluetoothLEService_AnalogWatch.this.getMainLooper()).postDelayed(
					new Runnable() {
						public void run() { 
							isOldWatch = false;
		
							mBluetoothGatt = device.connectGatt(
									BluetoothLEService_AnalogWatch.this, false, mGattCallback);	

						}
					}, 1000);
		return true;
	}
	
	/**
	 * Requires initialize() to have set mBluetoothManager. Builds one primary service with a
	 * writable control point and two notify characteristics, keeps references to both notify
	 * characteristics for later notifications, and registers the service on the server.
	 */
	public void InitBluetoothServer() {
		mServerService = new BluetoothGattService(UUID.fromString(SampleGattAttributes.ANCS_NOTIFICATION_SERVIVE), BluetoothGattService.SERVICE_TYPE_PRIMARY);

		BluetoothGattCharacteristic myCharNow = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.ANCS_CONTROL_POINT), BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		mServerService.addCharacteristic(myCharNow);
		
		BluetoothGattCharacteristic myChar_1 = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.ANCS_NOTIFICATION_SOURCE), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		// The descriptor is writable so the remote side can subscribe; that write is what triggers
		// onDescriptorWriteRequest and the reconnect.
		BluetoothGattDescriptor myCharDes_1 = new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE);
		myChar_1.addDescriptor(myCharDes_1);
 		mServerService.addCharacteristic(myChar_1);
 		mNotifyCharacteristic = myChar_1; 
 		
 		
		BluetoothGattCharacteristic myChar_2 = new BluetoothGattCharacteristic(UUID.fromString(SampleGattAttributes.ANCS_DATA_SOURCE), BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		BluetoothGattDescriptor myCharDes_2 = new BluetoothGattDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG), BluetoothGattDescriptor.PERMISSION_WRITE);
		myChar_2.addDescriptor(myCharDes_2);
 		mServerService.addCharacteristic(myChar_2);

 		mDataCharacteristic = myChar_2;
 		
 		if (mBluetoothGattServer == null)
 			mBluetoothGattServer = mBluetoothManager.openGattServer(this, mServerGattCallback);
 		mBluetoothGattServer.addService(mServerService);
  				
	}

	private BluetoothGattService mServerService; 
	private BluetoothGattCharacteristic mNotifyCharacteristic; 
	private BluetoothGattCharacteristic mDataCharacteristic;
	/**
	 * The value arrives later through onCharacteristicRead; unlike the write paths, this call does
	 * not check DeviceConnected.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null ) {
			return;
		}
		mBluetoothGatt.readCharacteristic(characteristic);
		return; 
	}

	/**
	 * Both steps are needed: the local flag makes Android deliver callbacks, and the descriptor
	 * write asks the remote to send. Without the descriptor, only the local flag changes.
	 */
	public void setCharacteristicNotification(BluetoothGattCharacteristic characteristic,boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		if (DeviceConnected == false)
			return;
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);

		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
		if (descriptor == null)
			return;
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);


	}

	/**
	 * The write is without response and is dropped silently when the link is down, the
	 * characteristic is null, or discovery has not finished.
	 */
	public void writeCharacteristic(BluetoothGattCharacteristic characteristic,
			byte[] values) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		if (characteristic == null)
			return;
		if (DeviceConnected == false)
			return;


		characteristic.setValue(values);
		characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
		mBluetoothGatt.writeCharacteristic(characteristic);

	
	} 
	
	/**
	 * The packet is 8 bytes: command, ID1, ID2, ID3, then four zeros. The client-write form
	 * prefixes 0xa0, giving 9 bytes. command=1 with IDs 2, 3, 4 gives A0 01 02 03 04 00 00 00 00,
	 * and each int keeps its low 8 bits only, so 300 becomes 0x2C.
	 */
	public boolean writeANCSCharacteristic(int command,int ID1, int ID2, int ID3) { 
		boolean res = false;
		
		try {
			if (DeviceConnected) {
				byte[] notification_data = new byte[8];
				notification_data[0] = (byte) (command);
				notification_data[1] = (byte) (ID1);
				notification_data[2] = (byte) (ID2);
				notification_data[3] = (byte) (ID3);
				notification_data[4] = (byte) (0x00);
				notification_data[5] = (byte) (0x00);
				notification_data[6] = (byte) (0x00);
				notification_data[7] = (byte) (0x00);


				byte[] notification_command = { (byte) 0xa0,notification_data[0],notification_data[1], notification_data[2], notification_data[3],notification_data[4],notification_data[5],notification_data[6],notification_data[7] };
				BluetoothGattCharacteristic Char; 
				
				if (DeviceConnected == false) 
					return false;
				// The lookup runs on both routes, so even server delivery needs the notification
				// service to be discovered. A missing service or characteristic throws, and the
				// catch returns false.
				Char = mBluetoothGatt
					.getService(
							UUID.fromString(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_SERVICE))
							.getCharacteristic(
									UUID.fromString(SampleGattAttributes.ANALOG_WATCH_NOTIFICATION_WRITE));

				Char.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE); 
				// The return values of notifyCharacteristicChanged and writeCharacteristic are
				// ignored, so true means only that the request was issued.
				if (NeedServer) { 
					Log.d("DebugMessage","Server ANCS");
					mNotifyCharacteristic.setValue(notification_data);
					mBluetoothGattServer.notifyCharacteristicChanged(TargetDevice, mNotifyCharacteristic, false);
				} else {
					Log.d("DebugMessage","Non Server ANCS");
					Char.setValue(notification_command);
					mBluetoothGatt.writeCharacteristic(Char);
				}
				res = true;
			} else {
				res = false;
			}
		} catch (Exception ex) {
			res = false;
		} 
		
		
		
		return res;

	}


	
	/**
	 * Asynchronous: STATE_DISCONNECTED later stops the timers and broadcasts. The connection
	 * object is not released until close().
	 */
	public void disconnect() {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			return;
		}
		mBluetoothGatt.disconnect();
		
	}

	/**
	 * The cache is refreshed first so the next connection rereads the services; the refresh result
	 * is ignored. Nulling mBluetoothGatt makes later calls return early.
	 */
	public void close() {
		if (mBluetoothGatt == null) {
			return;
		}
		
		boolean reStatus = refreshDeviceCache(mBluetoothGatt);

		try {
			mBluetoothGatt.close();
		} catch (Exception ex) {

		}
		mBluetoothGatt = null;
		
	}

	/**
	 * Returns null without a connection; the list is only populated after discovery.
	 */
	public List<BluetoothGattService> getSupportGattServices() {
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	@Override
	public void onDestroy() {
		// Releases both roles: the client through close() and the server directly.
		close();
		if (mBluetoothGattServer != null)
			mBluetoothGattServer.close();
		super.onDestroy();
	}

    /**
     * Binds the update interface to the current mBluetoothGatt, so a connection must exist first.
     * mStopUpdate is cleared before the thread starts so a stop from an earlier run does not end
     * it at once.
     */
    public void initQuinticManager(String strHexPath) {
        updateManager = new otaManager();
        updateInstance mUpdateInstance = new updateInstance();
        mUpdateInstance.bleInterfaceInit(mBluetoothGatt);

        File file = new File(strHexPath);

        otaResult otaResult = updateManager.otaStart(strHexPath, mUpdateInstance);
        if (otaResult == otaResult.OTA_RESULT_SUCCESS) {
			 Log.d("DebugMessage", generateDisplayMsg("Updating...", 0, 0));
        } else {
        	Log.d("DebugMessage", "onListItemClick:Faild to otaStart");
        }
        mStopUpdate = false;
        new Thread(update).start();
    }

    /**
     * Written from the GATT callback, the handler thread and this method, and read by the polling
     * thread, so it is volatile for visibility.
     */
    private volatile boolean mStopUpdate = false;

    /**
     * About every 100 ms, otaGetProcess fills the reused mData array. Success posts UPDATE_DATA;
     * any other result stops the manager, ends the loop and posts a readable error.
     */
    Runnable update = new Runnable() {
        int mData[] = new int[8];

        @Override
        public void run() {
            while (!mStopUpdate) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (!Thread.currentThread().isInterrupted()) {
                    otaResult otaResult = updateManager.otaGetProcess(mData);
                    if (otaResult == otaResult.OTA_RESULT_SUCCESS) {
                        SendUpdateMsg(UPDATE_DATA, "UPDATE_DATA", mData);
                    } else {
                        updateManager.otaStop();
                        mStopUpdate = true;
                        SendUpdateMsg(ERROR_CODE, "ERROR_CODE", otaError2String(otaResult));
                    }
                }
            }
        }
    };

    /**
     * A pass-through subclass, so the manager receives a BluetoothLeInterface bound to the current
     * GATT connection.
     */
    private class updateInstance extends BluetoothLeInterface {
        @Override
        public boolean bleInterfaceInit(BluetoothGatt bluetoothGatt) {
            return super.bleInterfaceInit(bluetoothGatt);
        }
    }

    /**
     * For example, ("Updating...", 0, 0) gives "Updating...\n0 s\n0 Bps".
     */
    private static String generateDisplayMsg(String strStatus, int iSpeed, int iTime) {
        return strStatus + "\n" + iSpeed + " s" + "\n" + iTime + " Bps";
    }
    /**
     * Built with the no-argument Handler constructor, so messages run on the looper of the thread
     * that creates the service. Indexes 0, 1 and 2 of the array are read as percent, byteRate and
     * elapsedTime; only percent is broadcast, and 100 ends polling.
     */
    private Handler mHandler = new Handler() {
        int percent = 0;
        int byteRate = 0;
        int elapsedTime = 0;

        public void handleMessage(android.os.Message msg) {
            if (Thread.currentThread().isInterrupted()) {

            } else {
                switch (msg.what) {
                    case UPDATE_DATA:
                         percent = msg.getData().getIntArray(
                                "UPDATE_DATA")[0];
                         byteRate = msg.getData().getIntArray(
                                "UPDATE_DATA")[1];
                         elapsedTime = msg.getData().getIntArray(
                                "UPDATE_DATA")[2];
                         broadcastUpdate_UpdateProcess(percent);
                        if (percent == 100) {
                            mStopUpdate = true;
                            Log.d("DebugMessage", "Update Finish");
                        } 
                        break;
                    case ERROR_CODE:
                        // An update failure is reported to listeners as a disconnect; no separate
                        // failure action is broadcast.
                        String strErrCode = "Update Fail: " + msg.getData().getString("ERROR_CODE");
                        Log.d("DebugMessage", "Update Fail: " + strErrCode);
                        broadcastUpdate(ACTION_GATT_DISCONNECTED);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Both overloads move results from the polling and GATT threads onto mHandler, so all progress
     * and error broadcasts come from one thread.
     */
    private void SendUpdateMsg(int iCode, String strKey, int[] iData) {
        Message msg = new Message();
        msg.what = iCode;
        msg.getData().putIntArray(strKey, iData);
        if (mHandler != null)
            mHandler.sendMessage(msg);
    }

    private void SendUpdateMsg(int iCode, String strKey, String strData) {
        Message msg = new Message();
        msg.what = iCode;
        msg.getData().putString(strKey, strData);
        if (mHandler != null)
            mHandler.sendMessage(msg);
    }

    /**
     * Unlike the payload broadcasts, no package is set on this progress broadcast.
     */
    private void broadcastUpdate_UpdateProcess(int process) {
		final Intent intent = new Intent(ACTION_QUNTIC_PROCESS);
		intent.putExtra("UPDATED_PROCESS",process); 
		sendBroadcast(intent);
	    
		
	}
    
    /**
     * Turns each listed otaResult into readable text; any other value maps to "Unknown error".
     */
    private static String otaError2String(otaResult otaError) {
        switch (otaError) {
            case OTA_RESULT_SUCCESS:
                return "SUCCESS";
            case OTA_RESULT_OPEN_FIRMWAREFILE_ERROR:
                return "Open firmware file failed";
            case OTA_RESULT_SEND_META_ERROR:
                return "Send meta data error";
            case OTA_RESULT_META_RESPONSE_TIMEOUT:
                return "Wait meta packet response timeout";
            case OTA_RESULT_DATA_RESPONSE_TIMEOUT:
                return "Wait data packet response timeout";
            case OTA_RESULT_DEVICE_NOT_SUPPORT_OTA:
                return "The OTA function is disabled by the server";
            case OTA_RESULT_FW_SIZE_ERROR:
                return "Transmission is failed,firmware file size error";
            case OTA_RESULT_PKT_CHECKSUM_ERROR:
                return "Transmission is failed,firmware checksum error";
            case OTA_RESULT_FW_VERIFY_ERROR:
                return "Transmission is failed,verify failed";
            case OTA_RESULT_RECEIVED_INVALID_PACKET:
                return "Transmission is failed,received invalid packet";
            case OTA_RESULT_PKT_LEN_ERROR:
                return "Transmission is failed,packet length error";
            default:
                return "Unknown error";
        }
    }
}
