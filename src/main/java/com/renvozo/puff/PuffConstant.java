/*
 * Holds the charset name used as a shared string constant.
 */
package com.renvozo.puff;

public class PuffConstant {

    public static final String UTF_8 = "utf-8";

}
