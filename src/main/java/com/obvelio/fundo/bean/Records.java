/*
 * Two immutable value holders: a progress counter with a completion flag, and a block description
 * whose optional attributes are boxed.
 */
package com.obvelio.fundo.bean;

public class Records {
    public static class Progress {
        public final int total;
        public final int current;
        public final boolean done;

        public Progress(int total, int current, boolean done) {
            this.total = total;
            this.current = current;
            this.done = done;
        }

        @Override
        public String toString() {
            // Prints, for example, "3/10 false"; done is a separate flag and is not derived from
            // current reaching total.
            return current +"/"+ total +" "+ done;
        }
    }

    public static class BlockInfo {
        public final int category;
        public final int version;
        public final boolean success;
        /**
         * These are boxed types, so each can be null when absent, and toString then prints "null"
         * for it.
         */
        public final Long offset;
        public final Integer compressMode;
        public final Integer compressBlockSize;
        public final Integer windowSize;

        public BlockInfo(int category, int version, boolean success, Long offset, Integer compressMode, Integer compressBlockSize, Integer windowSize) {
            this.category = category;
            this.version = version;
            this.success = success;
            this.offset = offset;
            this.compressMode = compressMode;
            this.compressBlockSize = compressBlockSize;
            this.windowSize = windowSize;
        }

        @Override
        public String toString() {
            return "category="+category + " version="+ version + " success="+ success + " offset="+offset +" compressMode="+ compressMode +" compressBlockSize="+ compressBlockSize +" windowSize="+ windowSize;
        }
    }
}
