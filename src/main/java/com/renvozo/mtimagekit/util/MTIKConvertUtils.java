/*
 * Static bridges between Java values and native objects addressed by a long pointer. The xxx2cpp
 * methods pass an int, long, float, boolean or String to native code along with the target
 * pointer. cpp2string reads a String back, while cpp2PuzzleText and cpp2Color build an empty Java
 * object and let native code fill it. The bitmapToBase64 overloads encode a Bitmap as JPEG and
 * then as Base64 text.
 */
package com.renvozo.mtimagekit.util;

import android.graphics.Bitmap;
import android.util.Base64;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKPuzzleText;

import java.io.ByteArrayOutputStream;

public class MTIKConvertUtils extends NativeBaseClass {

    public static void int2cpp(int value, long nativePtr){
        nInt2Cpp(value, nativePtr);
    }

    public static void long2cpp(long value, long nativePtr){
        nLong2Cpp(value, nativePtr);
    }

    public static void float2cpp(float value, long nativePtr){
        nFloat2Cpp(value, nativePtr);
    }

    public static void bool2cpp(boolean value, long nativePtr){
        nBoolean2Cpp(value, nativePtr);
    }

    public static void string2cpp(String value, long nativePtr){
        nString2Cpp(value, nativePtr);
    }

    public static String cpp2string(long nativePtr){
        return nCpp2String(nativePtr);
    }

    // cpp2PuzzleText
    public static MTIKPuzzleText cpp2PuzzleText(long nativePtr) {
        // The object is allocated on the Java side and then passed in to be filled in place, so
        // the result is never null.
        MTIKPuzzleText text = new MTIKPuzzleText();
        nCpp2PuzzleText(nativePtr, text);
        return text;
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality is fixed at 95 here; the two-argument overload lets the caller choose it.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, baos);
        byte[] byteArray = baos.toByteArray();
        // NO_WRAP leaves out line breaks, so the encoded JPEG comes back as one unbroken line of
        // text.
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }


    public static String bitmapToBase64(Bitmap bitmap,int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // quality goes straight to Bitmap.compress, which takes values from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        byte[] byteArray = baos.toByteArray();
        return Base64.encodeToString(byteArray, Base64.NO_WRAP);
    }

    // cpp2Color
    public static MTIKColor cpp2Color(long nativePtr) {
        // Allocated here and filled in place by the native call, following the same pattern as
        // cpp2PuzzleText.
        MTIKColor color = new MTIKColor();
        nCpp2Color(nativePtr, color);
        return color;
    }

    private static native void nInt2Cpp(int value, long nativePtr);

    private static native void nLong2Cpp(long value, long nativePtr);

    private static native void nFloat2Cpp(float value, long nativePtr);

    private static native void nBoolean2Cpp(boolean value, long nativePtr);

    private static native void nString2Cpp(String value, long nativePtr);

    private static native String nCpp2String(long nativePtr);

    private static native void nCpp2PuzzleText(long nativePtr, MTIKPuzzleText text);

    private static native void nCpp2Color(long nativePtr, MTIKColor color);
}
