package com.renvozo.mtimagekit.param;

/**
 * 贴纸素材类型
 */
public enum MTIKMaterialType {
    Image,         /// 贴纸图片素材类型。
    Video,         /// 贴纸视频素材类型。
    SequenceImage, /// SequenceImage 表示“序列帧图片”素材类型
    Audio,         /// 贴纸音频素材类型。
    Text,          /// 贴纸文字素材类型。
    /**
     * Num counts the real types and is not a material type itself.
     */
    Num;           /// 素材类型数量
}
