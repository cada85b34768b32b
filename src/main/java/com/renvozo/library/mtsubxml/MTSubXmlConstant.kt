/*
 * Holds shared compile-time constants for the subscription UI. They cover page-origin codes, H5
 * true/false flags, built-in dialog styles, a default config key, a credit type name and two H5
 * resource links.
 */
package com.renvozo.library.mtsubxml

object MTSubXmlConstant {
	//美豆充值+会员页面来源；可能会有有跳转来源，这参数就是传递来源值
	const val MEI_DOU_CHARGE_PAGE_ORIGIN_MAIN = 5

	const val MEI_DOU_CHARGE_PAGE_ORIGIN_SHOPPING_CART = 6

	/**
	 * Integer forms of true (1) and false (0) for H5 parameters.
	 */
	const val SUB_H5_COMMON_TRUE = 1
	const val SUB_H5_COMMON_FALSE = 0

	//充值服务协议
	const val MT_SUB_AGREEMENTS_RECHARGE: String =
		"https://h5.example/subscription/agreements/recharge-service.html"

	/**
	 * MTSub弹窗内置样式
	 */
	const val VIP_SUB_DIALOG_SUB_STYLE = 3
	const val VIP_SUB_DIALOG_PAY_STYLE = 4

	//默认配置的Key
	const val MTSUB_DEFAULT_CONFIG_KEY = ""
	const val CREDIT_TYPE_BEAUTY_COIN = "BeautyCoin"

	/**
	 * 【H5】图片资源
	 */
	const val MT_SUB_ADAPTER_FLASH_IMAGE: String =
		"https://media.example/config/1741759916610.png"
}
