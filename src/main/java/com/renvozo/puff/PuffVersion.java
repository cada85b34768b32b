/*
 * Reports the SDK version as a fixed string.
 */
package com.renvozo.puff;

/**
 * 管理puff版本
 */
public class PuffVersion {

    /**
     * 上传SDK版本
     */
    public static String version(){
        return "1.1.11.0";
    }
}
