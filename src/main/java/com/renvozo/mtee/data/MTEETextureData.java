/*
 * Registers GPU texture inputs with a native record, each keyed by a TextureType value.
 * pushTextureData stores a texture id with its width and height, and the getters read back the
 * type, id and size for the same key. Each key can also carry a valid region, an affine matrix and
 * a user-defined flag.
 */
package com.renvozo.mtee.data;

import android.graphics.RectF;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MTEETextureData extends MTEEBaseData {

    /**
     * The codes are not contiguous: 0 to 10 are single-purpose kinds, 100 to 115 are sixteen
     * multi-channel inputs, and 200 is kEffectTextureCG. They are keys, not array positions.
     */
    public static class TextureType {
        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {}
        public static final int kUserDefined = 0; //用户自定义纹理，不在道具的识别数据输入环节使用
        public static final int kSourceTexture = 1; //原始彩色图
        public static final int kBodyMaskTexture = 2; //人体像素矩阵
        public static final int kHairMaskTexture = 3; //头发像素矩阵
        public static final int kSkyMaskTexture = 4; //天空像素矩阵
        public static final int kSkinMaskTexture = 5; //皮肤像素矩阵
        public static final int kHeadMaskTexture = 6; //头部像素矩阵
        public static final int kNevusMaskTexture = 7; //痣像素矩阵
        public static final int kFaceContourMaskTexture = 8; //在脸中间的二值图
        public static final int kClothMaskTexture= 9; // 衣服mask
        public static final int kSpaceInfoDepthTexture = 10; // 空间信息
        /**
         * Multi-channel input n is 100 + n, so input 7 is 107 and the last, input 15, is 115.
         */
        public static final int kMultiChannelInputTexture0 = 100; // 多通道输入纹理0
        public static final int kMultiChannelInputTexture1 = 101; // 多通道输入纹理1
        public static final int kMultiChannelInputTexture2 = 102; // 多通道输入纹理2
        public static final int kMultiChannelInputTexture3 = 103; // 多通道输入纹理3
        public static final int kMultiChannelInputTexture4 = 104; // 多通道输入纹理4
        public static final int kMultiChannelInputTexture5 = 105; // 多通道输入纹理5
        public static final int kMultiChannelInputTexture6 = 106; // 多通道输入纹理6
        public static final int kMultiChannelInputTexture7 = 107; // 多通道输入纹理7
        public static final int kMultiChannelInputTexture8 = 108; // 多通道输入纹理8
        public static final int kMultiChannelInputTexture9 = 109; // 多通道输入纹理9
        public static final int kMultiChannelInputTexture10 = 110; // 多通道输入纹理10
        public static final int kMultiChannelInputTexture11 = 111; // 多通道输入纹理11
        public static final int kMultiChannelInputTexture12 = 112; // 多通道输入纹理12
        public static final int kMultiChannelInputTexture13 = 113; // 多通道输入纹理13
        public static final int kMultiChannelInputTexture14 = 114; // 多通道输入纹理14
        public static final int kMultiChannelInputTexture15 = 115; // 多通道输入纹理15
        public static final int kEffectTextureCG = 200; // 背景纹理cg
    }

    @Override
    protected long createInstance() {
        return nativeCreateInstance();
    }

    /**
     * 设置中的有效区域
     * @param texture
     * @param xg0
     * @param yg0
     * @param xg1
     * @param yg1
     */
    public void setTextureValidRect(int texture,int xg0,int yg0,int xg1,int yg1){
        // The region is set as four ints and read back as floats.
        nativeSetTextureValidRect(nativeInstance,texture,xg0,yg0,xg1,yg1);
    }

    public RectF getTextureValidRect(int texture){
        float[] rect = nativeGetTextureValidRect(nativeInstance,texture);
        // Only a four-element result becomes a RectF (left, top, right, bottom in order); any
        // other length returns null.
        return (rect.length == 4 ? new RectF(rect[0], rect[1], rect[2], rect[3]) : null);
    }

    /**
     * 用户自带的仿射变换信息.
     * @param texture
     * @param matrix
     */
    public void setAffineTransformMatrix(int texture, float[] matrix){
        // The matrix array goes to the native side without any check on its length.
        nativeSetAffineTransformMatrix(nativeInstance, texture,matrix);
    }
    /**
     * 输入纹理
     * @param texture
     * @param tex
     * @param width
     * @param height
     * @return
     */
    public int pushTextureData(@TextureType.ConstantEnum int texture, int tex, int width, int height) {
        // tex is an integer texture id that the native signature calls data. The int result is
        // returned unchanged.
        return nativePushTextureData(nativeInstance,texture,tex,width,height);
    }

    @TextureType.ConstantEnum
    public int getTextureType(int texture) {
        // Tagged with TextureType.ConstantEnum, but the value is whatever the native side reports
        // for this key.
        return nativeGetTextureType(nativeInstance,texture);
    }

    public int getTextureID(int texture){
        return nativeGetTextureID(nativeInstance, texture);
    }

    public int getTextureWidth(int texture){
        return nativeGetTextureWidth(nativeInstance,texture);
    }

    public int getTextureHeight(int texture){
        return nativeGetTextureHeight(nativeInstance,texture);
    }

    public void setTextureUserDefineFlag(int texture, int flag) {
        // Works like the user-defined flag in MTEEImageData, but on texture keys.
        nativeSetTextureUserDefineFlag(nativeInstance, texture, flag);
    }

    public int getTextureUserDefineFlag(int texture) {
        return nativeGetTextureUserDefineFlag(nativeInstance, texture);
    }

    private native long nativeCreateInstance();

    /**
     * Every native method here takes the handle first and the texture key second.
     */
    private native int nativePushTextureData(long instance,int texture, int data, int width, int height);
    private native void nativeSetAffineTransformMatrix(long instance, int texture,float[] matrix);
    private native @TextureType.ConstantEnum int nativeGetTextureType(long instance,int texture);
    private native int nativeGetTextureID(long instance, int texture);
    private native int nativeGetTextureWidth(long instance,int texture);
    private native int nativeGetTextureHeight(long instance,int texture);

    private native void nativeSetTextureValidRect(long instance, int texture,int xg0,int yg0,int xg1,int yg1);
    private native float[] nativeGetTextureValidRect(long instance, int texture);

    private native void nativeSetTextureUserDefineFlag(long instance,int texture,int flag);
    private native int nativeGetTextureUserDefineFlag(long instance,int texture);
}
