package com.renvozo.mtimagekit.util;

import android.graphics.Bitmap;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

/**
 * Both methods take a raw native pointer as a long and return the Bitmap built by native code; the
 * Java side adds no null check.
 */
public class MTIKSnapshot extends NativeBaseClass{
    //CImage转Bitmap
    public static Bitmap cImage2Bitmap(long nImagePointer){
        return nCImage2Bitmap(nImagePointer);
    }

    //CFrameBuffer转Bitmap
    public static Bitmap cFrameBuffer2Bitmap(long nFrameBufferPointer){
        return nCFrameBuffer2Bitmap(nFrameBufferPointer);
    }

    //ndk native methods

    /**
     * CImage转Bitmap
     *
     * @param nImagePointer CImage指针
     * @return 返回成功的Bitmap
     */
    private native static Bitmap nCImage2Bitmap(long nImagePointer);

    /**
     * CFrameBuffer转Bitmap
     *
     * @param nFrameBufferPointer CFrameBuffer指针
     * @return 返回成功的Bitmap
     */
    private native static Bitmap nCFrameBuffer2Bitmap(long nFrameBufferPointer);


    //ndk native methods end

}
