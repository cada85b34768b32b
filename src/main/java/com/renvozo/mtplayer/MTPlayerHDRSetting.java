/*
 * Holds process-wide mutable HDR switches as static fields; hardware HDR starts disabled.
 */
package com.renvozo.mtplayer;

public class MTPlayerHDRSetting {
  public static boolean enableHwHDR = false;
  public static boolean enableOppoHDR = true;//是否开启Oppo HDR视频播放开关
}
