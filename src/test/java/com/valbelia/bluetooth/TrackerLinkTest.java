package com.valbelia.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.mediatek.leprofiles.LocalBluetoothLEManager;
import com.mediatek.wearable.WearableManager;
import com.mediatek.wearableProfiles.WearableClientProfileManager;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.PushFlashDataCallback;
import com.valbelia.bluetooth.conn.ColorMode;
import com.valbelia.bluetooth.conn.ColorSpaceEncoder;
import com.valbelia.bluetooth.conn.PushFlashDataController;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.IReceiveListener;
import com.valbelia.command.KCTBluetoothCommand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/**
 * The tracker link (J14) as the SDK runs it: scan, connect, a request frame out and the device's
 * frame back, decoded by KCTBluetoothCommand.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackerLinkTest {
	private final List<BluetoothLeDevice> found = new ArrayList<>();
	private final List<Integer> states = new ArrayList<>();
	private final List<byte[]> frames = new ArrayList<>();

	private static boolean runUntil(BooleanSupplier done, int maxMillis) {
		for (int t = 0; t < maxMillis; t += 10) {
			if (done.getAsBoolean()) return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		return done.getAsBoolean();
	}

	@Before
	public void setUp() {
		// the SDK is one per process: each test starts it again with its own application. One left
		// by another test class holds that test's application, whose receivers are gone: drop it.
		ReflectionHelpers.setStaticField(KCTBluetoothManager.class, "sInstance", null);
		WearableManager.getInstance().destroy();
	}

	@After
	public void tearDown() {
		KCTBluetoothManager.getInstance().destroy();
	}

	private synchronized int lastState() {
		return states.isEmpty() ? -1 : states.get(states.size() - 1);
	}

	@Test
	public void stepsOfADayComeFromTheTrackerAsHourlyRecords() {
		Application app = RuntimeEnvironment.getApplication();
		TrackerStandIn tracker = new TrackerStandIn("C0:11:22:33:44:55", "Tracker");
		int[] hourly = new int[24];
		hourly[9] = 1200;
		hourly[18] = 3000;
		tracker.addSteps(2024, 3, 5, hourly);

		KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
		manager.init(app);
		manager.registerListener(new IConnectListener() {
			@Override
			public void onConnectDevice(BluetoothDevice device) {
			}

			@Override
			public void onConnectState(int reason, int state) {
				synchronized (TrackerLinkTest.this) {
					states.add(state);
				}
			}

			@Override
			public void onScanDevice(BluetoothLeDevice device) {
				synchronized (TrackerLinkTest.this) {
					found.add(device);
				}
			}

			@Override
			public void onCommand_d2a(byte[] command) {
				synchronized (TrackerLinkTest.this) {
					frames.add(command);
				}
			}
		});

		tracker.advertise();
		manager.scanDevice(true);
		assertTrue("tracker found", runUntil(() -> !found.isEmpty(), 2000));
		assertEquals(tracker.address, found.get(0).getDevice().getAddress());
		manager.scanDevice(false);

		manager.connect(found.get(0).getDevice());
		assertTrue("connected", runUntil(() -> lastState() == 3, 5000));

		Calendar day = Calendar.getInstance();
		day.set(2024, Calendar.MARCH, 5, 0, 0, 0);
		assertTrue(manager.sendCommand_a2d(BLEBluetoothManager.BLE_COMMAND_a2d_synData_pack(3, day)));
		assertTrue("steps frame", runUntil(() -> !frames.isEmpty(), 5000));

		final Object[] decoded = new Object[2];
		KCTBluetoothCommand.getInstance().d2a_command_Parse(app, frames.get(0), new IReceiveListener() {
			@Override
			public void onReceive(int cmd, boolean state, Object... values) {
				decoded[0] = cmd;
				decoded[1] = new ArrayList<Object>((List<?>) values[0]);
			}
		});
		assertEquals((int) (byte) 0xA3, decoded[0]);
		@SuppressWarnings("unchecked")
		List<HashMap<String, Object>> hours = (List<HashMap<String, Object>>) decoded[1];
		assertNotNull(hours);
		assertEquals(24, hours.size());
		HashMap<String, Object> nine = hours.get(9);
		assertEquals(2024, nine.get("year"));
		assertEquals(3, nine.get("month"));
		assertEquals(5, nine.get("day"));
		assertEquals(1200, nine.get("step"));
		assertEquals(3000, hours.get(18).get("step"));
		// no stored height/weight: 170 cm and 60 kg
		assertEquals(1200 * 170 * 0.4 / 100000.0, (Double) nine.get("distance"), 1e-9);
		assertEquals(1200 * 0.7 / 1000.0 * 60 * 1.036, (Double) nine.get("calorie"), 1e-9);
	}

	@Test
	public void framesSplitAcrossNotificationsComeOutWhole() {
		byte[] first = FunDoPkt.builder().setType(0x0A).setParam(0xA3).setPayload(new byte[] {24, 3, 5, 0, 0, 0, 4, (byte) 0xB0}).buildBytes();
		byte[] second = FunDoPkt.builder().setType(0x04).setParam(0x41).setPayload(new byte[] {80, 0}).buildBytes();
		byte[] rest = new byte[first.length - 5 + second.length];
		System.arraycopy(first, 5, rest, 0, first.length - 5);
		System.arraycopy(second, 0, rest, first.length - 5, second.length);

		// a short first notification, then the end of the frame and the next frame in one
		FunDoPkt.PacketAssembler assembler = new FunDoPkt.PacketAssembler();
		assertNull(assembler.feed(Arrays.copyOf(first, 5)));
		FunDoPkt.PacketAssembler.Result one = assembler.feed(rest);
		assertNotNull(one.packet);
		assertArrayEquals(first, one.packet.getData());
		FunDoPkt.PacketAssembler.Result two = assembler.feed(null);
		assertNotNull(two.packet);
		assertArrayEquals(second, two.packet.getData());
	}

	/** Scans for the tracker and connects it, as the test above does. */
	private void connect(Application app, TrackerStandIn tracker) {
		KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
		manager.init(app);
		manager.registerListener(new IConnectListener() {
			@Override
			public void onConnectDevice(BluetoothDevice device) {
			}

			@Override
			public void onConnectState(int reason, int state) {
				synchronized (TrackerLinkTest.this) {
					states.add(state);
				}
			}

			@Override
			public void onScanDevice(BluetoothLeDevice device) {
				synchronized (TrackerLinkTest.this) {
					found.add(device);
				}
			}

			@Override
			public void onCommand_d2a(byte[] command) {
			}
		});
		tracker.advertise();
		manager.scanDevice(true);
		assertTrue("tracker found", runUntil(() -> !found.isEmpty(), 2000));
		manager.scanDevice(false);
		manager.connect(found.get(0).getDevice());
		assertTrue("connected", runUntil(() -> lastState() == 3, 5000));
	}

	@Test
	public void destroyClosesTheTrackerLinkAndDropsItsReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		TrackerStandIn tracker = new TrackerStandIn("C0:11:22:33:44:55", "Tracker");
		connect(app, tracker);
		List<BluetoothGatt> gatts = shadowOf(tracker.device()).getBluetoothGatts();
		BluetoothGatt gatt = gatts.get(gatts.size() - 1);

		KCTBluetoothManager.getInstance().destroy();
		assertTrue("link closed", runUntil(() -> !shadowOf(gatt).isConnected(), 5000));
		for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
			assertFalse(w.broadcastReceiver instanceof StateReceiver);
	}

	private static class PushErrors implements PushFlashDataCallback {
		final List<Throwable> errors = new ArrayList<>();

		@Override
		public void onPrePush(PushFlashDataController controller, long sz, long off) {
		}

		@Override
		public void onProgress(PushFlashDataController controller, int part, int parts, long pos, long tot) {
		}

		@Override
		public void onSuccess(PushFlashDataController controller) {
		}

		@Override
		public synchronized void onError(PushFlashDataController controller, Throwable e) {
			errors.add(e);
		}

		@Override
		public void onCancelled(PushFlashDataController controller) {
		}
	}

	@Test
	public void aSecondFlashPushWhileOneRunsIsToldSo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		connect(app, new TrackerStandIn("C0:11:22:33:44:55", "Tracker"));
		KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
		manager.pushFlashData(0, 0, new byte[64], new PushErrors());
		final PushErrors second = new PushErrors();
		manager.pushFlashData(0, 0, new byte[64], second);
		assertTrue("second push told", runUntil(() -> {
			synchronized (second) {
				return !second.errors.isEmpty();
			}
		}, 5000));
		assertTrue(second.errors.get(0) instanceof IllegalStateException);
	}

	/** A frame as the tracker sends it: BA flags len(2) checksum(2) seq(2) | group 00 key n(2) payload(n). */
	private static byte[] frame(int group, int key, byte[] payload) {
		byte[] f = new byte[13 + payload.length];
		f[0] = (byte) 0xBA;
		f[1] = 0x30;
		f[2] = (byte) ((5 + payload.length) >> 8);
		f[3] = (byte) (5 + payload.length);
		f[8] = (byte) group;
		f[10] = (byte) key;
		f[11] = (byte) (payload.length >> 8);
		f[12] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 13, payload.length);
		return f;
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) (v >> 24);
		b[off + 1] = (byte) (v >> 16);
		b[off + 2] = (byte) (v >> 8);
		b[off + 3] = (byte) v;
	}

	@Test
	public void aWorkoutFrameWithKilometreMarksIsDelivered() {
		// version 2 frame: summary block 0xAA (64 bytes), then one 0xB1 kilometre mark behind its 4-byte prefix
		byte[] p = new byte[4 + 64 + 3 + 20];
		p[0] = (byte) 0xAA;
		p[1] = 2;
		p[3] = 64;
		p[4] = 1;
		p[5] = 24;
		p[6] = 3;
		p[7] = 5;
		p[8] = 9;
		putInt(p, 15, 2500);
		p[51] = 1;
		p[68] = (byte) 0xB1;
		p[70] = 20;
		putInt(p, 71, 763000000);
		putInt(p, 75, 763000600);
		putInt(p, 79, 52520000);
		putInt(p, 83, 13405000);
		putInt(p, 87, 1400);
		final List<Object> sessions = new ArrayList<Object>();
		KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(), frame(0x0A, 0xBA, p),
				new IReceiveListener() {
					@Override
					public void onReceive(int cmd, boolean state, Object... values) {
						if (values[0] instanceof List) sessions.addAll((List<?>) values[0]);
					}
				});
		assertEquals(1, sessions.size());
		HashMap<?, ?> session = (HashMap<?, ?>) sessions.get(0);
		assertEquals(2500L, session.get("sportDistance"));
		HashMap<?, ?> mark = (HashMap<?, ?>) ((List<?>) session.get("kilometerSignList")).get(0);
		assertEquals(52.52, (Double) mark.get("latitude"), 1e-9);
		assertEquals(13.405, (Double) mark.get("longitude"), 1e-9);
	}

	@Test
	public void aGpsTrackAfterAnInterruptedOneIsDelivered() {
		final List<Object> tracks = new ArrayList<Object>();
		IReceiveListener listener = new IReceiveListener() {
			@Override
			public void onReceive(int cmd, boolean state, Object... values) {
				if (values[0] instanceof HashMap) tracks.add(new ArrayList<Object>((List<?>) ((HashMap<?, ?>) values[0]).get("gpsList")));
			}
		};
		// GPS header (49 bytes) with the point count, and the first point (16 bytes)
		for (int points : new int[] {3, 1}) {
			byte[] p = new byte[65];
			p[1] = 24;
			p[2] = 3;
			p[3] = 5;
			putInt(p, 38, points);
			p[49] = 24;
			p[50] = 3;
			p[51] = 5;
			putInt(p, 57, 52520000);
			putInt(p, 61, 13405000);
			KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(), frame(0x0A, 0xA5, p), listener);
		}
		// the first track broke off after one of its three points; the second is whole
		assertEquals(1, tracks.size());
		assertEquals(1, ((List<?>) tracks.get(0)).size());
	}

	@Test
	public void aSwimAfterAnInterruptedOneIsDelivered() {
		final List<HashMap<?, ?>> swims = new ArrayList<HashMap<?, ?>>();
		IReceiveListener listener = new IReceiveListener() {
			@Override
			public void onReceive(int cmd, boolean state, Object... values) {
				if (values[0] instanceof HashMap) swims.add(new HashMap<Object, Object>((HashMap<?, ?>) values[0]));
			}
		};
		// swim header (34 bytes) with one posture and one lap: the first breaks off before its entries
		for (int year : new int[] {23, 24}) {
			byte[] p = new byte[year == 23 ? 34 : 41];
			p[1] = (byte) year;
			p[2] = 3;
			p[3] = 5;
			p[18] = 1;
			p[29] = 1;
			if (year == 24) putInt(p, 37, 1400);
			KCTBluetoothCommand.getInstance().d2a_command_Parse(RuntimeEnvironment.getApplication(), frame(0x0A, 0xB6, p), listener);
		}
		assertEquals(1, swims.size());
		assertEquals(24, swims.get(0).get("swimYear"));
		assertEquals(Arrays.asList(1400), swims.get(0).get("swimNumberList"));
	}

	@Test
	public void aHeartRateAbove127FromTheWearableLinkIsPositive() {
		KCTBluetoothManager.getInstance().init(RuntimeEnvironment.getApplication());
		final List<Integer> rates = new ArrayList<Integer>();
		LocalBluetoothLEManager.getInstance().registerHRListener(rates::add);
		// Heart Rate Measurement: flags 0 (8-bit rate), 150 bpm
		BluetoothGattCharacteristic measurement = new BluetoothGattCharacteristic(
				UUID.fromString("00002a37-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		measurement.setValue(new byte[] {0x00, (byte) 150});
		WearableClientProfileManager.getWearableClientProfileManager().gattCallback.onCharacteristicChanged(null, measurement);
		LocalBluetoothLEManager.getInstance().unregisterHRListener();
		assertEquals(Arrays.asList(150), rates);
	}

	@Test
	public void aClockDialBackgroundKeepsTheColourOfItsLastPixels() {
		// two red then two blue pixels: each run is its count, then the colour high byte first
		Bitmap image = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
		image.setPixel(0, 0, Color.RED);
		image.setPixel(1, 0, Color.RED);
		image.setPixel(2, 0, Color.BLUE);
		image.setPixel(3, 0, Color.BLUE);
		assertArrayEquals(new byte[] {2, (byte) 0xF8, 0x00, 2, 0x00, 0x1F},
				new ColorSpaceEncoder(image, false, 0).convert(ColorMode.RGB565));
		assertArrayEquals(new byte[] {2, 0x00, 0x1F, 2, (byte) 0xF8, 0x00},
				new ColorSpaceEncoder(image, false, 0).convert(ColorMode.BGR565));
	}

	@Test
	public void twoScanResultsOfOneTrackerCountOnceInASet() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		HashSet<BluetoothLeDevice> seen = new HashSet<>();
		seen.add(new BluetoothLeDevice(adapter.getRemoteDevice("C0:11:22:33:44:55"), "Tracker", -60));
		seen.add(new BluetoothLeDevice(adapter.getRemoteDevice("C0:11:22:33:44:55"), "Tracker", -72));
		assertEquals(1, seen.size());
	}
}
