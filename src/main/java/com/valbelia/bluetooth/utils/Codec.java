/*
 * Converts between Java integer primitives and byte arrays in little-endian and big-endian order,
 * and reverses the byte order of short, int and long values. Everything is static and holds no
 * state; each read or write touches only the bytes at the index the caller gives. The two nested
 * classes offer the same set of methods with opposite byte order, and most of their overloads are
 * aliases that forward to a few core readers and writers, the forms without an offset using index
 * 0. Arrays must be long enough for the width used, since only Java's own array bounds checks
 * apply.
 */
package com.valbelia.bluetooth.utils;

public class Codec {

    /**
     * Return the argument unchanged, with no byte-order change.
     */
    public static long identityLong(long value) {
        return value;
    }

    public static short identityShort(short value) {
        return value;
    }

    public static int identityInt(int value) {
        return value;
    }

    /**
     * (value & 0xFFFF) >>> 8 brings the high byte down without sign bits, value << 8 moves the low
     * byte up, and the cast drops whatever it carried above 16 bits: 0xABCD gives 0xAB |
     * 0xFFABCD00, cut to 0xCDAB.
     */
    public static short reverseShort(short value) {
        return (short) ((value & 0xFFFF) >>> 8 |
                value << 8);
    }

    /**
     * The unsigned >>> and the << need no mask for the outer bytes; the middle bytes are masked
     * first so that the shifts cannot drag neighbours along. Example: 0x12345678 becomes 0x12 |
     * 0x78000000 | 0x3400 | 0x560000 = 0x78563412.
     */
    public static int reverseInt(int value) {

        // 地位移到高位
        // 高位移到地位
        // 次低位移到次高位
        // 次高位移到次低位
        return value >>> 24 |
                value << 24 |
                (0x00_FF_00_00 & value) >> 8 |
                (0x00_00_FF_00 & value) << 8;
    }

    /**
     * Shifts bind tighter than & and |, so each mask applies to the shifted value and drops the
     * sign bits that >> fills in and the bits << carries past the slot. Example:
     * 0x0102030405060708L becomes 0x0807060504030201L; the last term repeats the byte the first
     * already supplies.
     */
    public static long reverseLong(long value) {
        return value >>> 56 |
                0xFF_00_00_00_00_00_00_00L & value << 56 |
                0x00_FF_00_00_00_00_00_00L & value << 40 |
                0x00_00_FF_00_00_00_00_00L & value << 24 |
                0x00_00_00_FF_00_00_00_00L & value << 8 |
                0x00_00_00_00_FF_00_00_00L & value >> 8 |
                0x00_00_00_00_00_FF_00_00L & value >> 24 |
                0x00_00_00_00_00_00_FF_00L & value >> 40 |
                0x00_00_00_00_00_00_00_FFL & value >> 56;
    }

    /**
     * The reverse and swap overloads pick the 16, 32 or 64-bit version by the static type of the
     * argument, so an int literal always goes to the 32-bit one.
     */
    public static short reverse(short value) {
        return reverseShort(value);
    }

    public static int reverse(int value) {
        return reverseInt(value);
    }

    public static long reverse(long value) {
        return reverseLong(value);
    }

    /**
     * Reverses the two bytes and returns them as 0..65535 rather than a signed short: 0x00FF gives
     * 0xFF00 = 65280, not -256.
     */
    public static int reverseUnsigned(short value) {
        return reverse(value) & 0xFFFF;
    }

    /**
     * Only the low 16 bits of the int take part: 0x12345678 is cut to 0x5678 and comes back as
     * 0x7856.
     */
    public static int reverseUnsigned(int value) {
        return reverseUnsigned((short) value);
    }

    /**
     * Reverses all four bytes and widens without sign: 0x000000FF gives 0xFF000000, returned as
     * 4278190080 instead of a negative number.
     */
    public static long reverseUnsignedInt(int value) {
        return (long) reverse(value) & 0xFFFFFFFFL;
    }

    /**
     * Only the low 32 bits of the long are reversed, as four bytes: 0x1122334455667788L yields
     * 0x88776655L.
     */
    public static long reverseUnsigned(long value) {
        return reverseUnsignedInt((int) value);
    }

    /**
     * The swap overloads are aliases of reverse for each width.
     */
    public static short swap(short value) {
        return reverseShort(value);
    }

    public static int swap(int value) {
        return reverseInt(value);
    }

    public static long swap(long value) {
        return reverseLong(value);
    }

    /**
     * Stores the least significant byte at the lowest index. Each offset form works from
     * data[offset] upward, and a too-short array throws ArrayIndexOutOfBoundsException.
     */
    public static class LittleEndian {

        /**
         * 读短通用方法，2个字节读取一个
         *
         * @param data   数据
         * @param offset 开始读取索引
         * @return short
         */
        public static short readShort(byte[] data, int offset) {
            // Each byte is masked before the OR so that a negative byte cannot fill the upper bits
            // with sign: {0x34, 0x12} gives 0x1234, and {0xFF, 0xFF} gives -1 after the cast.
            return (short) (data[offset] & 0xFF | (data[offset + 1] & 0xFF) << 8);
        }

        /**
         * 读3字节通用方法
         *
         * @param data   数据
         * @param offset 开始读取索引
         * @return int
         */
        public static int readMedium(byte[] data, int offset) {
            // 最高字节不屏蔽，结果带符号
            return data[offset] & 0xFF |
                    (data[offset + 1] & 0xFF) << 8 |
                    data[offset + 2] << 16;
        }

        /**
         * 读取4字节通用方法
         *
         * @param data data
         * @param offset    偏移量
         * @return int
         */
        public static int readInt(byte[] data, int offset) {
            // The top byte is shifted by 24, so its mask has no effect on the result; the lower
            // three masks are what stop sign spill. {0x78, 0x56, 0x34, 0x12} gives 0x12345678.
            return data[offset] & 0xFF |
                    (data[offset + 1] & 0xFF) << 8 |
                    (data[offset + 2] & 0xFF) << 16 |
                    (data[offset + 3] & 0xFF) << 24 ;
        }

        /**
         * 读取8字节通用方法
         *
         * @param data data
         * @param offset    偏移量
         * @return long
         */
        public static long readLong(byte[] data, int offset) {
            // Masking with the long constant 0xFFL widens each byte to long before it is shifted;
            // with an int mask Java takes shift distances modulo 32, and the upper four bytes
            // would land in the wrong place.
            return data[offset] & 0xFFL |
                    (data[offset + 1] & 0xFFL) << 8 |
                    (data[offset + 2] & 0xFFL) << 16 |
                    (data[offset + 3] & 0xFFL) << 24 |
                    (data[offset + 4] & 0xFFL) << 32 |
                    (data[offset + 5] & 0xFFL) << 40 |
                    (data[offset + 6] & 0xFFL) << 48 |
                    (data[offset + 7] & 0xFFL) << 56;
        }

        /**
         * 写入2字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeShort(byte[] data, int offset, short value) {
            // The highest index is written first, so when the range runs past the end of the array
            // the exception comes before any byte is stored. 0x1234 stores 0x34 at offset and 0x12
            // after it.
            data[offset + 1] = (byte) ((value >>> 8) & 0xFF);
            data[offset] = (byte) (value & 0xFF);
        }

        /**
         * 写入3字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeMedium(byte[] data, int offset, int value) {
            // Only bits 0..23 are stored and higher bits are dropped, so 0x01ABCDEF writes EF CD
            // AB.
            data[offset + 2] = (byte) ((value >>> 16) & 0xFF);
            data[offset + 1] = (byte) ((value >>> 8) & 0xFF);
            data[offset] = (byte) (value & 0xFF);
        }

        /**
         * 写入4字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeInt(byte[] data, int offset, int value) {
            // Same highest-index-first order; 0x12345678 is stored as 78 56 34 12.
            data[offset + 3] = (byte) (value >>> 24 & 0xFF);
            data[offset + 2] = (byte) (value >>> 16 & 0xFF);
            data[offset + 1] = (byte) (value >>> 8 & 0xFF);
            data[offset] = (byte) (value & 0xFF);
        }

        /**
         * 写入8字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeLong(byte[] data, int offset, long value) {
            // The byte at offset + i holds bits 8*i to 8*i+7; >>> brings each one down without
            // sign fill, and the cast would discard the rest anyway.
            data[offset + 7] = (byte) (value >>> 56 & 0xFF);
            data[offset + 6] = (byte) (value >>> 48 & 0xFF);
            data[offset + 5] = (byte) (value >>> 40 & 0xFF);
            data[offset + 4] = (byte) (value >>> 32 & 0xFF);
            data[offset + 3] = (byte) (value >>> 24 & 0xFF);
            data[offset + 2] = (byte) (value >>> 16 & 0xFF);
            data[offset + 1] = (byte) (value >>> 8 & 0xFF);
            data[offset] = (byte) (value & 0xFF);
        }

        /**
         * 写入单字节，取值的低8位
         */
        public static void writeByte(byte[] data, int offset, short value) {
            // 300 (0x12C) stores 0x2C, and -1 stores 0xFF.
            data[offset] = (byte) (value & 0xFF);
        }

        /**
         * 写入2字节，取值的低16位
         */
        public static void writeShort(byte[] data, int offset, int value) {
            // Bits above 16 are discarded: 0x12345 is written as 45 23.
            writeShort(data, offset, (short) (value & 0xFFFF));
        }

        /**
         * 写入3字节，取值的低24位
         */
        public static void writeUnsignedMedium(byte[] data, int offset, int value) {
            // writeMedium already stores only bits 0..23, so this mask does not change the bytes
            // written.
            writeMedium(data, offset, value & 0xFFFFFF);
        }

        /**
         * 写入4字节，取值的低32位
         */
        public static void writeUnsignedInt(byte[] data, int offset, long value) {
            // The low 32 bits are kept and cast to int, so 4294967295L writes FF FF FF FF, exactly
            // like writeInt with -1.
            writeInt(data, offset, (int) (value & 0xFFFFFFFFL));
        }


        /**
         * 读2字节短数据
         *
         * @param data 数据
         * @return short
         */
        public static short readShort(byte[] data) {
            // The overloads without an offset read or write from index 0.
            return readShort(data,0);
        }

        /**
         * 读3字节中等长度的数据
         *
         * @param data 数据
         * @return int
         */
        public static int readMedium(byte[] data) {
            return readMedium(data,0);
        }

        /**
         * 读4字节长数据
         *
         * @param data 数据
         * @return int
         */
        public static int readInt(byte[] data) {
            return readInt(data,0);
        }

        /**
         * 读8字节长数据
         *
         * @param data 数据
         * @return long
         */
        public static long readLong(byte[] data) {
            return readLong(data,0);
        }

        /**
         * 读无符号byte，1字节短数据,0-255
         *
         * @param data 数据
         * @param offset 开始索引
         * @return short
         */
        public static short readUnsignedByte(byte[] data, int offset) {
            // Returned as a short in 0..255, so 0xFF reads as 255 rather than -1.
            return (short) (data[offset] & 0xFF);
        }


        /**
         * 读2字节无符号短数据
         *
         * @param data 数据
         * @param offset 开始读取索引
         * @return int
         */
        public static int readUnsignedShort(byte[] data, int offset) {
            // Masking undoes the sign extension: {0xFF, 0xFF} gives -1 from readShort and 65535
            // here.
            return readShort(data, offset) & 0xFFFF;
        }


        /**
         * readMedium sign-extends from the third byte; the 24-bit mask removes that, so bytes 00
         * 00 80 give 8388608 instead of -8388608.
         */
        public static int readUnsignedMedium(byte[] data, int offset) {
            return readMedium(data, offset) & 0xFFFFFF;
        }

        /**
         * The long mask keeps the int's 32 bits without sign: four 0xFF bytes give 4294967295.
         */
        public static long readUnsignedInt(byte[] data, int offset) {
            return readInt(data, offset) & 0xFFFFFFFFL;
        }



        /**
         * 读2字节无符号短数据
         *
         * @param data 数据
         * @return int
         */
        public static int readUnsignedShort(byte[] data) {
            return readUnsignedShort(data,0);
        }

        /**
         * 读3字节无符号中等数据
         *
         * @param data 数据
         * @return int
         */
        public static int readUnsignedMedium(byte[] data) {
            return readUnsignedMedium(data,0);
        }

        /**
         * 读4字节无符号长数据
         *
         * @param data 数据
         * @return long
         */
        public static long readUnsignedInt(byte[] data) {
            return readUnsignedInt(data,0);
        }

        /**
         * 读字节
         */
        public static byte readByte(byte[] data, int offset) {
            return data[offset];
        }


        /**
         * The readX2 methods and the readUnsignedX2 ones below return exactly what the unsuffixed
         * method returns for the same offset.
         */
        public static short readShort2(byte[] data, int offset) {
            return readShort(data, offset);
        }

        public static int readMedium2(byte[] data, int offset) {
            return readMedium(data, offset);
        }

        public static int readInt2(byte[] data, int offset) {
            return readInt(data, offset);
        }

        public static long readLong2(byte[] data, int offset) {
            return readLong(data, offset);
        }


        public static byte readByte(byte[] data) {
            return readByte(data,0);
        }


        public static short readShort2(byte[] data) {
            return readShort2(data,0);
        }

        public static int readMedium2(byte[] data) {
            return readMedium2(data,0);
        }


        public static int readInt2(byte[] data) {
            return readInt2(data,0);
        }

        /**
         * 读8字节长数据
         *
         * @param data 数据
         * @return long
         */
        public static long readLong2(byte[] data) {
            return readLong2(data,0);
        }



        public static short readUnsignedByte2(byte[] data, int offset) {
            return readUnsignedByte(data, offset);
        }

        public static int readUnsignedShort2(byte[] data, int offset) {
            return readUnsignedShort(data, offset);
        }

        public static int readUnsignedMedium2(byte[] data, int offset) {
           return readUnsignedMedium(data, offset);
        }

        public static long readUnsignedInt2(byte[] data, int offset) {
            return readUnsignedInt(data, offset);
        }

        /**
         * 读无符号byte，1字节短数据,0-255
         *
         * @param data 数据
         * @return short
         */
        public static short readUnsignedByte(byte[] data) {
            // Reaches readUnsignedByte(data, offset) through readUnsignedByte2 with offset 0.
            return readUnsignedByte2(data,0);
        }

        public static int readUnsignedShort2(byte[] data) {
            return readUnsignedShort2(data,0);
        }
        public static int readUnsignedMedium2(byte[] data) {
            return readUnsignedMedium2(data,0);
        }
        public static long readUnsignedInt2(byte[] data) {
            return readUnsignedInt2(data,0);
        }

        /**
         * Which writeShort runs depends on the static type of value: a short variable lands here,
         * while an int such as a literal goes to the int overload, which masks to 16 bits first;
         * both store the same two bytes.
         */
        public static void writeShort(byte[] data, short value) {
            writeShort(data,0,value);
        }
        public static void writeInt(byte[] data, int value) {
             writeInt(data,0,value);
        }

        /**
         * 写8字节的通用方法
         *
         */
        public static void writeLong(byte[] data, long value) {
            writeLong(data,0,value);
        }


        /**
         * The short, int and byte writeByte overloads all store only the low 8 bits at the index.
         */
        public static void writeByte(byte[] data, short value) {
            writeByte(data,0,value);
        }



        public static void writeShort(byte[] data, int value) {
            writeShort(data,0,value);
        }

        /**
         * Goes through writeUnsignedMedium rather than writeMedium; the three stored bytes are the
         * same either way.
         */
        public static void writeMedium(byte[] data, int value) {
            writeUnsignedMedium(data,0,value);
        }

        /**
         * The int is widened to long with its sign before the 32-bit mask, so -1 still writes FF
         * FF FF FF.
         */
        public static void writeUnsignedInt(byte[] data, int value) {
            writeUnsignedInt(data,0,value);
        }

        /**
         * The byte is stored as given, since it already holds just 8 bits.
         */
        public static void writeByte(byte[] data, int offset, byte value) {
                data[offset] = value;
        }


        /**
         * The numbered writer variants (writeShort2, writeMedium2/3/4, writeInt2, writeLong2/3,
         * writeUnsignedInt2, writeByte2) only forward to the plain writers and add no behaviour of
         * their own.
         */
        public static void writeShort2(byte[] data, int offset, short value) {
            writeShort(data,offset,value);
        }

        /**
         * writeMedium3 with an offset calls writeMedium, but writeMedium3 without one goes through
         * writeMedium4 and writeUnsignedMedium; both store the same low 24 bits.
         */
        public static void writeMedium3(byte[] data, int offset, int value) {
            writeMedium(data,offset,value);
        }

        public static void writeInt2(byte[] data, int offset, int value) {
            writeInt(data,offset,value);
        }

        public static void writeLong2(byte[] data, int offset, long value) {
            writeLong(data,offset,value);
        }


        /**
         * 写单字节
         *
         */
        public static void writeByte(byte[] data,byte value) {
            writeByte(data,0,value);
        }

        public static void writeShort2(byte[] data, short value) {
            writeShort2(data,0,value);
        }

        /**
         * Forwards to writeMedium3 at index 0.
         */
        public static void writeMedium2(byte[] data, int value) {
            writeMedium3(data,0,value);
        }

        public static void writeInt2(byte[] data, int value) {
            writeInt2(data,0,value);
        }

        public static void writeLong2(byte[] data, long value) {
            writeLong2(data,0,value);
        }



        public static void writeByte2(byte[] data, int offset, short value) {
            writeByte(data,offset,value);
        }



        /**
         * The int is cast to short first, then the byte writer keeps its low 8 bits: 0x1FF writes
         * 0xFF.
         */
        public static void writeByte(byte[] data, int offset, int value) {
            writeByte(data,offset,(short)value);
        }

        /**
         * Routes to the int writeShort, which masks to 16 bits before storing.
         */
        public static void writeShort2(byte[] data, int offset, int value) {
            writeShort(data,offset,value);
        }

        public static void writeMedium4(byte[] data, int offset, int value) {
            writeUnsignedMedium(data,offset,value);
        }

        public static void writeUnsignedInt2(byte[] data, int offset, long value) {
            writeUnsignedInt(data,offset,value);
        }


        public static void writeLong3(byte[] data, int offset, long value) {
            writeLong(data,offset,value);
        }


        /**
         * 写单字节,无符号
         *
         */
        public static void writeByte2(byte[] data, short value) {
            // Chains through writeByte2(data, 0, value) to the short writeByte, storing the low 8
            // bits.
            writeByte2(data,0,value);
        }

        public static void writeShort2(byte[] data, int value) {
            writeShort2(data,0,value);
        }

        public static void writeMedium3(byte[] data, int value) {
            writeMedium4(data,0,value);
        }
        public static void writeUnsignedInt2(byte[] data, long value) {
            writeUnsignedInt2(data,0,value);
        }
        public static void writeLong3(byte[] data, long value) {
            writeLong3(data,0,value);
        }

        /**
         * Allocates exactly the width of the type and fills it from index 0: 0x1234 gives {0x34,
         * 0x12}.
         */
        public static byte[] toBytes(short data) {
            byte[] bytes = new byte[2];
            writeShort(bytes,data);
            return bytes;
        }

        /**
         * 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
         */
        public static byte[] toBytes(int data) {
            byte[] bytes = new byte[4];
            writeInt(bytes,data);
            return bytes;
        }

        /**
         * The eight bytes are stored least significant first.
         */
        public static byte[] toBytes(long data) {
            byte[] bytes = new byte[8];
            writeLong(bytes,data);
            return bytes;
        }

    }

    /**
     * Mirrors LittleEndian member for member with the order flipped, so the most significant byte
     * sits at the lowest index. Aliases, masks and index-0 overloads behave as their LittleEndian
     * counterparts.
     */
    public static class BigEndian {

        /**
         * 读短通用方法，2个字节读取一个
         *
         * @param data   数据
         * @param offset 开始读取索引
         * @return short
         */
        public static short readShort(byte[] data, int offset) {
            // data[offset] is the high byte: {0x12, 0x34} gives 0x1234.
            return (short) (data[offset + 1] & 0xFF | (data[offset ] & 0xFF) << 8);
        }

        /**
         * 读3字节通用方法
         *
         * @param data   数据
         * @param offset 开始读取索引
         * @return int
         */
        public static int readMedium(byte[] data, int offset) {
            // 最高字节不屏蔽，结果带符号
            return data[offset + 2] & 0xFF |
                    (data[offset + 1] & 0xFF) << 8 |
                    data[offset] << 16 ;
        }

        /**
         * 读取4字节通用方法
         *
         * @param data       数据
         * @param offset     偏移量
         * @return int
         */
        public static int readInt(byte[] data, int offset) {
            // {0x12, 0x34, 0x56, 0x78} gives 0x12345678; the mask on the first byte has no effect
            // because it is shifted by 24.
            return data[offset + 3] & 0xFF |
                    (data[offset + 2] & 0xFF) << 8 |
                    (data[offset + 1] & 0xFF) << 16 |
                    (data[offset] & 0xFF) << 24 ;
        }

        /**
         * 读取8字节通用方法
         *
         * @param data       数据
         * @param offset     偏移量
         * @return long
         */
        public static long readLong(byte[] data, int offset) {
            // 0xFFL widens each byte to long, so shifts of 32 to 56 land in the upper half instead
            // of being taken modulo 32.
            return data[offset + 7] & 0xFFL |
                    (data[offset + 6] & 0xFFL) << 8 |
                    (data[offset + 5] & 0xFFL) << 16 |
                    (data[offset + 4] & 0xFFL) << 24 |
                    (data[offset + 3] & 0xFFL) << 32 |
                    (data[offset + 2] & 0xFFL) << 40 |
                    (data[offset + 1] & 0xFFL) << 48 |
                    (data[offset] & 0xFFL) << 56;
        }

        /**
         * 写入2字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeShort(byte[] data, int offset, short value) {
            // The high byte goes first, at offset: 0x1234 stores 12 34.
            data[offset] = (byte) ((value >>> 8) & 0xFF);
            data[offset + 1] = (byte) (value & 0xFF);
        }

        /**
         * 写入3字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeMedium(byte[] data, int offset, int value) {
            // Stores bits 16..23 at offset and drops anything higher: 0x01ABCDEF writes AB CD EF.
            data[offset] = (byte) ((value >>> 16) & 0xFF);
            data[offset + 1] = (byte) ((value >>> 8) & 0xFF);
            data[offset + 2] = (byte) (value & 0xFF);
        }

        /**
         * 写入4字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeInt(byte[] data, int offset, int value) {
            // Writes go from offset upward, so if the range runs past the end, the bytes before
            // the failing index are already stored when the exception is thrown.
            data[offset] = (byte) (value >>> 24 & 0xFF);
            data[offset + 1] = (byte) (value >>> 16 & 0xFF);
            data[offset + 2] = (byte) (value >>> 8 & 0xFF);
            data[offset + 3] = (byte) (value & 0xFF);
        }

        /**
         * 写入8字节的通用方法
         *
         * @param data  数据
         * @param offset  开始写入索引
         * @param value 值
         */
        public static void writeLong(byte[] data, int offset, long value) {
            // 0x0102030405060708L is stored as 01 to 08 in ascending order from offset.
            data[offset] = (byte) (value >>> 56 & 0xFF);
            data[offset + 1] = (byte) (value >>> 48 & 0xFF);
            data[offset + 2] = (byte) (value >>> 40 & 0xFF);
            data[offset + 3] = (byte) (value >>> 32 & 0xFF);
            data[offset + 4] = (byte) (value >>> 24 & 0xFF);
            data[offset + 5] = (byte) (value >>> 16 & 0xFF);
            data[offset + 6] = (byte) (value >>> 8 & 0xFF);
            data[offset + 7] = (byte) (value & 0xFF);
        }

        /**
         * 写入单字节，取值的低8位
         */
        public static void writeByte(byte[] data, int offset, short value) {
            // As in LittleEndian, only the low 8 bits are kept.
            data[offset] = (byte) (value & 0xFF);
        }

        /**
         * 写入2字节，取值的低16位
         */
        public static void writeShort(byte[] data, int offset, int value) {
            // Bits above 16 are discarded: 0x12345 writes 23 45.
            writeShort(data, offset, (short) (value & 0xFFFF));
        }

        /**
         * 写入3字节，取值的低24位
         */
        public static void writeUnsignedMedium(byte[] data, int offset, int value) {
            writeMedium(data, offset, value & 0xFFFFFF);
        }

        /**
         * 写入4字节，取值的低32位
         */
        public static void writeUnsignedInt(byte[] data, int offset, long value) {
            // 4294967295L is written as FF FF FF FF.
            writeInt(data, offset, (int) (value & 0xFFFFFFFFL));
        }


        /**
         * 读2字节短数据
         *
         * @param data 数据
         * @return short
         */
        public static short readShort(byte[] data) {
            return readShort(data,0);
        }

        /**
         * 读3字节中等长度的数据
         *
         * @param data 数据
         * @return int
         */
        public static int readMedium(byte[] data) {
            return readMedium(data,0);
        }

        /**
         * 读4字节长数据
         *
         * @param data 数据
         * @return int
         */
        public static int readInt(byte[] data) {
            return readInt(data,0);
        }

        /**
         * 读8字节长数据
         *
         * @param data 数据
         * @return long
         */
        public static long readLong(byte[] data) {
            return readLong(data,0);
        }

        /**
         * 读无符号byte，1字节短数据,0-255
         *
         * @param data 数据
         * @param offset 开始索引
         * @return short
         */
        public static short readUnsignedByte(byte[] data, int offset) {
            return (short) (data[offset] & 0xFF);
        }


        /**
         * 读2字节无符号短数据
         *
         * @param data 数据
         * @param offset 开始读取索引
         * @return int
         */
        public static int readUnsignedShort(byte[] data, int offset) {
            // {0xFF, 0xFF} gives 65535; the mask undoes the sign extension of readShort.
            return readShort(data, offset) & 0xFFFF;
        }


        /**
         * Bytes 80 00 00 read as -8388608 from readMedium and 8388608 here.
         */
        public static int readUnsignedMedium(byte[] data, int offset) {
            return readMedium(data, offset) & 0xFFFFFF;
        }

        /**
         * A first byte of 0x80 or more makes readInt negative, and the long mask turns that into
         * 2147483648 or more.
         */
        public static long readUnsignedInt(byte[] data, int offset) {
            return readInt(data, offset) & 0xFFFFFFFFL;
        }



        /**
         * 读2字节无符号短数据
         *
         * @param data 数据
         * @return int
         */
        public static int readUnsignedShort(byte[] data) {
            return readUnsignedShort(data,0);
        }

        /**
         * 读3字节无符号中等数据
         *
         * @param data 数据
         * @return int
         */
        public static int readUnsignedMedium(byte[] data) {
            return readUnsignedMedium(data,0);
        }

        /**
         * 读4字节无符号长数据
         *
         * @param data 数据
         * @return long
         */
        public static long readUnsignedInt(byte[] data) {
            return readUnsignedInt(data,0);
        }

        /**
         * 读字节
         */
        public static byte readByte(byte[] data, int offset) {
            return data[offset];
        }


        /**
         * These aliases and the readUnsignedX2 ones below return the same as their unsuffixed
         * counterparts.
         */
        public static short readShort2(byte[] data, int offset) {
            return readShort(data, offset);
        }

        public static int readMedium2(byte[] data, int offset) {
            return readMedium(data, offset);
        }

        public static int readInt2(byte[] data, int offset) {
            return readInt(data, offset);
        }

        public static long readLong2(byte[] data, int offset) {
            return readLong(data, offset);
        }


        public static byte readByte(byte[] data) {
            return readByte(data,0);
        }


        public static short readShort2(byte[] data) {
            return readShort2(data,0);
        }

        public static int readMedium2(byte[] data) {
            return readMedium2(data,0);
        }


        public static int readInt2(byte[] data) {
            return readInt2(data,0);
        }

        /**
         * 读8字节长数据
         *
         * @param data 数据
         * @return long
         */
        public static long readLong2(byte[] data) {
            return readLong2(data,0);
        }



        public static short readUnsignedByte2(byte[] data, int offset) {
            return readUnsignedByte(data, offset);
        }

        public static int readUnsignedShort2(byte[] data, int offset) {
            return readUnsignedShort(data, offset);
        }

        public static int readUnsignedMedium2(byte[] data, int offset) {
            return readUnsignedMedium(data, offset);
        }

        public static long readUnsignedInt2(byte[] data, int offset) {
            return readUnsignedInt(data, offset);
        }

        /**
         * 读无符号byte，1字节短数据,0-255
         *
         * @param data 数据
         * @return short
         */
        public static short readUnsignedByte(byte[] data) {
            // Reaches readUnsignedByte(data, offset) through readUnsignedByte2 with offset 0.
            return readUnsignedByte2(data,0);
        }

        public static int readUnsignedShort2(byte[] data) {
            return readUnsignedShort2(data,0);
        }
        public static int readUnsignedMedium2(byte[] data) {
            return readUnsignedMedium2(data,0);
        }
        public static long readUnsignedInt2(byte[] data) {
            return readUnsignedInt2(data,0);
        }

        public static void writeShort(byte[] data, short value) {
            writeShort(data,0,value);
        }
        public static void writeInt(byte[] data, int value) {
            writeInt(data,0,value);
        }

        /**
         * 写8字节的通用方法
         *
         */
        public static void writeLong(byte[] data, long value) {
            writeLong(data,0,value);
        }


        public static void writeByte(byte[] data, short value) {
            writeByte(data,0,value);
        }



        public static void writeShort(byte[] data, int value) {
            writeShort(data,0,value);
        }

        /**
         * Goes through writeUnsignedMedium; the stored bytes match writeMedium.
         */
        public static void writeMedium(byte[] data, int value) {
            writeUnsignedMedium(data,0,value);
        }

        /**
         * The int is sign-widened and then masked to 32 bits, so the bytes match writeInt.
         */
        public static void writeUnsignedInt(byte[] data, int value) {
            writeUnsignedInt(data,0,value);
        }

        public static void writeByte(byte[] data, int offset, byte value) {
            data[offset] = value;
        }


        public static void writeShort2(byte[] data, int offset, short value) {
            writeShort(data,offset,value);
        }

        /**
         * Calls writeMedium directly, while writeMedium3 without an offset goes through
         * writeMedium4; both store the same low 24 bits.
         */
        public static void writeMedium3(byte[] data, int offset, int value) {
            writeMedium(data,offset,value);
        }



        public static void writeInt2(byte[] data, int offset, int value) {
            writeInt(data,offset,value);
        }

        public static void writeLong2(byte[] data, int offset, long value) {
            writeLong(data,offset,value);
        }


        /**
         * 写单字节
         *
         */
        public static void writeByte(byte[] data,byte value) {
            writeByte(data,0,value);
        }

        public static void writeShort2(byte[] data, short value) {
            writeShort2(data,0,value);
        }

        public static void writeMedium2(byte[] data, int value) {
            writeMedium3(data,0,value);
        }

        public static void writeInt2(byte[] data, int value) {
            writeInt2(data,0,value);
        }

        public static void writeLong2(byte[] data, long value) {
            writeLong2(data,0,value);
        }



        public static void writeByte2(byte[] data, int offset, short value) {
            writeByte(data,offset,value);
        }



        /**
         * Cast to short, then the low 8 bits are stored: 0x1FF writes 0xFF.
         */
        public static void writeByte(byte[] data, int offset, int value) {
            writeByte(data,offset,(short)value);
        }

        public static void writeShort2(byte[] data, int offset, int value) {
            writeShort(data,offset,value);
        }

        public static void writeMedium4(byte[] data, int offset, int value) {
            writeUnsignedMedium(data,offset,value);
        }

        public static void writeUnsignedInt2(byte[] data, int offset, long value) {
            writeUnsignedInt(data,offset,value);
        }


        public static void writeLong3(byte[] data, int offset, long value) {
            writeLong(data,offset,value);
        }


        /**
         * 写单字节,无符号
         *
         */
        public static void writeByte2(byte[] data, short value) {
            writeByte2(data,0,value);
        }

        public static void writeShort2(byte[] data, int value) {
            writeShort2(data,0,value);
        }

        public static void writeMedium3(byte[] data, int value) {
            writeMedium4(data,0,value);
        }
        public static void writeUnsignedInt2(byte[] data, long value) {
            writeUnsignedInt2(data,0,value);
        }
        public static void writeLong3(byte[] data, long value) {
            writeLong3(data,0,value);
        }

        /**
         * 0x1234 gives {0x12, 0x34}.
         */
        public static byte[] toBytes(short data) {
            byte[] bytes = new byte[2];
            writeShort(bytes,data);
            return bytes;
        }

        /**
         * 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
         */
        public static byte[] toBytes(int data) {
            byte[] bytes = new byte[4];
            writeInt(bytes,data);
            return bytes;
        }

        /**
         * The eight bytes are stored most significant first.
         */
        public static byte[] toBytes(long data) {
            byte[] bytes = new byte[8];
            writeLong(bytes,data);
            return bytes;
        }

    }

}
