/*
 * Both getters return the whole config as a String; no parsing or format is defined here.
 */
package com.renvozo.library.appcia.base.service;

/**
 * 在线参数服务：本地缓存的配置与当前生效的配置
 */
public interface ICloudControlService {

    String getLocalConfig();

    String getApplyConfig();
}
