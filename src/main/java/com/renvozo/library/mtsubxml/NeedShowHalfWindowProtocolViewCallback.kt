package com.renvozo.library.mtsubxml

/**
 * Receives the host's answer from OnVipSubStateCallback.needShowHalfWindowProtocolView.
 */
interface NeedShowHalfWindowProtocolViewCallback {
	/**
	 * @param url   半窗协议链接
	 * @param needScroll 是否展示半窗滑动效果
	 */
	fun setCallback(url: String, needScroll: Boolean)
}
