/*
 * Lists capability switches for on-canvas control buttons. MTIKButtonCapabilityTypeNum is last, so
 * its ordinal, 8, equals the number of real switches.
 */
package com.renvozo.mtimagekit.param;

/**
 * 控件能力定义
 */
public enum MTIKButtonCapabilityType {
    /**
     * 扩展缩放比例
     */
    MTIKButtonExternScale,

    /**
     * 儿童模式下， 控件是否可以被改变大小和拖动
     */
    MTIKButtonChildMode,


    /**
     * 动态控件绘制对齐, 其它工具滤镜设置结果
     */
    MTIKButtonRenderAlignmentOtherFilter,

    /**
     * 获取动态资源是否绘制, 用于动种控件绘制调整滤镜
     */
    MTIKButtonRenderAnimator,

    /**
     * 控件是否只渲染变化的区域
     */
    MTIKButtonMoveRenderControl,

    /**
     * 美背景等可调整按钮23原点的模式
     */
    MTIKButtonBgSelectLine,

    /**
     * 控件图标是否需要未激活状态
     */
    MTIKButtonNoSelectRenderLine,

    /**
     * 绘制线条时保持宽度
     */
    MTIKButtonRenderLineKeepWidth,

    /**
     * Keep this entry last so its ordinal stays the count when entries are added.
     */
    MTIKButtonCapabilityTypeNum,

}
