/*
 * Lists per-filter capability switches, such as caching, blending, mipmap drawing,
 * visible-area-only rendering and video autoplay. The constants have no explicit codes, so their
 * ordinals act as identifiers.
 */
package com.renvozo.mtimagekit.param;

/**
 * 功能复制，默认不适用，根据不同情况之后，看是否需要修改
 */
public enum MTIKCapabilityType {
    /**
     * 滤镜是否用缓存解决不刷新问题,默认不开缓存
     */
    MTIKCapabilityTypeUseCache,

    /**
     * 滤镜是否支持渲染进度回调方式解决不刷新问题
     */
    MTIKCapabilityTypeRenderProgressCallBack,

    /**
     * 消除滤镜背景是否透明,默认透明
     */
    MTIKCapabilityTypeBgClear,

    /**
     * 图片上层渲染时,判断是否截取图片,默认不截取
     */
    MTIKCapabilityTypeSaveRenderSrcImage,

    /**
     * alpha通道是否用融合方式,默认用相加
     */
    MTIKCapabilityTypeAlphaBlend,

    /**
     * 是否使用分档，缓存滤镜使用分档性能提升还会卡，默认开启
     */
    MTIKCapabilityTypeUseMipmapDraw,

    /**
     * 参数优化，减少每次去获取同样数据操作，默认不开启
     */
    MTIKCapabilityTypeSrcFixInfoOpt,

    /**
     * exif旋转后，将透明通道的结果当做mask绘制，用于解决异步不能获取到预览绘制完成的脏数据问题
     * 需要配合MTIKCapabilityTypeAlphaBlend使用且用融合方式
     */
    MTIKCapabilityTypeSrcTransparentRenderMask,

    /**
     * 统一公共层处理，将操作统一放在公共层，默认全部关闭
     */
    MTIKCapabilityTypeCommonLayer,

    /**
     * 后台不显示时，是否清理不显示信息
     */
    MTIKCapabilityTypeClearResIfNoShow,

    /**
     * 移动时小数据处理
     */
    MTIKCapabilityTypeSmallProcessWhenMove,

    /**
     * 视频是否自动播放,外部播放为false，静态视频,页面播放内部为true
     */
    MTIKCapabilityTypeVideoAutoPlay,

    /**
     * 是否打印渲染耗时,默认false
     */
    MTIKCapabilityTypePrintRenderTime,

    /**
     * 控件滤镜使用end缓存动力，避免外部激活的时候，控件不会绘制到 end上，这种状态下进行效果缓存会导致问题
     */
    MTIKCapabilityTypeUseEndCache,

    /**
     * 渲染判断位置是否被截取掉,只渲染可见区域
     */
    MTIKCapabilityTypeRenderOnlyInVisibleArea,

    /**
     * Count entry. It must remain last, because its ordinal, 15, equals the number of real
     * switches above it.
     */
    MTIKCapabilityTypeNum
}
