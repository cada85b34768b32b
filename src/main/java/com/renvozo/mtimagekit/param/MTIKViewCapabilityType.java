/*
 * Lists switchable view capabilities as a plain enum with no explicit codes, so each constant is
 * identified by its declaration position. There are 48 capabilities at ordinals 0 to 47, from
 * NotifyLongPress to EnableDrawLineBox, and Num sits at 48 as the count.
 */
package com.renvozo.mtimagekit.param;

/**
 * <p>
 * View 能力类型
 * </p>
 *
 */
public enum MTIKViewCapabilityType {

    /**
     * Ordinal 0. Adding, removing or reordering a constant shifts the ordinal of every constant
     * after it and changes Num, so new entries belong just before Num.
     */
    MTIKViewCapabilityTypeNotifyLongPress,
    MTIKViewCapabilityTypeBgMove,
    MTIKViewCapabilityTypeBgSignedMove,
    MTIKViewCapabilityTypeBgDoubleMove,
    MTIKViewCapabilityTypeBgBound,
    MTIKViewCapabilityTypeFilterDoubleMove,
    MTIKViewCapabilityTypeFilterDoubleScale,
    MTIKViewCapabilityTypeFilterDoubleRotate,
    MTIKViewCapabilityTypeEdgeLimit,
    MTIKViewCapabilityTypeScaleLimit,
    MTIKViewCapabilityTypeChangeSelect,
    MTIKViewCapabilityTypeHoverSelectFirst,
    MTIKViewCapabilityTypeDoubleClickRestore,
    MTIKViewCapabilityTypeAlignVibration,
    MTIKViewCapabilityTypeAlign,
    MTIKViewCapabilityTypeEdgeAlign,
    MTIKViewCapabilityTypeCollageAlign,
    MTIKViewCapabilityTypeSelectFlash,
    MTIKViewCapabilityTypeMargin,
    MTIKViewCapabilityTypeBgMoveLimitInSideView,
    MTIKViewCapabilityTypeUnselect,
    MTIKViewCapabilityTypeAddOffset,
    MTIKViewCapabilityTypeRenderGridPiexl,
    MTIKViewCapabilityTypeTouchSelectFilter,
    MTIKViewCapabilityTypeDrawBackgroundInfo,
    MTIKViewCapabilityTypeDrawSrcBackgroundInfo,
    MTIKViewCapabilityTypeViewAnimatorCallBack,
    MTIKViewCapabilityTypeRecoverView,
    MTIKViewCapabilityTypeRenderControl,
    MTIKViewCapabilityTypeRenderTextSubOutFrame,
    MTIKViewCapabilityTypeRenderAuxiliaryLine,
    MTIKViewCapabilityTypeRenderAuxiliaryLineBP,
    MTIKViewCapabilityTypeRenderControlCoverLines,
    MTIKViewCapabilityTypeResetButtonConfigOnUnSelect,
    MTIKViewCapabilityTypeRenderSolidGrid,
    MTIKViewCapabilityTypeRenderWhenMove,
    MTIKViewCapabilityTypeForbidClickResponseOutTex,
    MTIKViewCapabilityTypeVideoSkipHeavyRender,
    MTIKViewCapabilityTypeAssistantEffect,
    MTIKViewCapabilityTypeImageClipInScale,
    MTIKViewCapabilityTypeDoubleClickShrink,
    MTIKViewCapabilityTypeTransparentLayerSelect,
    MTIKViewCapabilityTypeNeedDefaultScaleChangeSrc,
    MTIKViewCapabilityTypeViewScaleLimit,
    MTIKViewCapabilityTypeEnableDrawAlignDashLine,
    MTIKViewCapabilityTypeEnableAuxiliaryLinePremultiplied,
    MTIKViewCapabilityTypeEnableAlignPremultiplied,
    MTIKViewCapabilityTypeEnableDrawLineBox,
    /**
     * Kept last so that its ordinal, 48, equals the number of capabilities; it names no capability
     * itself.
     */
    MTIKViewCapabilityTypeNum
}
