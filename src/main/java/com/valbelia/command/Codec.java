package com.valbelia.command;

public class Codec {

   public static short swapShortAlias(short value) {
      return swapShort(value);
   }

   public static int unsignedSwapShort(short v) {
      return swapShortAlias(v) & '\uffff';
   }

   public static int unsignedSwapShortOfInt(int v) {
      return unsignedSwapShort((short)v);
   }

   public static long unsignedSwapInt(int v) {
      return swapIntAlias(v) & 0xffffffffL;
   }

   public static int swapIntAlias(int v) {
      return swapInt(v);
   }

   public static long unsignedSwapLowInt(long v) {
      return unsignedSwapInt((int)v);
   }

   public static long swapLongAlias(long value) {
      return swapLong(value);
   }

   public static short swapShortValue(short v) {
      return swapShort(v);
   }

   public static int swapIntValue(int v) {
      return swapInt(v);
   }

   public static long identityLong(long v) {
      return v & -1L;
   }

   public static long swapLongValue(long v) {
      return swapLong(v);
   }

   public static int swapInt(int v) {
      return v >>> 24 | ((0xff00 & v) << 8 | v << 24 | (0xff0000 & v) >> 8);
   }

   public static long swapLong(long v) {
      return v << 56 | v << 40 & 71776119061217280L | v << 24 & 280375465082880L | v << 8 & 1095216660480L | v >>> 8 & 4278190080L | v >>> 24 & 16711680L | v >>> 40 & 65280L | v >>> 56;
   }

   public static short swapShort(short v) {
      return (short)((v & '\uffff') >>> 8 | v << 8);
   }

   public static short identityShort(short v) {
      return (short)(v & '\uffff');
   }

   public static int identityInt(int v) {
      return v & -1;
   }

   public static class LittleEndian {
      public static short readShort(byte[] b, int off) {
         return (short)((b[off + 1] & 255) << 8 | b[off + 0] & 255);
      }

      public static int readInt24(byte[] b, int off) {
         return (b[off + 1] & 255) << 8 | b[off + 0] & 255 | b[off + 2] << 16;
      }

      public static int readInt(byte[] b, int off) {
         return (b[off + 3] & 255) << 24 | (b[off + 2] & 255) << 16 | (b[off + 1] & 255) << 8 | b[off + 0] & 255;
      }

      public static long readLong(byte[] b, int off) {
         return (long)(b[off + 7] & 255) << 56 | (long)(b[off + 6] & 255) << 48 | (long)(b[off + 5] & 255) << 40 | (long)(b[off + 4] & 255) << 32 | (long)(b[off + 3] & 255) << 24 | (long)(b[off + 2] & 255) << 16 | (long)(b[off + 1] & 255) << 8 | (long)(b[off + 0] & 255);
      }

      public static void writeShort(byte[] b, int off, short v) {
         b[off + 1] = (byte)(v >>> 8 & 255);
         b[off + 0] = (byte)(v & 255);
      }

      public static void writeInt(byte[] b, int off, int v) {
         b[off + 3] = (byte)(v >>> 24 & 255);
         b[off + 2] = (byte)(v >>> 16 & 255);
         b[off + 1] = (byte)(v >>> 8 & 255);
         b[off + 0] = (byte)(v & 255);
      }

      public static void writeLong(byte[] b, int off, long v) {
         b[off + 7] = (byte)((int)(v >>> 56 & 255L));
         b[off + 6] = (byte)((int)(v >>> 48 & 255L));
         b[off + 5] = (byte)((int)(v >>> 40 & 255L));
         b[off + 4] = (byte)((int)(v >>> 32 & 255L));
         b[off + 3] = (byte)((int)(v >>> 24 & 255L));
         b[off + 2] = (byte)((int)(v >>> 16 & 255L));
         b[off + 1] = (byte)((int)(v >>> 8 & 255L));
         b[off + 0] = (byte)((int)(v & 255L));
      }

      public static void writeInt24(byte[] b, int off, int v) {
         b[off + 2] = (byte)(v >>> 16 & 255);
         b[off + 1] = (byte)(v >>> 8 & 255);
         b[off + 0] = (byte)(v & 255);
      }

      public static void writeByte(byte[] b, int off, short v) {
         b[off + 0] = (byte)(v & 255);
      }

      public static void writeUnsignedShort(byte[] b, int off, int v) {
         writeShort(b, off, (short)(v & '\uffff'));
      }

      public static void writeUnsignedInt24(byte[] b, int off, int v) {
         writeInt24(b, off, v & 16777215);
      }

      public static void writeUnsignedInt(byte[] b, int off, long v) {
         writeInt(b, off, (int)(v & 0xffffffffL));
      }

      public static short readShort(byte[] b) {
         return readShort(b, 0);
      }

      public static int readInt24(byte[] b) {
         return readInt24(b, 0);
      }

      public static int readInt(byte[] b) {
         return readInt(b, 0);
      }

      public static long readLong(byte[] b) {
         return readLong(b, 0);
      }

      public static short readUnsignedByte(byte[] b, int off) {
         return (short)(b[off] & 255);
      }

      public static int readUnsignedShort(byte[] b, int off) {
         return readShort(b, off) & '\uffff';
      }

      public static int readUnsignedInt24(byte[] b, int off) {
         return readInt24(b, off) & 16777215;
      }

      public static long readUnsignedInt(byte[] b, int off) {
         return (long)readInt(b, off) & 0xffffffffL;
      }

      public static int readUnsignedShort(byte[] b) {
         return readUnsignedShort(b, 0);
      }

      public static int readUnsignedInt24(byte[] b) {
         return readUnsignedInt24(b, 0);
      }

      public static long readUnsignedInt(byte[] b) {
         return readUnsignedInt(b, 0);
      }

      public static byte readByte(byte[] b, int off) {
         return b[off];
      }

      public static short readShort2(byte[] b, int off) {
         return (short)(readShort(b, off) & '\uffff');
      }

      public static int readInt242(byte[] b, int off) {
         return readInt24(b, off);
      }

      public static int readInt2(byte[] b, int off) {
         return readInt(b, off) & -1;
      }

      public static long readLong2(byte[] b, int off) {
         return readLong(b, off) & -1L;
      }

      public static byte readByte(byte[] b) {
         return readByte(b, 0);
      }

      public static short readShort2(byte[] b) {
         return readShort2(b, 0);
      }

      public static int readInt242(byte[] b) {
         return readInt242(b, 0);
      }

      public static int readInt2(byte[] b) {
         return readInt2(b, 0);
      }

      public static long readLong2(byte[] b) {
         return readLong2(b, 0);
      }

      public static short readUnsignedByte2(byte[] b, int off) {
         return (short)(readUnsignedByte(b, off) & 255);
      }

      public static int readUnsignedShort2(byte[] b, int off) {
         return readUnsignedShort(b, off) & '\uffff';
      }

      public static int readUnsignedInt242(byte[] b, int off) {
         return readUnsignedInt24(b, off) & 16777215;
      }

      public static long readUnsignedInt2(byte[] b, int off) {
         return readUnsignedInt(b, off) & -1L;
      }

      public static short readUnsignedByte(byte[] b) {
         return readUnsignedByte2(b, 0);
      }

      public static int readUnsignedShort2(byte[] b) {
         return readUnsignedShort2(b, 0);
      }

      public static int readUnsignedInt242(byte[] b) {
         return readUnsignedInt242(b, 0);
      }

      public static long readUnsignedInt2(byte[] b) {
         return readUnsignedInt2(b, 0);
      }

      public static void writeShort(byte[] b, short v) {
         writeShort(b, 0, v);
      }

      public static void writeInt(byte[] b, int v) {
         writeInt(b, 0, v);
      }

      public static void writeLong(byte[] b, long v) {
         writeLong(b, 0, v);
      }

      public static void writeByte(byte[] b, short v) {
         writeByte(b, 0, v);
      }

      public static void writeUnsignedShort(byte[] b, int v) {
         writeUnsignedShort(b, 0, v);
      }

      public static void writeUnsignedInt24(byte[] b, int v) {
         writeUnsignedInt24(b, 0, v);
      }

      public static void writeUnsignedInt(byte[] b, int v) {
         writeUnsignedInt(b, 0, (long)v);
      }

      public static void writeByte(byte[] b, int off, byte v) {
         b[off] = v;
      }

      public static void writeShort2(byte[] b, int off, short v) {
         writeShort(b, off, (short)(v & '\uffff'));
      }

      public static void writeInt242(byte[] b, int off, int v) {
         writeInt24(b, off, v & 16777215);
      }

      public static void writeInt2(byte[] b, int off, int v) {
         writeInt(b, off, v & -1);
      }

      public static void writeLong2(byte[] b, int off, long v) {
         writeLong(b, off, v & -1L);
      }

      public static void writeByte(byte[] b, byte v) {
         writeByte(b, 0, v);
      }

      public static void writeShort2(byte[] b, short v) {
         writeShort2(b, 0, v);
      }

      public static void writeInt24(byte[] b, int v) {
         writeInt242(b, 0, v);
      }

      public static void writeInt2(byte[] b, int v) {
         writeInt2(b, 0, v);
      }

      public static void writeLong2(byte[] b, long v) {
         writeLong2(b, 0, v);
      }

      public static void writeByte2(byte[] b, int off, short v) {
         writeByte(b, off, (byte)(v & 255));
      }

      public static void writeByte(byte[] b, int off, int v) {
         writeByte2(b, off, (short)(v & 255));
      }

      public static void writeUnsignedShort2(byte[] b, int off, int v) {
         writeUnsignedShort(b, off, v & '\uffff');
      }

      public static void writeUnsignedInt242(byte[] b, int off, int v) {
         writeUnsignedInt24(b, off, v & 16777215);
      }

      public static void writeUnsignedInt2(byte[] b, int off, long v) {
         writeUnsignedInt(b, off, v & -1L);
      }

      public static void writeLong3(byte[] b, int off, long v) {
         writeLong(b, off, v & -1L);
      }

      public static void writeByte2(byte[] b, short v) {
         writeByte2(b, 0, v);
      }

      public static void writeUnsignedShort2(byte[] b, int v) {
         writeUnsignedShort2(b, 0, v);
      }

      public static void writeUnsignedInt242(byte[] b, int v) {
         writeUnsignedInt242(b, 0, v);
      }

      public static void writeUnsignedInt(byte[] b, long v) {
         writeUnsignedInt2(b, 0, v);
      }

      public static void writeLong3(byte[] b, long v) {
         writeLong3(b, 0, v);
      }

      public static byte[] toBytes(short v) {
         byte[] b = new byte[2];
         writeShort(b, (short)(v & '\uffff'));
         return b;
      }

      public static byte[] toBytes(int v) {
         byte[] b = new byte[4];
         writeInt(b, v);
         return b;
      }

      public static byte[] toBytes(long v) {
         byte[] b = new byte[8];
         writeLong(b, v);
         return b;
      }
   }

   public static class BigEndian {
      public static short readShort(byte[] b, int off) {
         return (short)((b[off + 0] & 255) << 8 | b[off + 1] & 255);
      }

      public static int readInt24(byte[] b, int off) {
         return b[off + 0] << 16 | (b[off + 1] & 255) << 8 | b[off + 2] & 255;
      }

      public static int readInt(byte[] b, int off) {
         return (b[off + 0] & 255) << 24 | (b[off + 1] & 255) << 16 | (b[off + 2] & 255) << 8 | b[off + 3] & 255;
      }

      public static long readLong(byte[] b, int off) {
         return (long)(b[off + 0] & 255) << 56 | (long)(b[off + 1] & 255) << 48 | (long)(b[off + 2] & 255) << 40 | (long)(b[off + 3] & 255) << 32 | (long)(b[off + 4] & 255) << 24 | (long)(b[off + 5] & 255) << 16 | (long)(b[off + 6] & 255) << 8 | (long)(b[off + 7] & 255);
      }

      public static void writeShort(byte[] b, int off, short v) {
         b[off + 0] = (byte)(v >>> 8 & 255);
         b[off + 1] = (byte)(v & 255);
      }

      public static void writeInt(byte[] b, int off, int v) {
         b[off + 0] = (byte)(v >>> 24 & 255);
         b[off + 1] = (byte)(v >>> 16 & 255);
         b[off + 2] = (byte)(v >>> 8 & 255);
         b[off + 3] = (byte)(v & 255);
      }

      public static void writeLong(byte[] b, int off, long v) {
         b[off + 0] = (byte)((int)(v >>> 56 & 255L));
         b[off + 1] = (byte)((int)(v >>> 48 & 255L));
         b[off + 2] = (byte)((int)(v >>> 40 & 255L));
         b[off + 3] = (byte)((int)(v >>> 32 & 255L));
         b[off + 4] = (byte)((int)(v >>> 24 & 255L));
         b[off + 5] = (byte)((int)(v >>> 16 & 255L));
         b[off + 6] = (byte)((int)(v >>> 8 & 255L));
         b[off + 7] = (byte)((int)(v & 255L));
      }

      public static void writeInt24(byte[] b, int off, int v) {
         b[off + 0] = (byte)(v >>> 16 & 255);
         b[off + 1] = (byte)(v >>> 8 & 255);
         b[off + 2] = (byte)(v & 255);
      }

      public static void writeByte(byte[] b, int off, short v) {
         b[off + 0] = (byte)(v & 255);
      }

      public static void writeUnsignedShort(byte[] b, int off, int v) {
         writeShort(b, off, (short)(v & '\uffff'));
      }

      public static void writeUnsignedInt24(byte[] b, int off, int v) {
         writeInt24(b, off, v & 16777215);
      }

      public static void writeUnsignedInt(byte[] b, int off, long v) {
         writeInt(b, off, (int)(v & 0xffffffffL));
      }

      public static short readShort(byte[] b) {
         return readShort(b, 0);
      }

      public static int readInt24(byte[] b) {
         return readInt24(b, 0);
      }

      public static int readInt(byte[] b) {
         return readInt(b, 0);
      }

      public static long readLong(byte[] b) {
         return readLong(b, 0);
      }

      public static short readUnsignedByte(byte[] b, int off) {
         return (short)(b[off] & 255);
      }

      public static int readUnsignedShort(byte[] b, int off) {
         return readShort(b, off) & '\uffff';
      }

      public static int readUnsignedInt24(byte[] b, int off) {
         return readInt24(b, off) & 16777215;
      }

      public static long readUnsignedInt(byte[] b, int off) {
         return (long)readInt(b, off) & 0xffffffffL;
      }

      public static int readUnsignedShort(byte[] b) {
         return readUnsignedShort(b, 0);
      }

      public static int readUnsignedInt24(byte[] b) {
         return readUnsignedInt24(b, 0);
      }

      public static long readUnsignedInt(byte[] b) {
         return readUnsignedInt(b, 0);
      }

      public static byte readByte(byte[] b, int off) {
         return b[off];
      }

      public static short readShort2(byte[] b, int off) {
         return (short)(readShort(b, off) & '\uffff');
      }

      public static int readInt242(byte[] b, int off) {
         return readInt24(b, off);
      }

      public static int readInt2(byte[] b, int off) {
         return readInt(b, off) & -1;
      }

      public static long readLong2(byte[] b, int off) {
         return readLong(b, off) & -1L;
      }

      public static byte readByte(byte[] b) {
         return readByte(b, 0);
      }

      public static short readShort2(byte[] b) {
         return readShort2(b, 0);
      }

      public static int readInt242(byte[] b) {
         return readInt242(b, 0);
      }

      public static int readInt2(byte[] b) {
         return readInt2(b, 0);
      }

      public static long readLong2(byte[] b) {
         return readLong2(b, 0);
      }

      public static short readUnsignedByte2(byte[] b, int off) {
         return (short)(readUnsignedByte(b, off) & 255);
      }

      public static int readUnsignedShort2(byte[] b, int off) {
         return readUnsignedShort(b, off) & '\uffff';
      }

      public static int readUnsignedInt242(byte[] b, int off) {
         return readUnsignedInt24(b, off) & 16777215;
      }

      public static long readUnsignedInt2(byte[] b, int off) {
         return readUnsignedInt(b, off) & -1L;
      }

      public static short readUnsignedByte(byte[] b) {
         return readUnsignedByte2(b, 0);
      }

      public static int readUnsignedShort2(byte[] b) {
         return readUnsignedShort2(b, 0);
      }

      public static int readUnsignedInt242(byte[] b) {
         return readUnsignedInt242(b, 0);
      }

      public static long readUnsignedInt2(byte[] b) {
         return readUnsignedInt2(b, 0);
      }

      public static void writeShort(byte[] b, short v) {
         writeShort(b, 0, v);
      }

      public static void writeInt(byte[] b, int v) {
         writeInt(b, 0, v);
      }

      public static void writeLong(byte[] b, long v) {
         writeLong(b, 0, v);
      }

      public static void writeByte(byte[] b, short v) {
         writeByte(b, 0, v);
      }

      public static void writeUnsignedShort(byte[] b, int v) {
         writeUnsignedShort(b, 0, v);
      }

      public static void writeUnsignedInt24(byte[] b, int v) {
         writeUnsignedInt24(b, 0, v);
      }

      public static void writeUnsignedInt(byte[] b, int v) {
         writeUnsignedInt(b, 0, (long)v);
      }

      public static void writeByte(byte[] b, int off, byte v) {
         b[off] = v;
      }

      public static void writeShort2(byte[] b, int off, short v) {
         writeShort(b, off, (short)(v & '\uffff'));
      }

      public static void writeInt242(byte[] b, int off, int v) {
         writeInt24(b, off, v & 16777215);
      }

      public static void writeInt2(byte[] b, int off, int v) {
         writeInt(b, off, v & -1);
      }

      public static void writeLong2(byte[] b, int off, long v) {
         writeLong(b, off, v & -1L);
      }

      public static void writeByte(byte[] b, byte v) {
         writeByte(b, 0, v);
      }

      public static void writeShort2(byte[] b, short v) {
         writeShort2(b, 0, v);
      }

      public static void writeInt24(byte[] b, int v) {
         writeInt242(b, 0, v);
      }

      public static void writeInt2(byte[] b, int v) {
         writeInt2(b, 0, v);
      }

      public static void writeLong2(byte[] b, long v) {
         writeLong2(b, 0, v);
      }

      public static void writeByte2(byte[] b, int off, short v) {
         writeByte(b, off, (byte)(v & 255));
      }

      public static void writeByte(byte[] b, int off, int v) {
         writeByte2(b, off, (short)(v & 255));
      }

      public static void writeUnsignedShort2(byte[] b, int off, int v) {
         writeUnsignedShort(b, off, v & '\uffff');
      }

      public static void writeUnsignedInt242(byte[] b, int off, int v) {
         writeUnsignedInt24(b, off, v & 16777215);
      }

      public static void writeUnsignedInt2(byte[] b, int off, long v) {
         writeUnsignedInt(b, off, v & -1L);
      }

      public static void writeLong3(byte[] b, int off, long v) {
         writeLong(b, off, v & -1L);
      }

      public static void writeByte2(byte[] b, short v) {
         writeByte2(b, 0, v);
      }

      public static void writeUnsignedShort2(byte[] b, int v) {
         writeUnsignedShort2(b, 0, v);
      }

      public static void writeUnsignedInt242(byte[] b, int v) {
         writeUnsignedInt242(b, 0, v);
      }

      public static void writeUnsignedInt(byte[] b, long v) {
         writeUnsignedInt2(b, 0, v);
      }

      public static void writeLong3(byte[] b, long v) {
         writeLong3(b, 0, v);
      }

      public static byte[] toBytes(short v) {
         byte[] b = new byte[2];
         writeShort(b, (short)(v & '\uffff'));
         return b;
      }

      public static byte[] toBytes(int v) {
         byte[] b = new byte[4];
         writeInt(b, v);
         return b;
      }

      public static byte[] toBytes(long v) {
         byte[] b = new byte[8];
         writeLong(b, v);
         return b;
      }
   }
}
