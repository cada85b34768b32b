/*
 * Static bridge that hands network module names and AIGC size and compression settings to native
 * code. Enum values are sent as their ordinals, so each enum's declaration order is part of the
 * contract with native code.
 */
package com.renvozo.mtimagekit;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

import java.util.HashMap;
import java.util.Map;

public class MTIKNetManager extends NativeBaseClass {
    /**
     * Synchronized on the class, so concurrent calls register one at a time. Each map entry
     * becomes one native call keyed by its enum ordinal; for example, MAKEUP goes as 1. A null map
     * or a null key throws NullPointerException, possibly after some entries were already sent.
     */
    public synchronized static void initModuleID(HashMap<MTIKModuleLevel1Type, String> level1Map,
                                                 HashMap<MTIKModuleLevel2Type, String> level2Map) {
        HashMap<Integer, String> level1MapInt = new HashMap<>();
        for (Map.Entry<MTIKModuleLevel1Type, String> entry : level1Map.entrySet()) {
            nInitModuleIDLevel1(entry.getKey().ordinal(), entry.getValue());
        }
        HashMap<Integer, String> level2MapInt = new HashMap<>();
        for (Map.Entry<MTIKModuleLevel2Type, String> entry : level2Map.entrySet()) {
            nInitModuleIDLevel2(entry.getKey().ordinal(), entry.getValue());
        }
    }

    private native static void nInitModuleID(HashMap<Integer, String> level1Map, HashMap<Integer, String> level2Map);

    private native static void nInitModuleIDLevel1(int level1, String channelName);

    private native static void nInitModuleIDLevel2(int level2, String channelName);

    public static void cancelAllRequest() {
        nCancelAllRequest();
    }

    private native static void nCancelAllRequest();

    /**
     * Native code receives these ordinals, so inserting or reordering constants changes which
     * module a name is registered for.
     */
    public enum MTIKModuleLevel1Type {
        BEAUTY,
        ROBOT,
        SHARE_PS,
        BOY,
        Formual,
    }

    public enum MTIKModuleLevel2Type {
        AUTO_BEAUTY,           //一键美颜
        MAKEUP,                //美妆单项
        HAIR,                  //单项美发
        EYE,                   //单项美眼
        REMODEL,               //局部重塑
    }

    /**
     * setAIGCSizeStrategy and setAIGCCompressStrategy send these ordinals; for example,
     * AI_Bg_Repair goes as 3, so new constants belong at the end.
     */
    public enum MTIKAIGCSizeStrategyType {
        AI_Hair_BANGS,              //AI挑染，抠图
        AI_Hair_Smooth,             //AI顺直，抠图
        AI_Body_Reshape,            //AI瘦身的重塑
        AI_Bg_Repair,               //背景修复
        AI_Body_BeautySlim,         //瘦身
        AI_Common_Airbrush,         //AI喷枪
    }

    /**
     * Open AI站点
     */
    public static void setOpenAIUrl(String openAIUrl) {
        nSetOpenAIUrl(openAIUrl);
    }

    private static native void nSetOpenAIUrl(String openAIUrl);

    /**
     * 计算宽高的规则
     */
    public static void setAIGCSizeStrategy(MTIKAIGCSizeStrategyType type, int limitSize) {
        // Neither limitSize nor type is checked here; a null type throws NullPointerException
        // before any native call.
        nSetAIGCSizeStrategy(type.ordinal(), limitSize);
    }

    /**
     * 获取错误Msg
     */
    public static String getErrorMsg(int errorCode) {
        return nGetErrorMsg(errorCode);
    }

    private native static String nGetErrorMsg(int errorCode);

    private native static void nSetAIGCSizeStrategy(int type, int size);

    /**
     * 设置压缩参数
     */
    public static void setAIGCCompressStrategy(MTIKAIGCSizeStrategyType type, float quality) {
        nSetAIGCCompressStrategy(type.ordinal(), quality);
    }

    private native static void nSetAIGCCompressStrategy(int type, float quality);
}
