package com.bradalin.assembler;

/**
 * 对外聚合设置接口
 */
public interface TeemoSettings
        extends IdProvider, ConfigSource, StatusSource, PrivacySettings {
}
