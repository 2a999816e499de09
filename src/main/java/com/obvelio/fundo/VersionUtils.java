/*
 * Converts between packed integer versions, which hold one byte per component, and "vX.Y.Z"
 * strings, and orders version strings. parseVersion calls packVersion, which calls
 * parseFirstNumber again and again with a shared two-slot range array to pull digit runs out of
 * the text. toVersionString reads back only the low three bytes. compareVersions works on the
 * strings themselves and never packs them.
 */
package com.obvelio.fundo;

import android.text.TextUtils;

import java.math.BigInteger;

public class VersionUtils {
    /**
     * 将给定的正整数版本号转换为类似 v1.0.2 这样的版本字符串。
     */
    public static String toVersionString(int version) {
        if (version == -1) {
            return "";
        }
        // Only bits 0 to 23 are read, so 0x010002 gives "v1.0.2" and any higher byte is dropped.
        return "v"+ ((version>>16) & 0xFF) +"."+ ((version>>8)&0xFF) +"."+ (version&0xFF);
    }

    public static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return -1;
        }

        return packVersion(version);
    }

    /**
     * 依次取出字符串中的各项数字，每项取低 8 位，左移拼接成一个整数返回；没有数字时返回 -1。
     */
    public static int packVersion(String versionString) {
        // Stays null until a digit run is found, which is how the method tells no number apart
        // from a parsed zero.
        Integer n = null;
        int[] range = new int[2];
        while (true) {
            Integer cur = parseFirstNumber(versionString, range);
            if (cur == null) {//终止条件：parseFirstNumber 不出错，但是没有解析到新的数字
                break ;
            }

            if (n == null) {
                n = cur;
                versionString = versionString.substring(range[1]);
            } else {
                // Earlier components move up one byte and the new one fills the low byte, masked
                // to 0-255.
                n = n << 8 | (cur&0xFF) ;
                //如果n此时包含了多项数字（shift ，or），那就从原字符串中截掉已经处理过的最后一个数字及其之前的部分。
                versionString = versionString.substring(range[1]);
            }
        }

        return n !=null ?n :-1 ;
    }

    /**
     * 给定一个字符串，解析其中第一个有效的连续数字字符，并且存储在 range 中。
     * 返回的是解析到的完整的连续数字字符所对应的数值；
     * range[0] 表示开始解析的第一个字符；
     * range[1] 表示完成解析的最后一个连续有效数字字符的下一个位置，或者表示字符串结尾。
     */
    private static Integer parseFirstNumber(String str, int[] range) {
        range[0] = -1;
        range[1] = -1;
        if (str == null || str.isEmpty()) {
            return null;
        }

        int n = 0;
        // Character.isDigit and Character.digit also accept non-ASCII Unicode digits. For "ab12.3"
        // the run starts at 2 and the '.' at 4 ends it, so 12 is returned with range {2, 4}.
        for (int pos = 0; pos < str.length(); pos++) {
            char c = str.charAt(pos);
            if (Character.isDigit(c)) {
                if (range[0] == -1) {
                    range[0] = pos;
                }
                n = n * 10 + Character.digit(c, 10);
            } else {
                if (range[0] != -1) {
                    range[1] = pos;
                    break;
                }
            }
        }

        // When no digit was seen, both slots become the string length, for example {3, 3} for
        // "abc", and the equality check below returns null.
        if (range[0] == -1) {
            range[0] = str.length();
            range[1] = range[0];
        } else {
            // A digit run that reaches the end of the string never hits the break, so range[1] is
            // still -1; for "12" it becomes 2.
            if (range[1] < range[0]) {
                range[1] = str.length();
            }
        }

        if (range[1] == range[0]) {
            return null;
        }

        return n;
    }

    /**
     * 比较两个版本号的大小。
     * @param version1 版本号一
     * @param version2 版本号二
     * @return 如果 version1 > version2 返回正数；=，返回0；<，返回负数；
     */
    public static int compareVersions(String version1, String version2) {
        // Null sorts before any string, and empty sorts before non-empty. The empty check runs
        // again after trimming, so whitespace-only input counts as empty.
        if (version1 == null && version2 == null) {
            return 0;
        } else if (version1 == null) {
            return -1;
        } else if (version2 == null) {
            return 1;
        }

        if (version1.isEmpty() && version2.isEmpty()) {
            return 0;
        } else if (version1.isEmpty()) {
            return -1;
        } else if (version2.isEmpty()) {
            return 1;
        }

        version1 = version1.trim().toLowerCase();
        version2 = version2.trim().toLowerCase();
        if (version1.isEmpty() && version2.isEmpty()) {
            return 0;
        } else if (version1.isEmpty()) {
            return -1;
        } else if (version2.isEmpty()) {
            return 1;
        }

        // The dotted comparison runs only when both strings start with "v" after lowercasing, so
        // "V1.2" qualifies, but "v1.2" against "1.2" falls through to a plain string comparison.
        if (version1.startsWith("v") && version2.startsWith("v")) {
            // one.two.three... 的形式
            String[] vv1 = version1.substring(1).split("\\.", -1);
            // Limit -1 keeps trailing empty fields, so "v1.2." yields {"1","2",""}.
            String[] vv2 = version2.substring(1).split("\\.", -1);
            int len = Math.min(vv1.length, vv2.length);
            for (int i = 0; i < len; i ++) {
                // Empty fields, such as the middle one in "v1..2", are treated as "0" before
                // comparing.
                if (vv1[i].isEmpty()) {
                    vv1[i] = "0";
                }

                if (vv2[i].isEmpty()) {
                    vv2[i] = "0";
                }

                // Each pair of components is compared numerically when both are all digits,
                // otherwise with String.compareTo, and the first difference decides the result.
                int result = compareComponents(vv1[i], vv2[i]);
                if (result != 0) {
                    return result;
                }
            }

            // When all shared components are equal, the one with more components is larger, so
            // "v1.2" is less than "v1.2.0".
            if (vv1.length < vv2.length) {
                return -1;
            } else if (vv1.length > vv2.length) {
                return 1;
            } else {
                return 0;
            }
        }

        // 不是以上形式的，直接按字符串比较：
        return version1.compareTo(version2);
    }

    private static int compareComponents(String a, String b) {
        if (a.matches("[0-9]+") && b.matches("[0-9]+")) {
            return new BigInteger(a).compareTo(new BigInteger(b));
        }
        return a.compareTo(b);
    }
}
