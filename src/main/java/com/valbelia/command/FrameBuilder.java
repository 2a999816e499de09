package com.valbelia.command;

/**
 * Description：帧数据的构建与解析
 * 帧格式：固定8个字节的头部信息，后面是数据负载
 *      BA(1)+CONTROL(1)+LENGTH(2)+CHECK_SUM(2)+LOAD(2)+数据负载
 */
@Deprecated
public class FrameBuilder {
    private static int HEADER_LENGTH = 8; // 帧头长度
    private static int defaultFlags;

    // 构建帧头
    @Deprecated
    public static byte[] buildHeader(int loadLength, byte[] tmpBuf) {
        return buildHeader(1, 0, loadLength, tmpBuf);
    }

    // 第一行0xBA
    // 第二行：版本号<<5 | 控制位<<4 | flags
    // 第三行&第四行：负载数据长度
    // 第五行&第六行：校验和
    // 第七行&第八行：loadLength
    @Deprecated
    public static byte[] buildHeader(int version, int control, int loadLength, byte[] tmpBuf) {
        byte[] header = new byte[HEADER_LENGTH];

        int dataLength = tmpBuf == null ? 0 : tmpBuf.length;
        int checkSum = tmpBuf == null ? 0 : Utils.checkSum(tmpBuf);
        // 验证校验和，如果小于0，反负数
        if (checkSum < 0) {
            checkSum = -checkSum;
        }
        int flags = defaultFlags;
        header[0] = (byte) 0xBA;
        header[1] = (byte) ((version << 5) | flags | (control << 4));
        header[2] = (byte) ((dataLength >> 8) & 0xFF);
        header[3] = (byte) (dataLength & 0xFF);
        header[4] = (byte) ((checkSum >> 8) & 0xFF);
        header[5] = (byte) (checkSum & 0xFF);
        header[6] = (byte) ((loadLength >> 8) & 0xFF);
        header[7] = (byte) (loadLength & 0xFF);
        return header;
    }

    // 去除帧头，得到帧数据
    @Deprecated
    public static byte[] stripHeader(byte[] data) {
        byte[] frame = null;
        if (data.length > HEADER_LENGTH) {
            // 去除帧头，得到数据负载
            int copyLength = data.length - HEADER_LENGTH;
            frame = new byte[copyLength];
            System.arraycopy(data, HEADER_LENGTH, frame, 0, copyLength);
        }
        return frame;
    }
}
