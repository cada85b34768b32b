package com.renvozo.mtimagekit.param;

/**
 * <p>
 * 主题类型
 * </p>
 *
 */
public enum MTIKThemeType {
    /**
     * Light is declared first, so its ordinal is 0.
     */
    MTIKThemeTypeLight,
    MTIKThemeTypeDark
}
