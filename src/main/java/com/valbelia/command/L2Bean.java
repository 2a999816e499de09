package com.valbelia.command;

import java.util.Arrays;

/**
 * Description L2帧数据类
 * 用于构造L2帧格式的字节数组，以及解析L2帧字节数组
 * 【L2】
 * Byte0：命令
 *        Byte1：版本号（高4位）
 *        Byte2：Key
 *        Byte3~4：Length，数据长度
 *        Byte5起：数据内容
 */
@Deprecated
public class L2Bean {
    public static final int DEFAULT_VALUE = 0;
    private int command;
    private int l2Length;
    
    private int version;
    private int key;
    private int length;
    private byte[] keyValue;

    public int getCommand() {
        return command;
    }


    public void setCommand(int command) {
        this.command = command;
    }


    public void setVersion(int version) {
        this.version = version;
    }
    public int getVersion() {
        return version;
    }
    
    public void setKey(int key) {
        this.key = key;
    }
    public int getKey() {
        return key;
    }
    
    public void setLength(int length) {
        this.length = length;
    }
    public int getLength() {
        return length;
    }
    
    public void setKeyValue(byte[] keyValue) {
        this.keyValue = keyValue;
    }
    public byte[] getKeyValue() {
        return keyValue;
    }
    
    public void setL2Length(int l2Length) {
        this.l2Length = l2Length;
    }
    public int getL2Length() {
        return l2Length;
    }
    // 构建L2帧：命令、版本、Key、长度、数据
    @Deprecated
    public byte[] encode(byte command, byte key, byte[] keyValue) {
        int keyLength = keyValue == null ? 0 : keyValue.length;
        byte[] frame = new byte[keyLength + 5];
        frame[0] = command;
        frame[1] = (byte) 0x00;
        frame[2] = key;
        frame[3] = (byte) (keyLength>>8 & 0x01);
        frame[4] = (byte) (keyLength & 0xff);
        if (keyValue != null)
            System.arraycopy(keyValue, 0, frame, 5, keyLength);
        return frame;
    }
    
    public void decode(byte[] bytes) {
        setCommand(bytes[0]);
        setVersion(((bytes[1] & 0xf0) >> 4));
        setKey(bytes[2]);
        int length = (0x01 & bytes[3]) << 8 | (bytes[4] & 0xff);
        setLength(length);
        if (getLength() != bytes.length - 5) {
            return;
        }
        byte[] keyValue = new byte[getLength()];
        System.arraycopy(bytes, 5, keyValue, 0, getLength());
        setKeyValue(keyValue);
    }

    @Deprecated
    public byte[] encode2(byte command, byte key, byte[] keyValue) {
        return new L2Bean().encode(command, key, keyValue);
    }

    @Override
    public String toString() {
        return "KCTBLE_L2Bean{" +
                "version=" + version +
                ", command=" + command +
                ", key=" + key +
                ", length=" + length +
                ", keyValue=" + Arrays.toString(keyValue) +
                ", l2length=" + l2Length +
                '}';
    }

}
