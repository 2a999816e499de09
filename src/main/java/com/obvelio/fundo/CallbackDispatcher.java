/*
 * Preprocesses a request's replies before they reach a RequestCallback. A subclass's handle turns
 * the raw device, connection, request and packets into a ResponseType value, then reports it
 * through one of the four dispatch helpers. Each helper calls the matching callback method only
 * while the owning RequestBuilder reports isActive, so anything dispatched after that stops is
 * dropped. RequestSender sets the enabled flag before each send, and ResponseDecoder reads it.
 */
package com.obvelio.fundo;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

/**
 * 回调触发器，用于设置回调方法的同时设置一个转发器，对输入数据预处理。
 *
 */
abstract class CallbackDispatcher<ResponseType> {
    /**
     * Starts as true, so a dispatcher that no sender configures stays enabled.
     * RequestSender.sendWithCallback overwrites it and ResponseDecoder.decode checks it.
     */
    boolean enabled = true;
    private final RequestBuilder builder;
    CallbackDispatcher(RequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * 数据处理函数
     *
     * @param callback 请求回调
     * @param device 请求设备
     * @param request 请求包
     * @param packets 数据包列表
     * @param packet 单个回复数据包，可为null
     */
    abstract void handle( RequestCallback<ResponseType> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Packet packet );

    /**
     * The helpers are final so a subclass cannot reach the callback without passing the builder's
     * isActive check, which each helper repeats.
     */
    protected final void dispatchPacketsResult(    RequestCallback<ResponseType> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Packet packet, ResponseType data ) {
        if ( builder.isActive() ) {
            callback.onPacketsResult(device, connection, request, packets, packet, data);
        }
    }

    protected final void dispatchResult(    RequestCallback<ResponseType> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, ResponseType data ) {
        if ( builder.isActive() ) {
            callback.onResult(device, connection, request, packets, data);
        }
    }

    protected final void dispatchPackets(    RequestCallback<ResponseType> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets ) {
        if ( builder.isActive() ) {
            callback.onPackets(device, connection, request, packets);
        }
    }

    protected final void dispatchFailure(    RequestCallback<ResponseType> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable err ) {
        if ( builder.isActive() ) {
            callback.onFailure(device, connection, request, err);
        }
    }
}
