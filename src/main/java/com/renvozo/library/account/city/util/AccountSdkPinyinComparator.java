package com.renvozo.library.account.city.util;

import java.util.Comparator;

/**
 * Orders the letter groups of the calling-code list alphabetically, with "#" last.
 */
public class AccountSdkPinyinComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {
        if (o1.equals(o2)) {
            return 0;
        }
        if ("#".equals(o1)) {
            return 1;
        }
        if ("#".equals(o2)) {
            return -1;
        }
        return o1.compareTo(o2);
    }
}
