/*
 * Declares what a magic-pen smear layer offers: starting and stopping a smear session, pushing
 * smear bitmaps, undo and redo with their can-undo and can-redo checks, pen size and hardness, and
 * reading back the mask or the result without the smear. The mask and the result can each be read
 * directly or through an MTIKComplete callback. The last four methods have empty default bodies,
 * so an implementer may leave them out.
 */
package com.renvozo.mtimagekit.filters.specialFilters.stickerFilter

import android.graphics.Bitmap
import com.renvozo.mtimagekit.listener.MTIKComplete
import com.renvozo.mtimagekit.param.MTIKSmearType

/**
 * Most members have no body and must be implemented; only the last four have defaults.
 */
interface MTIKSmearInterface {
    /************************************************************************************************/
    /* 魔法笔部分 */
    /************************************************************************************************/
    /**
     * 开始涂抹
     *
     * @param smearQueueSize 最大的步数
     */
    fun startSmear(smearQueueSize: Int)

    /**
     * 停止涂抹
     */
    fun stopSmear()

    /**
     * 是否使用src的alpha通道
     */
    fun setUseSrcAlpha(use: Boolean)

    /**
     * 设置魔法笔大小
     */
    fun setSmearPenHalfSize(size: Float)

    /**
     * 设置魔法笔Type
     */
    fun setSmearType(smearType: MTIKSmearType)

    /**
     * 获取魔法笔Type
     */
    fun getSmearType(): MTIKSmearType

    /**
     * 魔法笔：设置涂抹bitmap
     */
    fun pushSmearQueue(image: Bitmap)

    /**
     * 魔法笔：获取存在上层滤镜的去除魔法笔的bitmap
     *
     * @param limitLength 绘制bitmap中最长边的长度
     */
    fun getResultBitmapWithoutSmear(limitLength: Int): Bitmap?

    /**
     * 魔法笔：是否有存在上层滤镜的去除魔法笔的bitmap
     */
    fun hasSmear(): Boolean

    /**
     * 撤销
     */
    fun undoSmear()

    /**
     * 重做
     */
    fun redoSmear()

    /**
     * 是否可撤销
     */
    fun canUndo(): Boolean

    /**
     * 是否可重做
     */
    fun canRedo(): Boolean

    /**
     * 本次涂抹操作是否涂抹过，包含撤销、重做的涂抹状态。
     */
    fun didSmearThisTime(): Boolean

    /**
     * 设置魔法笔尺寸
     */
    fun setSmearSize(degree: Float)

    /**
     * 获取魔法笔尺寸
     */
    fun getSmearSize(): Float

    /**
     * 设置魔法笔硬度
     */
    fun setSmearHardness(degree: Float)

    /**
     * 获取魔法笔硬度
     */
    fun getSmearHardness(): Float

    /**
     * 是否正在涂抹中
     */
    fun isSmearing(): Boolean

    /**
     * 获取上次涂抹时修图页的坐标
     */
    fun getLastSmearViewPoint(): ArrayList<Float>

    /**
     * 设置缓存路径
     * @param path 缓存路径
     */
    fun setCachePath(path: String)

    /**
     * 获取当前的反馈图
     * 返回Mask bitmap
     */
    fun getSmearMaskBitmap(): Bitmap?

    /**
     * 获取当前的反馈图
     * 回调Mask bitmap
     */
    fun getSmearMaskBitmap(complete: MTIKComplete.completeWithBitmap)

    /**
     * 获取上层滤镜去除魔法笔后的bitmap，通过回调返回
     *
     * @param limitLength 涂抹后图像最长边的尺寸
     */
    fun getResultBitmapWithoutSmear(limitLength: Int, complete: MTIKComplete.completeWithBitmap): Boolean

    /**
     * Has an empty default body, so on an implementer that does not override it the call changes
     * nothing.
     */
    fun enableFirstFramebufferForCancel(enable: Boolean) {}

    fun cancelSmear() {}

    /**
     * The default body never calls complete, so a caller that waits on the callback gets no answer
     * unless the implementer overrides this method; the same holds for the redo variant below.
     */
    fun undoSmear(reDraw: Boolean, complete: MTIKComplete.completeWithVoid) {}

    fun redoSmear(reDraw: Boolean, complete: MTIKComplete.completeWithVoid) { }
}
