/*
 * Manages one Bluetooth LE link to a device. It connects (bonding first when the device asks for
 * it), finds a matching write/notify characteristic pair, optionally runs a key-exchange
 * handshake, and then exchanges framed packets through a priority command queue. Outgoing commands
 * run one at a time from commandQueue. Each is split into SendChunk writes no larger than v() and
 * guarded by send and response timeouts. Incoming notifications are decoded by the current Codec,
 * assembled by packetParser, and either matched to the command in flight or passed to the
 * listener. Connection and queue state is changed on the callback handler's looper, while GATT
 * requests and listener callbacks are posted to the main looper.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.OperationCanceledException;

import com.obvelio.android.ble.callback.k;
import com.valbelia.bluetooth.CallbackHandler;
import com.valbelia.bluetooth.bean.BleUuids;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.ClockDialPushCallback;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt255;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt253;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.utils.BluetoothBondUtils;
import com.valbelia.bluetooth.utils.HexCodec;
import com.valbelia.bluetooth.utils.Log;
import com.valbelia.bluetooth.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LeConnection extends com.obvelio.android.ble.b {
   private static final String TAG = LeConnection.class.getSimpleName();
   private static final String TRANSPORT_TAG = "LE";
   /**
    * The value mtu is reset to on every new link, and the floor that setMtu applies; the actual
    * write size comes from v(), which may round it down further.
    */
   public static final int DEFAULT_MTU = 20;
   public static final int MIN_MTU = 20;
   /**
    * Negative codes passed to ConnectionListener.onPairStatus: -1 when doConnect starts
    * createBond, -2 on a pairing request, -3 when bonding completes (which then starts the GATT
    * connect) and -4 when the bond state falls to none (which also disconnects).
    */
   public static final int BOND_WAIT_STATUS = -1;
   public static final int PAIRING_REQUEST_STATUS = -2;
   public static final int BONDED_STATUS = -3;
   public static final int BOND_NONE_STATUS = -4;
   final private BluetoothLeDevice device;
   final private Handler mainHandler;
   final private Handler callbackHandler;
   final private ConnectionListener listener;
   /**
    * Enables a single automatic reconnect after a status 133 connect failure; retryingConnect
    * marks that this retry has been used, and useLegacyConnect holds the flag of the last attempt
    * so the retry can use the opposite one.
    */
   final private boolean autoRetry;
   private boolean retryingConnect;
   private boolean useLegacyConnect;
   private BluetoothGattService service;
   private BluetoothGattCharacteristic writeCharacteristic;
   private BluetoothGattCharacteristic notifyCharacteristic;
   /**
    * True once the handshake has finished or was skipped. While false, writeData sends bytes
    * uncoded and handlePacket drops packets that are not responses to the current command.
    * pendingFragments and handshakeParser are set only while a handshake reply is awaited, and
    * onDataReceived tests all three together.
    */
   private boolean handshaking;
   private List<byte[]> pendingFragments;
   /**
    * Codec applied to incoming notifications and, once handshaking is true, to outgoing data; null
    * means bytes pass through as they are. Its block size also rounds the write size in v().
    */
   private Codec cipher;
   private FunDoPkt.PacketAssembler handshakeParser;
   private boolean encrypted;
   /**
    * Write and notification callbacks built once and reused for every request; each one moves its
    * work onto the callback handler before it touches queue or parser state.
    */
   private final com.obvelio.android.ble.callback.c dataCallback;
   private final com.obvelio.android.ble.callback.a readyCallback;
   private final com.obvelio.android.ble.callback.d sentCallback;
   private final com.obvelio.android.ble.callback.e sendFailCallback;
   /**
    * Pending delayed disconnect. connect(), disconnect() and doDisconnect() set it to null, which
    * turns an already posted DisconnectTask into a no-op when it runs.
    */
   private DisconnectTask disconnectTask;
   /**
    * Starts true, so lifecycle events are only logged until connect() clears it. disconnect() sets
    * it back with compareAndSet, so only the first disconnect() after a connect() reaches
    * doDisconnect.
    */
   private final AtomicBoolean disconnectRequested;
   /**
    * Assigned directly by the transition handlers; setState only notifies the listener and leaves
    * this field unchanged.
    */
   private LeConnection.ConnectionState state;
   private int mtu;
   /**
    * Waiting requests ordered by the comparator in the constructor. The request in flight is held
    * in currentCommand, and pollNextCommand removes it from this queue when it starts.
    */
   private final Queue<PacketRequest> commandQueue;
   /**
    * FIFO of the current command's chunks. The head is the chunk being written; onDataSent removes
    * it and writes the next one.
    */
   private final Queue<LeConnection.SendChunk> pendingWrites;
   private PacketRequest currentCommand;
   private boolean paused;
   /**
    * Static, so the timestamps it hands out keep growing across all connections; it breaks
    * priority ties in enqueue order.
    */
   private static final AtomicLong SEQUENCE_COUNTER = new AtomicLong();
   /**
    * Assembler for normal traffic. It can carry a partial packet from one notification to the
    * next, which is why resetState and onCommandTimeout reset it.
    */
   private final FunDoPkt.PacketAssembler packetParser;
   private BluetoothAdapter.LeScanCallback scanCallback;
   private BroadcastReceiver registeredBondReceiver;
   /**
    * Created lazily in startFlashPush and startClockDialPush with a null check inside a lock on
    * this; volatile so the unlocked first check sees a fully published instance.
    */
   private volatile FlashDataPusher flashPushController;
   private volatile ClockDialPusher clockDialController;

   /**
    * Wires the base layer's callbacks and observers to private handlers that run on the callback
    * handler. Most handlers first check disconnectRequested, so lifecycle events that arrive after
    * disconnect() are only logged.
    */
   public LeConnection(Context context, BluetoothLeDevice device, Handler callbackHandler, LeConnection.ConnectionListener listener, boolean autoRetry) {
      super(context, callbackHandler);
      // Notification bytes are unwrapped with data.a() and handled by onDataReceived on the
      // callback thread.
      this.dataCallback = new com.obvelio.android.ble.callback.c() {
         @Override
         public void a(final BluetoothDevice device, final com.obvelio.android.ble.data.a data) {
            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.onDataReceived(device, data.a());
               }
            });
         }
      };
      // Attached to every chunk write; when it fires, it re-arms the timeout of whatever command
      // is current at that moment.
      this.readyCallback = new com.obvelio.android.ble.callback.a() {
         @Override
         public void a(BluetoothDevice device) {
            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.refreshCommand(LeConnection.this.currentCommand);
               }
            });
         }
      };
      // Drives the chunk pipeline: each completed write goes to onDataSent, which starts the next
      // queued chunk.
      this.sentCallback = new com.obvelio.android.ble.callback.d() {
         @Override
         public void a(final BluetoothDevice device, final com.obvelio.android.ble.data.a data) {
            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.onDataSent(device, data.a());
               }
            });
         }
      };
      // A failed write fails the current command with an IOException whose message carries the
      // status; failCommand treats that as retriable after 500 ms.
      this.sendFailCallback = new com.obvelio.android.ble.callback.e() {
         @Override
         public void a(final BluetoothDevice device, final int status) {
            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.onDataSendFailed(device, status);
               }
            });
         }
      };
      this.disconnectRequested = new AtomicBoolean(true);
      this.state = LeConnection.ConnectionState.DISCONNECTED;
      this.mtu = 20;
      // Higher priority is polled first, and equal priorities keep enqueue order by timestamp.
      // Example: priorities 5 and 1 give 1 - 5 = -4, so the priority-5 request comes first; two
      // priority-0 requests stamped 7 and 9 compare as -1, so the one stamped 7 runs first.
      this.commandQueue = new PriorityQueue<>(8, new Comparator<PacketRequest>() {
         @Override
         public int compare(PacketRequest b1, PacketRequest b2) {
            int ret = b2.getPriority() - b1.getPriority();
            if (ret != 0) {
               return ret;
            } else if (b1.getTimestamp() > b2.getTimestamp()) {
               return 1;
            } else {
               return b1.getTimestamp() == b2.getTimestamp() ? 0 : -1;
            }
         }
      });
      this.pendingWrites = new LinkedList<>();
      this.packetParser = new FunDoPkt.PacketAssembler();
      this.scanCallback = new BluetoothAdapter.LeScanCallback() {
         @Override
         public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
         }
      };
      // Reacts to bond broadcasts for this device only, and only while state is CONNECTING; the
      // reaction is run on the callback handler so it is ordered with the other state changes.
      this.bondReceiver = new BroadcastReceiver() {
         @Override
         public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
               return;
            }

            switch (action) {
               case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                  BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                  final int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
                  final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                  // The filter matches bond events for every device, so events for other devices
                  // are dropped here.
                  if (!LeConnection.this.device.getDevice().equals(device)) {
                     return;
                  }
                  Log.d(TAG, "BOND_STATE: " + device + " [" + previousBondState + "]" + bondStateName(previousBondState) + " -> [" + bondState + "]" + bondStateName(bondState));
                  LeConnection.this.runOnCallback(new Runnable() {
                     @Override
                     public void run() {
                        // Bond changes outside a connect attempt, for example after the link is
                        // up, leave the connection alone.
                        if (LeConnection.this.state != ConnectionState.CONNECTING) {
                           return;
                        }

                        // BOND_NONE ends the attempt, BOND_BONDED resumes the GATT connect that
                        // doConnect held back while createBond ran, and BOND_BONDING keeps
                        // waiting.
                        switch (bondState) {
                           case BluetoothDevice.BOND_NONE:
                              LeConnection.this.notifyPairStatus(LeConnection.BOND_NONE_STATUS);
                              LeConnection.this.doDisconnect();
                              break;
                           case BluetoothDevice.BOND_BONDING:
                              break;
                           case BluetoothDevice.BOND_BONDED:
                              LeConnection.this.notifyPairStatus(LeConnection.BONDED_STATUS);
                              LeConnection.this.connectGatt();
                              break;
                        }
                     }
                  });
                  break;
               }
               case BluetoothDevice.ACTION_PAIRING_REQUEST: {
                  final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                  final int pairingVariant = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, 0);
                  final int passkey = intent.getIntExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
                  if (!LeConnection.this.device.getDevice().equals(device)) {
                     return;
                  }
                  Log.d(TAG, "PAIRING_REQUEST: " + device + " variant=[" + pairingVariant + "]" + variantName(pairingVariant) + " passkey=" + passkey);
                  LeConnection.this.runOnCallback(new Runnable() {
                     @Override
                     public void run() {
                        if (LeConnection.this.state != ConnectionState.CONNECTING) {
                           return;
                        }
                        LeConnection.this.notifyPairStatus(LeConnection.PAIRING_REQUEST_STATUS);
                     }
                  });
                  break;
               }
            }
         }

         // Log-only label. Any value other than the three bond constants maps to BOND_unknown,
         // including the -1 default used when the extra is missing.
         private String bondStateName(int bondState) {
            switch (bondState) {
               case BluetoothDevice.BOND_NONE:
                  return "BOND_NONE";
               case BluetoothDevice.BOND_BONDING:
                  return "BOND_BONDING";
               case BluetoothDevice.BOND_BONDED:
                  return "BOND_BONDED";
               default:
                  return "BOND_unknown";
            }
         }

         // Log-only label for the pairing variant; values outside 0..7 map to VARIANT_unknown.
         private String variantName(int pairingVariant) {
            switch (pairingVariant) {
               case 0:
                  return "VARIANT_PIN";
               case 1:
                  return "VARIANT_PASSKEY";
               case 2:
                  return "VARIANT_PASSKEY_CONFIRMATION";
               case 3:
                  return "VARIANT_CONSENT";
               case 4:
                  return "VARIANT_DISPLAY_PASSKEY";
               case 5:
                  return "VARIANT_DISPLAY_PIN";
               case 6:
                  return "VARIANT_OOB_CONSENT";
               case 7:
                  return "VARIANT_PIN_16_DIGITS";
               default:
                  return "VARIANT_unknown";
            }
         }
      };
      this.device = device;
      // Main-looper handler; GATT requests, bond receiver registration and all listener callbacks
      // are posted through it.
      this.mainHandler = new CallbackHandler<>(Looper.getMainLooper(), this);
      this.callbackHandler = callbackHandler;
      this.listener = listener;
      this.autoRetry = autoRetry;
      // Lifecycle observer. Its methods are told apart here by their log text: connecting,
      // connected, failed to connect, ready, disconnecting and disconnected.
      this.a(new com.obvelio.android.ble.observer.b() {
         @Override
         public void a(final BluetoothDevice device) {
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, device + " onDeviceConnecting: disconnect() called");
            } else {
               Log.i(TAG, device + " onDeviceConnecting");
               LeConnection.this.runOnCallback(new Runnable() {
                  @Override
                  public void run() {
                     LeConnection.this.onDeviceCleanup(device);
                  }
               });
            }
         }

         @Override
         public void b(final BluetoothDevice device) {
            // A fresh link starts from MTU 20, no cipher and an empty assembler, so bytes or keys
            // from an earlier session do not affect parsing.
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, device + " onDeviceConnected: disconnect() called");
            } else {
               Log.i(TAG, device + " onDeviceConnected");
               LeConnection.this.runOnCallback(new Runnable() {
                  @Override
                  public void run() {
                     LeConnection.this.resetState(device);
                  }
               });
            }
         }

         @Override
         public void a(final BluetoothDevice device, final int reason, final int status) {
            Log.i(TAG, device + " onDeviceFailedToConnect: reason=" + reason + "(" + com.obvelio.android.ble.error.a.c(reason) + ") and status=" + status + "(" + com.obvelio.android.ble.error.a.a(status) + ")");
            // Failures are not filtered by disconnectRequested, because onConnectFailed decides
            // between a retry and a full disconnect report.
            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.onConnectFailed(device, reason, status);
               }
            });
         }

         @Override
         public void c(final BluetoothDevice device) {
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, device + " onDeviceReady: disconnect() called");
            } else {
               Log.d(TAG, device + " onDeviceReady: delay 500 for wait connection parameters updated finish");
               // Readiness is acted on after 500 ms. State and disconnectRequested are checked
               // again when the delay ends, because either can change during the wait.
               LeConnection.this.postCallbackDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (LeConnection.this.state == ConnectionState.CONNECTING || LeConnection.this.state == ConnectionState.CONNECTED) {
                        if (LeConnection.this.disconnectRequested.get()) {
                           Log.i(TAG, device + " onDeviceReady after delay 500: disconnect() called");
                        } else {
                           LeConnection.this.onReady(device);
                        }
                     } else {
                        Log.i(TAG, device + " onDeviceReady after delay 500: state=" + LeConnection.this.state);
                     }
                  }
               }, 500L);
            }
         }

         @Override
         public void d(final BluetoothDevice device) {
            Log.i(TAG, device + " onDeviceDisconnecting");
            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.onDisconnecting(device);
               }
            });
         }

         @Override
         public void b(final BluetoothDevice device, final int reason, final int status) {
            Log.i(TAG, device + " onDeviceDisconnected: reason=" + reason + "(" + com.obvelio.android.ble.error.a.c(reason) + ") and status=" + status + "(" + com.obvelio.android.ble.error.a.a(status) + ")");
            // For reason 3, a call to a() is also posted to the main thread ahead of the normal
            // disconnect handling.
            if (reason == 3) {
               LeConnection.this.postToMain(new Runnable() {
                  @Override
                  public void run() {
                     LeConnection.this.a();
                  }
               });
            }

            LeConnection.this.runOnCallback(new Runnable() {
               @Override
               public void run() {
                  LeConnection.this.onDisconnected(device, reason, status);
               }
            });
         }
      });
      // Bonding events pause the command queue when bonding is required and resume it when bonding
      // ends either way, so no new command starts and the current timeout is cancelled during
      // pairing.
      this.a(new com.obvelio.android.ble.observer.a() {
         @Override
         public void a(final BluetoothDevice device) {
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, device + " onBondingRequired: disconnect() called");
            } else {
               Log.i(TAG, device + " onBondingRequired");
               LeConnection.this.runOnCallback(new Runnable() {
                  @Override
                  public void run() {
                     LeConnection.this.onBondingRequired(device);
                  }
               });
            }
         }

         @Override
         public void b(final BluetoothDevice device) {
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, device + " onBonded: disconnect() called");
            } else {
               Log.i(TAG, device + " onBonded");
               LeConnection.this.runOnCallback(new Runnable() {
                  @Override
                  public void run() {
                     LeConnection.this.onBonded(device);
                  }
               });
            }
         }

         @Override
         public void c(final BluetoothDevice device) {
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, device + " onBondingFailed: disconnect() called");
            } else {
               Log.i(TAG, device + " onBondingFailed");
               LeConnection.this.runOnCallback(new Runnable() {
                  @Override
                  public void run() {
                     LeConnection.this.onBondingFailed(device);
                  }
               });
            }
         }
      });
   }

   /**
    * Supplies the object whose a(gatt) picks the service and characteristic pair and whose l()
    * hands the notify characteristic and dataCallback to the base class.
    */
   @Override
   protected com.obvelio.android.ble.b.a c() {
      return new com.obvelio.android.ble.b.a() {
         @Override
         protected boolean a(BluetoothGatt gatt) {
            List<BluetoothGattService> gattServices = gatt.getServices();
            Integer gattServicesSize = gattServices == null ? null : gattServices.size();
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, LeConnection.this.getBluetoothDevice() + " isRequiredServiceSupported: gattServices.size=" + gattServicesSize + ", disconnect() called");
               return false;
            } else {
               Log.i(TAG, LeConnection.this.getBluetoothDevice() + " isRequiredServiceSupported: gattServices.size=" + gattServicesSize);
               if (LeConnection.this.device.isDfuMode()) {
                  return true;
               } else {
                  BluetoothGattService service = null;
                  BluetoothGattCharacteristic write = null;
                  BluetoothGattCharacteristic notify = null;

                  if (gattServices != null) {
                     for (BluetoothGattService gattService : gattServices) {
                        UUID serviceUuid = gattService.getUuid();
                        if (serviceUuid.equals(BleUuids.SERVICE_UUID) || serviceUuid.equals(BleUuids.SERVICE_UUID_3) || serviceUuid.equals(BleUuids.SERVICE_UUID_2) || serviceUuid.equals(BleUuids.SERVICE_UUID_4)) {
                           for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                              // write2 stays null unless this characteristic is a known notify one
                              // and its partner write characteristic exists in the same service;
                              // otherwise the loop moves on to the next characteristic.
                              BluetoothGattCharacteristic write2 = null;
                              UUID characteristicUuid = characteristic.getUuid();
                              if (characteristicUuid.equals(BleUuids.NOTIFY_UUID)) {
                                 write2 = gattService.getCharacteristic(BleUuids.WRITE_UUID);
                              } else if (characteristicUuid.equals(BleUuids.NOTIFY_UUID_2)) {
                                 write2 = gattService.getCharacteristic(BleUuids.WRITE_UUID_2);
                              } else if (characteristicUuid.equals(BleUuids.NOTIFY_UUID_3)) {
                                 write2 = gattService.getCharacteristic(BleUuids.WRITE_UUID_3);
                              }
                              if (write2 != null) {
                                 service = gattService;
                                 write = write2;
                                 notify = characteristic;
                                 break;
                              }
                           }
                           // Stops at the first service that yields a complete pair; a matching
                           // service without a pair lets the search continue with later services.
                           if (service != null && write != null && notify != null) {
                              break;
                           }
                        }
                     }
                  }

                  boolean isSupported = false;
                  if (service != null && write != null && notify != null) {
                     isSupported = true;
                  }

                  if (isSupported) {
                     final BluetoothGattService foundService = service;
                     final BluetoothGattCharacteristic foundWrite = write;
                     final BluetoothGattCharacteristic foundNotify = notify;
                     LeConnection.this.runOnCallback(new Runnable() {
                        @Override
                        public void run() {
                           LeConnection.this.service = foundService;
                           LeConnection.this.writeCharacteristic = foundWrite;
                           LeConnection.this.notifyCharacteristic = foundNotify;
                        }
                     });
                  }
                  return isSupported;
               }
            }
         }

         @Override
         protected void l() {
            if (LeConnection.this.disconnectRequested.get()) {
               Log.i(TAG, LeConnection.this.getBluetoothDevice() + ": initialize: disconnect() called");
            } else {
               Log.i(TAG, LeConnection.this.getBluetoothDevice() + " initialize");
               if (LeConnection.this.notifyCharacteristic != null) {
                  final BluetoothGattCharacteristic notifyCharacteristic = LeConnection.this.notifyCharacteristic;
                  LeConnection.this.postToMain(new Runnable() {
                     @Override
                     public void run() {
                        (LeConnection.this.a(notifyCharacteristic)).a(LeConnection.this.dataCallback);
                        (LeConnection.this.m(notifyCharacteristic)).a(new com.obvelio.android.ble.callback.e() {
                           @Override
                           public void a(final BluetoothDevice device, final int status) {
                              LeConnection.this.runOnCallback(new Runnable() {
                                 @Override
                                 public void run() {
                                    LeConnection.this.onNotifyFailed(device, status);
                                 }
                              });
                           }
                        }).v();
                     }
                  });
               }
            }
         }

         @Override
         protected void o() {
         }
      };
   }

   @Override
   public void a(int priority, String message) {
      Log.println(priority, TRANSPORT_TAG, this.getBluetoothDevice() + " " + message);
   }

   /**
    * Runs when a link comes up. It drops handshake and cipher state and any partial packet, and
    * restores the default MTU, so a reconnect negotiates everything again.
    */
   private void resetState(BluetoothDevice device) {
      this.mtu = 20;
      this.encrypted = false;
      this.handshaking = false;
      this.pendingFragments = null;
      this.handshakeParser = null;
      this.cipher = null;
      this.packetParser.reset();
   }

   /**
    * Setting the characteristics to null first makes writeData and writeChunk fail with
    * "disconnected" for anything sent during teardown.
    */
   private void onDisconnecting(BluetoothDevice device) {
      this.writeCharacteristic = null;
      this.notifyCharacteristic = null;
      this.state = LeConnection.ConnectionState.DISCONNECTING;
      this.setState(LeConnection.ConnectionState.DISCONNECTING, 0);
   }

   /**
    * Retries once on status 133, the GATT error the log names, but only while still CONNECTING,
    * with no disconnect requested, no delayed disconnect pending and autoRetry on. The retry flips
    * the previous flag. Example: connectGatt tries with false; a 133 failure calls
    * connectLe(true); a second 133 is reported as a disconnect because retryingConnect is already
    * set.
    */
   private void onConnectFailed(BluetoothDevice device, int reason, int status) {
      if (status == 133 && this.state == LeConnection.ConnectionState.CONNECTING && !this.disconnectRequested.get() && this.disconnectTask == null && this.autoRetry && !this.retryingConnect) {
         Log.w(TAG, device + " onDeviceFailedToConnect with GATT_ERROR[133 0x85]! retry connect");
         this.retryingConnect = true;
         this.connectLe(!this.useLegacyConnect);
      } else {
         this.onDisconnected(device, reason, status);
      }
   }

   /**
    * Tears down command state. The in-flight and queued requests get IOException("disconnected")
    * directly through onFailure, so failCommand's retry logic is not involved, and unsent chunks
    * are dropped. The flash pusher is told after the listener notification has been posted.
    */
   private void onDisconnected(BluetoothDevice device, int reason, int status) {
      Log.i(TAG, device + " disconnected");
      this.disconnectTask = null;
      this.writeCharacteristic = null;
      this.notifyCharacteristic = null;
      this.state = LeConnection.ConnectionState.DISCONNECTED;
      List<PacketRequest> toFailList = new ArrayList<>();
      if (this.currentCommand != null) {
         cancelTimeout(this.currentCommand);
         toFailList.add(this.currentCommand);
         this.currentCommand = null;
      }

      this.pendingWrites.clear();
      toFailList.addAll(this.commandQueue);
      this.commandQueue.clear();

      // Each failure goes to the thread the request expects: the main thread for auto-retry
      // requests, the callback handler otherwise.
      for (final PacketRequest request : toFailList) {
         if (request.isAutoRetry()) {
            this.postMainAsync(new Runnable() {
               @Override
               public void run() {
                  request.onFailure(LeConnection.this, new IOException("disconnected"));
               }
            });
         } else {
            this.postCallback(new Runnable() {
               @Override
               public void run() {
                  request.onFailure(LeConnection.this, new IOException("disconnected"));
               }
            });
         }
      }

      this.notifyState(LeConnection.ConnectionState.DISCONNECTED, reason, status);
      this.cancelFlashPush();
   }

   /**
    * Goes straight to CONNECTED when no write characteristic was found (as in DFU mode, where the
    * search is skipped), for device type 3, or when the device needs no handshake; setting
    * handshaking here means the exchange is treated as done. Otherwise startHandshake decides the
    * final state.
    */
   private void onReady(BluetoothDevice device) {
      if (this.writeCharacteristic == null) {
         this.handshaking = true;
         this.state = LeConnection.ConnectionState.CONNECTED;
         this.setState(LeConnection.ConnectionState.CONNECTED, 0);
      } else if (this.device.getDeviceType() != 3 && this.device.needsHandshake()) {
         this.startHandshake();
      } else {
         this.handshaking = true;
         this.state = LeConnection.ConnectionState.CONNECTED;
         this.setState(LeConnection.ConnectionState.CONNECTED, 0);
      }
   }

   /**
    * Holds the queue while the system bonds; onBonded and onBondingFailed both release it.
    */
   private void onBondingRequired(BluetoothDevice device) {
      this.pauseCommands();
   }

   private void onBonded(BluetoothDevice device) {
      this.resumeCommands();
   }

   private void onBondingFailed(BluetoothDevice device) {
      this.resumeCommands();
   }

   /**
    * Main-looper helpers. The post variants queue the task even when already on the main thread,
    * while runOnMainDelayed runs it inline on the main thread when the delay is zero or less. Null
    * tasks are ignored.
    */
   private void postToMain(Runnable task) {
      this.postToMainQueue(task);
   }

   private void postToMainQueue(Runnable task) {
      if (task != null) {
         this.mainHandler.post(task);
      }

   }

   private void runOnMainDelayed(Runnable task, long delayMills) {
      if (task != null) {
         if (delayMills <= 0L && Looper.myLooper() == this.mainHandler.getLooper()) {
            task.run();
         } else {
            this.mainHandler.postDelayed(task, delayMills);
         }
      }

   }

   private void postMainAsync(Runnable task) {
      if (task != null) {
         this.mainHandler.post(task);
      }

   }

   private void postMainDelayed(Runnable task, long delayMills) {
      if (task != null) {
         this.mainHandler.postDelayed(task, delayMills);
      }

   }

   private void cancelMainTask(Runnable task) {
      if (task != null) {
         this.mainHandler.removeCallbacks(task);
      }

   }

   /**
    * Runs inline when already on the callback looper, so changes made from callback-thread code
    * take effect before the caller continues; from other threads it posts.
    */
   private void runOnCallback(Runnable callback) {
      if (callback != null) {
         if (Looper.myLooper() != this.callbackHandler.getLooper()) {
            this.callbackHandler.post(callback);
         } else {
            callback.run();
         }
      }

   }

   private void runOnCallbackDelayed(Runnable callback, long delayMills) {
      if (callback != null) {
         if (delayMills <= 0L && Looper.myLooper() == this.callbackHandler.getLooper()) {
            callback.run();
         } else {
            this.callbackHandler.postDelayed(callback, delayMills);
         }
      }

   }

   /**
    * Queues the task even on the callback thread. Request callbacks and retries use it so they run
    * after the current handler step has finished.
    */
   private void postCallback(Runnable callback) {
      if (callback != null) {
         this.callbackHandler.post(callback);
      }

   }

   private void postCallbackDelayed(Runnable callback, long delayMills) {
      if (callback != null) {
         this.callbackHandler.postDelayed(callback, delayMills);
      }

   }

   /**
    * removeCallbacks matches the exact instance, which is why each request keeps the single
    * TimeoutTask that enqueueCommand gave it.
    */
   private void cancelCallbackTask(Runnable callback) {
      if (callback != null) {
         this.callbackHandler.removeCallbacks(callback);
      }

   }

   private boolean hasWriteCharacteristic() {
      return this.writeCharacteristic != null;
   }

   private void onNotifyFailed(BluetoothDevice device, int status) {
      Log.w(TAG, device + " enable characteristic notifications failed: " + status);
   }

   /**
    * While a handshake reply is awaited, each notification is kept in pendingFragments and also
    * decoded with the provisional cipher into handshakeParser. A raw-bytes result means the
    * decoded stream is not packet data, so the buffer is replayed uncoded and the cipher is
    * dropped. A packet or invalid packet means the coding holds, so the buffer is replayed with
    * the cipher. Outside the handshake, data goes straight to dispatchReceived.
    */
   private void onDataReceived(BluetoothDevice device, byte[] data) {
      if (!this.handshaking && this.pendingFragments != null && this.handshakeParser != null) {
         this.pendingFragments.add(data);
         if (this.cipher != null) {
            try {
               byte[] parseData = this.cipher.decode(data);
               if (parseData != null) {
                  FunDoPkt.PacketAssembler.Result result = this.handshakeParser.feed(parseData);
                  if (result != null) {
                     if (result.rawBytes != null) {
                        this.flushHandshakeBuffer(device, false);
                        return;
                     }

                     if (result.packet != null || result.invalidPacket != null) {
                        this.flushHandshakeBuffer(device, true);
                        return;
                     }
                  }

                  // No complete result yet: a partial packet that matches the handshake request
                  // only re-arms its timeout.
                  this.handleResponse(device, this.handshakeParser.getPacket());
               }
            } catch (Throwable e) {
               // Decode errors are only logged; the fragment stays buffered and is replayed later
               // with the rest.
               Log.v(TAG, device + " Cipher.decryptUpdate", e);
            }
         } else {
            // Without a provisional cipher, the buffered fragments are replayed as plain data
            // right away.
            this.flushHandshakeBuffer(device, false);
         }
      } else {
         this.dispatchReceived(device, data);
      }

   }

   /**
    * Replays every buffered handshake fragment through the normal assembler, then leaves buffering
    * mode. keep=true replays through dispatchReceived so the current cipher decodes them.
    * keep=false first sets cipher to null, so these fragments and all later traffic are parsed
    * uncoded.
    */
   private void flushHandshakeBuffer(BluetoothDevice device, boolean keep) {
      int i;
      if (keep) {
         for (i = 0; i < this.pendingFragments.size(); ++i) {
            this.dispatchReceived(device, this.pendingFragments.get(i));
         }
      } else {
         this.cipher = null;

         for (i = 0; i < this.pendingFragments.size(); ++i) {
            this.parseFrames(device, this.pendingFragments.get(i), false);
         }
      }

      this.pendingFragments = null;
      this.handshakeParser = null;
   }

   /**
    * Decodes with the current cipher when there is one. A decode error drops this chunk with a log
    * line and does not reset the assembler.
    */
   private void dispatchReceived(BluetoothDevice device, byte[] data) {
      if (this.cipher == null) {
         this.parseFrames(device, data, false);
      } else {
         try {
            byte[] parseData = this.cipher.decode(data);
            if (parseData != null) {
               this.parseFrames(device, parseData, true);
            }
         } catch (Throwable e) {
            Log.v(TAG, device + " Cipher.decryptUpdate", e);
         }
      }

   }

   /**
    * Feeds one chunk into packetParser, then calls feed(null) until it returns null, so every
    * result from this chunk is handled. Raw bytes go to the listener's onData. Packets, valid or
    * invalid, are either responses to the current command (recorded, and the command finished once
    * complete) or go to handlePacket. A packet still being assembled is then offered to
    * handleResponse, so a long response spread over many notifications keeps its timeout alive.
    */
   private void parseFrames(BluetoothDevice device, byte[] data, boolean encoded) {
      Log.v(TAG, device + " recv: " + (encoded ? "x: " : "") + HexCodec.encodeHexString(data));

      FunDoPkt pkt;
      for (FunDoPkt.PacketAssembler.Result result = this.packetParser.feed(data); result != null; result = this.packetParser.feed((byte[]) null)) {
         if (result.rawBytes != null) {
            this.notifyData(result.rawBytes);
         } else if (result.invalidPacket != null || result.packet != null) {
            if (result.invalidPacket != null) {
               pkt = result.invalidPacket;
            } else {
               pkt = result.packet;
            }

            if (this.currentCommand == null || !this.currentCommand.matchesResponse(pkt)) {
               this.handlePacket(pkt);
            } else {
               this.notifyResponse(this.currentCommand, pkt);
               if (this.currentCommand.isComplete()) {
                  this.finishCommand(this.currentCommand);
               }
            }
         }
      }

      pkt = this.packetParser.getPacket();
      this.handleResponse(device, pkt);
   }

   /**
    * Records a partial or complete packet as the current command's response and re-arms its
    * timeout. Packets that do not match are ignored here.
    */
   private void handleResponse(BluetoothDevice device, FunDoPkt pkt) {
      if (this.currentCommand != null && pkt != null && this.currentCommand.matchesResponse(pkt)) {
         this.currentCommand.setResponse(pkt);
         this.updateCurrentCommand(this.currentCommand);
      }

   }

   /**
    * An empty pendingWrites means this write did not come from writeData, so it is only logged.
    * Otherwise the finished head is removed, the timeout is re-armed and the next chunk is
    * written. After the last chunk the command is marked sent, and finished at once if it expects
    * no response. If the next write throws, the command fails.
    */
   private void onDataSent(BluetoothDevice device, byte[] sent) {
      if (this.pendingWrites.peek() == null) {
         Log.v(TAG, device + " onDataSent: " + HexCodec.encodeHexString(sent));
      } else {
         this.pendingWrites.poll();
         if (this.currentCommand != null) {
            this.updateCurrentCommand(this.currentCommand);
         }

         LeConnection.SendChunk nextWrite = this.pendingWrites.peek();
         if (nextWrite != null) {
            try {
               this.writeChunk(nextWrite);
            } catch (Throwable e) {
               if (this.currentCommand != null) {
                  this.failCommand(this.currentCommand, e);
               }
            }
         } else if (this.currentCommand != null) {
            this.notifySent(this.currentCommand);
            if (!this.currentCommand.isWithResponse()) {
               this.finishCommand(this.currentCommand);
            }
         }
      }

   }

   /**
    * The failure is tied to the current command only; chunks still in pendingWrites stay there
    * until the command restarts or the link drops.
    */
   private void onDataSendFailed(BluetoothDevice device, int status) {
      Log.d(TAG, device + " onDataSendFailed: " + status);
      if (this.currentCommand != null) {
         this.failCommand(this.currentCommand, new IOException("send data error status: " + status));
      }

   }

   /**
    * Encodes the whole packet once, splits it into chunks of at most v() bytes and queues them.
    * Null or empty data throws "invalid send data", which failCommand treats as final. A missing
    * service or write characteristic throws an IOException with "not connected yet" or
    * "disconnected", which gets no retry.
    */
   private void writeData(byte[] data) throws Throwable {
      if (data != null && data.length != 0) {
         if (this.service == null) {
            Log.w(TAG, this.getBluetoothDevice() + " send: LE not connected yet");
            throw new IOException("not connected yet");
         } else if (!this.hasWriteCharacteristic()) {
            Log.w(TAG, this.getBluetoothDevice() + " send: LE already disconnected");
            throw new IOException("disconnected");
         } else {
            byte[] sendData = null;
            // During the handshake, handshaking is false, so the handshake request goes out
            // uncoded even though a provisional cipher exists. If encoding throws, the error is
            // logged and the data is sent uncoded.
            if (this.cipher != null && this.handshaking) {
               try {
                  sendData = this.cipher.encode(data);
               } catch (Exception e) {
                  Log.v(TAG, this.getBluetoothDevice() + " send: Cipher.encrypt: " + Utils.describeThrowable(e), e);
               }
            }

            int mtu = this.v();
            int size = sendData == null ? data.length : sendData.length;
            // Example without a cipher, with v() = 20 and 45 bytes: chunks of 20, 20 and 5, and a
            // packet of 20 bytes or less stays a single chunk.
            if (size > mtu) {
               // The loop steps over the encoded length, which can exceed the plain length when a
               // block codec pads. Example: 30 plain bytes padded to 32 with v() = 16. i = 0 gives
               // plain 16 and encoded 16; i = 16 gives plain 14 and encoded 16. A step that starts
               // past the plain end gets an empty plain part, which is used only for logging.
               for (int i = 0; i < size; i += mtu) {
                  byte[] chunk2;
                  if (i >= data.length) {
                     chunk2 = new byte[0];
                  } else {
                     int len = Math.min(mtu, data.length - i);
                     chunk2 = new byte[len];
                     System.arraycopy(data, i, chunk2, 0, len);
                  }

                  byte[] chunk;
                  if (sendData == null) {
                     chunk = chunk2;
                  } else {
                     int len = Math.min(mtu, sendData.length - i);
                     chunk = new byte[len];
                     System.arraycopy(sendData, i, chunk, 0, len);
                  }

                  // Each chunk keeps its plain bytes for the log next to the encoded bytes that
                  // are actually written.
                  this.pendingWrites.offer(new LeConnection.SendChunk(chunk2, chunk));
               }
            } else {
               this.pendingWrites.offer(new LeConnection.SendChunk(data, sendData == null ? data : sendData));
            }

            // Only the head chunk is written here; each following chunk waits until onDataSent
            // sees the previous write complete.
            LeConnection.SendChunk nextWrite = this.pendingWrites.peek();
            if (nextWrite != null) {
               this.writeChunk(nextWrite);
            }

         }
      } else {
         throw new Exception("invalid send data");
      }
   }

   /**
    * Logs with an x: prefix when the written array is a different object from the plain one. It
    * then posts the write of the encoded bytes to the main thread, attaching the shared ready,
    * sent and failure callbacks.
    */
   private void writeChunk(final LeConnection.SendChunk chunk) throws IOException {
      if (!this.hasWriteCharacteristic()) {
         Log.w(TAG, this.getBluetoothDevice() + " send: LE already disconnected");
         throw new IOException("disconnected");
      } else {
         Log.v(TAG, this.getBluetoothDevice() + " send: " + (chunk.encodedChunk == chunk.plainChunk ? "" : "x: ") + HexCodec.encodeHexString(chunk.plainChunk));
         this.postToMain(new Runnable() {
            @Override
            public void run() {
               (LeConnection.this.c(LeConnection.this.writeCharacteristic, chunk.encodedChunk)).a(LeConnection.this.readyCallback).a(LeConnection.this.sentCallback).a(LeConnection.this.sendFailCallback).v();
            }
         });
      }
   }

   /**
    * The payload is not written to the log. The listener is read once and checked for null on the
    * main thread.
    */
   private void notifyData(final byte[] data) {
      Log.v(TAG, this.getBluetoothDevice() + " data: xxx");
      final ConnectionListener l = this.listener;
      this.postMainAsync(new Runnable() {
         @Override
         public void run() {
            if (l != null) {
               l.onData(LeConnection.this, data);
            }

         }
      });
   }

   /**
    * Handles packets that are not responses to the current command. A type 253 packet with param 1
    * is answered by queueing a type 253 param 2 packet with one zero byte, at the highest priority
    * and without awaiting a response. Other packets are dropped while handshaking is false. After
    * that the flash pusher may consume them, and the rest reach listener.onResponse on the main
    * thread.
    */
   private void handlePacket(final Packet packet) {
      FunDoPkt funDoPkt = null;
      if (packet instanceof FunDoPkt) {
         funDoPkt = (FunDoPkt) packet;
      }

      if (funDoPkt == null || funDoPkt.getType() != 253 || funDoPkt.getParam() != 1) {
         if (!this.handshaking) {
            if (funDoPkt != null) {
               Log.v(TAG, String.format(this.getBluetoothDevice() + " data: 0x%02X 0x%02X 0x%04X, handshaking, dispatch: false", funDoPkt.getType(), funDoPkt.getParam(), funDoPkt.getSeq()));
            } else {
               Log.v(TAG, this.getBluetoothDevice() + " data: xxx x, handshaking, dispatch: false");
            }

         } else {
            boolean dispatch = true;
            if (funDoPkt != null) {
               dispatch = !this.handleFlashPacket(funDoPkt);
               Log.v(TAG, String.format(this.getBluetoothDevice() + " data: 0x%02X 0x%02X 0x%04X, dispatch: " + dispatch, funDoPkt.getType(), funDoPkt.getParam(), funDoPkt.getSeq()));
            } else {
               Log.v(TAG, this.getBluetoothDevice() + " data: xxx x, dispatch: true");
            }

            if (dispatch) {
               final ConnectionListener l = this.listener;
               this.postMainAsync(new Runnable() {
                  @Override
                  public void run() {
                     if (l != null) {
                        l.onResponse(LeConnection.this, packet);
                     }

                  }
               });
            }

         }
      } else {
         this.enqueueCommand(PacketRequest.builder(FunDoPkt253.builder253().setParam(2).setPayload(new byte[1])).withPriority(Integer.MAX_VALUE).withResponse(false).build());
      }
   }

   /**
    * Values below 20 are raised to 20, so 15 becomes 20 and 185 stays 185. The field is assigned
    * on the callback thread, where v() reads it.
    */
   public void setMtu(int mtu) {
      final int v = mtu < 20 ? 20 : mtu;
      this.runOnCallback(new Runnable() {
         @Override
         public void run() {
            LeConnection.this.mtu = v;
         }
      });
   }

   @Override
   public int v() {
      int ret = this.mtu;
      if (this.cipher != null) {
         int blockSize = this.cipher.getBlockSize();
         if (blockSize != 0) {
            ret = ret / blockSize * blockSize;
         }
      }

      return ret;
   }

   /**
    * Entry point for any thread. It queues the request with post, so it is added after callback
    * work that is already pending.
    */
   public void submitCommand(final PacketRequest request) {
      this.postCallback(new Runnable() {
         @Override
         public void run() {
            LeConnection.this.enqueueCommand(request);
         }
      });
   }

   /**
    * Binds the request to this connection and gives it a new TimeoutTask, a reset attempt count
    * and a new timestamp, so a resubmitted request sorts behind earlier ones of equal priority.
    * Called on the callback thread by submitCommand, startHandshake and handlePacket.
    */
   void enqueueCommand(PacketRequest request) {
      request.setConnection(this);
      request.setTimeoutAction(new TimeoutTask(request));
      request.resetAttempts();
      request.setTimestamp(SEQUENCE_COUNTER.getAndIncrement());
      this.commandQueue.offer(request);
      this.dispatchIfIdle();
   }

   /**
    * A command starts only when g() returns true and nothing is in flight; otherwise it waits
    * until finishCommand, failCommand or resumeCommands polls the queue.
    */
   private void dispatchIfIdle() {
      if (this.g() && this.currentCommand == null) {
         this.pollNextCommand();
      }

   }

   /**
    * While paused nothing is polled, and currentCommand keeps whatever request it held.
    */
   private void pollNextCommand() {
      if (!this.paused) {
         this.currentCommand = this.commandQueue.poll();
         if (this.currentCommand != null) {
            this.startCurrentCommand();
         }
      }
   }

   /**
    * Resets the request, informs the flash pusher and the request's own callbacks, then writes it.
    * Any throw from writeData, such as "not connected yet", ends up in failCommand.
    */
   private void startCurrentCommand() {
      try {
         this.currentCommand.reset();
         this.notifyFlashCommand(this.currentCommand);
         this.notifyStart(this.currentCommand);
         this.writeData(this.currentCommand.getPacketBytes());
      } catch (Throwable e) {
         this.failCommand(this.currentCommand, e);
      }

   }

   /**
    * Cancelling the timeout keeps a command that is waiting on pairing from failing as timed out.
    */
   private void pauseCommands() {
      if (!this.paused) {
         Log.i(TAG, this.getBluetoothDevice() + " pause cmd exec");
         this.paused = true;
         if (this.currentCommand != null) {
            cancelTimeout(this.currentCommand);
         }

      }
   }

   /**
    * A current command in state END, for example one failed while paused (where failCommand skips
    * retry and reporting), is started again. A command still running only has its timeout
    * re-armed, and with nothing in flight the queue is polled.
    */
   private void resumeCommands() {
      if (this.paused) {
         Log.i(TAG, this.getBluetoothDevice() + " resume cmd exec");
         this.paused = false;
         if (this.currentCommand != null) {
            if (this.currentCommand.state == PacketRequest.State.END) {
               this.startCurrentCommand();
            } else {
               this.updateCurrentCommand(this.currentCommand);
            }
         } else {
            this.dispatchIfIdle();
         }
      }

   }

   /**
    * Can be called from any thread; the actual cancel runs on the callback thread.
    */
   public void cancelCommand(final PacketRequest request) {
      this.runOnCallback(new Runnable() {
         @Override
         public void run() {
            LeConnection.this.cancelCommandInternal(request, true);
         }
      });
   }

   /**
    * With test set and the request in flight, it fails with OperationCanceledException, which
    * failCommand neither retries nor reports without moving the queue on. A request still queued
    * is just removed, and no callback reaches it.
    */
   void cancelCommandInternal(PacketRequest request, boolean test) {
      if (test && this.currentCommand == request) {
         if (this.currentCommand.state == PacketRequest.State.END) {
            Log.v(TAG, this.getBluetoothDevice() + " cancel: " + request + ": already end");
         } else {
            this.failCommand(this.currentCommand, new OperationCanceledException());
            Log.v(TAG, this.getBluetoothDevice() + " cancel: " + request + ": called onFailure");
         }

      } else if (this.commandQueue.remove(request)) {
         Log.v(TAG, this.getBluetoothDevice() + " cancel: " + request + ": removed");
      } else {
         Log.v(TAG, this.getBluetoothDevice() + " cancel: " + request + ": not fond");
      }

   }

   /**
    * PriorityQueue does not re-sort an element whose priority changed, so the request is removed
    * and offered again; its timestamp is kept. A request that is not in the queue, including the
    * one in flight, is left alone.
    */
   void requeueCommand(final PacketRequest request) {
      this.runOnCallback(new Runnable() {
         @Override
         public void run() {
            if (LeConnection.this.commandQueue.remove(request)) {
               LeConnection.this.commandQueue.offer(request);
            }

         }
      });
   }

   private void refreshCommand(PacketRequest request) {
      this.updateCurrentCommand(request);
   }

   /**
    * Re-arms the request's single timeout: it is always cancelled, and posted again only for the
    * current command. Example: in state INIT the delay is sendTimeout; once notifySent sets SENT,
    * each later call uses responseTimeout.
    */
   private void updateCurrentCommand(PacketRequest request) {
      if (request != null) {
         cancelTimeout(request);
         if (request == this.currentCommand) {
            this.postCallbackDelayed(request.getTimeoutAction(), request.state == PacketRequest.State.INIT ? request.sendTimeout : request.responseTimeout);
         }
      }
   }

   private void cancelTimeout(PacketRequest request) {
      if (request != null) {
         this.cancelCallbackTask(request.getTimeoutAction());
      }
   }

   /**
    * Request callbacks run on the main thread for auto-retry requests and on the callback handler
    * otherwise; sent, response, complete and failure use the same split.
    */
   private void notifyStart(final PacketRequest request) {
      if (request.state != PacketRequest.State.END) {
         if (request.isAutoRetry()) {
            this.postMainAsync(new Runnable() {
               @Override
               public void run() {
                  request.onStart(LeConnection.this);
               }
            });
         } else {
            this.postCallback(new Runnable() {
               @Override
               public void run() {
                  request.onStart(LeConnection.this);
               }
            });
         }
      }

   }

   /**
    * Setting SENT before re-arming switches the timer from sendTimeout to responseTimeout.
    */
   private void notifySent(final PacketRequest request) {
      if (request.state != PacketRequest.State.END) {
         request.state = PacketRequest.State.SENT;
         this.updateCurrentCommand(request);
         if (request.isAutoRetry()) {
            this.postMainAsync(new Runnable() {
               @Override
               public void run() {
                  request.onSent(LeConnection.this);
               }
            });
         } else {
            this.postCallback(new Runnable() {
               @Override
               public void run() {
                  request.onSent(LeConnection.this);
               }
            });
         }
      }

   }

   /**
    * The timeout is extended and the packet recorded on the request before the callback is posted,
    * so isComplete in parseFrames already sees this packet.
    */
   private void notifyResponse(final PacketRequest request, final Packet packet) {
      if (request.state != PacketRequest.State.END) {
         this.updateCurrentCommand(request);
         request.recordResponse(packet);
         if (request.isAutoRetry()) {
            this.postMainAsync(new Runnable() {
               @Override
               public void run() {
                  request.onResponse(LeConnection.this, packet);
               }
            });
         } else {
            this.postCallback(new Runnable() {
               @Override
               public void run() {
                  request.onResponse(LeConnection.this, packet);
               }
            });
         }
      }

   }

   /**
    * Marks END first, so late timeouts or extra responses are ignored. It then starts the next
    * queued command before posting onComplete, so the queue keeps moving whatever the callback
    * does.
    */
   private void finishCommand(final PacketRequest request) {
      if (request.state != PacketRequest.State.END) {
         request.state = PacketRequest.State.END;
         cancelTimeout(request);
         Packet packet = request.getPacket();
         if (packet instanceof FunDoPkt) {
            FunDoPkt funDoPkt = (FunDoPkt) packet;
            Log.v(TAG, String.format(this.getBluetoothDevice() + " done: 0x%02X 0x%02X 0x%04X: " + request.getResponses().size(), funDoPkt.getType(), funDoPkt.getParam(), funDoPkt.getSeq()));
         } else {
            Log.v(TAG, this.getBluetoothDevice() + " done: : " + request.getResponses().size());
         }

         if (request == this.currentCommand) {
            this.pollNextCommand();
         }

         if (request.isAutoRetry()) {
            this.postMainAsync(new Runnable() {
               @Override
               public void run() {
                  request.onComplete(LeConnection.this);
               }
            });
         } else {
            this.postCallback(new Runnable() {
               @Override
               public void run() {
                  request.onComplete(LeConnection.this);
               }
            });
         }
      }

   }

   private void onCommandTimeout(PacketRequest request) {
      FunDoPkt pkt = this.packetParser.getPacket();
      // drop the partially assembled response of the timed out command
      if (pkt != null && request.getResponse() == pkt) {
         this.packetParser.reset();
      }

      // The TimeoutException gets a zero delay in failCommand, so the command is restarted at once
      // while attempts remain.
      this.failCommand(request, new TimeoutException("timeout"));
   }

   /**
    * Ends a request with an error. While paused, only the state and timer change and the rest is
    * left to resumeCommands. For the current command the error type picks a retry delay: timeouts
    * 0 ms; IOExceptions 500 ms, except "disconnected" and "not connected yet", which get none;
    * cancellation and "invalid send data" get none and also move the queue on; any other throwable
    * keeps 0 ms.
    */
   private void failCommand(final PacketRequest request, final Throwable error) {
      if (request.state != PacketRequest.State.END) {
         request.state = PacketRequest.State.END;
         cancelTimeout(request);
         if (!this.paused) {
            Packet packet = request.getPacket();
            if (packet instanceof FunDoPkt) {
               FunDoPkt funDoPkt = (FunDoPkt) packet;
               Log.d(TAG, String.format(this.getBluetoothDevice() + " failure: 0x%02X 0x%02X 0x%04X: " + error.getMessage(), funDoPkt.getType(), funDoPkt.getParam(), funDoPkt.getSeq()));
            } else {
               Log.d(TAG, this.getBluetoothDevice() + " failure: : " + error.getMessage());
            }

            if (request == this.currentCommand) {
               boolean stop = true;
               boolean stopWithoutRetry = false;
               Long delay = 0L;
               Long retryDelay = null;
               if (!(error instanceof OperationCanceledException)) {
                  if (error instanceof TimeoutException) {
                     delay = 0L;
                  } else if (error instanceof IOException) {
                     String errMsg = error.getMessage();
                     if (!"disconnected".equals(errMsg) && !"not connected yet".equals(errMsg)) {
                        delay = 500L;
                     } else {
                        delay = null;
                     }
                  } else if (error instanceof Exception && "invalid send data".equals(error.getMessage())) {
                     delay = null;
                     stopWithoutRetry = true;
                  }
               } else {
                  delay = null;
                  stopWithoutRetry = true;
               }

               // retry after the delay while attempts remain, otherwise move on
               if (delay == null || !request.hasPendingPackets() && request.nextAttempt() <= request.getMaxRetries()) {
                  // nextAttempt() is called only when hasPendingPackets() is false. Example: an
                  // IOException with a 500 ms delay and attempts left posts a restart and returns
                  // without reporting onFailure; once attempts run out, stop stays true, the next
                  // command is polled and onFailure is posted. A null delay sets stop to
                  // stopWithoutRetry, so a disconnect leaves the queue where it is.
                  stop = stopWithoutRetry;
                  retryDelay = delay;
               }

               if (retryDelay != null) {
                  // The restart is skipped if the link has lost its write characteristic or
                  // another command has become current in the meantime.
                  this.postCallbackDelayed(new Runnable() {
                     @Override
                     public void run() {
                        if (LeConnection.this.hasWriteCharacteristic()) {
                           if (request == LeConnection.this.currentCommand) {
                              LeConnection.this.startCurrentCommand();
                           }

                        }
                     }
                  }, retryDelay);
                  return;
               }

               if (stop) {
                  this.pollNextCommand();
               }
            }

            if (request.isAutoRetry()) {
               this.postMainAsync(new Runnable() {
                  @Override
                  public void run() {
                     request.onFailure(LeConnection.this, error);
                  }
               });
            } else {
               this.postCallback(new Runnable() {
                  @Override
                  public void run() {
                     request.onFailure(LeConnection.this, error);
                  }
               });
            }

         }
      }
   }

   /**
    * Clears any delayed disconnect and re-enables lifecycle handling before doConnect, all on the
    * callback thread.
    */
   public void connect() {
      Log.i(TAG, "connect " + this.device.getDevice());
      this.runOnCallback(new Runnable() {
         @Override
         public void run() {
            LeConnection.this.disconnectTask = null;
            LeConnection.this.disconnectRequested.set(false);
            LeConnection.this.doConnect();

         }
      });
   }

   /**
    * The compareAndSet makes repeated calls, and calls made before any connect(), do nothing
    * beyond clearing disconnectTask.
    */
   public void disconnect() {
      Log.i(TAG, "disconnect " + this.device.getDevice());
      this.runOnCallback(new Runnable() {
         @Override
         public void run() {
            LeConnection.this.disconnectTask = null;
            if (LeConnection.this.disconnectRequested.compareAndSet(false, true)) {
               LeConnection.this.doDisconnect();
            }

         }
      });
   }

   /**
    * A newer call replaces disconnectTask, so only the latest delayed disconnect can fire, and
    * connect() cancels it by clearing the field. Example: disconnectDelayed(5000) followed by
    * connect() 2 s later means the task runs at 5 s, sees it is no longer current and does
    * nothing.
    */
   public void disconnectDelayed(long ms) {
      Log.i(TAG, "disconnect " + this.device.getDevice() + " delay " + ms);
      this.disconnectTask = new DisconnectTask();
      this.runOnCallbackDelayed(this.disconnectTask, ms);
   }

   public BluetoothLeDevice getBluetoothLeDevice() {
      return this.device;
   }

   public BluetoothDevice getBluetoothDevice() {
      return this.device.getDevice();
   }

   /**
    * Repeated calls while CONNECTING or CONNECTED only re-notify that state. Otherwise, when the
    * device must pair first, the bond receiver is registered and, if the device is not bonded yet,
    * createBond starts and the GATT connect waits for the BOND_BONDED broadcast. In every other
    * case connectGatt runs with the retry flag reset.
    */
   private void doConnect() {
      if (this.state == ConnectionState.CONNECTING) {
         Log.i(TAG, "connect " + this.device.getDevice() + " already in connecting");
         this.setState(LeConnection.ConnectionState.CONNECTING, 0);
      } else if (this.state == ConnectionState.CONNECTED) {
         Log.i(TAG, "connect " + this.device.getDevice() + " already connected");
         this.setState(LeConnection.ConnectionState.CONNECTED, 0);
      } else {
         Log.i(TAG, "connect " + this.device.getDevice() + " connecting");
         this.state = LeConnection.ConnectionState.CONNECTING;
         this.setState(LeConnection.ConnectionState.CONNECTING, 0);
         this.postToMain(new Runnable() {
            @Override
            public void run() {
               boolean waitingBond = false;
               if (LeConnection.this.device.shouldPairBeforeConnectGatt()) {
                  LeConnection.this.registerBondReceiver();

                  if (LeConnection.this.device.getDevice().getBondState() != BluetoothDevice.BOND_BONDED) {
                     waitingBond = true;
                     LeConnection.this.notifyPairStatus(-1);
                     BluetoothBondUtils.createBond(LeConnection.this.device.getDevice());
                  }
               }

               if (!waitingBond) {
                  LeConnection.this.runOnCallback(new Runnable() {
                     @Override
                     public void run() {
                        LeConnection.this.retryingConnect = false;
                        LeConnection.this.connectGatt();
                     }
                  });
               }

            }
         });
      }
   }

   /**
    * Normal connect path. It starts with the flag false, so the status-133 retry in
    * onConnectFailed uses true.
    */
   private void connectGatt() {
      this.connectInternal(false);
   }

   private void connectInternal(boolean useLegacy) {
      this.connectLe(useLegacy);
   }

   /**
    * Stores the flag for onConnectFailed and builds the connect request on the main thread; device
    * type 3 forces the flag passed to b(...) to true. The attached failure and invalid callbacks
    * only log.
    */
   private void connectLe(final boolean useLegacy) {
      Log.v(TAG, "connect LE useLegacyConnectGatt=" + useLegacy);
      this.useLegacyConnect = useLegacy;
      this.postToMain(new Runnable() {
         @Override
         public void run() {
            (LeConnection.this.a(LeConnection.this.device.getDevice())).b(LeConnection.this.device.getDeviceType() == 3 || useLegacy).a(1).a(60000L).a(new com.obvelio.android.ble.callback.e() {
               @Override
               public void a(BluetoothDevice device, int status) {
                  Log.d(TAG, device + " internalConnectLe: fail status=" + status);
               }
            }).a(new com.obvelio.android.ble.callback.f() {
               @Override
               public void a() {
                  Log.d(TAG, LeConnection.this.getBluetoothDevice() + " internalConnectLe: invalid");
               }
            }).v();
         }
      });
   }

   /**
    * Posts the disconnect request to the main thread. Whichever of its three callbacks fires sets
    * state to DISCONNECTED and notifies the listener on the callback thread.
    */
   private void doDisconnect() {
      this.disconnectTask = null;
      this.postToMain(new Runnable() {
         @Override
         public void run() {
            (LeConnection.this.m()).a(3000L).a(new k() {
               @Override
               public void a(final BluetoothDevice device) {
                  LeConnection.this.runOnCallback(new Runnable() {
                     @Override
                     public void run() {
                        Log.v(TAG, device + " internalDisconnect: done");
                        LeConnection.this.state = ConnectionState.DISCONNECTED;
                        LeConnection.this.setState(LeConnection.ConnectionState.DISCONNECTED, 0);
                     }
                  });
               }
            }).a(new com.obvelio.android.ble.callback.e() {
               @Override
               public void a(final BluetoothDevice device, final int status) {
                  LeConnection.this.runOnCallback(new Runnable() {
                     @Override
                     public void run() {
                        Log.d(TAG, device + " internalDisconnect: fail status=" + status);
                        LeConnection.this.state = ConnectionState.DISCONNECTED;
                        LeConnection.this.setState(LeConnection.ConnectionState.DISCONNECTED, 0);
                     }
                  });
               }
            }).a(new com.obvelio.android.ble.callback.f() {
               @Override
               public void a() {
                  LeConnection.this.runOnCallback(new Runnable() {
                     @Override
                     public void run() {
                        Log.d(TAG, LeConnection.this.getBluetoothDevice() + " internalDisconnect: invalid");
                        LeConnection.this.state = ConnectionState.DISCONNECTED;
                        LeConnection.this.setState(LeConnection.ConnectionState.DISCONNECTED, 0);
                     }
                  });
               }
            }).v();
         }
      });
   }

   /**
    * The receiver instance; registeredBondReceiver is non-null only while it is actually
    * registered.
    */
   private BroadcastReceiver bondReceiver;

   /**
    * A second call while registered returns early. ACTION_PAIRING_REQUEST is added only on API 19
    * and later.
    */
   synchronized private void registerBondReceiver() {
      if (this.registeredBondReceiver != null) {
         return;
      }

      this.registeredBondReceiver = this.bondReceiver;

      IntentFilter filter = new IntentFilter();
      filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
         filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
      }
      this.d().registerReceiver(this.registeredBondReceiver, filter);
   }

   /**
    * Clearing the field after unregistering lets a later connect register the same receiver again.
    */
   synchronized private void unregisterBondReceiver() {
      if (this.registeredBondReceiver == null) {
         return;
      }
      this.d().unregisterReceiver(this.registeredBondReceiver);
      this.registeredBondReceiver = null;
   }

   /**
    * Runs the key exchange. It sends type 255 param 0 with a fresh random 16-byte key and 16-byte
    * token. Until the reply arrives, incoming data is buffered and decoded with a provisional
    * type-1 codec built from that key. The request is built with withMaxRetries(1), expects a
    * response, and has auto-retry off, so its callbacks run on the callback handler.
    */
   private void startHandshake() {
      this.pendingFragments = new ArrayList<>();
      this.handshakeParser = new FunDoPkt.PacketAssembler();
      SecureRandom random = new SecureRandom();
      final byte[] randomKey = new byte[16];
      final byte[] randomToken = new byte[16];
      random.nextBytes(randomKey);
      random.nextBytes(randomToken);
      // request payload: 16 key bytes followed by 16 token bytes
      final byte[] pkt = new byte[32];
      System.arraycopy(randomKey, 0, pkt, 0, 16);
      System.arraycopy(randomToken, 0, pkt, 16, 16);

      try {
         // If creating the codec fails, cipher stays null, and onDataReceived then replays
         // handshake data uncoded.
         this.cipher = Codec.create(1, randomKey);
      } catch (Exception e) {
         Log.v(TAG, this.getBluetoothDevice() + " Cipher.newInstance(1): " + Utils.describeThrowable(e), e);
      }

      this.enqueueCommand(PacketRequest.builder(FunDoPkt255.builder255().setParam(0).setPayload(pkt)).withMaxRetries(1).withResponse(true).withAutoRetry(false).withListener(new PacketRequest.CallbackAdapter() {
         @Override
         public void onComplete(LeConnection dev, PacketRequest request, List<Packet> packets) {
            LeConnection.this.handshaking = true;
            LeConnection.this.handshakeParser = null;
            LeConnection.this.pendingFragments = null;
            if (!packets.isEmpty()) {
               Packet packet = packets.get(0);
               if (packet instanceof FunDoPkt255) {
                  FunDoPkt255 pkt = (FunDoPkt255) packet;
                  if (pkt.getParam() == 1) {
                     LeConnection.this.encrypted = true;
                     // reply: 16 key bytes, cipher type, encrypted token
                     byte[] payload = pkt.getPayload();
                     // 33 bytes = 16 key bytes + 1 type byte + 16 token bytes; a shorter param 1
                     // reply leads to a disconnect.
                     if (payload.length >= 33) {
                        byte[] deviceKey = new byte[16];
                        System.arraycopy(payload, 0, deviceKey, 0, deviceKey.length);
                        byte[] sessionKey = Codec.xorBytes(randomKey, deviceKey);
                        // Masked to 0..255 so a byte such as 0x82 selects type 130 instead of a
                        // negative value; types other than 1 and 2 yield a PlainCodec.
                        int type = (payload[16] & 255);

                        try {
                           LeConnection.this.cipher = Codec.create(type, sessionKey);
                        } catch (Exception e) {
                           Log.v(TAG, dev.getBluetoothDevice() + " Cipher.newInstance(" + (payload[16] & 255) + "): " + Utils.describeThrowable(e), e);
                        }

                        byte[] responseToken = new byte[randomToken.length];
                        System.arraycopy(payload, 17, responseToken, 0, responseToken.length);
                        // Stays empty when the codec could not be built or decoding throws, which
                        // makes the token comparison fail.
                        byte[] plainToken = new byte[0];

                        try {
                           if (LeConnection.this.cipher != null) {
                              plainToken = LeConnection.this.cipher.decode(responseToken);
                           }
                        } catch (Exception e) {
                           Log.v(TAG, dev.getBluetoothDevice() + " Cipher.decrypt: " + Utils.describeThrowable(e), e);
                        }

                        if (Arrays.equals(randomToken, plainToken)) {
                           Log.v(TAG, dev.getBluetoothDevice() + " FF00 FF01 success");
                           LeConnection.this.state = LeConnection.ConnectionState.CONNECTED;
                           LeConnection.this.setState(LeConnection.ConnectionState.CONNECTED, 0);
                        } else {
                           Log.e(TAG, dev.getBluetoothDevice() + " FF00 FF01 fail: token error");
                           LeConnection.this.doDisconnect();
                        }
                     } else {
                        Log.e(TAG, dev.getBluetoothDevice() + " FF00 FF01 fail");
                        LeConnection.this.doDisconnect();
                     }

                     return;
                  }

                  if (pkt.getParam() == 0) {
                     LeConnection.this.encrypted = false;
                  }
               }
            }

            Log.i(TAG, dev.getBluetoothDevice() + " FF00 end");
            LeConnection.this.state = LeConnection.ConnectionState.CONNECTED;
            LeConnection.this.setState(LeConnection.ConnectionState.CONNECTED, 0);
         }

         @Override
         public void onFailure(LeConnection dev, PacketRequest request, Throwable error) {
            Boolean connected = true;
            String errMsg;
            LeConnection.this.handshaking = true;
            LeConnection.this.handshakeParser = null;
            LeConnection.this.pendingFragments = null;
            if (error instanceof OperationCanceledException) {
               errMsg = "FF00 canceled";
            } else if (error instanceof TimeoutException) {
               errMsg = "FF00 timeout";
            } else if (error instanceof IOException) {
               String errMsg1;
               errMsg1 = error.getMessage();
               if ("disconnected".equals(errMsg1) || "not connected yet".equals(errMsg1)) {
                  connected = null;
               } else {
                  connected = false;
               }

               errMsg = "FF00: onFailure: " + Utils.describeThrowable(error);
            } else {
               errMsg = "FF00: onFailure: " + Utils.describeThrowable(error);
            }

            Log.w(TAG, dev.getBluetoothDevice() + " " + errMsg);
            LeConnection.this.encrypted = false;
            LeConnection.this.cipher = null;
            if (connected == null) {
               return;
            }

            if (connected) {
               LeConnection.this.state = LeConnection.ConnectionState.CONNECTED;
               LeConnection.this.setState(LeConnection.ConnectionState.CONNECTED, 0);
            } else {
               LeConnection.this.doDisconnect();
            }

         }
      }).build());
   }

   /**
    * Set only by startHandshake's completion; resetState clears it on every new link.
    */
   public boolean isEncrypted() {
      return this.encrypted;
   }

   /**
    * False without a write characteristic or for device type 3; otherwise the device's own flag
    * decides.
    */
   public boolean supportsEncryption() {
      return !this.hasWriteCharacteristic() ? false : (this.device.getDeviceType() == 3 ? false : this.device.supportsEncryption());
   }

   /**
    * Posted to the main thread like the other listener calls, so pair codes keep their order
    * relative to state changes.
    */
   private void notifyPairStatus(final int status) {
      if (this.listener != null) {
         this.postMainAsync(new Runnable() {
            @Override
            public void run() {
               LeConnection.this.listener.onPairStatus(LeConnection.this, status);
            }
         });
      }
   }

   /**
    * Notifies only; the single status is passed as both cause and status.
    */
   private void setState(final LeConnection.ConnectionState state, int status) {
      this.notifyState(state, status, status);
   }

   /**
    * On DISCONNECTED, the bond receiver is unregistered on the main thread. Listener calls are
    * posted there too and arrive in the order they were posted.
    */
   private void notifyState(final LeConnection.ConnectionState state, final int cause, final int status) {
      if (state == ConnectionState.DISCONNECTED) {
         this.postToMain(new Runnable() {
            @Override
            public void run() {
               LeConnection.this.unregisterBondReceiver();
            }
         });
      }

      if (this.listener != null) {
         this.postMainAsync(new Runnable() {
            @Override
            public void run() {
               switch (state) {
                  case DISCONNECTED:
                     listener.onDisconnected(LeConnection.this, cause, status);
                     break;
                  case CONNECTING:
                     listener.onConnecting(LeConnection.this, status);
                     break;
                  case CONNECTED:
                     listener.onConnected(LeConnection.this, status);
                     break;
                  case DISCONNECTING:
                     listener.onDisconnecting(LeConnection.this, status);
                     break;
               }
            }
         });
      }

   }

   /**
    * Creates the pusher on first use on the callback looper, with a second null check inside the
    * lock so concurrent callers share one instance, and then starts the push.
    */
   public PushFlashDataController startFlashPush(int eraseType, int startAddr, InputStream src, boolean verify, long firstPacketDelay, Integer logInterval, Long speedLimit, PushFlashDataCallback callback, boolean ver) throws IllegalStateException {
      if (this.flashPushController == null) {
         synchronized (this) {
            if (this.flashPushController == null) {
               this.flashPushController = new FlashDataPusher(this, this.callbackHandler.getLooper());
            }
         }
      }

      return this.flashPushController.start(eraseType, startAddr, src, verify, firstPacketDelay, logInterval, speedLimit, callback, ver);
   }

   /**
    * True means the flash pusher consumed the packet, so handlePacket does not forward it to the
    * listener.
    */
   private boolean handleFlashPacket(FunDoPkt pkt) {
      return this.flashPushController == null ? false : this.flashPushController.handleResponse(pkt);
   }

   private void cancelFlashPush() {
      if (this.flashPushController != null) {
         this.flashPushController.onDisconnected();
      }

   }

   /**
    * Called for every command as it starts, so the pusher sees each outgoing request.
    */
   private void notifyFlashCommand(PacketRequest request) {
      if (this.flashPushController != null) {
         this.flashPushController.onNewRequireWrite(request);
      }

   }

   /**
    * Same lazy creation pattern as startFlashPush, on the callback looper.
    */
   public ClockDialPushController startClockDialPush(InputStream src, boolean transBin, Bitmap bitmap, ClockDialPushCallback callback, boolean checkAppDfu) throws IllegalStateException {
      if (this.clockDialController == null) {
         synchronized (this) {
            if (this.clockDialController == null) {
               this.clockDialController = new ClockDialPusher(this, this.callbackHandler.getLooper());
            }
         }
      }

      return this.clockDialController.startPush(src, transBin, bitmap, callback, checkAppDfu);
   }

   private void onDeviceCleanup(BluetoothDevice device) {
   }

   @Override
   protected boolean l() {
      return true;
   }

   /**
    * Every method is invoked on the main looper through postMainAsync.
    */
   public interface ConnectionListener {
      void onPairStatus(LeConnection le, int status);

      void onDisconnected(LeConnection le, int reason, int status);

      void onResponse(LeConnection le, Packet packet);

      void onData(LeConnection le, byte[] data);

      void onConnecting(LeConnection le, int status);

      void onConnected(LeConnection le, int status);

      void onDisconnecting(LeConnection le, int status);
   }

   /**
    * Block-cipher codec. The key spec algorithm comes from the first three bytes of cipherName and
    * the Cipher transformation from the whole array. Separate encrypt and decrypt instances are
    * kept, and each call is a complete doFinal, so every chunk is coded on its own.
    */
   static class CipherCodec extends Codec {
      final private static byte[] cipherName = new byte[]{65, 69, 83, 47, 69, 67, 66, 47, 78, 111, 80, 97, 100, 100, 105, 110, 103};
      private Cipher encryptCipher;
      private Cipher decryptCipher;

      CipherCodec(byte[] key) throws Exception {
         super(key);
         SecretKeySpec keySpec = new SecretKeySpec(key, new String(cipherName, 0, 3));
         encryptCipher = Cipher.getInstance(new String(cipherName));
         encryptCipher.init(Cipher.ENCRYPT_MODE, keySpec);
         decryptCipher = Cipher.getInstance(new String(cipherName));
         decryptCipher.init(Cipher.DECRYPT_MODE, keySpec);
      }

      @Override
      byte[] encodeRange(byte[] source, int offset, int count) throws Exception {
         return this.runCipher(this.encryptCipher, source, offset, count);
      }

      @Override
      byte[] decodeRange(byte[] source, int offset, int count) throws Exception {
         return this.runCipher(this.decryptCipher, source, offset, count);
      }

      @Override
      int getBlockSize() {
         return this.encryptCipher.getBlockSize();
      }

      /**
       * Input that is not a whole number of blocks is zero-padded first, so the output can be
       * longer than the input. Example: count 20 with block size 8 pads to (20 + 7) / 8 * 8 = 24
       * bytes.
       */
      private byte[] runCipher(Cipher cipher, byte[] source, int offset, int count) throws Exception {
         int blockSize = cipher.getBlockSize();
         if (count % blockSize == 0) {
            return cipher.doFinal(source, offset, count);
         } else {
            // zero-pad up to a whole number of blocks
            byte[] padData = new byte[(count + blockSize - 1) / blockSize * blockSize];
            System.arraycopy(source, offset, padData, 0, count);
            return cipher.doFinal(padData);
         }
      }
   }

   /**
    * XORs every byte with one key byte, the low eight bits of checksum(key), so encoding and
    * decoding are the same operation. Example: key {1, 2} gives 31 * 1 + 2 = 33 (0x21), so 0x10
    * becomes 0x31 and 0x31 becomes 0x10 again.
    */
   static class XorCodec extends PlainCodec {
      private byte xorKey;

      XorCodec(byte[] key) {
         super(key);
         this.xorKey = (byte) checksum(this.key);
      }

      @Override
      protected byte[] copyRange(byte[] source, int offset, int count) {
         byte[] outData = new byte[count];

         for (int i = 0; i < count; ++i) {
            // outData starts zeroed, so ^= simply stores the XORed byte.
            outData[i] ^= source[i + offset] ^ this.xorKey;
         }

         return outData;
      }
   }

   /**
    * Pass-through codec. Its block size of 0 makes v() leave the MTU unrounded.
    */
   static class PlainCodec extends Codec {
      PlainCodec(byte[] key) {
         super(key);
      }

      @Override
      byte[] encodeRange(byte[] source, int offset, int count) throws Exception {
         return this.copyRange(source, offset, count);
      }

      @Override
      byte[] decodeRange(byte[] source, int offset, int count) throws Exception {
         return this.copyRange(source, offset, count);
      }

      /**
       * Returns the source array itself for a full range. For a single-chunk write with this
       * codec, writeChunk therefore sees the same array twice and logs no x: prefix.
       */
      protected byte[] copyRange(byte[] source, int offset, int count) {
         if (offset == 0 && count == source.length) {
            return source;
         } else {
            byte[] outData = new byte[count];
            System.arraycopy(source, offset, outData, 0, count);
            return outData;
         }
      }

      @Override
      int getBlockSize() {
         return 0;
      }
   }

   /**
    * Base of the three codecs Codec.create returns; encode and decode cover the whole array
    * through the range methods.
    */
   abstract static class Codec {
      protected byte[] key;

      Codec(byte[] key) {
         this.key = key;
      }

      byte[] getKey() {
         return this.key;
      }

      byte[] encode(byte[] source) throws Exception {
         return this.encodeRange(source, 0, source.length);
      }

      byte[] decode(byte[] source) throws Exception {
         return this.decodeRange(source, 0, source.length);
      }

      abstract byte[] encodeRange(byte[] source, int offset, int count) throws Exception;

      abstract byte[] decodeRange(byte[] source, int offset, int count) throws Exception;

      abstract int getBlockSize();

      /**
       * Polynomial hash with multiplier 31 over signed bytes, wrapping on int overflow. Example:
       * {1, 2, 3} gives (1 * 31 + 2) * 31 + 3 = 1026, and a byte 0xFF counts as -1.
       */
      static int checksumRange(byte[] data, int offset, int count) {
         int result = 0;

         for (int i = 0; i < count; ++i) {
            result = 31 * result + data[i + offset];
         }

         return result;
      }

      /**
       * Same hash over the first count bytes, starting at index 0.
       */
      static int checksumPrefix(byte[] data, int count) {
         int result = 0;

         for (int i = 0; i < count; ++i) {
            result = 31 * result + data[i];
         }

         return result;
      }

      /**
       * Same hash over the whole array; XorCodec derives its key byte from it.
       */
      static int checksum(byte[] data) {
         int result = 0;
         int length = data.length;

         for (int i = 0; i < length; ++i) {
            result = 31 * result + data[i];
         }

         return result;
      }

      /**
       * The result takes the longer length and XORs the overlapping part. Example: {1, 2, 3} and
       * {3, 4} give {1^3, 2^4, 3} = {2, 6, 3}.
       */
      static byte[] xorBytes(byte[] data1, byte[] data2) {
         int min = Math.min(data1.length, data2.length);
         int max = Math.max(data1.length, data2.length);
         byte[] result = new byte[max];

         int i;
         for (i = 0; i < min; ++i) {
            result[i] = (byte) (data1[i] ^ data2[i]);
         }

         if (max > min) {
            // the tail of the longer array is copied unchanged
            byte[] source;
            if (data1.length == max) {
               source = data1;
            } else {
               source = data2;
            }

            System.arraycopy(source, min, result, min, max - min);
         }

         return result;
      }

      /**
       * Maps the type chosen by the device: 1 gives XorCodec, 2 gives CipherCodec, anything else
       * gives PlainCodec. Only the CipherCodec constructor can throw.
       */
      static LeConnection.Codec create(int type, byte[] key) throws Exception {
         switch (type) {
            case 1:
               return new LeConnection.XorCodec(key);
            case 2:
               return new LeConnection.CipherCodec(key);
            default:
               return new LeConnection.PlainCodec(key);
         }
      }
   }

   /**
    * One write unit: plainChunk is used only for logging, and encodedChunk is what goes to the
    * characteristic.
    */
   private static class SendChunk {
      byte[] plainChunk;
      byte[] encodedChunk;

      SendChunk(byte[] plain, byte[] encoded) {
         this.plainChunk = plain;
         this.encodedChunk = encoded;
      }
   }

   /**
    * Acts only while it is still the current disconnectTask; a later disconnectDelayed, connect or
    * disconnect replaces or clears the field, which voids it.
    */
   private class DisconnectTask implements Runnable {
      private DisconnectTask() {
      }

      @Override
      public void run() {
         if (this == LeConnection.this.disconnectTask) {
            LeConnection.this.disconnect();
         }
      }
   }

   /**
    * Private state; the listener sees transitions only through its four callbacks.
    */
   private enum ConnectionState {
      CONNECTING,
      CONNECTED,
      DISCONNECTING,
      DISCONNECTED
   }

   /**
    * One instance per enqueue, stored on the request, so updateCurrentCommand and cancelTimeout
    * remove exactly this runnable from the callback handler.
    */
   private class TimeoutTask implements Runnable {
      private PacketRequest request;

      private TimeoutTask(PacketRequest request) {
         this.request = request;
      }

      @Override
      public void run() {
         LeConnection.this.onCommandTimeout(this.request);
      }
   }
}
