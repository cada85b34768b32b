package com.renvozo.library.mtsubxml

/**
 * 特权本地额外配置
 */
object MTSubLocalConfig {

    /**
     * 会员协议 URL
     */
    var vipAgreementUrl : String? = null

    /**
     * 订阅管理界面更新文字
     */
    var subManageAddendumText: String? = null

}
