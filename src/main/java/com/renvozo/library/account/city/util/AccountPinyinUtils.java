package com.renvozo.library.account.city.util;

import android.icu.text.Transliterator;

/**
 * Spells Chinese names in lower-case pinyin without tones; other text is lower-cased.
 */
public class AccountPinyinUtils {

    private static Transliterator sTransliterator;

    public static synchronized String trans2PinYin(String text) {
        if (text == null) {
            return "";
        }
        if (sTransliterator == null) {
            sTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return sTransliterator.transliterate(text).replace(" ", "");
    }
}
