/*
 * Integer constants for VLLogInterface. Output options are single-bit flags that can be combined
 * with OR, and levels run from 1 for verbose to 6 for fatal, matching the numbers the tag methods
 * pass to native code.
 */
package com.renvozo.vl.vllog;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * VLLOG Java 枚举集合类
 */
public class VLLogEnum {
    /**
     * 输出选项类型
     */
    public static class VLLogOption {
        /**
         * IntDef with SOURCE retention only lets lint check int arguments; nothing is kept at
         * runtime.
         */
        @IntDef({
                kVLLogClose,
                kVLLogOutputConsole,
                kVLLogOutputApp,
                kVLLogOutputFile,
                kVLLogOutputCallback,
                kVLLogOpenTrace
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }

        /**
         * Zero sets no output bits. Combining console and file gives 0x01 | 0x04 = 0x05 as the
         * value for setOption.
         */
        public static final int kVLLogClose = 0x0;
        public static final int kVLLogOutputConsole = 0x01;
        public static final int kVLLogOutputApp = 0x02;
        public static final int kVLLogOutputFile = 0x04;
        public static final int kVLLogOutputCallback = 0x08;
        public static final int kVLLogOpenTrace = 0x10;
    }

    /**
     * 等级
     */
    public static class VLLogLevel {
        @IntDef({
                kVLLogLevelVerbose,
                kVLLogLevelDebug,
                kVLLogLevelInfo,
                kVLLogLevelWarn,
                kVLLogLevelError,
                kVLLogLevelFatal
        })
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {
        }

        /**
         * These values match the literal levels 1 to 6 that the tag methods in VLLogInterface
         * hard-code.
         */
        public static final int kVLLogLevelVerbose = 1;
        public static final int kVLLogLevelDebug = 2;
        public static final int kVLLogLevelInfo = 3;
        public static final int kVLLogLevelWarn = 4;
        public static final int kVLLogLevelError = 5;
        public static final int kVLLogLevelFatal = 6;
    }
}
