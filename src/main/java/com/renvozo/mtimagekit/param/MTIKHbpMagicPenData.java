/*
 * Plain holder for a pen's palette-support flag and default colour string.
 */
package com.renvozo.mtimagekit.param;

public class MTIKHbpMagicPenData {

    /** 是否支持自带调色板*/
    public boolean mIsSupportSelectColor = false;
    /** 默认颜色*/
    public String mDefaultColor = "";
}
