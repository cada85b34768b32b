package com.renvozo.mtimagekit.param;

/**
 * 展示界面定义
 */
public class MTIKDisplayViewDefine {
    //编辑黑盒渲染的数据类型
    public enum MTIKMaskViewSmearType {
        /**
         * Ordinals follow declaration order, so a new smear type belongs at the end to keep
         * existing ordinals.
         */
        MTIKDefaultSmear,      //默认（根据之前宏去决定）
        MTIKNormalSmear,        //普通涂抹
        MTIKNormalSmearOnlyMask,    //普通涂抹 只涂黑白
        MTIKRealTimeSmear,       //实时编辑时涂抹（非线上渲染版本中获取的
        MTIKRealTimeSmearOnlyMask,   //实时编辑时涂抹只涂黑白
        MTIKRealTimeSmearNoBlendOnlyMask,   //实时编辑时涂抹 不融合 只涂黑白
        MTIKSmearWithTouchUp        //仿真笔刷
    }
}
