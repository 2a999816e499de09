/*
 * Converts between bytes and lowercase hex text, decodes UTF-8 bytes into a readable string with
 * \xNN escapes for bytes it cannot decode, and searches byte arrays for one byte or a byte
 * sequence. Every hex writer goes through hexDigit and every hex reader through hexCharValue, so
 * the two digit mappings must stay consistent. The escapes and doubled backslashes written by
 * appendEscapedByte are the forms unescapeBytes turns back into bytes. The multi-byte search
 * builds a skip table on each call with indexOfFastTable and hands one-byte patterns to
 * indexOfByte. All methods are static and share only the constant digit table.
 */
package com.valbelia.bluetooth.utils;

import java.util.Arrays;

/**
 * Hex and UTF-8 byte helpers.
 */
public class HexCodec {

    /**
     * Lookup table indexed by a nibble value 0–15; output digits are lowercase.
     */
    private static final byte[] HEX_DIGITS = "0123456789abcdef".getBytes();

    public static byte hexDigit(int value) {

        // Masking with 0x0F keeps the index in 0..15 for any int, so only the low four bits count;
        // e.g. 0x3A gives 'a'.
        return HEX_DIGITS[value & 0x0F];
    }

    /**
     * Writes two hex digits per input byte, high nibble first, into a new array of length*2; null
     * input gives null, and offset+length must not pass data.length or the array access throws.
     */
    public static byte[] encodeHex(byte[] data, int offset, int length) {

        if (data == null) {
            return null;
        }

        byte[] hexBytes = new byte[length * 2];

        for (int i = 0; i < length; i++) {

            // The mask is applied before the shift so the sign extension of a negative byte is
            // cleared; 0xA5 yields 'a' here and '5' on the next line.
            hexBytes[i * 2] = hexDigit(((data[offset + i]) & 0xF0) >> 4);

            hexBytes[i * 2 + 1] = hexDigit(data[offset + i] & 0x0F);
        }

        return hexBytes;
    }

    public static byte[] encodeHex(byte[] data) {

        if (data == null) {
            return null;
        }
        return encodeHex(data, 0, data.length);
    }

    public static String encodeHexString(byte[] data, int offset, int length) {

        return new String(encodeHex(data, offset, length));
    }

    public static String encodeHexString(byte[] data) {
        byte[] hex = encodeHex(data);
        // Null here arises only from a null input array.
        if (hex == null) {
            return null;
        }
        return new String(hex);
    }

    /**
     * Accepts hex digits of either case with any spaces or tabs between them, and only when the
     * digit count is even so every digit has a partner; an empty or blank string passes. Example:
     * "0a 1B" has four digits and passes, "a b c" has three and fails.
     */
    public static boolean isHexString(String hexSource) {

        int count = 0;

        // Trimming removes leading and trailing whitespace, including line breaks that the loop
        // itself would reject.
        hexSource = hexSource.trim();

        for (int i = 0; i < hexSource.length(); i++) {

            final char ch = hexSource.charAt(i);

            if (ch == '\t' || ch == ' ') {
                continue;
            }

            switch (ch) {

                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                case 'A':
                case 'B':
                case 'C':
                case 'D':
                case 'E':
                case 'F':
                    count++;
                    break;
                default:
                    return false;
            }
        }

        return (count & 1) == 0;
    }

    /**
     * Decodes pairs of hex digits into bytes, skipping spaces; decoding stops at the first non-hex
     * character or when more digits arrive than the buffer holds, and the bytes completed so far
     * are returned. Tabs are not skipped and end decoding like any other invalid character.
     */
    public static byte[] decodeHex(String string) {

        // Sized from the raw length including spaces, so it is an upper bound; e.g. "0A 1b" has
        // length 5, room for 2 bytes, which are exactly filled.
        byte[] b = new byte[string.length() / 2];

        // True while a high nibble sits in b[x] waiting for its low nibble.
        boolean hi = false;

        int x = 0;

        try {

            for (int i = 0; i < string.length(); i++) {

                char c = string.charAt(i);

                if (c == ' ') {
                    continue;
                }

                // Throws NumberFormatException for non-hex characters, which the catch below
                // absorbs to end decoding.
                int nibble = hexCharValue(c);

                if (hi) {

                    b[x] |= nibble;

                    // x counts only completed bytes, so a trailing lone nibble never reaches the
                    // result.
                    x++;

                    hi = false;

                } else {

                    b[x] = (byte) (nibble << 4);
                    hi = true;
                }
            }

        } catch (Exception e) {

        }

        // Shrinks the buffer when spaces, an odd last digit or an early stop left it partly
        // unused; e.g. "abc" gets a 1-byte buffer, writing 'c' throws an index exception that the
        // catch absorbs, and the result is {0xab}.
        if (b.length != x) {
            b = Arrays.copyOf(b, x);
        }

        return b;
    }


	/**
	 * Decodes UTF-8 bytes to a string. Bytes that do not start a valid sequence
	 * are written as {@code \xNN} escapes; printable ASCII is kept, with
	 * backslashes doubled.
	 */
    public static String utf8Decode(byte[] source, int offset, int len) {
        if (source == null) {
            return null;
        }

        StringBuilder result = new StringBuilder();
        int i = offset;
        // cnt is the exclusive end index; offset+len must stay within source.
        final int cnt = offset + len;
        // The label lets a failed continuation byte restart the outer loop from inside the inner
        // one.
        decode:
        while (i < cnt) {

            byte b = source[i++];
            // Bytes below 0x80 are single-byte characters but still pass through the escaper, so
            // control bytes such as 0x0A come out as \x0a.
            if ((b & 0x80) == 0) {

				appendEscapedByte(result, b);

            } else if ((b & 0xE0) == 0xC0 || (b & 0xF0) == 0xE0
                    || (b & 0xF8) == 0xF0 || (b & 0xFC) == 0xF8 || (b & 0xFE) == 0xFC) {

                // n is the number of continuation bytes the lead byte announces: 0xC0–0xDF give 1,
                // 0xE0–0xEF give 2, 0xF0–0xF7 give 3, 0xF8–0xFB give 4 and 0xFC–0xFD give 5.
                int n;

                if ((b & 0xF0) == 0xE0) {
                    n = 2;
                } else if ((b & 0xF8) == 0xF0) {
                    n = 3;
                } else if ((b & 0xFC) == 0xF8) {
                    n = 4;
                } else if ((b & 0xFE) == 0xFC) {
                    n = 5;
                } else {
                    n = 1;
                }

                // If the sequence would run past cnt, only the lead byte is escaped and decoding
                // resumes at the next byte.
                if (i + n <= cnt) {

                    // Keeps the payload bits of the lead byte: the mask is 0x1F for n=1, 0x0F for
                    // n=2, 0x07 for n=3, down to 0x01 for n=5; e.g. lead 0xE2 gives 0x02.
                    int code = b & (0x1F >> (n - 1));

                    for (int k = 0; k < n; ++k) {

                        final byte b2 = source[i++];

                        if ((b2 & 0xC0) != 0x80) {
							appendEscapedByte(result, b);
							// Rewinds to the byte right after the lead: having read k+1
							// continuation bytes, i is lead index + k + 2, so subtracting k+1
							// lands there and the bad byte is decoded on its own next round.
							i = i - k - 1;
							continue decode;
                        }

						code = (code << 6) | (b2 & 0x3F);
                    }

					// Surrogate code points are rejected unless they come from a three-byte sequence
					if (n != 2 && (code >= 0xD800 && code <= 0xDFFF)) {
						appendEscapedByte(result, b);
						// Rewinds past the n continuation bytes to the byte after the lead, as in
						// the continuation-failure case.
						i = i - n;
						continue;
					}

					// Values above 0x10FFFF, reachable when n is 3 or more, are escaped with the
					// same rewind.
					if (code <= 0x10FFFF) {
                        if (code < 0x10000) {
							result.append((char) code);
                        } else {

                            int low16 = code & 0xffff;

                            // Splits a supplementary code point into a UTF-16 pair: plane minus
                            // one fills bits 6–9 and the top six bits of low16 fill bits 0–5.
                            // Example: 0x1F600 is plane 1, so (1-1)<<6 = 0 and 0xF600 >> 10 =
                            // 0x3D, giving 0xD83D; the low surrogate is 0xDC00 | 0x200 = 0xDE00.
                            int hiSurrogate = 0xd800 | ((0xffff & (((code >> 16) & 0x1f) - 1)) << 6) | (low16 >> 10);
                            int loSurrogate = 0xdc00 | (low16 & 0x3ff);

							result.append((char) hiSurrogate);
							result.append((char) loSurrogate);
                        }
                    } else {
						appendEscapedByte(result, b);
						i = i - n;
                    }

                } else {
					appendEscapedByte(result, b);
                }
            } else {
				// Stray continuation bytes 0x80–0xBF and the bytes 0xFE and 0xFF match no lead
				// pattern.
				appendEscapedByte(result, b);
            }
        }

		return result.toString();
	}

	/**
	 * Printable ASCII 0x20–0x7E is kept with backslash doubled; anything else, including every
	 * negative byte, becomes \x plus two lowercase digits, e.g. (byte)0xC3 becomes \xc3.
	 */
	private static void appendEscapedByte(final StringBuilder result, final byte value) {
		if(value >= 0x20 && value <= 0x7e){
			if(value == '\\'){
				result.append('\\');
			}
			result.appendCodePoint(value);
		} else{
			result.append("\\x");
			// Masking with 0xF0 before shifting drops the sign extension of negative bytes.
			result.append((char)(HexCodec.hexDigit(((value & 0xF0) >> 4))));
			result.append((char)(HexCodec.hexDigit(value & 0x0F)));
        }
    }

    public static String utf8Decode(byte[] source) {

        return utf8Decode(source, 0, source.length);
    }

    /**
     * Turns {@code \xNN} escapes back into bytes and doubled backslashes into one;
     * other backslashes are dropped.
     */
    public static byte[] unescapeBytes(String in) {

        // Rewrites the input's encoded bytes (platform default charset) in place; outLen never
        // passes i, so each write lands on a byte already read.
        byte[] reference = in.getBytes();
        final int refLen = reference.length;
        int outLen = 0;
        int i = 0;

        while (i < refLen) {

            byte b = reference[i++];

            if (b == '\\') {

                // A doubled backslash yields one backslash byte and consumes both.
                if (i < refLen && reference[i] == '\\') {
                    reference[outLen++] = b;
                    i++;
                } else if (i + 3 <= refLen && reference[i] == 'x') {

                    // On an invalid digit nothing is written and i stays on the 'x', so the
                    // backslash is dropped and the 'x' and what follows are copied as plain bytes;
                    // a backslash before any other byte, or at the end, is dropped likewise.
                    try {

                        // Combines the two digits after 'x'; e.g. \xc3 gives 0xC3. Bytes widen to
                        // int, so a non-ASCII byte matches no hex case and throws.
                        byte value = (byte) (hexCharValue(reference[i + 1]) << 4 | hexCharValue(reference[i + 2]));
                        reference[outLen++] = value;

                        i = i + 3;

                    } catch (NumberFormatException e) {
                    }
                }
            } else {
                reference[outLen++] = b;
            }
        }
        // Keeps only the written prefix.
        return Arrays.copyOfRange(reference, 0, outLen);
    }

    /**
     * Maps one hex character to 0–15 in either case; anything else, including a widened negative
     * byte, throws NumberFormatException, which decodeHex and unescapeBytes catch.
     */
    public static int hexCharValue(int c) throws NumberFormatException {

        switch (c) {

            case '0':
                return 0;
            case '1':
                return 1;
            case '2':
                return 2;
            case '3':
                return 3;
            case '4':
                return 4;
            case '5':
                return 5;
            case '6':
                return 6;
            case '7':
                return 7;
            case '8':
                return 8;
            case '9':
                return 9;
            case 'a':
            case 'A':
                return 10;
            case 'b':
            case 'B':
                return 11;
            case 'c':
            case 'C':
                return 12;
            case 'd':
            case 'D':
                return 13;
            case 'e':
            case 'E':
                return 14;
            case 'f':
            case 'F':
                return 15;
            default:

                throw new NumberFormatException("Invalid hex char: \"" + (char) c + "\"");
        }
    }

    public static int indexOfByte(byte[] data, byte b) {

        return indexOfByte(data, 0, data.length, b);
    }

    public static int indexOfByte(byte[] data, int start, byte b) {

        return indexOfByte(data, start, data.length, b);
    }

    /**
     * Returns the first index in [start, min(start+len, data.length)) holding b, or -1; a null
     * array or a start at or past the end gives -1.
     */
    public static int indexOfByte(byte[] data, int start, int len, byte b) {

        if (data == null || start >= data.length) {
            return -1;
        }

        // Clamps the end to the array; e.g. start 4 and len 10 on 8 bytes searches indexes 4–7.
        final int end = len + start > data.length ? data.length : len + start;

        for (int i = start; i != end; i++) {

            if (data[i] == b) {
                return i;
            }
        }

        return -1;
    }

    public static int indexOfBytes(byte[] data, byte[] sub) {

        return indexOfBytes(data, 0, data.length, sub);
    }

    public static int indexOfBytes(byte[] data, int start, byte[] sub) {

        return indexOfBytes(data, start, data.length, sub);
    }

    /**
     * Boyer-Moore-Horspool search for sub within data from start over len bytes; returns the
     * absolute index of the first match or -1.
     */
    public static int indexOfBytes(byte[] data, int start, int len, byte[] sub) {

        if (data == null || sub == null || start >= data.length) {
            return -1;
        }

        // After clamping, len is the number of bytes left to search from start.
        len = start + len > data.length ? data.length - start : len;

        final int subLen = sub.length;

        // Nothing to search, an empty pattern or a pattern longer than the window all give -1.
        if (len <= 0 || subLen <= 0 || len < subLen) {
            return -1;
        }

        if (subLen == 1) {
            return indexOfByte(data, start, len, sub[0]);
        }

        int[] skipTable = new int[256];
        indexOfFastTable(sub, skipTable);


        // min is the window position aligned with the pattern's last byte.
        int min = subLen - 1;
        out:
        while (len >= subLen) {

            // Compares from the pattern's end backward; reaching i == 0 with every byte equal is a
            // match.
            for (int i = min; ; --i) {
                if (data[start + i] != sub[i]) {
                    // On a mismatch the window moves by the skip for the data byte under the
                    // pattern's last position, and len shrinks by the same amount so the loop ends
                    // once fewer than subLen bytes remain; every skip is at least 1.
                    len -= skipTable[data[start + min] & 0xFF];
                    start += skipTable[data[start + min] & 0xFF];
                    continue out;
                }
                if (i == 0) {
                    return start;
                }
            }
        }

        return -1;
    }

    /**
     * Fills the shift table: bytes absent from the pattern shift by its full length, and each byte
     * except the last maps to its distance from the last position, later occurrences overwriting
     * earlier ones. Example: for "abcab", a=1, b=3, c=2 and every other byte 5.
     */
    private final static void indexOfFastTable(byte[] sub, int[] skipTable) {

        final int pLen = sub.length;

        for (int i = 0; i <= 255; i++) {
            skipTable[i] = pLen;
        }

        for (int i = 0, end = pLen - 1; i < end; i++) {
            // & 0xFF turns the signed byte into an index 0–255.
            skipTable[(sub[i] & 0xFF)] = end - i;
        }
    }


    /**
     * True for 0–9, a–f and A–F, the same set hexCharValue accepts.
     */
    public static boolean isHexDigit(int c) {
        switch (c) {

            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                return true;
            case 'a':
            case 'A':
            case 'b':
            case 'B':
            case 'c':
            case 'C':
            case 'd':
            case 'D':
            case 'e':
            case 'E':
            case 'f':
            case 'F':
                return true;
            default:

                return false;
        }
    }

}
