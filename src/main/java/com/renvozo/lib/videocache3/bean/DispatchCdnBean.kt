/*
 * Holds CDN dispatch settings. Every field has a default, so an omitted value becomes 0 or null.
 */
package com.renvozo.lib.videocache3.bean

data class DispatchCdnBean(
    val baishan_pcdn_enable: Int = 0, //代表百山云域名是否需要强制走pcdn获取，1需要pcdn
    val baishan_pcdn_hosts: Map<String, Boolean>? = null, //标识host是否需要强制走pcdn
    val cdn_backup_hosts: Map<String, List<String>>? = null, //依次尝试重试的域名列表
    val log_collect_enable: Int = 0,        //是否开启CDN切换上传备用域名相关统计，0关闭，1开启
    val option: Long = 0L
)
