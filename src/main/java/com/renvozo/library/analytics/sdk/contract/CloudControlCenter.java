package com.renvozo.library.analytics.sdk.contract;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.Set;

/**
 * 动态开关
 */
public interface CloudControlCenter {

    /**
     * 通知数据变化
     */
    void notifyDataChange();

    /**
     * @param switcher 开关类型
     * @return 对应的开关是否开启
     */
    boolean isSwitchOn(Switcher switcher);

    /**
     * @param eventId 事件ID
     * @return 对应的事件是否允许调试
     */
    boolean isAllowDebug(String eventId);

    /**
     * @return 获取所有调试事件
     */
    String getAllDebugEvent();

    /**
     * @return 获取应用列表白名单
     */
    Set<String> getAppListWhiteList();

    /**
     * @return 获取应用列表黑名单
     */
    Set<String> getAppListBlackList();

    /**
     * @return 应用列表是否已开启
     */
    boolean isAppListOn();

    /**
     * 根据传入具体的type,返回当前监听info的采集次数
     *
     * @param type 监听的info类型
     **/
    int getTraceInfoInfoNum(int type);

    /**
     * 根据传入具体的type,返回当前监听info需要触发update需要的最小时间
     *
     * @param type 监听的info类型
     **/
    int getUpdateMinTriggerTime(int type);

    /**
     * 根据传入具体的type,返回当前监听info需要触发update需要的最小size
     *
     * @param type 监听的info类型
     **/
    int getUpdateMinTriggerSize(int type);

    /**
     * 根据传入的type,获取session超时时间
     *
     * @param type session类型
     */
    int getSessionTimeout(int type);
}
