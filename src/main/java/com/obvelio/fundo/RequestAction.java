package com.obvelio.fundo;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;

/**
 * 触发动作
 *
 */
abstract class RequestAction<ResponseType> {
    private final RequestBuilder builder;
    RequestAction(RequestBuilder builder) {
        this.builder = builder;
    }

    /**
     * 执行
     *
     * @param dispatcher 回调触发器
     * @param callback 请求回调
     * @param device 请求设备
     * @param request 请求包
     */
    abstract void execute(CallbackDispatcher<ResponseType> dispatcher, RequestCallback<ResponseType> callback, BluetoothLeDevice device, LeConnection connection, PacketRequest request);
}
