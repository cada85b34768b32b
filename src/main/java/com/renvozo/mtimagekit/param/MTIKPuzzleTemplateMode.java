package com.renvozo.mtimagekit.param;

/**
 * TemplateModeNum closes the list, so new modes go before it.
 */
public enum MTIKPuzzleTemplateMode {
    TemplateModeBasic, // 模版基本模式
    TemplateModeBlank, // 模版留号模式
    TemplateModeConstraint, // 模版约束模式
    TemplateModeNum; // 模版模式数目
}
