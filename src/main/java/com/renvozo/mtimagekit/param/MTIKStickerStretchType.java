/*
 * Sticker fill stretch types at ordinals 0 to 4; Num at 5 marks that none has been chosen.
 */
package com.renvozo.mtimagekit.param;

// 贴纸填充类型
public enum MTIKStickerStretchType {

    MTIKStickerStretchTypeTiled,
    MTIKStickerStretchTypeIntelligent,
    MTIKStickerStretchTypeRepeat,
    MTIKStickerStretchTypeRepeatX,
    MTIKStickerStretchTypeRepeatY,
    MTIKStickerStretchTypeNum
}
