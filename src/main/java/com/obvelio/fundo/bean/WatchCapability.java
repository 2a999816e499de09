/*
 * Groups what a watch reports about itself: device and display parameters, the preset and custom
 * dial lists, and the dial-switching settings. Each part is an immutable nested class built whole
 * from its constructor arguments. The four outer fields are plain mutable references that stay
 * null until assigned. Each toString renders a single-line summary of its fields.
 */
package com.obvelio.fundo.bean;

import android.util.Base64;

/**
 * 手表配置、功能相关的属性
 */
public class WatchCapability {
    public static class DisplayInfo {
        public final int supportVersion;
        public final int width;
        public final int height;
        public final int colorMode;
        public final long maxSize;

        public DisplayInfo(int supportVersion, int width, int height, int colorMode, long maxSize) {
            this.supportVersion = supportVersion;
            this.width = width;
            this.height = height;
            this.colorMode = colorMode;
            this.maxSize = maxSize;
        }

        @Override
        public String toString() {
            return "supportVersion="+supportVersion +" "+ width +"x"+ height +" colorMode="+ colorMode +" maxSize="+ maxSize;
        }
    }

    public static class DeviceInfo {
        public final int magic;
        public final int supportVersion;
        public final int width;
        public final int height;
        public final int colorMode;
        public final long freeSpace;

        /**
         * The array reference is stored as passed, not copied, so later writes by the caller show
         * here. It must be non-null, because getFeature reads its length and toString calls
         * getFeature.
         */
        public final byte[] feature;

        public DeviceInfo(int magic, int supportVersion, int width, int height, int colorMode, long freeSpace, byte[] feature) {
            this.magic = magic;
            this.supportVersion = supportVersion;
            this.width = width;
            this.height = height;
            this.colorMode = colorMode;
            this.freeSpace = freeSpace;
            this.feature = feature;
        }

        public String getFeature() {
            if (feature.length == 0) {
                return "";
            }

            // URL_SAFE uses '-' and '_' in place of '+' and '/'. Without NO_WRAP, Android's
            // encoder ends the output with a newline, which trim removes; line breaks inside
            // longer output remain.
            return Base64.encodeToString(feature, Base64.URL_SAFE).trim();
        }

        @Override
        public String toString() {
            return "magic="+ magic +" supportVersion="+ supportVersion +" "+ width +"x"+ height +" colorMode="+ colorMode +" freeSpace="+ freeSpace +
                    " feature="+ getFeature();
        }
    }

    public static class DialPresets {
        public final int[] presets;
        public final int[] custom;

        public DialPresets(int[] presets, int[] custom) {
            // Both arrays are kept by reference and must be non-null, since toString iterates over
            // them.
            this.presets = presets;
            this.custom = custom;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("preset=[");
            // The separator starts empty and becomes "," after the first element, so {1,2} prints
            // "preset=[1,2]" and an empty array prints "[]".
            String seq = "";
            for (int n : presets) {
                sb.append(seq).append(n);
                seq =",";
            }
            sb.append("] custom=[");
            seq = "";
            for (int n : custom) {
                sb.append(seq).append(n);
                seq =",";
            }
            sb.append("]");
            return sb.toString();
        }
    }

    public static class DialSettings {
        public final boolean supportCustom;
        public final boolean supportSwitchDial;
        public final boolean supportChangeBackground;
        /** 当前正在使用的表盘ID */
        public final int currentDialId;

        public DialSettings(boolean supportCustom, boolean supportSwitchDial, boolean supportChangeBackground, int currentDialId) {
            this.supportCustom = supportCustom;
            this.supportSwitchDial = supportSwitchDial;
            this.supportChangeBackground = supportChangeBackground;
            this.currentDialId = currentDialId;
        }

        @Override
        public String toString() {
            return "supportCustom="+ supportCustom +" supportSwitchDial="+ supportSwitchDial +" supportChangeBackground="+ supportChangeBackground +" currentDialId="+ currentDialId;
        }
    }

    public DeviceInfo deviceInfo;
    public DisplayInfo displayInfo;
    public DialPresets dialPresets;
    public DialSettings dialSettings;
}
