/*
 * Configures and submits one FunDo request packet. Callers chain setters for transport options,
 * handler switches and the callback, then call send or sendWithCallback. That builds a
 * PacketRequest, applies the switches to both dispatchers, and routes the request over the set
 * connection. Failing that it uses the set device, and failing that the device KCTBluetoothManager
 * reports as connected. createConnection attaches a listener that turns request events into
 * RequestCallback calls: single replies go through packetHandler and the final list through
 * listHandler, and failureHandler runs before failures are reported. Callback delivery is gated by
 * the owning RequestBuilder's isActive.
 */
package com.obvelio.fundo;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPkt;
import com.valbelia.bluetooth.pkt.Packet;

import java.io.IOException;
import java.util.List;

/**
 * 数据包发送器，数据发送前的准备都在这儿了。
 *
 */
public class RequestSender<ResponseType> {

    /**
     * In this class the RequestBuilder is used only for its isActive check, which gates callback
     * delivery.
     */
    private final RequestBuilder builder;
    private final FunDoPkt request;
    /**
     * Either dispatcher may be null. The listener then passes replies straight to the callback
     * with a null response value.
     */
    private final CallbackDispatcher<ResponseType> packetHandler;
    private final CallbackDispatcher<ResponseType> listHandler;
    private final RequestAction<ResponseType> failureHandler;

    /**
     * Boxed options stay null until set, and sendWithCallback passes them to PacketRequest.Builder
     * as they are.
     */
    private BluetoothLeDevice device;
    private LeConnection connection;
    private Boolean packetEnabled;
    private Boolean listEnabled;
    private Boolean encrypted;
    private Long timeout;
    private Integer retries;
    private Boolean reliable;
    private RequestCallback<ResponseType> callback;

    /**
     * 构造一个数据包发送者，用于中间跳转。
     * @param builder 构造者
     * @param request 要发送的数据包
     * @param packetHandler 单个回复数据包的触发器
     * @param listHandler 回复数据包列表的触发器
     */
    RequestSender(RequestBuilder builder, FunDoPkt.Builder request, CallbackDispatcher<ResponseType> packetHandler, CallbackDispatcher<ResponseType> listHandler ) {
        this(builder, request, packetHandler, listHandler, null);
    }

    /**
     * 构造一个数据包发送者，用于中间跳转。
     * @param builder 构造者
     * @param request 要发送的数据包
     * @param packetHandler 单个回复数据包的触发器
     * @param listHandler 回复数据包列表的触发器
     * @param failureHandler 请求失败时执行的动作
     */
    RequestSender(RequestBuilder builder, FunDoPkt.Builder request, CallbackDispatcher<ResponseType> packetHandler, CallbackDispatcher<ResponseType> listHandler, RequestAction<ResponseType> failureHandler ) {
        // Builds the packet from the FunDoPkt.Builder right away, then delegates to the main
        // constructor.
        this(builder, request.build(), packetHandler, listHandler, failureHandler);
    }

    /**
     * 构造一个数据包发送者，用于中间跳转。
     *
     * @param builder 构造者
     * @param request 要发送的数据包
     * @param packetHandler 单个回复数据包的触发器
     * @param listHandler 回复数据包列表的触发器
     */
    RequestSender(RequestBuilder builder, FunDoPkt request, CallbackDispatcher<ResponseType> packetHandler, CallbackDispatcher<ResponseType> listHandler) {
        this(builder, request, packetHandler, listHandler, null);
    }

    /**
     * 构造一个数据包发送者，用于中间跳转。
     * @param builder 构造者
     * @param request 要发送的数据包
     * @param packetHandler 单个回复数据包的触发器
     * @param listHandler 回复数据包列表的触发器
     * @param failureHandler 请求失败时执行的动作
     */
    RequestSender(RequestBuilder builder, FunDoPkt request, CallbackDispatcher<ResponseType> packetHandler, CallbackDispatcher<ResponseType> listHandler, RequestAction<ResponseType> failureHandler ) {
        this.builder = builder;
        this.request = request;
        this.packetHandler = packetHandler;
        this.listHandler = listHandler;
        this.failureHandler = failureHandler;
    }
    /**
     * 设置与设备通讯的链接。
     * @param connection 通讯链接
     * @return 发送者引用
     */
    public RequestSender<ResponseType> setConnection(LeConnection connection) {
        this.connection = connection;
        return this;
    }

    /**
     * 设置接受处理的设备，优先级低于设置通讯连接。
     * @param device 设备
     * @return 发送者引用
     */
    @Deprecated
    public RequestSender<ResponseType> setDevice(BluetoothLeDevice device) {
        this.device = device;
        return this;
    }

    /**
     * @param encrypted 是否加密
     * @return 发送者引用
     * @see PacketRequest.Builder#withResponse(Boolean) 
     */
    public RequestSender<ResponseType> setEncrypted(Boolean encrypted) {
        this.encrypted = encrypted;
        return this;
    }

    /**
     * @param millis 超时时长，毫秒
     * @return 发送者引用
     * @see PacketRequest.Builder#withTimeout(long) 
     */
    public RequestSender<ResponseType> setTimeout(int millis) {
        // The int is widened to long and boxed, so the value can be stored in the nullable timeout
        // field.
        return setTimeoutMillis((long)millis);
    }

    /**
     * @param millis 超时时长，毫秒
     * @return 发送者引用
     * @see PacketRequest.Builder#withTimeout(long) 
     */
    public RequestSender<ResponseType> setTimeoutMillis(Long millis) {
        this.timeout = millis;
        return this;
    }

    /**
     * @param max 最大重试次数
     * @return 发送者引用
     * @see PacketRequest.Builder#withMaxRetries(int)
     */
    public RequestSender<ResponseType> setRetries(Integer max) {
        this.retries = max;
        return this;
    }

    /**
     *
     * @param enabled 超时重发开关
     * @return 发送者引用
     * @see PacketRequest.Builder#withAutoRetry(Boolean)
     */
    public RequestSender<ResponseType> setReliable(Boolean enabled) {
        this.reliable = enabled;
        return this;
    }

    /**
     * 设置是否启用单个回复数据包的触发器，未设置时按false处理。
     *
     * @param enabled 开关
     * @return 发送者引用
     */
    public RequestSender<ResponseType> setPacketEnabled(Boolean enabled) {
        this.packetEnabled = enabled;
        return this;
    }

    /**
     * 设置是否启用回复数据包列表的触发器，未设置时保持原状。
     *
     * @param enabled 开关
     * @return 发送者引用
     */
    public RequestSender<ResponseType> setListEnabled(Boolean enabled) {
        this.listEnabled = enabled;
        return this;
    }

    /**
     * 设置外部回调。
     *
     * @param callback 回调函数指针
     */
    public RequestSender<ResponseType> setCallback(RequestCallback<ResponseType> callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 使用已设定的回调函数发送请求
     * @return 请求指针，可用于取消请求
     */
    public PacketRequest send() {
        return sendWithCallback(this.callback);
    }

    /**
     * @param callback 回调函数
     * @return 请求指针，可用于取消请求
     */
    public PacketRequest sendWithCallback(RequestCallback<ResponseType> callback) {
        // This local PacketRequest.Builder shadows the RequestBuilder field, so the listener
        // reaches the field through RequestSender.this.builder.
        PacketRequest.Builder builder = PacketRequest.builder(request)
                .withResponse(encrypted)
                .withTimeout( timeout )
                .withMaxRetries( retries )
                .withAutoRetry(reliable);

        if ( packetHandler != null ) {
            // An unset packetEnabled counts as false. The single-reply dispatcher is therefore
            // turned off unless setPacketEnabled(true) was called before this send.
            this.packetHandler.enabled = packetEnabled != null ? packetEnabled : false;
        }

        // An unset listEnabled leaves the dispatcher's current flag alone; a new dispatcher's flag
        // starts as true.
        if ( listHandler != null && listEnabled != null ) {
            this.listHandler.enabled = listEnabled;
        }

        // If there is no connection, no device and no connected device, nothing is submitted, null
        // is returned and the callback is never told.
        if ( this.connection != null ) {
            return this.sendOverConnection(connection, builder, packetHandler, listHandler, callback);
        } else if ( device != null ) {
            return this.connectAndSend(device, builder, packetHandler, listHandler, callback);
        } else {
            BluetoothLeDevice connectedDevice = KCTBluetoothManager.getInstance().getConnectLeDevice();
            if ( connectedDevice != null ) {
                return this.connectAndSend(connectedDevice, builder, packetHandler, listHandler, callback);
            }
        }
        return null;
    }

    /**
     * Builds the PacketRequest and attaches the listener but does not send it; the two callers
     * submit it afterwards.
     */
    private PacketRequest createConnection(final BluetoothLeDevice device, PacketRequest.Builder builder, final CallbackDispatcher<ResponseType> packetHandler, final CallbackDispatcher<ResponseType> listHandler, final RequestCallback<ResponseType> callback) {

        PacketRequest packet = builder.build();
        packet.setListener(new PacketRequest.CallbackAdapter() {
            @Override
            public void onStart(LeConnection connection, PacketRequest req) {
                // Start and sent notices are dropped when there is no callback or the builder is
                // no longer active.
                if ( callback != null && RequestSender.this.builder.isActive() ) {
                    callback.onPacket( device, connection, req, req.getPacket() );
                }
            }

            @Override
            public void onSent(LeConnection connection, PacketRequest req, boolean retry) {
                if ( callback != null && RequestSender.this.builder.isActive() ) {
                    callback.onPacketFlagged( device, connection, req, req.getPacket(), retry );
                }
            }

            @Override
            public void onResponse(LeConnection connection, PacketRequest req, Packet response) {
                // When a packetHandler exists, it gets every reply and leaves the isActive check
                // to its dispatch helpers. The list passed with each reply is
                // req.getSentPackets(), not the received packets.
                if ( callback != null ) {
                    if ( packetHandler != null ) {
                        packetHandler.handle( callback, device, connection, req, req.getSentPackets(), response );
                    } else if (RequestSender.this.builder.isActive() ) {
                        callback.onPacketsResult( device, connection, req, req.getSentPackets(), response, null );
                    }
                }
            }

            @Override
            public void onComplete(LeConnection connection, PacketRequest req, List<Packet> responses) {
                if ( callback != null ) {
                    if ( listHandler != null ) {
                        // At completion the full reply list goes to the list dispatcher with a
                        // null single packet.
                        listHandler.handle( callback, device, connection, req, responses, null );
                    } else if ( RequestSender.this.builder.isActive() ) {
                        callback.onResult( device, connection, req, responses, null );
                    }
                }
            }

            @Override
            public void onFailure(LeConnection connection, PacketRequest req, Throwable error) {
                if (callback != null) {
                    // failureHandler runs only when a packetHandler exists. It runs before the
                    // callback's onFailure, even when the builder is no longer active.
                    if ( RequestSender.this.failureHandler != null && packetHandler != null ) {
                        RequestSender.this.failureHandler.execute(packetHandler, callback, device, connection, req);
                    }

                    if ( RequestSender.this.builder.isActive() ) {
                        callback.onFailure(device, connection, req, error);
                    }
                }
            }
        });

        return packet;
    }

    private PacketRequest sendOverConnection(LeConnection connection, PacketRequest.Builder builder, final CallbackDispatcher<ResponseType> packetHandler, final CallbackDispatcher<ResponseType> listHandler, final RequestCallback<ResponseType> callback) {
        // The device is taken from the connection so that callbacks carry it even though setDevice
        // was never called.
        final BluetoothLeDevice device = connection.getBluetoothLeDevice();
        PacketRequest packet = createConnection(device, builder, packetHandler, listHandler, callback);
        connection.submitCommand( packet );
        return packet;
    }

    private PacketRequest connectAndSend(final BluetoothLeDevice device, PacketRequest.Builder builder, final CallbackDispatcher<ResponseType> packetHandler, final CallbackDispatcher<ResponseType> listHandler, final RequestCallback<ResponseType> callback) {
        PacketRequest packet = createConnection(device, builder, packetHandler, listHandler, callback);
        // If the manager refuses the packet, the callback receives onPacket and then onFailure
        // with a null connection. These two calls are made directly, without the isActive check
        // the listener uses. The unsent request is still returned.
        if ( !KCTBluetoothManager.getInstance().sendCommandToDevice(device, packet) ) {
            if ( callback != null ) {
                callback.onPacket(device, null, packet, packet.getPacket());
                callback.onFailure(device, null, packet, new IOException("a2d failure! see the log to view more information."));
            }
        }

        return packet;
    }
}
