package com.renvozo.library.account.open

/**
 * 枚举值
 */
enum class PublishStatus {
    /***
     * 内测版本
     */
    ALPHA,

    /***
     * 发布版本
     */
    RELEASE

}
