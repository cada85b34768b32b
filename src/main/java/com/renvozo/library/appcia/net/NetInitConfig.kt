package com.renvozo.library.appcia.net

/**
 * 网络监控配置
 */
class NetInitConfig
