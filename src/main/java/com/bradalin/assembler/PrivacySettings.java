package com.bradalin.assembler;

import com.renvozo.library.analytics.base.content.PrivacyControl;

/**
 * 隐私控制、上报开关与基础模式设置
 */
public interface PrivacySettings {

    /**
     * 应用隐私控制
     *
     * @param control               隐私控制项
     * @param resetPreRemoveAndDeny 控制标志
     */
    void applyPrivacy(PrivacyControl control, boolean resetPreRemoveAndDeny);

    /**
     * 设置渠道 Id
     *
     * @param channelId 渠道 Id
     */
    void setChannelId(String channelId);

    /**
     * @return 是否处于基础模式
     */
    boolean isBaseMode();

    /**
     * @param enabled 是否可以上报
     */
    void setReportEnabled(boolean enabled);

    /**
     * @param enabled 开启/关闭双基模式
     */
    void setBaseMode2(boolean enabled);
}
