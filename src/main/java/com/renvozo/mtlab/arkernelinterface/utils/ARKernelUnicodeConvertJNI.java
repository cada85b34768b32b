/*
 * Public static wrappers that hand a String or byte array to native code returning an int array,
 * and an int array to native code returning a String; no conversion happens in Java itself.
 */
package com.renvozo.mtlab.arkernelinterface.utils;

public class ARKernelUnicodeConvertJNI {
    public static int[] UTF8ToUTF32(String text) {
        return nativeUTF8ToUTF32(text);
    }

    public static int[] UTF8ToUTF32Byte(byte[] text) {
        return nativeUTF8ToUTF32Byte(text);
    }

    public static String UTF32ToUTF8(int[] text) {
        return nativeUTF32ToUTF8(text);
    }

    private static native int[] nativeUTF8ToUTF32(String text);

    private static native int[] nativeUTF8ToUTF32Byte(byte[] text);

    private static native String nativeUTF32ToUTF8(int[] text);
}
