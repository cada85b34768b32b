/*
 * Wraps a native QR code sticker filter built on the SVG filter. Setters push the text, quiet-zone
 * border, error-correction level and background color into the native instance, and getters read
 * them back. Each setter queues its native call on the manager context through MTIKFunc and can
 * follow it with a render. The background setter runs asynchronously and can report completion
 * through a callback. Getters call native code directly on the calling thread.
 */
package com.renvozo.mtimagekit.filters.specialFilters.qrcodeFilter;

import com.renvozo.mtimagekit.filters.specialFilters.svgFilter.MTIKSVGFilter;
import com.renvozo.mtimagekit.inOut.MTIKFunc;
import com.renvozo.mtimagekit.inOut.MTIKRunnable;
import com.renvozo.mtimagekit.listener.MTIKComplete;
import com.renvozo.mtimagekit.param.MTIKColor;
import com.renvozo.mtimagekit.param.MTIKOutTouchType;

/**
 * 二维码Filter
 */
public class MTIKQRCodeFilter extends MTIKSVGFilter {
    /**
     * Creates a fresh native instance: after super(false), the handle returned by nCreate is
     * stored in mNativeInstance.
     */
    public MTIKQRCodeFilter()
    {
        super(false);
        mNativeInstance = nCreate();
    }

    /**
     * Wraps an existing native filter handle instead of creating a new one.
     */
    public MTIKQRCodeFilter(long filter)
    {
        super(filter);
    }



    // 设置二维码文本

    //
    // Description:
    //    设置二维码文本
    // Parameters:
    //    qrCodeText : 文本内容
    //    needUpdate : 是否更新渲染
    // Returns:
    //

    public void setQrCodeText(final String qrCodeText, final boolean needUpdate) {
        // The native write and the optional render run inside one runnable on the manager context,
        // so the render comes after the new text is set. With needUpdate false, only the value
        // changes, and nothing is redrawn until a later render.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetQrCodeText(nativeHandle(), qrCodeText);
                if(needUpdate) {
                    processRender(true);
                }
            }
        }, getManagerContext());

    }


    // 设置二维码周边留白格数

    //
    // Description:
    //    设置二维码周边留白格数
    // Parameters:
    //    qrCodeBorder : 留白格数 （默认 0）
    //    needUpdate : 是否更新渲染
    // Returns:
    //

    public void setQrCodeBorder(final int qrCodeBorder, final boolean needUpdate) {
        // Same pattern as setQrCodeText: the write and the optional render happen in one queued
        // runnable.
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetQrCodeBorder(nativeHandle(), qrCodeBorder);
                if(needUpdate) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }


    // 设置二维码编码格式


    //
    // Description:
    //    设置二维码编码格式
    // Parameters:
    //    qrCodeECC : 编码等级,二维码编码等级(0~3, 越大容错率越高, 二维码点越多),默认3
    //    needUpdate : 是否更新渲染
    // Returns:
    //

    public void setQrCodeECC(final int qrCodeECC, final boolean needUpdate) {
        MTIKFunc.runSync(new MTIKRunnable() {
            @Override
            public void run() {
                nSetQrCodeECC(nativeHandle(), qrCodeECC);
                if(needUpdate) {
                    processRender(true);
                }
            }
        }, getManagerContext());
    }


    // 二维码背景色设置

    //
    // Description:
    //    二维码背景色设置
    // Parameters:
    //    bgColor : 背景颜色
    //    needUpdate : 是否更新渲染
    //    outTouchtype : 触摸渲染点类型
    //    completeBool : 完成Bool
    // Returns:
    //

    public void setQrCodeBgColor(final MTIKColor bgColor, final boolean needUpdate, final MTIKOutTouchType outTouchtype, final MTIKComplete.completeWithBoolean completeBool) {
        // Unlike the other setters, this one queues the color write asynchronously and returns at
        // once. If completeBool is given, it is called with true from inside that runnable, after
        // the native call.
        MTIKFunc.runAsync(new MTIKRunnable() {
                              @Override
                              public void run() {
                                  // Channels are packed in red, green, blue, alpha order, the same
                                  // order getQrCodeBgColor unpacks them.
                                  float[] rgbaColor = new float[4];
                                  rgbaColor[0] = bgColor.getRed();
                                  rgbaColor[1] = bgColor.getGreen();
                                  rgbaColor[2] = bgColor.getBlue();
                                  rgbaColor[3] = bgColor.getAlpha();
                                  nSetQrCodeBgColor(nativeHandle(), rgbaColor);
                                  if(completeBool != null) {
                                      completeBool.complete(true);
                                  }
                              }
                          }, getManagerContext()
        );


        // The render is queued as a separate asynchronous task after the color write. It is added
        // on touch up, or whenever the processing queue is idle. A color change that arrives while
        // earlier work is still queued, and is not a touch up, skips its render; the touch-up call
        // always queues one.
        if(needUpdate) {
            if(outTouchtype == MTIKOutTouchType.MTIKOutTouchTypeUp || !MTIKFunc.isProcessingQueueWork()) {
                MTIKFunc.runAsync(new MTIKRunnable() {
                    @Override
                    public void run() {
                        processRender(true);
                    }
                }, getManagerContext());
            }
        }
    }

    // 获取二维码文本
    //
    // Description:
    //    获取二维码文本
    // Parameters:
    //
    // Returns:
    //    String
    //

    public String getQrCodeText() {
        // Getters bypass MTIKFunc and read whatever the native instance holds at that moment. A
        // background color set through the async setter may not be visible yet.
        return nGetQrCodeText(nativeHandle());
    }

    // 获取二维码周边留白格数
    //
    // Description:
    //    获取二维码周边留白格数
    // Parameters:
    //
    // Returns:
    //    int
    //

    public int getQrCodeBorder() {
        return nGetQrCodeBorder(nativeHandle());
    }

    // 获取二维码编码格式
    //
    // Description:
    //    获取二维码编码格式
    // Parameters:
    //
    // Returns:
    //    int
    //

    public int getQrCodeECC() {
        return nGetQrCodeECC(nativeHandle());
    }

    // 获取二维码背景色
    //
    // Description:
    //    获取二维码背景色
    // Parameters:
    //
    // Returns:
    //    MTIKColor
    //

    public MTIKColor getQrCodeBgColor() {
        MTIKColor bgColor = new MTIKColor();
        float[] color = nGetQrCodeBgColor(nativeHandle());
        // A native result of any length other than four leaves the default MTIKColor unchanged
        // rather than reading part of it.
        if(color.length == 4) {
            bgColor.mRed = color[0];
            bgColor.mGreen = color[1];
            bgColor.mBlue = color[2];
            bgColor.mAlpha = color[3];
        }
        return bgColor;
    }

    // native
    private native long nCreate();

    private native String nGetQrCodeText(long handle);

    private native int nGetQrCodeBorder(long handle);

    private native int nGetQrCodeECC(long handle);

    private native float[] nGetQrCodeBgColor(long handle);

    private native void nSetQrCodeText(long handle, String text);

    private native void nSetQrCodeBorder(long handle, int border);

    private native void nSetQrCodeECC(long handle, int ecc);

    private native void nSetQrCodeBgColor(long handle, float[] bgColor);

}
