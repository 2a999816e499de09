/*
 * Turns watch commands into RequestSender objects and decodes the device's reply bytes into typed
 * results such as ChipInfo, TimeRange, SyncData or plain Boolean and Integer values. Each command
 * pairs a packet builder with one or more CallbackDispatcher subclasses. Most handlers look at the
 * first packet in sentPackets. If it carries the same param as the request they call
 * dispatchPackets. If it carries the reply param with enough bytes they build a value and call
 * dispatchResult. Otherwise they report null. A few commands also pass a third-position dispatcher
 * that reads rawPacketWrapper for each packet. All senders share this builder, whose isActive
 * state follows either a weakly held owner or an Android lifecycle.
 */
package com.obvelio.fundo;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.obvelio.fundo.bean.BaseData;
import com.obvelio.fundo.bean.ChipInfo;
import com.obvelio.fundo.bean.DayRecord;
import com.obvelio.fundo.bean.Records.BlockInfo;
import com.obvelio.fundo.bean.Records.Progress;
import com.obvelio.fundo.bean.MeasureRecord;
import com.obvelio.fundo.bean.Rect2;
import com.obvelio.fundo.bean.SubCmdData;
import com.obvelio.fundo.bean.SyncData;
import com.obvelio.fundo.bean.TimeRange;
import com.obvelio.fundo.bean.WatchCapability;
import com.valbelia.bluetooth.bean.CustomClockDialCompatInfo;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;
import com.valbelia.bluetooth.pkt.FunDo.ConfigPkt;
import com.valbelia.bluetooth.pkt.FunDo.DualPkt;
import com.valbelia.bluetooth.pkt.FunDo.FramePkt;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket10;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket18;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket2;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket3;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket7;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt25;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt254;
import com.valbelia.bluetooth.pkt.FunDo.SubCmdPkt;
import com.valbelia.bluetooth.utils.EndianUtils;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Builds requests for the device and parses their responses.
 */
public class RequestBuilder implements LifecycleObserver {
    private static final String TAG = RequestBuilder.class.getSimpleName();
    /**
     * Returned by getClient; set once in the constructor and never replaced.
     */
    private final BleClient client;
    /**
     * Weak link to a plain owner object. It is null when the owner is a LifecycleOwner, which is
     * tracked through alive instead, or when no owner was given; in both cases isActive depends on
     * alive alone.
     */
    private final WeakReference<Object> ownerRef;

    /**
     * Cleared when the owning lifecycle is destroyed.
     *
     * @see #isActive()
     */
    private boolean alive = true;

    /**
     * Chooses one of three ways to track the owner. A LifecycleOwner registers this builder as an
     * observer, and alive starts true only if its state is at least INITIALIZED, which fails only
     * for DESTROYED, so a builder made for an already destroyed owner starts inactive. Any other
     * non-null object is held weakly so the builder does not keep it reachable. A null owner
     * leaves alive at true with nothing registered that could clear it.
     */
    RequestBuilder(BleClient client, Object ownerRefObj) {
        this.client = client;
        if (ownerRefObj instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) ownerRefObj).getLifecycle();
            this.alive = lifecycle.getCurrentState().isAtLeast(Lifecycle.State.INITIALIZED);
            lifecycle.addObserver(this);
            this.ownerRef = null;
        } else if (ownerRefObj != null) {
            this.ownerRef = new WeakReference<>(ownerRefObj);
        } else {
            this.ownerRef = null;
        }
    }

    public BleClient getClient() {
        return client;
    }

    boolean isActive() {
        // Without a weak owner the answer is just alive. With one, the referent must still be
        // reachable and alive must be true. Once the referent is collected the builder stays
        // inactive, because nothing sets alive back or replaces ownerRef.
        return ownerRef == null ? alive : (ownerRef.get() != null && alive);
    }

    /**
     * Invoked through the OnLifecycleEvent annotation when the observed owner is destroyed. The
     * change is one-way, since no other code sets alive to true again.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        alive = false;
    }

    //#############################################################

    public RequestSender<ChipInfo> queryDeviceInfo() {
        // Request param 0x12 is answered under param 0x13. A first packet that still shows 0x12
        // goes to dispatchPackets instead of being decoded.
        class DeviceInfoDispatcher extends CallbackDispatcher<ChipInfo> {
            DeviceInfoDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<ChipInfo> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof DualPkt) {
                        FunDoPkt dualPkt0 = (FunDoPkt) packet0;
                        if (dualPkt0.getParam() == 0x13) {
                            byte[] payload = dualPkt0.getPayload();
                            // Eleven or more bytes give the full record: an unsigned 24-bit
                            // big-endian value at 0 to 2, a byte at 3, another 24-bit value at 4
                            // to 6, and version text built from bytes 7 to 10. Bytes {0x01, 0x02,
                            // 0x03} at the start read as 66051. Seven to ten bytes give the same
                            // numbers with null version text, and anything shorter falls through
                            // to a null result.
                            if (payload.length >= 11) {
                                ChipInfo chipInfo = new ChipInfo(EndianUtils.BigEndian.readUnsignedMedium(payload), payload[3] & 0xFF, EndianUtils.BigEndian.readUnsignedMedium(payload, 4),
                                        String.valueOf(payload[7] & 0xFF) + '.' +
                                                (payload[8] & 0xFF) + '.' +
                                                (payload[9] & 0xFF) + (payload[10] & 0xFF));
                                dispatchResult(callback, device, connection, request, sentPackets, chipInfo);
                                return;
                            } else if (payload.length >= 7) {
                                ChipInfo chipInfo = new ChipInfo(EndianUtils.BigEndian.readUnsignedMedium(payload), payload[3] & 0xFF, EndianUtils.BigEndian.readUnsignedMedium(payload, 4), null);
                                dispatchResult(callback, device, connection, request, sentPackets, chipInfo);
                                return;
                            }
                        } else if (dualPkt0.getParam() == 0x12) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        }
                    }
                }
                // Reached for an empty list, a packet of another type or param, or a reply shorter
                // than seven bytes; the callback then receives null.
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final DeviceInfoDispatcher dispatcher = new DeviceInfoDispatcher(this);
        // Param 0x12 with no payload. Only the final dispatcher slot is filled.
        return new RequestSender<>(this,
                DualPkt.newBuilder().setParam(0x12),
                null,
                dispatcher);
    }

    public RequestSender<Rect2> queryDeviceStatus() {
        // Request param 0x14 is answered under 0x15. The reply needs at least six bytes: byte 0 is
        // skipped, bytes 1 and 2 form an unsigned big-endian short, and bytes 3 to 5 are read as
        // unsigned bytes.
        class StatusDispatcher extends CallbackDispatcher<Rect2> {

            StatusDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<Rect2> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof DualPkt) {
                        FunDoPkt pkt0 = (FunDoPkt) packet0;
                        if (pkt0.getParam() == 0x15) {
                            byte[] payload = pkt0.getPayload();
                            if (payload.length >= 6) {
                                // For a payload {x, 0x01, 0x2C, 5, 6, 7} the short is 300, so the
                                // result is Rect2(300, 5, 6, 7). Payloads under six bytes fall
                                // through to null.
                                Rect2 batteryStatus = new Rect2(EndianUtils.BigEndian.readUnsignedShort2(payload, 1), payload[3] & 0xFF, payload[4] & 0xFF, payload[5] & 0xFF);
                                dispatchResult(callback, device, connection, request, sentPackets, batteryStatus);
                                return;
                            }
                        } else if (pkt0.getParam() == 0x14) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final StatusDispatcher dispatcher = new StatusDispatcher(this);
        return new RequestSender<>(this,
                DualPkt.newBuilder().setParam(0x14),
                null,
                dispatcher);
    }

    /**
     * @return true if the system time format is set to 12 hours
     */
    public static boolean is12HourFormat(Context context) {
        // The system TIME_12_24 setting holds "12" or "24" and may be unset. Null, empty and "24"
        // all yield false.
        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        return !TextUtils.isEmpty(timeFormat) && timeFormat.equals("12");
    }

    /**
     * @see #setDateTimeWithFormat(Context, Calendar)
     */
    public RequestSender<Boolean> setTimeFormat(Context context) {
        // Uses the current time from Calendar.getInstance in the default time zone, together with
        // the system clock format.
        return setDateTimeWithFormat(context, Calendar.getInstance());
    }

    public RequestSender<Boolean> setDateTimeWithFormat(Context context, Calendar calendar) {
        // Only the 12/24-hour flag comes from the context; every date and time field comes from
        // the given calendar.
        return syncTime(calendar, is12HourFormat(context));
    }

    public RequestSender<Boolean> syncTime(Calendar calendar, boolean format12h) {
        // Seven bytes are sent under FunDoPacket2 param 0x20: two-digit year, month, day, hour,
        // minute, second, and a 12-hour flag.
        byte[] payload = new byte[7];
        int y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so a MONTH value of 0 goes out as 1.
        int M = calendar.get(Calendar.MONTH) + 1;
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int H = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        // Only the last two digits of the year are kept; the century is dropped by % 100.
        payload[0] = (byte) (y % 100);
        payload[1] = (byte) (M);
        payload[2] = (byte) (d);
        payload[3] = (byte) (H);
        payload[4] = (byte) (m);
        payload[5] = (byte) (s);
        // 1 selects the 12-hour display and 0 the 24-hour one.
        payload[6] = (byte) (format12h ? 1 : 0);

        return new RequestSender<>(this,
                FunDoPacket2.newRequest().setParam(0x20).setPayload(payload),
                null,
                new CallbackDispatcher<Boolean>(this) {
                    // A first packet of type FunDoPacket2 with param 0x20, the same param as the
                    // request, counts as success. Its payload is not read.
                    @Override
                    void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof FunDoPacket2) {
                                FunDoPkt pkt = (FunDoPkt) packet0;
                                if (pkt.getParam() == 0x20) {
                                    dispatchResult(callback, device, connection, request, sentPackets, true);
                                    return;
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    //#############################################################

    /**
     * @see #setAlarmData(byte[])
     */
    public RequestSender<Boolean> queryAlarmStatus() {
        // Sends param 0x10 with an empty payload, the same packet setAlarmData builds for null
        // data.
        return setAlarmData(null);
    }

    /**
     * @see #queryAlarmStatus()
     */
    public RequestSender<Boolean> setAlarmData(byte[] data) {
        // Copies the caller's bytes into a new array, so changing data afterwards does not change
        // this payload. Null data gives an empty array.
        byte[] payload = new byte[(data == null ? 0 : data.length + 0)];
        if (data != null) {
            System.arraycopy(data, 0, payload, 0, data.length);
        }

        return new RequestSender<>(this,
                DualPkt.newBuilder().setParam(0x10).setPayload(payload),
                null,
                new CallbackDispatcher<Boolean>(this) {
                    // Reply param 0x11 means success without reading its payload. A first packet
                    // that still shows 0x10 goes to dispatchPackets, and anything else gives null.
                    @Override
                    void handle(RequestCallback<Boolean> callback,
                                BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof DualPkt) {
                                DualPkt dualPkt = (DualPkt) packet0;
                                if (dualPkt.getParam() == 0x11) {
                                    dispatchResult(callback, device, connection, request, sentPackets, true);
                                    return;
                                } else if (dualPkt.getParam() == 0x10) {
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    /**
     * @see #stopFindDevice()
     */
    public RequestSender<Boolean> queryFindDevice() {
        // Success is any ConfigPkt with param 0xC5 at the head of sentPackets, which is the same
        // param the request uses. No other reply param is checked and the payload is not read, so
        // the only outcomes are true and null.
        class FindDeviceDispatcher extends CallbackDispatcher<Boolean> {

            FindDeviceDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof ConfigPkt) {
                        ConfigPkt pkt = (ConfigPkt) packet0;
                        if (pkt.getParam() == 0xC5) {
                            dispatchResult(callback, device, connection, request, sentPackets, true);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final FindDeviceDispatcher dispatcher = new FindDeviceDispatcher(this);
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xC5),
                null,
                dispatcher);
    }

    /**
     * @see #queryFindDevice()
     */
    public RequestSender<Boolean> stopFindDevice() {
        // The request is FunDoPkt254 param 0x00F1 with payload {0}. A first packet still at 0x00F1
        // goes to dispatchPackets, and reply 0x00F2 decides the result.
        class StopFindDeviceDispatcher extends CallbackDispatcher<Boolean> {

            StopFindDeviceDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof FunDoPkt254) {
                        FunDoPkt pkt = (FunDoPkt) packet0;
                        if (pkt.getParam() == 0x00F2) {
                            byte[] payload = pkt.getPayload();
                            // True only when the reply has at least one byte and that byte is 0.
                            // An empty reply or a nonzero first byte gives false rather than null.
                            dispatchResult(callback, device, connection, request, sentPackets, payload.length > 0 && payload[0] == 0);
                            return;
                        } else if (pkt.getParam() == 0x00F1) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final StopFindDeviceDispatcher dispatcher = new StopFindDeviceDispatcher(this);
        return new RequestSender<>(this,
                FunDoPkt254.builder254().setParam(0x00F1).setPayload(new byte[]{0x0}),
                null,
                dispatcher);
    }

    /**
     * @param action whether the device should respond to the notification
     * @param id     notification id
     * @param text   notification content
     */
    public RequestSender<Boolean> setNotification(boolean action, int id, CharSequence text) {
        // The text is encoded as UTF-8. Null or empty text gives no bytes, so the payload is then
        // only the five-byte header.
        byte[] textBytes = TextUtils.isEmpty(text) ? new byte[0] : text.toString().getBytes(Charset.forName("UTF-8"));
        // Byte 0 is the action flag, bytes 1 to 4 hold the id written big-endian by writeInt2, and
        // the text starts at byte 5. With action true, id 258 and text "Hi", the payload is {1, 0,
        // 0, 1, 2, 'H', 'i'}.
        byte[] payload = new byte[5 + textBytes.length];
        payload[0] = (byte) (action ? 1 : 0);
        EndianUtils.BigEndian.writeInt2(payload, 1, id);
        System.arraycopy(textBytes, 0, payload, 5, textBytes.length);

        // Request and reply share param 0xD2, so the payload decides. One byte or more is read as
        // a reply, where a nonzero first byte means true. An empty payload is passed to
        // dispatchPackets.
        class SetNotificationDispatcher extends CallbackDispatcher<Boolean> {

            SetNotificationDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof ConfigPkt) {
                        ConfigPkt pkt = (ConfigPkt) packet0;
                        if (pkt.getParam() == 0xD2) {
                            byte[] payload = pkt.getPayload();
                            if (payload.length >= 1) {
                                dispatchResult(callback, device, connection, request, sentPackets, payload[0] != 0);
                            } else {
                                dispatchPackets(callback, device, connection, request, sentPackets);
                            }
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final SetNotificationDispatcher dispatcher = new SetNotificationDispatcher(this);
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xD2).setPayload(payload),
                null,
                dispatcher);
    }

    //#############################################################

    public RequestSender<Integer> queryFlashStatus(final int restCategory) {
        // Request FramePkt param 0x05 carries the category as one byte. Reply 0x06 needs five
        // bytes: the category at byte 0 and an entry count read as a big-endian int from byte 1.
        class FlashStatusDispatcher extends CallbackDispatcher<Integer> {
            FlashStatusDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<Integer> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof FramePkt) {
                        FunDoPkt pkt = (FunDoPkt) packet0;
                        if (pkt.getParam() == 0x06) {
                            byte[] payload = pkt.getPayload();
                            if (payload.length >= 5) {
                                int category = payload[0] & 0xFF;
                                int entryCount = EndianUtils.BigEndian.readInt2(payload, 1);
                                // A reply for a different category is not reported as a count; it
                                // falls through to the null result. A first packet still at 0x05
                                // goes to dispatchPackets.
                                if (category == restCategory) {
                                    dispatchResult(callback, device, connection, request, sentPackets, entryCount);
                                    return;
                                }
                            }
                        } else if (pkt.getParam() == 0x05) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final FlashStatusDispatcher dispatcher = new FlashStatusDispatcher(this);
        // The category is cast to one byte, so only its low 8 bits reach the device; the reply is
        // later compared against the full int value.
        return new RequestSender<>(this,
                FramePkt.newBuilder().setParam(0x05).setPayload(new byte[]{(byte) restCategory}),
                null,
                dispatcher);
    }

    /**
     * @param category The flash data category.
     */
    public RequestSender<BlockInfo> queryDataRecord(final int category, int mode, Long utc0, Integer bSize, Integer bCount, Long startIndex, Long stopIndex) {
        // The request is built by FramePkt.createFull from every argument and uses param 0x01.
        // Reply param 0x02 becomes a BlockInfo only when its first byte equals category.
        class DataRecordDispatcher extends CallbackDispatcher<BlockInfo> {
            DataRecordDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<BlockInfo> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof FramePkt) {
                        FunDoPkt pkt = (FunDoPkt) packet0;
                        if (pkt.getParam() == 0x02) {
                            byte[] payload = pkt.getPayload();
                            // The six required bytes are the category, a four-byte big-endian
                            // entry count and a CRC flag. Every later field is optional.
                            if (payload.length >= (1/*cate*/+ 4/*entryCount*/ + 1/*crc*/)) {
                                int pos = 0;
                                int responseCategory = payload[pos++] & 0xFF;
                                if (responseCategory == category) {
                                    int entryCount = EndianUtils.BigEndian.readInt(payload, pos);
                                    pos += 4;
                                    // The flag is true only for the value 1; any other byte reads
                                    // as false.
                                    boolean crc = payload[pos++] == 1;
                                    // This stopIndex comes from the reply and hides the method
                                    // argument of the same name inside handle. It is null unless
                                    // four more bytes remain. pos advances by four even when it is
                                    // null, so the following optional fields are measured from
                                    // byte 10 in every case.
                                    Long stopIndex = payload.length >= pos + 4 ? EndianUtils.BigEndian.readUnsignedInt2(payload, pos) : null;
                                    pos += 4;
                                    // Each optional field is read only when the payload reaches
                                    // past it. A 6-byte payload leaves all four null. 11 bytes
                                    // give stopIndex and blockSize. 14 bytes add the 24-bit block
                                    // count, and 15 bytes add blockType. Each missing field stays
                                    // null in BlockInfo.
                                    Integer blockSize = payload.length >= pos + 1 ? payload[pos++] & 0xFF : null;
                                    Integer maxBlockCount = payload.length >= pos + 3 ? EndianUtils.BigEndian.readUnsignedMedium2(payload, pos) : null;
                                    pos += 3;
                                    Integer blockType = payload.length >= pos + 1 ? payload[pos++] & 0xFF : null;
                                    BlockInfo blockInfo = new BlockInfo(responseCategory, entryCount, crc, stopIndex, blockSize, maxBlockCount, blockType);
                                    dispatchResult(callback, device, connection, request, sentPackets, blockInfo);
                                    return;
                                }
                            }
                        } else if (pkt.getParam() == 0x01) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        }
                    }
                }
                // Also reached for a category mismatch or a reply shorter than six bytes.
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final DataRecordDispatcher dispatcher = new DataRecordDispatcher(this);
        return new RequestSender<>(this,
                FramePkt.createFull(category, mode, utc0, bSize, bCount, startIndex, stopIndex),
                null,
                dispatcher);
    }

    public RequestSender<Progress> sendDataPacket(int category, int mode, byte[] dataBuf) {
        // Sends the whole buffer, so dataBuf must not be null because its length is read here.
        return sendDataPacketRange(category, mode, dataBuf, 0, dataBuf.length);
    }

    /**
     * @see #sendDataPacket(int, int, byte[])
     */
    public RequestSender<Progress> sendDataPacketRange(int category, int mode, byte[] dataBuf, int offset, int length) {
        // The slice from offset for length bytes is wrapped by FramePkt.wrapRange under param
        // 0x03. A first packet still at 0x03 goes to dispatchPackets, and reply 0x04 reports
        // progress.
        class SendDataPktDispatcher extends CallbackDispatcher<Progress> {
            SendDataPktDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<Progress> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof FramePkt) {
                        FunDoPkt pkt = (FunDoPkt) packet0;
                        if (pkt.getParam() == 0x04) {
                            byte[] payload = pkt.getPayload();
                            // Needs five bytes: total packet count and current index as unsigned
                            // big-endian shorts, then a completion flag that is true only when it
                            // equals 1. For {0, 10, 0, 3, 0} the progress is index 3 of 10, not
                            // complete.
                            if (payload.length >= 2 + 2 + 1) {
                                int totalPacketCount = EndianUtils.BigEndian.readUnsignedShort2(payload, 0);
                                int currentPacketIndex = EndianUtils.BigEndian.readUnsignedShort2(payload, 2);
                                boolean cpted = payload[4] == 1;
                                dispatchResult(callback, device, connection, request, sentPackets, new Progress(totalPacketCount, currentPacketIndex, cpted));
                                return;
                            }
                        } else if (pkt.getParam() == 0x03) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final SendDataPktDispatcher dispatcher = new SendDataPktDispatcher(this);
        return new RequestSender<>(this,
                FramePkt.wrapRange(category, mode, dataBuf, offset, length),
                null,
                dispatcher);
    }

    public RequestSender<Boolean> setFeature(int feature) {
        // Request and reply use param 0xD3. A reply with at least one byte maps a nonzero first
        // byte to true, and an empty payload is passed to dispatchPackets.
        class SetDeviceFeatureDispatcher extends CallbackDispatcher<Boolean> {

            public SetDeviceFeatureDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            public void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet pkt0 = sentPackets.get(0);
                    if (pkt0 instanceof ConfigPkt) {
                        ConfigPkt pkt = (ConfigPkt) pkt0;
                        if (pkt.getParam() == 0xD3) {
                            byte[] payload = pkt.getPayload();
                            if (payload.length >= 1) {
                                dispatchResult(callback, device, connection, request, sentPackets, payload[0] != 0);
                            } else {
                                dispatchPackets(callback, device, connection, request, sentPackets);
                            }
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final SetDeviceFeatureDispatcher dispatcher = new SetDeviceFeatureDispatcher(this);
        // The feature value is cast to one byte, so only its low 8 bits are sent: 260 goes out as
        // 4.
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xD3).setPayload(new byte[]{(byte) feature}),
                null,
                dispatcher);
    }

    /**
     * Reads the state of a flash data category. The result is the size when readable, otherwise its complement.
     */
    public RequestSender<Integer> readFlashCategory(int categ) {
        // Reads rawPacketWrapper, the packet handed to this call, instead of sentPackets. It is
        // registered in the third slot with no final dispatcher. Every path ends in
        // dispatchPacketsResult or dispatchPackets, so each packet seen here is passed on in one
        // of those two ways.
        final CallbackDispatcher<Integer> beforeDequeue = new CallbackDispatcher<Integer>(this) {
            @Override
            public void handle(RequestCallback<Integer> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (rawPacketWrapper instanceof ConfigPkt) {
                    ConfigPkt pkt = (ConfigPkt) rawPacketWrapper;
                    if (pkt.getParam() == 0xD4) {
                        byte[] payload = pkt.getPayload();
                        if (payload.length >= 1 + 1 + 1) {
                            int responseFlashDataCategory = payload[0] & 0xFF;
                            // For a reply naming another category, request.dispatchToConnection is
                            // called first, then the packet is passed on with a null value, and
                            // then dispatchFailure reports the mismatch, in that order.
                            if (responseFlashDataCategory != categ) {
                                request.dispatchToConnection();
                                dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
                                dispatchFailure(callback, device, connection, request, new Exception("the response flashDataCategory not equal to request"));
                                return;
                            }
                            boolean canReadable = payload[1] != 0;
                            int sizeOrWasteLevel = payload[2] & 0xFF;
                            // A readable category gives the size as it is, and an unreadable one
                            // gives its bitwise complement, which is always negative. Size 40
                            // gives 40 when readable and ~40 = -41 when not. Size 0 gives 0 or -1,
                            // so the sign alone tells the two cases apart.
                            dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, canReadable ? sizeOrWasteLevel : ~sizeOrWasteLevel);
                            return;
                        }
                        // Fewer than three bytes under param 0xD4 give no value; that packet goes
                        // to dispatchPackets.
                        dispatchPackets(callback, device, connection, request, sentPackets);
                        return;
                    }
                }
                dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
            }
        };
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xD4).setPayload(new byte[]{(byte) categ}),
                beforeDequeue,
                null);
    }

    /**
     * Erases a flash data category. The result is the size on success, otherwise its complement.
     */
    public RequestSender<Integer> eraseFlashCategory(int cate) {
        // Same flow as readFlashCategory but for param 0xD5. Byte 1 is the success flag and byte 2
        // the size, and a reply for another category ends in dispatchFailure.
        final CallbackDispatcher<Integer> beforeDequeue = new CallbackDispatcher<Integer>(this) {
            @Override
            public void handle(RequestCallback<Integer> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (rawPacketWrapper instanceof ConfigPkt) {
                    ConfigPkt pkt = (ConfigPkt) rawPacketWrapper;
                    if (pkt.getParam() == 0xD5) {
                        byte[] payload = pkt.getPayload();
                        if (payload.length >= 1 + 1 + 1) {
                            int responseFlashDataCategory = payload[0] & 0xFF;
                            if (responseFlashDataCategory != cate) {
                                request.dispatchToConnection();
                                dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
                                dispatchFailure(callback, device, connection, request, new Exception("the response flashDataCategory not equal to request"));
                                return;
                            }
                            boolean success = payload[1] != 0;
                            int sizeOrWasteLevel = payload[2] & 0xFF;
                            // Example: {cate, 1, 12} yields 12, while {cate, 0, 12} yields ~12 =
                            // -13.
                            dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, success ? sizeOrWasteLevel : ~sizeOrWasteLevel);
                            return;
                        }
                        dispatchPackets(callback, device, connection, request, sentPackets);
                        return;
                    }
                }
                dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
            }
        };
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xD5).setPayload(new byte[]{(byte) cate}),
                beforeDequeue,
                null);
    }

    //#############################################################

    /**
     * @param name the device name; it is shortened until it fits into 128 UTF-8 bytes
     * @see #setBluetoothAddress(String)
     */
    public RequestSender<Boolean> setDeviceName(String name) {
        // Trims one char from the end and re-encodes until the UTF-8 form is at most 128 bytes. A
        // 130-character ASCII name loses its last two characters. Each multi-byte character counts
        // by its byte length, so 50 three-byte characters (150 bytes) are cut to 42 characters
        // (126 bytes).
        if (!TextUtils.isEmpty(name)) {
            for (byte[] nameBytes; (nameBytes = name.getBytes(Charset.forName("UTF-8"))).length > 128; ) {
                name = name.substring(0, name.length() - 1);
            }
        }
        // The shortened name is encoded again for the payload. The reply shares param 0xCE.
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xCE).setPayload(name.getBytes(Charset.forName("UTF-8"))),
                null,
                new CallbackDispatcher<Boolean>(this) {
                    // A reply with at least one byte maps a nonzero first byte to true. An empty
                    // payload goes to dispatchPackets, and other packets or params give null.
                    @Override
                    public void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                             Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet pkt0 = sentPackets.get(0);
                            if (pkt0 instanceof ConfigPkt) {
                                ConfigPkt pkt = (ConfigPkt) pkt0;
                                if (pkt.getParam() == 0xCE) {
                                    byte[] payload = pkt.getPayload();
                                    if (payload.length >= 1) {
                                        dispatchResult(callback, device, connection, request, sentPackets, payload[0] != 0);
                                    } else {
                                        dispatchPackets(callback, device, connection, request, sentPackets);
                                    }
                                    return;
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    /**
     * @throws IllegalArgumentException if the address is not a valid Bluetooth address
     * @see #setDeviceName(String)
     */
    public RequestSender<Boolean> setBluetoothAddress(String addr) {
        // Android's checkBluetoothAddress accepts only six colon-separated hex pairs with
        // upper-case letters, so a lower-case address is rejected here before any packet is built.
        if (!BluetoothAdapter.checkBluetoothAddress(addr)) {
            throw new IllegalArgumentException(addr + " is not a valid Bluetooth address");
        }
        // Param 0xD6 carries the bytes produced by FunDoUtils.parseMac. The reply shares the param
        // and is read the same way as in setDeviceName.
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xD6).setPayload(FunDoUtils.parseMac(addr)),
                null,
                new CallbackDispatcher<Boolean>(this) {
                    @Override
                    public void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                             Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet pkt0 = sentPackets.get(0);
                            if (pkt0 instanceof ConfigPkt) {
                                ConfigPkt pkt = (ConfigPkt) pkt0;
                                if (pkt.getParam() == 0xD6) {
                                    byte[] payload = pkt.getPayload();
                                    if (payload.length >= 1) {
                                        dispatchResult(callback, device, connection, request, sentPackets, payload[0] != 0);
                                    } else {
                                        dispatchPackets(callback, device, connection, request, sentPackets);
                                    }
                                    return;
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    //#############################################################

    /**
     * @see #setEnabledWithValue(boolean, Integer)
     */
    public RequestSender<DayRecord> setEnabled(boolean enable) {
        // Sends only the one-byte switch payload, without a minutes byte.
        return setEnabledWithValue(enable, null);
    }

    /**
     * @param enable  switch value
     * @param minutes optional second payload byte; omitted when null
     */
    public RequestSender<DayRecord> setEnabledWithValue(boolean enable, Integer minutes) {
        // The payload is one byte for the switch, plus a second byte when minutes is given.
        // minutes.byteValue keeps only the low 8 bits, so 30 goes out as 30 and 300 as 44.
        byte[] payload = new byte[minutes == null ? 1 : 2];
        payload[0] = (byte) (enable ? 1 : 0);
        if (minutes != null) payload[1] = minutes.byteValue();

        // Request and reply share param 0xC2. An empty payload is handed to dispatchPackets. Any
        // other payload becomes a DayRecord stamped with the current time in whole seconds since
        // the epoch.
        class RecordReqDispatcher extends CallbackDispatcher<DayRecord> {
            RecordReqDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<DayRecord> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                final long currentTime = System.currentTimeMillis() / 1000;
                if (!sentPackets.isEmpty()) {
                    Packet pkt0 = sentPackets.get(0);
                    if (pkt0 instanceof ConfigPkt) {
                        ConfigPkt pkt = (ConfigPkt) pkt0;
                        if (pkt.getParam() == 0xC2) {
                            byte[] payload = pkt.getPayload();
                            if (payload.length == 0) {
                                dispatchPackets(callback, device, connection, request, sentPackets);
                                return;
                            }
                            DayRecord mutableData = new DayRecord(currentTime);
                            mutableData.segments = new ArrayList<>();
                            // Only whole six-byte records are read, each as two signed big-endian
                            // shorts followed by a signed value. A 14-byte payload gives two
                            // segments and ignores the last two bytes. One to five bytes give a
                            // DayRecord with an empty segment list, not null.
                            if (payload.length >= 6) {
                                // each segment is three shorts
                                for (int i = 0, segmentCount = payload.length / 6; i < segmentCount; i++) {
                                    int pos = i * 6;
                                    short minuteI1 = EndianUtils.BigEndian.readShort2(payload, pos);
                                    // The pos += 2 inside each call advances before the read, so
                                    // the three reads use offsets i*6, i*6+2 and i*6+4.
                                    short minuteI2 = EndianUtils.BigEndian.readShort2(payload, pos += 2);
                                    short value = EndianUtils.BigEndian.readShort2(payload, pos += 2);
                                    // Segment is an inner class of DayRecord, so each one is
                                    // created through the record instance that holds it.
                                    mutableData.segments.add(mutableData.new Segment(minuteI1, minuteI2, value));
                                }
                            }
                            dispatchResult(callback, device, connection, request, sentPackets, mutableData);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final RecordReqDispatcher dispatcher = new RecordReqDispatcher(this);
        return new RequestSender<>(this,
                ConfigPkt.newBuilder().setParam(0xC2).setPayload(payload),
                null,
                dispatcher);
    }

    //#############################################################

    public RequestSender<BaseData> setDateTime(Calendar calendar) {
        // Six bytes: year minus 2000, month, day, hour, minute, second. Without a calendar the
        // payload holds year 0, month 1, day 1 and a zero time, because unset array bytes are 0.
        byte[] payload = new byte[6];
        if (calendar != null) {
            // The year is offset from 2000, while syncTime uses year % 100; both give the same
            // byte for years 2000 to 2099.
            payload[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
            payload[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
            payload[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            payload[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            payload[4] = (byte) calendar.get(Calendar.MINUTE);
            payload[5] = (byte) calendar.get(Calendar.SECOND);
        } else {
            payload[1] = 1;
            payload[2] = 1;
        }

        // Shared by the two dispatchers below, so both classify a FunDoPacket7 the same way. Param
        // 0x70, the request's own param, gives ERROR_REJECTED. Param 0x71 parses records when the
        // calling dispatcher's enabled flag is set and gives ERROR_NOT_ENABLED otherwise. Any
        // other param gives ERROR_UNKNOWN_COMMAND.
        class SyncParser {
            static final int SUCCESS = 0;
            static final int ERROR_REJECTED = -1;
            static final int ERROR_NOT_ENABLED = -2;
            static final int ERROR_UNKNOWN_COMMAND = -3;

            class ParseResult {
                int status;
                SyncData data;

                ParseResult(SyncData data, int status) {
                    this.data = data;
                    this.status = status;
                }
            }

            ParseResult parse(CallbackDispatcher<BaseData> dispatcher, FunDoPacket7 pkt) {
                switch (pkt.getParam()) {
                    case 0x70:
                        return new ParseResult(null, ERROR_REJECTED);
                    case 0x71:
                        if (dispatcher.enabled) {
                            SyncData mutableData = new SyncData();
                            // A new FunDoRecordParser is made for each packet, given that packet's
                            // sequence number and the new SyncData.
                            FunDoRecordParser parser = new FunDoRecordParser(pkt.getSeq(), mutableData);
                            List<SyncData.SyncRecord> records = parser.parsePacket(pkt);
                            // A null record list still gives SUCCESS, with a SyncData to which no
                            // records were added.
                            if (records != null) {
                                mutableData.records.addAll(records);
                            }
                            return new ParseResult(mutableData, SUCCESS);
                        } else {
                            return new ParseResult(null, ERROR_NOT_ENABLED);
                        }
                }
                return new ParseResult(null, ERROR_UNKNOWN_COMMAND);
            }
        }

        final SyncParser parser = new SyncParser();
        /** receive packet */
        final CallbackDispatcher<BaseData> receivePacket = new CallbackDispatcher<BaseData>(this) {
            @Override
            public void handle(RequestCallback<BaseData> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (rawPacketWrapper instanceof FunDoPacket7) {
                    SyncParser.ParseResult result = parser.parse(this, (FunDoPacket7) rawPacketWrapper);
                    dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, result.data);
                } else {
                    dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
                }
            }
        };
        /** finish */
        final CallbackDispatcher<BaseData> finish = new CallbackDispatcher<BaseData>(this) {
            @Override
            public void handle(RequestCallback<BaseData> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                // Walks all collected packets in order and stops at the first error. NOT_ENABLED
                // or UNKNOWN_COMMAND ends with a null result. REJECTED, meaning param 0x70 is
                // still present, ends with dispatchPackets.
                SyncData mutableData = null;
                if (!sentPackets.isEmpty()) {
                    for (Packet packet0 : sentPackets) {
                        if (packet0 instanceof FunDoPacket7) {
                            SyncParser.ParseResult result = parser.parse(this, (FunDoPacket7) packet0);
                            switch (result.status) {
                                case SyncParser.ERROR_NOT_ENABLED:
                                case SyncParser.ERROR_UNKNOWN_COMMAND:
                                    dispatchResult(callback, device, connection, request, sentPackets, (BaseData) null);
                                    return;
                                case SyncParser.ERROR_REJECTED:
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                default:
                                    // Records merge into the first SyncData seen, and later
                                    // packets only add their records to it. Three packets with 2,
                                    // 0 and 5 records give one SyncData holding 7. With no
                                    // FunDoPacket7 in the list the result is null.
                                    if (result.data == null) continue;

                                    if (mutableData == null) mutableData = result.data;
                                    else mutableData.records.addAll(result.data.records);
                            }
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, mutableData);
            }
        };
        // FunDoPacket7 param 0x70 carries the six time bytes. The parser holds no state, so one
        // instance serves both dispatchers.
        return new RequestSender<>(this,
                FunDoPacket7.newRequest()
                        .setParam(0x70)
                        .setPayload(payload),
                receivePacket,
                finish);
    }

    //#############################################################

    /**
     * @param index    first payload byte
     * @param calendar start time; when null a default date is sent
     */
    public RequestSender<BaseData> setAlarmTime(int index, Calendar calendar) {
        // Seven bytes: the index, then year minus 2000, month, day, hour, minute and second. A
        // null calendar leaves the index, month 1 and day 1, with every other byte 0.
        byte[] payload = new byte[7];
        payload[0] = (byte) index;
        if (calendar != null) {
            payload[1] = (byte) (calendar.get(Calendar.YEAR) - 2000);
            payload[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
            payload[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            payload[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            payload[5] = (byte) calendar.get(Calendar.MINUTE);
            payload[6] = (byte) calendar.get(Calendar.SECOND);
        } else {
            payload[2] = 1;
            payload[3] = 1;
        }

        // One decoder serves all three handlers below and carries a held-back packet in lastPacket
        // between calls. receivePacket and flushPending read and set that field, and finish resets
        // the decoder before its own pass.
        final ResponseDecoder decoder = new ResponseDecoder(this);
        /** receive packet */
        final CallbackDispatcher<BaseData> receivePacket = new CallbackDispatcher<BaseData>(this) {
            @Override
            public void handle(RequestCallback<BaseData> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (rawPacketWrapper instanceof FunDoPacket10) {
                    ResponseDecoder.Result result = decoder.decode(this, (FunDoPacket10) rawPacketWrapper);
                    // Statuses -3, -2 and -1 pass this packet on with null and leave any held
                    // packet where it is.
                    switch (result.status) {
                        case -3:
                        case -2:
                        case -1:
                            dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
                            break;
                        default:
                            // a packet without a complete result is held back until the next one arrives
                            if (result.payload != null) {
                                // The held packet goes out first with null, then the current one
                                // with its payload, keeping arrival order. For packets A without a
                                // payload and B with one, A is delivered with null and then B with
                                // B's result.
                                if (decoder.lastPacket != null) {
                                    dispatchPacketsResult(callback, device, connection, request, sentPackets, decoder.lastPacket, null);
                                    decoder.lastPacket = null;
                                }
                                dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, result.payload);
                            } else if (decoder.lastPacket != null) {
                                dispatchPacketsResult(callback, device, connection, request, sentPackets, decoder.lastPacket, null);
                                decoder.lastPacket = rawPacketWrapper;
                            } else {
                                decoder.lastPacket = rawPacketWrapper;
                            }
                            break;
                    }
                } else {
                    // A packet of another type first releases any held packet, then goes out
                    // itself with null.
                    if (decoder.lastPacket != null) {
                        dispatchPacketsResult(callback, device, connection, request, sentPackets, decoder.lastPacket, null);
                        decoder.lastPacket = null;
                    }
                    dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
                }
            }
        };
        /** finish */
        final CallbackDispatcher<BaseData> finish = new CallbackDispatcher<BaseData>(this) {
            @Override
            public void handle(RequestCallback<BaseData> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                // Resets the decoder before decoding every collected packet again in one pass.
                decoder.reset();
                if (!sentPackets.isEmpty()) {
                    SyncData mutableData = null;
                    for (Packet packet0 : sentPackets) {
                        if (packet0 instanceof FunDoPacket10) {
                            ResponseDecoder.Result result = decoder.decode(this, (FunDoPacket10) packet0);
                            // Status -3 or -2 ends with a null result and -1 with dispatchPackets.
                            // The first packet with such a status decides, and later packets are
                            // not examined.
                            switch (result.status) {
                                case -3:
                                case -2:
                                    dispatchResult(callback, device, connection, request, sentPackets, (BaseData) null);
                                    return;
                                case -1:
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                            }
                            if (result.payload != null) {
                                // SyncData payloads merge into the first one seen. Any other
                                // BaseData payload is returned at once as the whole result, and
                                // records merged so far are not reported.
                                if (result.payload instanceof SyncData) {
                                    if (mutableData == null) mutableData = (SyncData) result.payload;
                                    else {
                                        mutableData.records.addAll(((SyncData) result.payload).records);
                                    }
                                } else {
                                    dispatchResult(callback, device, connection, request, sentPackets, result.payload);
                                    return;
                                }
                            }
                        }
                    }

                    // Data still pending in the decoder after the last packet is taken with flush.
                    // If flush gives nothing, the merged SyncData is the result. If it gives
                    // SyncData and records were merged, its records are appended to the merged
                    // set. Otherwise the flushed payload itself is the result, including any
                    // non-SyncData value.
                    BaseData mutableWeather = decoder.flush().payload;
                    if (mutableWeather == null) {
                        mutableWeather = mutableData;
                    } else if (mutableWeather instanceof SyncData && mutableData != null) {
                        mutableData.records.addAll(((SyncData) mutableWeather).records);
                        mutableWeather = mutableData;
                    }
                    dispatchResult(callback, device, connection, request, sentPackets, mutableWeather);
                } else {
                    // An empty packet list gives null without decoding anything.
                    dispatchResult(callback, device, connection, request, sentPackets, (BaseData) null);
                }
            }
        };
        /** delivers a packet that is still held back */
        final RequestAction<BaseData> flushPending = new RequestAction<BaseData>(this) {
            @Override
            void execute(CallbackDispatcher<BaseData> dispatcher, RequestCallback<BaseData> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request) {
                if (dispatcher.enabled && decoder.lastPacket != null) {
                    Packet rawPacketWrapper = decoder.lastPacket;
                    BaseData mutableWeather = decoder.flush().payload;
                    dispatcher.dispatchPacketsResult(callback, device, connection, request, request.getSentPackets(), rawPacketWrapper, mutableWeather);
                }
            }
        };
        // FunDoPacket10 param 0xA0. The handlers are given in the order receivePacket, finish,
        // flushPending.
        return new RequestSender<>(this,
                FunDoPacket10.newRequest()
                        .setParam(0xA0)
                        .setPayload(payload),
                receivePacket,
                finish,
                flushPending);
    }

    //#############################################################

    /**
     * @param lows     first byte of each entry
     * @param highs    second byte of each entry
     * @param types    third byte of each entry, 0 where missing
     * @param current  optional fourth byte of each entry
     * @param location optional text; when set, the packet also carries the current date and hour
     */
    public RequestSender<Boolean> setForecast(int[] lows, int[] highs, int[] types, Integer current, String location) {
        // Entries are made only for indices present in both lows and highs, so extra elements of
        // the longer array are ignored. types may be null or shorter, and a missing type is sent
        // as 0.
        int count = Math.min(lows.length, highs.length);
        FunDoPkt.Builder builder;
        if (location == null) {
            int size = count * 3;
            // Three bytes per entry, or four when current is set, with current repeated in every
            // entry. Two entries with current 20 give {lo0, hi0, t0, 20, lo1, hi1, t1, 20}.
            byte[] entries = new byte[current != null ? size + count : size];
            int pos = 0;
            for (int i = 0; i < count; i++) {
                entries[pos++] = (byte) lows[i];
                entries[pos++] = (byte) highs[i];
                entries[pos++] = types != null && types.length > i ? (byte) types[i] : 0;
                if (current != null) {
                    entries[pos++] = current.byteValue();
                }
            }
            // Without a location, only the entries are sent, under FunDoPacket3 param 0x30.
            builder = FunDoPacket3.newRequest().setParam(0x30).setPayload(entries);
        } else {
            // With a location, each entry always takes four bytes.
            int size = count * 4;
            byte[] entries = new byte[size];
            int pos = 0;
            for (int i = 0; i < count; i++) {
                entries[pos++] = (byte) lows[i];
                entries[pos++] = (byte) highs[i];
                entries[pos++] = types != null && types.length > i ? (byte) types[i] : 0;
                // without a shared value the mean of the first two values is sent
                entries[pos++] = current != null ? current.byteValue() : (byte) ((lows[i] + highs[i]) / 2);
            }
            byte[] text = FunDoUtils.encodeText(location);
            int textLength = text.length;
            // Text and entries share a 172-byte budget, so the room for text shrinks by four bytes
            // per entry. Seven entries (28 bytes) leave 144 bytes of text, and a 200-byte text is
            // cut to 144, giving a 177-byte payload with the five-byte header.
            int maxTextLength = 172 - size;
            if (textLength > maxTextLength) {
                // Rounds the allowed text length down to an even count.
                textLength = maxTextLength & ~1;
            }
            // Header: two-digit year, month, day and hour of the current time, then the text
            // length byte. The text and the entries follow.
            byte[] payload = new byte[textLength + 5 + size];
            Calendar now = Calendar.getInstance();
            payload[0] = (byte) (now.get(Calendar.YEAR) % 100);
            payload[1] = (byte) (now.get(Calendar.MONTH) + 1);
            payload[2] = (byte) now.get(Calendar.DAY_OF_MONTH);
            payload[3] = (byte) now.get(Calendar.HOUR_OF_DAY);
            payload[4] = (byte) textLength;
            System.arraycopy(text, 0, payload, 5, textLength);
            System.arraycopy(entries, 0, payload, 5 + textLength, size);
            // Sent under FunDoPacket3 param 0x37.
            builder = FunDoPacket3.newRequest().setParam(0x37).setPayload(payload);
        }
        return new RequestSender<>(this,
                builder,
                null,
                new CallbackDispatcher<Boolean>(this) {
                    // Reports true in every case. No packet is inspected, so a reply can never
                    // turn this into false or null.
                    @Override
                    public void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                             Packet rawPacketWrapper) {
                        dispatchResult(callback, device, connection, request, sentPackets, true);
                    }
                });
    }

    //#############################################################

    public RequestSender<SubCmdData.Switches> querySwitches() {
        // Sub-command query: request param 0x01 with {0, 0}, where the second byte selects the
        // record kind. A first packet still at 0x01 goes to dispatchPackets. The answer comes
        // under param 0x02 as {header, kind, data}, and the kind must match the request.
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x01).setPayload(new byte[]{0, 0}),
                null,
                new CallbackDispatcher<SubCmdData.Switches>(this) {
                    @Override
                    void handle(RequestCallback<SubCmdData.Switches> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof SubCmdPkt) {
                                SubCmdPkt pkt = (SubCmdPkt) packet0;
                                if (pkt.getParam() == 0x01) {
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                }
                                if (pkt.getParam() == 0x02) {
                                    byte[] payload = pkt.getPayload();
                                    if (payload.length >= 2) {
                                        byte header = payload[0];
                                        // Kind 0 needs nine bytes: flag bytes at 2 to 4, where
                                        // nonzero means true, and a big-endian int at 5 to 8. Any
                                        // other kind or a shorter payload gives null.
                                        if ((payload[1] & 0xFF) == 0 && payload.length >= 9) {
                                            boolean first = payload[2] != 0;
                                            boolean second = payload[3] != 0;
                                            boolean third = payload[4] != 0;
                                            int value = EndianUtils.BigEndian.readInt2(payload, 5);
                                            dispatchResult(callback, device, connection, request, sentPackets, new SubCmdData.Switches(first, second, third, value));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    public RequestSender<SubCmdData.Tables> queryTables() {
        // The same query scheme with kind 1.
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x01).setPayload(new byte[]{0, 1}),
                null,
                new CallbackDispatcher<SubCmdData.Tables>(this) {
                    @Override
                    void handle(RequestCallback<SubCmdData.Tables> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof SubCmdPkt) {
                                SubCmdPkt pkt = (SubCmdPkt) packet0;
                                if (pkt.getParam() == 0x01) {
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                }
                                if (pkt.getParam() == 0x02) {
                                    byte[] payload = pkt.getPayload();
                                    if (payload.length >= 2) {
                                        byte header = payload[0];
                                        if ((payload[1] & 0xFF) == 1 && payload.length >= 5) {
                                            // Byte 2 gives the length of the second table and byte
                                            // 3 the length of the first, but the first table comes
                                            // first in the payload.
                                            int secondCount = payload[2] & 0xFF;
                                            int firstCount = payload[3] & 0xFF;
                                            byte reserved = payload[4];
                                            // both tables hold 4-byte values and follow the 5-byte header
                                            int secondOffset = firstCount * 4 + 5;
                                            // Both tables must fit. With firstCount 2 and
                                            // secondCount 1 the second table starts at 13, so the
                                            // payload needs 17 bytes; a shorter one gives null.
                                            if (payload.length >= secondCount * 4 + secondOffset) {
                                                int[] first = new int[firstCount];
                                                int[] second = new int[secondCount];
                                                for (int i = 0; i < firstCount; i++) {
                                                    first[i] = EndianUtils.BigEndian.readInt2(payload, i * 4 + 5);
                                                }
                                                for (int i = 0; i < secondCount; i++) {
                                                    second[i] = EndianUtils.BigEndian.readInt2(payload, i * 4 + secondOffset);
                                                }
                                                dispatchResult(callback, device, connection, request, sentPackets, new SubCmdData.Tables(first, second));
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    public RequestSender<SubCmdData.Detail> queryDetail() {
        // The same query scheme with kind 2.
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x01).setPayload(new byte[]{0, 2}),
                null,
                new CallbackDispatcher<SubCmdData.Detail>(this) {
                    @Override
                    void handle(RequestCallback<SubCmdData.Detail> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof SubCmdPkt) {
                                SubCmdPkt pkt = (SubCmdPkt) packet0;
                                if (pkt.getParam() == 0x01) {
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                }
                                if (pkt.getParam() == 0x02) {
                                    byte[] payload = pkt.getPayload();
                                    if (payload.length >= 2) {
                                        byte header = payload[0];
                                        // Kind 2 needs 17 bytes: an int id at 2, three unsigned
                                        // shorts at 6, 8 and 10, a flag byte at 12, and an
                                        // unsigned 32-bit time at 13 to 16. Bytes from 17 on are
                                        // copied out as extra, which is empty when the payload is
                                        // exactly 17 bytes.
                                        if ((payload[1] & 0xFF) == 2 && payload.length >= 17) {
                                            int id = EndianUtils.BigEndian.readInt2(payload, 2);
                                            int first = EndianUtils.BigEndian.readUnsignedShort2(payload, 6);
                                            int second = EndianUtils.BigEndian.readUnsignedShort2(payload, 8);
                                            int third = EndianUtils.BigEndian.readUnsignedShort2(payload, 10);
                                            short flag = EndianUtils.BigEndian.readUnsignedByte(payload, 12);
                                            long time = EndianUtils.BigEndian.readUnsignedInt2(payload, 13);
                                            int extraLength = payload.length - 17;
                                            byte[] extra = new byte[extraLength];
                                            System.arraycopy(payload, 17, extra, 0, extraLength);
                                            dispatchResult(callback, device, connection, request, sentPackets, new SubCmdData.Detail(id, first, second, third, flag, time, extra));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    public RequestSender<SubCmdData.Summary> querySummary() {
        // The same query scheme with kind 3.
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x01).setPayload(new byte[]{0, 3}),
                null,
                new CallbackDispatcher<SubCmdData.Summary>(this) {
                    @Override
                    void handle(RequestCallback<SubCmdData.Summary> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof SubCmdPkt) {
                                SubCmdPkt pkt = (SubCmdPkt) packet0;
                                if (pkt.getParam() == 0x01) {
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                }
                                if (pkt.getParam() == 0x02) {
                                    byte[] payload = pkt.getPayload();
                                    if (payload.length >= 2) {
                                        byte header = payload[0];
                                        // Kind 3 needs 13 bytes: unsigned shorts at 2, 4 and 6, a
                                        // flag byte at 8, and an unsigned 32-bit time at 9 to 12.
                                        if ((payload[1] & 0xFF) == 3 && payload.length >= 13) {
                                            int first = EndianUtils.BigEndian.readUnsignedShort2(payload, 2);
                                            int second = EndianUtils.BigEndian.readUnsignedShort2(payload, 4);
                                            int third = EndianUtils.BigEndian.readUnsignedShort2(payload, 6);
                                            short flag = EndianUtils.BigEndian.readUnsignedByte(payload, 8);
                                            long time = EndianUtils.BigEndian.readUnsignedInt2(payload, 9);
                                            dispatchResult(callback, device, connection, request, sentPackets, new SubCmdData.Summary(first, second, third, flag, time));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    public RequestSender<Integer> setSwitches(int value) {
        // Setting kind 0: param 0x03 with {0, 0}, then the value in bytes 2 to 5. The answer is
        // read by SubCmdSetDispatcher for kind 0.
        byte[] payload = new byte[6];
        payload[0] = 0;
        payload[1] = 0;
        EndianUtils.BigEndian.writeUnsignedInt(payload, 2, (long) value);
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x03).setPayload(payload),
                null,
                new SubCmdSetDispatcher(this, 0));
    }

    public RequestSender<Integer> setTables(int value) {
        // Same six-byte layout as setSwitches but with kind 1, and the answer is checked against
        // kind 1.
        byte[] payload = new byte[6];
        payload[0] = 0;
        payload[1] = 1;
        EndianUtils.BigEndian.writeUnsignedInt(payload, 2, (long) value);
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x03).setPayload(payload),
                null,
                new SubCmdSetDispatcher(this, 1));
    }

    public RequestSender<Integer> setDetail(long time, SubCmdData.Summary summary) {
        // Shortcut that sends zero for the third and fourth values.
        return setDetail(time, 0, 0, summary);
    }

    public RequestSender<Integer> setDetail(long time, int third, int fourth, SubCmdData.Summary summary) {
        // Puts summary.primaryValue and summary.secondaryValue into the first two slots, so
        // summary must not be null.
        return setDetail(time, summary.primaryValue, summary.secondaryValue, third, fourth);
    }

    public RequestSender<Integer> setDetail(long time, int first, int second) {
        return setDetail(time, first, second, 0, 0);
    }

    public RequestSender<Integer> setDetail(long time, int first, int second, int third, int fourth) {
        // Setting kind 2, fourteen bytes: time as unsigned 32-bit at 2 to 5, then four 16-bit
        // values at 6, 8, 10 and 12.
        byte[] payload = new byte[14];
        payload[0] = 0;
        payload[1] = 2;
        EndianUtils.BigEndian.writeUnsignedInt(payload, 2, time);
        EndianUtils.BigEndian.writeShort(payload, 6, first);
        EndianUtils.BigEndian.writeShort(payload, 8, second);
        EndianUtils.BigEndian.writeShort(payload, 10, third);
        EndianUtils.BigEndian.writeShort(payload, 12, fourth);
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x03).setPayload(payload),
                null,
                new SubCmdSetDispatcher(this, 2));
    }

    /**
     * @param encoded URL-safe Base64 data; ignored when it cannot be decoded
     */
    public RequestSender<Integer> setSummary(int kind, long time, String encoded) {
        byte[] data;
        if (!TextUtils.isEmpty(encoded)) {
            try {
                // Decoded as URL-safe Base64 with a newline appended. Any decoding failure is
                // caught and leaves data null, so the packet then carries no data bytes.
                data = Base64.decode(encoded + "\n", Base64.URL_SAFE);
            } catch (Throwable e) {
                data = null;
            }
        } else {
            data = null;
        }
        return setSummary(kind, time, data);
    }

    public RequestSender<Integer> setSummary(int kind, long time, byte[] data) {
        // A seven-byte header {0, 3, kind, time} holds time as unsigned 32-bit at 3 to 6, and
        // non-empty data is appended from byte 7. Null and empty data give the same seven-byte
        // payload, while five data bytes give twelve.
        byte[] payload = new byte[data != null && data.length != 0 ? 7 + data.length : 7];
        payload[0] = 0;
        payload[1] = 3;
        EndianUtils.BigEndian.writeByte(payload, 2, kind);
        EndianUtils.BigEndian.writeUnsignedInt(payload, 3, time);
        if (data != null && data.length != 0) {
            System.arraycopy(data, 0, payload, 7, data.length);
        }
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x03).setPayload(payload),
                null,
                new SubCmdSetDispatcher(this, 3));
    }

    public RequestSender<Integer> resetData() {
        // Setting kind 4 with nothing after {0, 4}.
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x03).setPayload(new byte[]{0, 4}),
                null,
                new SubCmdSetDispatcher(this, 4));
    }

    /**
     * Handles the answer to a sub command sent with param 0x03; the result is the status byte.
     */
    private static class SubCmdSetDispatcher extends CallbackDispatcher<Integer> {
        /**
         * The kind that byte 1 of the answer must match. An answer for another kind gives null.
         */
        private final int subCommand;

        SubCmdSetDispatcher(RequestBuilder requestBuilder, int subCommand) {
            super(requestBuilder);
            this.subCommand = subCommand;
        }

        /**
         * A first packet still at param 0x03 goes to dispatchPackets. Answer param 0x04 needs
         * three bytes and yields the unsigned status at byte 2, so {h, 2, 1} for kind 2 gives 1.
         */
        @Override
        void handle(RequestCallback<Integer> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
            if (!sentPackets.isEmpty()) {
                Packet packet0 = sentPackets.get(0);
                if (packet0 instanceof SubCmdPkt) {
                    SubCmdPkt pkt = (SubCmdPkt) packet0;
                    if (pkt.getParam() == 0x03) {
                        dispatchPackets(callback, device, connection, request, sentPackets);
                        return;
                    }
                    if (pkt.getParam() == 0x04) {
                        byte[] payload = pkt.getPayload();
                        if (payload.length >= 2) {
                            byte header = payload[0];
                            if ((payload[1] & 0xFF) == subCommand && payload.length >= 3) {
                                dispatchResult(callback, device, connection, request, sentPackets, payload[2] & 0xFF);
                                return;
                            }
                        }
                    }
                }
            }
            dispatchResult(callback, device, connection, request, sentPackets, null);
        }
    }

    public RequestSender<Boolean> commitChanges() {
        // Param 0x05 with no payload. Any SubCmdPkt at the head of sentPackets counts as true,
        // whatever its param or payload.
        return new RequestSender<>(this,
                SubCmdPkt.newRequest().setParam(0x05),
                null,
                new CallbackDispatcher<Boolean>(this) {
                    @Override
                    public void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                             Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty() && sentPackets.get(0) instanceof SubCmdPkt) {
                            dispatchResult(callback, device, connection, request, sentPackets, true);
                            return;
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    //#############################################################

    /**
     * @see #queryWeatherAt(Calendar)
     */
    public RequestSender<List<MeasureRecord>> queryWeather() {
        // Query without a payload.
        return queryWeatherAt(null);
    }

    /**
     * @param calendar start time; when null no payload is sent
     */
    public RequestSender<List<MeasureRecord>> queryWeatherAt(Calendar calendar) {
        // A null calendar leaves the payload null. Otherwise six time bytes are sent, with the
        // year minus 2000.
        byte[] payload = null;
        if (calendar != null) {
            payload = new byte[6];
            payload[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
            payload[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
            payload[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
            payload[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
            payload[4] = (byte) calendar.get(Calendar.MINUTE);
            payload[5] = (byte) calendar.get(Calendar.SECOND);
        }

        /** receive packet */
        final CallbackDispatcher<List<MeasureRecord>> receivePacket = new CallbackDispatcher<List<MeasureRecord>>(this) {
            // Each FunDoPacket18 is parsed by HistoryParser and passed on with its list, which may
            // be null. Other packets pass with null.
            @Override
            public void handle(RequestCallback<List<MeasureRecord>> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (rawPacketWrapper instanceof FunDoPacket18) {
                    FunDoPacket18 pkt = (FunDoPacket18) rawPacketWrapper;
                    List<MeasureRecord> list = HistoryParser.parseRecords(pkt);
                    dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, list);
                } else {
                    dispatchPacketsResult(callback, device, connection, request, sentPackets, rawPacketWrapper, null);
                }
            }
        };
        /** finish */
        final CallbackDispatcher<List<MeasureRecord>> finish = new CallbackDispatcher<List<MeasureRecord>>(this) {
            @Override
            public void handle(RequestCallback<List<MeasureRecord>> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                // Stops with dispatchPackets as soon as any collected packet still carries param
                // 0x01; otherwise joins the parsed lists in packet order. The first non-null list
                // becomes the result and later lists are appended to that same list object. The
                // result is null when nothing parses.
                List<MeasureRecord> mutableData = null;
                if (!sentPackets.isEmpty()) {
                    for (Packet packet0 : sentPackets) {
                        if (packet0 instanceof FunDoPacket18) {
                            FunDoPacket18 pkt = (FunDoPacket18) packet0;
                            if (pkt.getParam() == 0x01) {
                                dispatchPackets(callback, device, connection, request, sentPackets);
                                return;
                            }
                            List<MeasureRecord> list = HistoryParser.parseRecords(pkt);
                            if (list != null) {
                                if (mutableData == null) mutableData = list;
                                else mutableData.addAll(list);
                            }
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, mutableData);
            }
        };
        return new RequestSender<>(this,
                FunDoPacket18.newRequest()
                        .setParam(0x01)
                        .setPayload(payload),
                receivePacket,
                finish);
    }

    //#############################################################

    /**
     * @param startDate only hour and minute are used
     * @param endDate   only hour and minute are used
     * @see #setDnd(TimeRange)
     */
    public RequestSender<Boolean> setDndPeriod(boolean enabled, Date startDate, Date endDate, int repeat) {
        // Only hour and minute are used, read in the default time zone that Calendar.getInstance
        // supplies.
        Calendar startCal = Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();
        startCal.setTime(startDate);
        endCal.setTime(endDate);
        return setDndCalendars(enabled, startCal, endCal, repeat);
    }

    /**
     * @see #setDndPeriod(boolean, Date, Date, int)
     * @see #setDnd(TimeRange)
     */
    public RequestSender<Boolean> setDndCalendars(boolean enabled, Calendar startCal, Calendar endCal, int repeat) {
        // Reads HOUR_OF_DAY (0 to 23) and MINUTE from each calendar; the date fields are ignored.
        return setDndTimes(enabled, startCal.get(Calendar.HOUR_OF_DAY), startCal.get(Calendar.MINUTE), endCal.get(Calendar.HOUR_OF_DAY), endCal.get(Calendar.MINUTE), repeat);
    }

    /**
     * @see #setDndPeriod(boolean, Date, Date, int)
     * @see #setDndCalendars(boolean, Calendar, Calendar, int)
     */
    public RequestSender<Boolean> setDnd(TimeRange dnd) {
        // Forwards all six fields of the TimeRange, so dnd must not be null.
        return setDndTimes(dnd.enabled, dnd.startHour, dnd.startMinute, dnd.endHour, dnd.endMinute, dnd.repeat);
    }

    /**
     * @param startHour   0~23
     * @param startMinute 0~59
     * @param endHour     0~23
     * @param endMinute   0~59
     * @see #setDnd(TimeRange)
     */
    public RequestSender<Boolean> setDndTimes(boolean enabled, int startHour, int startMinute, int endHour, int endMinute, int repeat) {
        // Six bytes: enabled flag, start hour, start minute, end hour, end minute, repeat. Each
        // value is cast to a byte without a range check, so repeat keeps only its low 8 bits.
        byte[] dndData = new byte[6];
        dndData[0] = (byte) (enabled ? 1 : 0);
        dndData[1] = (byte) startHour;
        dndData[2] = (byte) startMinute;
        dndData[3] = (byte) endHour;
        dndData[4] = (byte) endMinute;
        dndData[5] = (byte) repeat;
        return new RequestSender<>(this,
                FunDoPacket18.newRequest()
                        .setParam(0x06)
                        .setPayload(dndData),
                null,
                new CallbackDispatcher<Boolean>(this) {
                    // A first packet still at 0x06 goes to dispatchPackets. Reply 0x07 gives true
                    // for an empty payload or a first byte of 1, and false for any other first
                    // byte.
                    @Override
                    public void handle(RequestCallback<Boolean> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                             Packet rawPacketWrapper) {
                        if (!sentPackets.isEmpty()) {
                            Packet packet0 = sentPackets.get(0);
                            if (packet0 instanceof FunDoPacket18) {
                                FunDoPkt pkt = (FunDoPkt) packet0;
                                if (pkt.getParam() == 0x06) {
                                    dispatchPackets(callback, device, connection, request, sentPackets);
                                    return;
                                } else if (pkt.getParam() == 0x07) {
                                    byte[] payload = pkt.getPayload();
                                    dispatchResult(callback, device, connection, request, sentPackets, payload.length > 0 ? payload[0] == 1 : true);
                                    return;
                                }
                            }
                        }
                        dispatchResult(callback, device, connection, request, sentPackets, null);
                    }
                });
    }

    /**
     * @return null if the response command mismatch the request's
     * @see #setDnd(TimeRange)
     */
    public RequestSender<TimeRange> queryDnd() {
        // Request 0x08 has no payload. A first packet still at 0x08 goes to dispatchPackets, and
        // the answer under 0x09 uses the same six-byte layout as setDndTimes.
        class QueryResultDispatcher extends CallbackDispatcher<TimeRange> {

            QueryResultDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            void handle(RequestCallback<TimeRange> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof FunDoPacket18) {
                        FunDoPkt pkt = (FunDoPkt) packet0;
                        if (pkt.getParam() == 0x08) {
                            dispatchPackets(callback, device, connection, request, sentPackets);
                            return;
                        } else if (pkt.getParam() == 0x09) {
                            byte[] payload = pkt.getPayload();
                            // Fewer than six bytes under 0x09 fall through to the null result, as
                            // does any other param.
                            if (payload.length >= 6) {
                                // Only byte 0 is treated as a flag, where nonzero means true. The
                                // other five bytes are unsigned, so 0xFF reads as 255.
                                boolean enabled = payload[0] != 0;
                                int startHour = payload[1] & 0xFF;
                                int startMinute = payload[2] & 0xFF;
                                int endHour = payload[3] & 0xFF;
                                int endMinute = payload[4] & 0xFF;
                                int repeat = payload[5] & 0xFF;
                                TimeRange dnd = new TimeRange(enabled, startHour, startMinute, endHour, endMinute, repeat);
                                dispatchResult(callback, device, connection, request, sentPackets, dnd);
                                return;
                            }
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final QueryResultDispatcher dispatcher = new QueryResultDispatcher(this);
        return new RequestSender<>(this,
                FunDoPacket18.newRequest()
                        .setParam(0x08),
                null,
                dispatcher);
    }

    //#############################################################

    /**
     * @return the battery level reported by the device
     */
    public RequestSender<Integer> queryBattery() {

        // Request and reply share DualPkt param 0x1E. An empty payload goes to dispatchPackets.
        // Otherwise byte 0, read as unsigned 0 to 255, is the result and any further bytes are
        // ignored.
        class QueryBatteryDispatcher extends CallbackDispatcher<Integer> {
            QueryBatteryDispatcher(RequestBuilder requestBuilder) {
                super(requestBuilder);
            }

            @Override
            public void handle(RequestCallback<Integer> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets,
                                     Packet rawPacketWrapper) {
                if (!sentPackets.isEmpty()) {
                    Packet packet0 = sentPackets.get(0);
                    if (packet0 instanceof DualPkt) {
                        DualPkt dualPacket = (DualPkt) packet0;
                        if (dualPacket.getParam() == 0x1E) {
                            byte[] payload = dualPacket.getPayload();
                            if (payload.length == 0) {
                                dispatchPackets(callback, device, connection, request, sentPackets);
                                return;
                            }
                            dispatchResult(callback, device, connection, request, sentPackets, payload[0] & 0xFF);
                            return;
                        }
                    }
                }
                dispatchResult(callback, device, connection, request, sentPackets, null);
            }
        }

        final QueryBatteryDispatcher dispatcher = new QueryBatteryDispatcher(this);
        return new RequestSender<>(this,
                DualPkt.newBuilder().setParam(0x1E),
                null,
                dispatcher);
    }

    //############################################################# clock dials

    /**
     * Clock-dial requests travel as type 0x19 packets: a query {0, kind} under param 1 is answered
     * under param 2, a setting {0, kind, data} under param 3 under param 4; each answer is
     * {slot, kind, data}. An answer still carrying our own param means the device did not answer.
     */
    private abstract class DialDispatcher<T> extends CallbackDispatcher<T> {
        /**
         * The kind is written into byte 1 of the request by the callers and is expected back in
         * byte 1 of the answer.
         */
        private final int kind;

        DialDispatcher(int kind) {
            // As an inner class, it passes the enclosing builder on to CallbackDispatcher.
            super(RequestBuilder.this);
            this.kind = kind;
        }

        /** @return the decoded answer, or null when it is too short */
        abstract T decode(byte[] payload);

        @Override
        void handle(RequestCallback<T> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> sentPackets, Packet rawPacketWrapper) {
            // Decodes only when the payload has more than two bytes and repeats the kind. decode
            // can still return null when the payload is too short for its layout, and that null
            // reaches the callback as the result.
            if (!sentPackets.isEmpty() && sentPackets.get(0) instanceof FunDoPkt25) {
                FunDoPkt25 pkt = (FunDoPkt25) sentPackets.get(0);
                if (pkt.getParam() == FunDoPkt25.PARAM_1 || pkt.getParam() == FunDoPkt25.PARAM_3) {
                    dispatchPackets(callback, device, connection, request, sentPackets);
                    return;
                }
                byte[] payload = pkt.getPayload();
                if (payload.length > 2 && (payload[1] & 0xFF) == kind) {
                    dispatchResult(callback, device, connection, request, sentPackets, decode(payload));
                    return;
                }
            }
            dispatchResult(callback, device, connection, request, sentPackets, null);
        }
    }

    /** Answer of a dial setting: the status byte (1 done, 2 dial in use, 3 no room). */
    private class DialStatusDispatcher extends DialDispatcher<Integer> {
        DialStatusDispatcher(int kind) {
            super(kind);
        }

        @Override
        Integer decode(byte[] payload) {
            // handle has already checked that the length is above two, so byte 2 is present.
            return payload[2] & 0xFF;
        }
    }

    private <T> RequestSender<T> dialRequest(int param, byte[] payload, DialDispatcher<T> dispatcher) {
        // Every dial request fills only the final dispatcher slot and leaves the per-packet slot
        // null.
        return new RequestSender<>(this, FunDoPkt25.builder25().setParam(param).setPayload(payload), null, dispatcher);
    }

    private static byte[] dialPayload(int kind, int length) {
        // Byte 0 stays 0 and byte 1 holds the kind. Callers fill from byte 2 on, so length must be
        // at least 2.
        byte[] payload = new byte[length];
        payload[1] = (byte) kind;
        return payload;
    }

    /** Kind 0: three flags and the id of the dial in use. */
    public RequestSender<WatchCapability.DialSettings> getDialSettings() {
        return dialRequest(FunDoPkt25.PARAM_1, dialPayload(0, 2), new DialDispatcher<WatchCapability.DialSettings>(0) {
            @Override
            WatchCapability.DialSettings decode(byte[] p) {
                // Needs nine bytes: flags at 2, 3 and 4, where nonzero means true, and the dial id
                // as a big-endian int at 5 to 8.
                return p.length < 9 ? null : new WatchCapability.DialSettings(p[2] != 0, p[3] != 0, p[4] != 0, EndianUtils.BigEndian.readInt2(p, 5));
            }
        });
    }

    /** Kind 1: counts of custom and preset dials, a mode byte, the preset ids, then the custom ids. */
    public RequestSender<WatchCapability.DialPresets> getDialPresets() {
        return dialRequest(FunDoPkt25.PARAM_1, dialPayload(1, 2), new DialDispatcher<WatchCapability.DialPresets>(1) {
            @Override
            WatchCapability.DialPresets decode(byte[] p) {
                // Both counts read as 0 when fewer than five bytes arrive, so a three- or
                // four-byte answer yields empty arrays rather than null.
                int customCount = p.length < 5 ? 0 : p[2] & 0xFF;
                int presetCount = p.length < 5 ? 0 : p[3] & 0xFF;
                // A custom count of 1 and a preset count of 2 need 17 bytes: presets at 5 and 9,
                // and the custom id at 13. Preset ids come first even though the custom count is
                // read first.
                if (p.length < 5 + (customCount + presetCount) * 4) {
                    return null;
                }
                int[] presets = new int[presetCount];
                int[] custom = new int[customCount];
                for (int i = 0; i < presetCount; i++) {
                    presets[i] = EndianUtils.BigEndian.readInt2(p, 5 + i * 4);
                }
                for (int i = 0; i < customCount; i++) {
                    custom[i] = EndianUtils.BigEndian.readInt2(p, 5 + (presetCount + i) * 4);
                }
                return new WatchCapability.DialPresets(presets, custom);
            }
        });
    }

    /** Kind 2: compat id, version, width, height, colour mode, free space, then the feature bytes. */
    public RequestSender<WatchCapability.DeviceInfo> clockDialCompatInfoRequest() {
        return dialRequest(FunDoPkt25.PARAM_1, dialPayload(2, 2), new DialDispatcher<WatchCapability.DeviceInfo>(2) {
            @Override
            WatchCapability.DeviceInfo decode(byte[] p) {
                // Shares decodeDeviceInfo with customClockDialGetCompatInfo; both send the same
                // kind 2 query.
                return decodeDeviceInfo(p);
            }
        });
    }

    private static WatchCapability.DeviceInfo decodeDeviceInfo(byte[] p) {
        // Needs 17 bytes: an int at 2, unsigned shorts at 6, 8 and 10, a byte at 12, and an
        // unsigned 32-bit value at 13. Everything from byte 17 on is copied as the feature array,
        // which is empty when exactly 17 bytes arrive.
        if (p.length < 17) {
            return null;
        }
        byte[] feature = new byte[p.length - 17];
        System.arraycopy(p, 17, feature, 0, feature.length);
        return new WatchCapability.DeviceInfo(EndianUtils.BigEndian.readInt2(p, 2), EndianUtils.BigEndian.readUnsignedShort2(p, 6),
                EndianUtils.BigEndian.readUnsignedShort2(p, 8), EndianUtils.BigEndian.readUnsignedShort2(p, 10), p[12] & 0xFF,
                EndianUtils.BigEndian.readUnsignedInt2(p, 13), feature);
    }

    /** The kind 2 answer as the compat info of the dial server: compat id, screen size, feature bytes. */
    public RequestSender<CustomClockDialCompatInfo> customClockDialGetCompatInfo() {
        return dialRequest(FunDoPkt25.PARAM_1, dialPayload(2, 2), new DialDispatcher<CustomClockDialCompatInfo>(2) {
            @Override
            CustomClockDialCompatInfo decode(byte[] p) {
                WatchCapability.DeviceInfo info = decodeDeviceInfo(p);
                // Reuses the kind 2 decoding and keeps magic, width, height and feature. The two
                // boolean arguments are fixed, and a short answer stays null.
                return info == null ? null : new CustomClockDialCompatInfo(info.magic, true, false, info.width, info.height, info.feature);
            }
        });
    }

    /** Kind 3: the background's version, width, height, colour mode and largest size, laid out as kind 2. */
    public RequestSender<WatchCapability.DisplayInfo> getDisplayInfo() {
        return dialRequest(FunDoPkt25.PARAM_1, dialPayload(3, 2), new DialDispatcher<WatchCapability.DisplayInfo>(3) {
            @Override
            WatchCapability.DisplayInfo decode(byte[] p) {
                // Skips the int at 2 to 5 that the kind 2 answer carries and reads offsets 6 to 16
                // the same way as decodeDeviceInfo, so it also needs 17 bytes.
                return p.length < 17 ? null : new WatchCapability.DisplayInfo(EndianUtils.BigEndian.readUnsignedShort2(p, 6),
                        EndianUtils.BigEndian.readUnsignedShort2(p, 8), EndianUtils.BigEndian.readUnsignedShort2(p, 10), p[12] & 0xFF,
                        EndianUtils.BigEndian.readUnsignedInt2(p, 13));
            }
        });
    }

    /** Setting kind 0: use the dial with this id. */
    public RequestSender<Integer> switchDial(int dialId) {
        // Six bytes: {0, 0}, then the dial id as a big-endian int at 2 to 5.
        byte[] payload = dialPayload(0, 6);
        EndianUtils.BigEndian.writeInt2(payload, 2, dialId);
        return dialRequest(FunDoPkt25.PARAM_3, payload, new DialStatusDispatcher(0));
    }

    /** Setting kind 1: delete the dial with this id. */
    public RequestSender<Integer> deleteDial(int dialId) {
        // Same six-byte layout as switchDial, with kind 1.
        byte[] payload = dialPayload(1, 6);
        EndianUtils.BigEndian.writeInt2(payload, 2, dialId);
        return dialRequest(FunDoPkt25.PARAM_3, payload, new DialStatusDispatcher(1));
    }

    /** Setting kind 2: a background of this size follows, placed at 0,0 with this width and height. */
    public RequestSender<Integer> requirePushBackground(long size, int width, int height) {
        // Fourteen bytes: size as unsigned 32-bit at 2 to 5, bytes 6 to 9 left zero, width at 10
        // and height at 12 as 16-bit values.
        byte[] payload = dialPayload(2, 14);
        EndianUtils.BigEndian.writeUnsignedInt(payload, 2, size);
        EndianUtils.BigEndian.writeShort(payload, 10, width);
        EndianUtils.BigEndian.writeShort(payload, 12, height);
        return dialRequest(FunDoPkt25.PARAM_3, payload, new DialStatusDispatcher(2));
    }

    /** Setting kind 3: a dial file of this size for this slot follows, with the dial's feature bytes. */
    public RequestSender<Integer> requirePushDial(int room, long size, byte[] features) {
        // Seven bytes plus the features: room at 2, size as unsigned 32-bit at 3 to 6, and
        // features copied from byte 7. Null features give a seven-byte payload.
        byte[] payload = dialPayload(3, 7 + (features == null ? 0 : features.length));
        payload[2] = (byte) room;
        EndianUtils.BigEndian.writeUnsignedInt(payload, 3, size);
        if (features != null) {
            System.arraycopy(features, 0, payload, 7, features.length);
        }
        return dialRequest(FunDoPkt25.PARAM_3, payload, new DialStatusDispatcher(3));
    }

    /** Setting kind 4: drop the custom background. */
    public RequestSender<Integer> deleteBackground() {
        // Only the two-byte header {0, 4} is sent.
        return dialRequest(FunDoPkt25.PARAM_3, dialPayload(4, 2), new DialStatusDispatcher(4));
    }

    /** Setting kind 5: stop the push under way. */
    public RequestSender<Integer> cancelPush() {
        // Only the two-byte header {0, 5} is sent.
        return dialRequest(FunDoPkt25.PARAM_3, dialPayload(5, 2), new DialStatusDispatcher(5));
    }
}
