/*
 * Groups language-code string constants inside a source-retained annotation type. The annotation
 * exists only at compile time, and can mark String values that must be one of these codes.
 */
package com.renvozo.library.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class AppLanguageEnum {
    @Retention(RetentionPolicy.SOURCE)
    public @interface AppLanguage {
        // 中文简体
        String ZH_HANS = "zh-Hans";
        // 中文繁体
        String ZH_HANT = "zh-Hant";
        // 英文
        String EN = "en";
        // 西班牙
        String ES = "es";


        // 巴西语： pt
        String PT = "pt";
        // 日文
        String JA = "ja";
        // 韩文
        String KO = "ko";
        // 印地
        String HI = "hi";
        // 藏文
        String BO = "bo";
        // 印尼
        String ID = "id";
        // 泰文
        String TH = "th";
        // 越南
        String VI = "vi";


        // 其他语言
        String OTHER = "other";
    }

    /**
     * Private constructor, so the class is never instantiated.
     */
    private AppLanguageEnum() {
    }
}
