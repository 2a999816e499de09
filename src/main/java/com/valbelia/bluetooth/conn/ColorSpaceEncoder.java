/*
 * Turns an Android Bitmap into a byte array in one of the listed pixel formats, reading pixels row
 * by row from the top-left with getPixel. The constructor fixes where pixel data begins:
 * headerOffset leading bytes stay zero, then an optional 8-byte header, so every branch of convert
 * starts writing at dataOffset. After packing, convert fills that header, when requested, with
 * width, height and the length of the data after it. For RGB565 and BGR565 it returns a run-length
 * encoded buffer instead of the raw one whenever that is smaller.
 */
package com.valbelia.bluetooth.conn;

import android.graphics.Bitmap;

import com.valbelia.bluetooth.utils.EndianUtils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidParameterException;
import java.util.EnumSet;

/**
 * @desc ：色彩空间转码
 */
public class ColorSpaceEncoder {

    // 支持的颜色格式
    public static final EnumSet<ColorMode> supportedFormats = EnumSet.of(
            ColorMode.ARGB,
            ColorMode.RGBA,
            ColorMode.BGR222,
            ColorMode.BGR233,
            ColorMode.BGR323,
            ColorMode.BGR332,
            ColorMode.RGB111,
            ColorMode.RGB222,
            ColorMode.RGB233,
            ColorMode.RGB323,
            ColorMode.RGB332,
            ColorMode.RGB565,
            ColorMode.BGR565,
            ColorMode.BGRX2222,
            ColorMode.RGBX2222,
            ColorMode.RGBX4444
    );


    /**
     * Read only through getWidth, getHeight and getPixel on each convert call.
     */
    private final Bitmap bitmap;
    private boolean withHeader;
    /**
     * Index where the 8-byte header is written when withHeader is set; bytes before it stay zero
     * in the returned array.
     */
    private final int headerOffset;
    /**
     * First byte of pixel data: headerOffset plus 8 when a header is reserved, so headerOffset 2
     * gives 10 with a header and 2 without; every branch sizes its output as pixel bytes plus this
     * value.
     */
    private final int dataOffset;


    /**
     * Stores the bitmap reference itself, so changes made to that bitmap later show up in the next
     * convert.
     */
    public ColorSpaceEncoder(Bitmap image, boolean withHeader, int headerOffset) {
        bitmap = image;
        this.withHeader = withHeader;
        this.headerOffset = headerOffset;
        dataOffset = headerOffset + (withHeader ? 8 : 0);
    }

    /**
     * 转换图片色彩空间成 byte数据
     */
    public byte[] convert(ColorMode colorMode) {
        // Unsupported modes fail here with InvalidParameterException before the bitmap is touched.
        if (!supportedFormats.contains(colorMode)) {
            throw new InvalidParameterException("不支持的色彩空间：" + colorMode.getName());
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Running write cursor; each branch advances it per pixel, starting just past the prefix
        // and any header.
        int offset = dataOffset;

        byte[] bytes = null;

        switch (colorMode) {
            // Four bytes per pixel: the whole 32-bit colour int from getPixel is written as one
            // value through the little-endian helper.
            case ARGB: {
                bytes = new byte[4 * width * height + offset];

                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        int pixel = bitmap.getPixel(x, y);
                        EndianUtils.LittleEndian.writeUnsignedInt2(bytes, offset, pixel);
                        offset += 4;
                    }
                }
                break;
            }
            case RGBA: {
                bytes = new byte[4 * width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        // Reorders the ARGB int into R, G, B, A bytes, so 0x80FF2010 becomes FF 20
                        // 10 80.
                        bytes[offset++] = (byte) ((pixel >> 16) & 0xFF);
                        bytes[offset++] = (byte) ((pixel >> 8) & 0xFF);
                        bytes[offset++] = (byte) (pixel & 0xFF);
                        bytes[offset++] = (byte) ((pixel >> 24) & 0xFF);
                    }
                }

                break;
            }
            // Keeps the top two bits of each channel in one byte laid out 00BBGGRR: green to bits
            // 3-2, blue to 5-4, red to 1-0; opaque pure red 0xFFFF0000 gives 0x03.
            case BGR222: { // 6bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0xC0);
                        int ii = i >> 4;
                        ii = ii | (pixel & 0xC0) >> 2;
                        bytes[offset++] = (byte) (ii | (((pixel >> 16) & 0xC0) >> 6));
                    }
                }
                break;
            }
            // Layout BBGGGRRR: blue's top two bits stay at 7-6, green's top three move to 5-3 and
            // red's top three drop to 2-0; pure green 0xFF00FF00 gives 0x38.
            case BGR233: { // 8bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);

                        int i = ((pixel >> 8) & 0xE0);
                        int ii = i >> 2;
                        ii = ii | ((pixel >> 16) & 0xFF) >> 5;
                        bytes[offset++] = (byte) (ii | (pixel & 0xC0));
                    }
                }

                break;
            }
            // Layout BBBGGRRR: three bits of blue, two of green, three of red; white gives 0xFF.
            case BGR323: {  // 8bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);

                        int i = ((pixel >> 8) & 0xC0);
                        int ii = i >> 3;
                        ii = ii | ((pixel >> 16) & 0xE0) >> 5;
                        bytes[offset++] = (byte) (ii | (pixel & 0xE0));
                    }
                }

                break;
            }
            // Layout BBBGGGRR: three bits each of blue and green, two of red; pure blue 0xFF0000FF
            // gives 0xE0.
            case BGR332: { //8bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);

                        int i = ((pixel >> 8) & 0xE0);
                        int ii = i >> 3;
                        ii = ii | ((pixel >> 16) & 0xC0) >> 6;
                        bytes[offset++] = (byte) (ii | (pixel & 0xE0));
                    }
                }

                break;
            }
            // Only the top bit of each channel survives, packed as 00000RGB, so any channel of
            // 0x80 or more sets its bit; 0xFF807F00 gives 0x04.
            case RGB111: {
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0x80) >> 6;
                        int ii = (((pixel >> 16) & 0x80) >> 5);
                        bytes[offset++] = (byte) (ii | i | ((pixel & 0xFF) >> 7));
                    }
                }

                break;
            }
            // Layout 00RRGGBB from the top two bits of each channel, the red/blue mirror of
            // BGR222.
            case RGB222: {  // 6bit
                bytes = new byte[width * height + offset];

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0xC0) >> 4;
                        int ii = (((pixel >> 16) & 0xC0) >> 2);
                        bytes[offset++] = (byte) (ii | i | ((pixel & 0xC0) >> 6));
                    }
                }
                break;
            }
            // Layout RRGGGBBB: two bits of red, three each of green and blue.
            case RGB233: {  // 8bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0xE0) >> 2;
                        int ii = ((pixel >> 16) & 0xC0);
                        bytes[offset++] = (byte) (ii | i | ((pixel & 0xFF) >> 5));
                    }
                }
                break;
            }
            // Layout RRRGGBBB: three bits of red and blue, two of green.
            case RGB323: { // 8bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0xC0) >> 3;
                        int ii = (((pixel >> 16) & 0xE0));
                        bytes[offset++] = (byte) (ii | i | ((pixel & 0xE0) >> 5));
                    }
                }
                break;
            }
            // Layout RRRGGGBB; for 0xFF204060 red gives 0x20, green 0x40 shifted to 0x08 and blue
            // 0x01, so the byte is 0x29.
            case RGB332: { // 8bit
                bytes = new byte[width * height + offset];
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0xE0) >> 3;
                        int ii = (((pixel >> 16) & 0xE0));
                        bytes[offset++] = (byte) (ii | i | ((pixel & 0xC0) >> 6));
                    }
                }
                break;
            }
            case RGB565: {
                // Uncompressed image, two big-endian bytes per pixel after the prefix; always
                // filled so it can be returned when compression does not pay off.
                byte[] rgb565 = new byte[width * height * 2 + offset];
                // 开启 RLE压缩
                ByteArrayOutputStream baos = new ByteArrayOutputStream(rgb565.length * 8 / 5);
                // Puts the zeroed prefix and header space into the compressed stream too, so
                // either output has the same leading layout and the header can be filled in both;
                // the catch exists because OutputStream.write(byte[]) declares IOException.
                try {
                    baos.write(new byte[offset]);
                } catch (Exception e) {
                }

                // count and prev track the current run; prev of -1 means no pixel seen yet and
                // cannot equal a colour, since o never exceeds 0xFFFF.
                int count = 0;
                int prev = -1;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        int p = pixel >> 8;
                        // Standard RGB565: red's top five bits (pixel bits 23-19) land at 15-11,
                        // green's top six at 10-5, blue's top five at 4-0, and the masks drop the
                        // alpha bits the signed shift brings down; white gives 0xFFFF, pure red
                        // 0xF800.
                        int o = (p & 0xF800) | ((p & 0xFC) << 3);
                        o |= (pixel & 0xF8) >> 3;
                        EndianUtils.BigEndian.writeShort2(rgb565, offset, o); // 转 short
                        offset += 2;

                        // Each run is emitted as three bytes, a count then the colour's high and
                        // low byte, since write keeps only the low eight bits of its int.
                        if (prev == -1) {
                            prev = o;
                            count = 1;
                        } else {
                            // 是否相同
                            if (o == prev) {
                                // A count byte cannot pass 255, so a run reaching 0xFF is flushed
                                // at once and counting restarts at zero; 300 equal pixels become a
                                // 255 record then a 45 record.
                                if (++count == 0xFF) {
                                    baos.write(count);
                                    baos.write(prev >> 8);
                                    baos.write(prev);
                                    count = 0;
                                }
                            } else {
                                baos.write(count);
                                baos.write(prev >> 8);
                                baos.write(prev);

                                prev = o;
                                count = 1;
                            }
                        }
                    }
                }
                // Flushes the last run after the loops, skipped when a 255 flush has just emptied
                // it.
                if (count > 0) {
                    baos.write(count);
                    baos.write(prev >> 8);
                    baos.write(prev);
                }

                // Keeps the smaller result: a solid 100x1 image costs 3 RLE bytes against 200 raw,
                // while alternating colours cost 3 bytes per pixel and fall back to raw.
                if (baos.size() < rgb565.length) {
                    bytes = baos.toByteArray();
                } else {
                    bytes = rgb565;
                }
                break;
            }
            // Same run-length scheme as RGB565, but the 16-bit value puts blue in bits 15-11 and
            // red in 4-0, green staying at 10-5.
            case BGR565: {
                // BGR565 [BBBB BGGG|GGGR RRRR]

                byte[] rgb565 = new byte[width * height * 2 + offset];
                ByteArrayOutputStream baos = new ByteArrayOutputStream(rgb565.length * 8 / 5);
                try {
                    baos.write(new byte[offset]);
                } catch (Exception e) {
                }

                int count = 0;
                int prev = -1;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        // (pixel & 0xF8) << 8 moves blue's top five bits to 15-11, green's top six
                        // go to 10-5 and red's top five drop to 4-0; pure blue gives 0xF800.
                        int o = (pixel >> 8 & 0xFC) << 3 | (pixel & 0xF8) << 8;
                        o |= (pixel >> 16 & 0xF8) >> 3;
                        EndianUtils.BigEndian.writeShort2(rgb565, offset, o); // 转 short
                        offset += 2;

                        if (prev == -1) {
                            prev = o;
                            count = 1;
                        } else {
                            // 是否相同
                            if (o == prev) {
                                if (++count == 0xFF) {
                                    baos.write(count);
                                    baos.write(prev >> 8);
                                    baos.write(prev);
                                    count = 0;
                                }
                            } else {
                                baos.write(count);
                                baos.write(prev >> 8);
                                baos.write(prev);

                                prev = o;
                                count = 1;
                            }
                        }
                    }
                }
                if (count > 0) {
                    baos.write(count);
                    baos.write(prev >> 8);
                    baos.write(prev);
                }

                if (baos.size() < rgb565.length) {
                    bytes = baos.toByteArray();
                } else {
                    bytes = rgb565;
                }
                break;
            }
            // Layout BBGGRR00: two bits per channel with the lowest two bits left zero.
            case BGRX2222: {
                bytes = new byte[width * height + offset];

                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        int pixel = bitmap.getPixel(x, y);

                        int i = ((pixel >> 8) & 0xC0);
                        int ii = i >> 2;
                        ii = ii | ((pixel >> 16) & 0xC0) >> 4;
                        bytes[offset++] = (byte) (ii | ((pixel & 0xC0)));
                    }
                }

                break;
            }
            // Layout RRGGBB00, the red/blue mirror of BGRX2222.
            case RGBX2222: {
                bytes = new byte[width * height + offset];

                for (int y = 0; y < height; ++y) {
                    for (int x = 0; x < width; ++x) {
                        int pixel = bitmap.getPixel(x, y);
                        int i = ((pixel >> 8) & 0xC0);
                        int ii = i >> 2;
                        ii = ii | (pixel & 0xC0) >> 4;
                        bytes[offset++] = (byte) (ii | ((pixel >> 16) & 0xC0));
                    }
                }

                break;
            }
            // Four bits per channel, no alpha, two pixels packed into three bytes; the stream
            // grows as needed because row padding changes the size.
            case RGBX4444: {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    baos.write(new byte[offset]);
                } catch (Exception e) {
                }
                // temp holds the first pixel's blue byte until its partner arrives; write is true
                // while such a half-pair is pending.
                byte[] temp = null;
                boolean write = false;

                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        int pixel = bitmap.getPixel(x, y);
                        //[rrrr gggg] [bbbb rrrr] [gggg bbbb] [rrrr gggg] ...
                        if (write) {
                            write = false;

                            // Middle byte: the first pixel's blue nibble on top, the second
                            // pixel's red nibble (bits 23-20) below.
                            int o = temp[0] & 0xF0 | (pixel >> 16) >> 4 & 0x0f;
                            baos.write((byte) o);

                            // Last byte of the pair: the second pixel's green nibble over its blue
                            // nibble.
                            o = pixel >> 8 & 0xF0 | (pixel >> 4) & 0x0f;
                            baos.write((byte) o);
                        } else {
                            write = true;

                            // First byte of a pair: red nibble over green nibble, where (pixel >>
                            // 8) >> 4 & 0x0f takes bits 15-12.
                            int o = pixel >> 16 & 0xF0 | (pixel >> 8) >> 4 & 0x0f;
                            temp = new byte[]{(byte) pixel};
                            baos.write((byte) o);
                        }
                    }
                    // With an odd width the row's last pixel is still pending; its blue nibble
                    // goes out with a zero red nibble so no half-pair spills into the next row.
                    if (write) { // 余一个不足
                        write = false;
                        int o = temp[0] & 0xF0;
                        baos.write((byte) o);
                        temp = null;
                    }

                    // Adds a zero green/blue byte so each row takes ceil(width/2)*3 bytes; width 3
                    // gives 1+2+1+1+1 = 6, the same as width 4.
                    if (width % 2 == 1) { // 自动补齐
                        baos.write((byte) 0x00);
                    }
                }
                bytes = baos.toByteArray();

                break;
            }
            default:
                throw new RuntimeException("暂不支持的色彩空间：" + colorMode.getName());
        }

        if (bytes == null) {
            throw new RuntimeException("色彩空间转换失败: " + colorMode.getName());
        }

        // Little-endian header at headerOffset: width and height as 16-bit values, then the byte
        // count after the header; headerOffset 0 with a 10x10 RGB332 image gives a 108-byte array
        // holding 100 in that field.
        if (withHeader) {
            EndianUtils.LittleEndian.writeShort2(bytes, headerOffset, width);
            EndianUtils.LittleEndian.writeShort2(bytes, headerOffset + 2, height);
            EndianUtils.LittleEndian.writeUnsignedInt2(bytes, headerOffset + 4, bytes.length - headerOffset - 8);
        }

        return bytes;
    }
}
