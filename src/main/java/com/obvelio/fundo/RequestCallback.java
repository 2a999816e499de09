package com.obvelio.fundo;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.conn.LeConnection;
import com.valbelia.bluetooth.conn.PacketRequest;
import com.valbelia.bluetooth.pkt.Packet;

import java.util.List;

/**
 * 通讯请求回调，可根据感兴趣的函数进行重载。
 *
 */
public abstract class RequestCallback<ResponseType> {

    /**
     * 数据包已经发送。
     * @param device 请求关联的设备示例
     * @param request 请求指针
     * @param packet 被发送的数据包
     */
    public void onPacket( BluetoothLeDevice device, LeConnection connection, PacketRequest request, Packet packet ) {}

    /**
     * 收到单个回复数据包时调用。
     * @param device 请求关联的设备示例
     * @param request 请求指针
     * @param packets 请求发送的数据包
     * @param response 有用回复（应用于CallbackDispatcher对数据包做了预处理的情况），没有预处理则为null。
     */
    public void onPacketsResult( BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, Packet packet, ResponseType response ) {}

    /**
     * 请求处理失败
     * @param request 请求指针
     */
    public abstract void onFailure( BluetoothLeDevice device, LeConnection connection, PacketRequest request, Throwable err );

    /**
     * 请求处理完毕时调用。
     * @param device 请求关联的设备示例
     * @param request 请求指针
     * @param packets 设备回复的所有数据包
     */
    public abstract void onPackets( BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets );

    /**
     * 请求处理完毕时调用。
     * @param device 请求关联的设备示例
     * @param request 请求指针
     * @param packets 设备回复的所有数据包
     * @param response 有用回复（应用于CallbackDispatcher对数据包做了预处理的情况），没有预处理则为null。
     */
    public abstract void onResult( BluetoothLeDevice device, LeConnection connection, PacketRequest request, List<Packet> packets, ResponseType response );

    /**
     * 数据包已经发送，带有阶段标志。
     *
     * @param device 请求关联的设备示例
     * @param request 请求指针
     * @param packet 被发送的数据包
     * @param flagCount 阶段标志位
     */
    public void onPacketFlagged(BluetoothLeDevice device, LeConnection connection, PacketRequest request, Packet packet, boolean flagCount) {}
}
