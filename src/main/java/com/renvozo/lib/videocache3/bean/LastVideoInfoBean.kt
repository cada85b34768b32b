/*
 * Records a video's source name, length, MIME type and real URL name.
 */
package com.renvozo.lib.videocache3.bean

data class LastVideoInfoBean(
    val sourceUrlName: String,
    var length: Int,
    var mime: String?,
    var realUrlName: String
)
