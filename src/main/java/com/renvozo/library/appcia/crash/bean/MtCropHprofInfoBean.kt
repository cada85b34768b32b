/*
 * Log id, crash time and URL, all required at construction.
 */
package com.renvozo.library.appcia.crash.bean

class MtCropHprofInfoBean(
    var log_id: String,
    var crash_time: Long,
    var url: String
)
