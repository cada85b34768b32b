/*
 * Declares the hooks that the subscription UI calls on the main thread as the user views products,
 * pays, redeems codes, logs in or opens agreements. The host app uses them to record events and to
 * steer the flow. Most methods have empty default bodies, so an implementer overrides only what it
 * needs. onVipAgreement, onPrivacyPolicy and onContactUs have no body and must always be
 * implemented. Some hooks hand back their answer through a callback argument rather than a return
 * value, so an override can reply later, for example after async work. Their defaults reply at
 * once. @MainThread is a lint annotation only and does not move calls onto the main thread.
 */
package com.renvozo.library.mtsubxml

import android.app.Activity
import android.view.View
import androidx.annotation.MainThread
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.PayResultData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.VirtualCurrencySettlementData
import com.renvozo.library.mtsubxml.MTSubXml.IsGoOnSubProduct
import com.renvozo.library.mtsubxml.MTSubXml.IsShowOkDialogCallback
import com.renvozo.library.mtsubxml.MTSubXml.TransferDataCallback
import java.util.concurrent.ConcurrentHashMap

/**
 * 会员订阅状态回调
 */
interface OnVipSubStateCallback {
	/**
	 * 会员订阅列表页曝光
	 */
	@MainThread
	fun onSubPageImp() {}

	/**
	 * 会员订阅列表页数据曝光
	 *
	 * @param data     订阅商品数据
	 * @param isH5Open 是否H5模式
	 */
	@MainThread
	fun onSubListExp(data: List<ProductListData.ListData>, isH5Open: Boolean) {}

	/**
	 * 会员订阅列表页支付按钮点击
	 *
	 * @param data 订阅商品数据
	 */
	@MainThread
	fun onSubPagePayClk(data: ProductListData.ListData) {}

	/**
	 * 订阅会员前提示登录曝光
	 *
	 * @param data 订阅商品数据
	 */
	@MainThread
	fun onSubLoginImp(data: ProductListData.ListData) {}


	/**
	 * 挽留按钮点击
	 *
	 * @param data 订阅商品数据
	 */
	@MainThread
	fun onSubChurnClk(isCancel: Boolean, data: ProductListData.ListData) {}

	/**
	 * 订阅页面点击支付渠道（支付宝、微信）
	 */
	@MainThread
	fun onSubPayChannelClk(data: ProductListData.ListData) {}

	/**
	 * 支付接口唤起
	 */
	@MainThread
	fun onSubPaymentImp() {}

	/**
	 * 支付按钮点击
	 */
	@MainThread
	fun onSubPaymentClk() {}

	/**
	 * 支付完成
	 */
	@MainThread
	fun onPayResult(payResult: PayResultData, data: ProductListData.ListData) {}

	/**
	 * 【H5】支付结果
	 */
	@MainThread
	fun onPayResultForH5(activity: Activity) {}

	/**
	 * 【H5】是否需要显示半窗协议，如果不显示则为正常弹窗，此接口在H5方式中才需要开启；
	 *
	 * @param callback 回调执行半窗协议链接和是否显示阴影化和滑动
	 */
	@MainThread
	fun needShowHalfWindowProtocolView(
		protocolType: Int,
		product: ProductListData.ListData,
		callback: NeedShowHalfWindowProtocolViewCallback
	) {
		// By default this replies immediately with an empty link and needScroll false, so no
		// half-window protocol is requested. An override that wants one passes its own link and
		// scroll choice, and it may do so later because the reply goes through the callback.
		callback.setCallback("", false)
	}

	/**
	 * 在有些业务中需要设置支付成功后的弹窗逻辑
	 *
	 * @param payResult 支付结果回调
	 * @param data      订阅商品数据
	 * @param isShowSubDialogCallback 设置是否需要订阅成功弹窗
	 */
	@MainThread
	fun isShowPaySuccessfulDialog(
		payResult: PayResultData,
		data: ProductListData.ListData,
		isShowSubDialogCallback: IsShowOkDialogCallback
	) {
		// By default this always asks for the success dialog. The default never inspects payResult
		// or data, so the answer is true for every product. Override it and pass false to
		// isShowSubDialog to suppress the dialog for chosen cases.
		isShowSubDialogCallback.isShowSubDialog(true)
	}

	/**
	 * 支付成功弹窗关闭回调
	 */
	@MainThread
	fun onPaySuccessfulDialogClose(data: ProductListData.ListData) {
	}

	/**
	 * 支付按钮拦截，点击支付按钮之后、发起支付之前调用此接口
	 *
	 * @param data      商品数据
	 * @param callback 当所有业务逻辑准备完毕后，调用isGoNo(true)开始发起支付，否则继续拦截
	 */
	@MainThread
	fun onPayButtonClick(data: ProductListData.ListData, callback: IsGoOnSubProduct) {
		// By default this passes true straight away, so payment starts with no interception. An
		// override that needs preparation, such as a login or a check, keeps the callback and
		// calls isGoNo once that work is done.
		callback.isGoNo(true)
	}

	/**
	 * 点击相关协议
	 */
	@MainThread
	fun onVipAgreement(activity: Activity, protocolType: Int)

	/**
	 * 所有会员权益点击
	 */
	@MainThread
	fun onAllMembershipBenefitsClick(activity: Activity) {}

	/**
	 * 当前使用权益点击
	 *
	 * @param url 权益关联H5链接
	 */
	@MainThread
	fun onCurrentUsedBenefitsClick(activity: Activity, url: String) {}

	/**
	 * 功能价格表
	 */
	@MainThread
	fun onFeaturePricing(activity: Activity) {}

	/**
	 * 赠送好友按钮点击
	 */
	@MainThread
	fun onFriendBuy(activity: Activity, pointArgs: MTSubWindowConfig.PointArgs) {}

	/**
	 * 学生优惠入口
	 */
	@MainThread
	fun onStudentOffer(activity: Activity, pointArgs: MTSubWindowConfig.PointArgs) {}

	/**
	 * 虚拟货币支付结果
	 */
	@MainThread
	fun onMYPayResult(
		success: Boolean,
		paySuccessResult: VirtualCurrencySettlementData?,
		error: ErrorData?
	) {
	}

	/**
	 * 【兑换充值卡】兑换页面点击会员协议
	 */
	@MainThread
	fun onRedeemPageVipAgreement(v: View) {}

	/**
	 * 【兑换充值卡】使用兑换码兑换成功
	 */
	@MainThread
	fun onRedeemPageUseRedeemCodeSuccess() {}

	/**
	 * 【兑换充值卡】使用兑换码兑换失败
	 */
	@MainThread
	fun onRedeemPageUseRedeemCodeFailed(error: ErrorData) {}

	/**
	 * 账号登录
	 */
	@MainThread
	fun onAccountLogin(data: ProductListData.ListData) {
	}

	/**
	 * 点击banner
	 */
	@MainThread
	fun onBannerItemClick(skipUrl: String) {
	}

	/**
	 * 登录时设置透传数据
	 */
	@MainThread
	fun onAccountLogin2SetTransferData(
		oriTransferData: ConcurrentHashMap<String, String>,
		callback: TransferDataCallback
	) {
	}

	/**
	 * 会员订阅列表页中Tab被点击，需透传的埋点数据
	 *
	 * @param tabType  点击的tab值
	 * @param oriTransferData 需要透传的参数
	 */
	@MainThread
	fun onSubMDTabClick(tabType: Int, oriTransferData: ConcurrentHashMap<String, String>, callback: TransferDataCallback) {
	}

	/**
	 * 美豆充值
	 */
	@MainThread
	fun onMDRecharge() {
	}

	/**
	 * 功能消耗回调
	 */
	@MainThread
	fun onFunctionConsume() {
	}

	/**
	 * 恢复购买成功
	 */
	@MainThread
	fun onResumeBuySuccess() {
	}

	/**
	 * 会员订阅列表页隐私政策
	 */
	@MainThread
	fun onPrivacyPolicy(activity: Activity)

	/**
	 * 会员订阅列表页服务条款
	 */
	@MainThread
	fun toServiceTerms(activity: Activity) {}

	/**
	 * 会员订阅列表页服务条款
	 */
	@MainThread
	fun onTermsOfService(activity: Activity) {}

	/**
	 * 会员订阅列表页常见问题
	 */
	@MainThread
	fun onFAQ(activity: Activity) {}

	/**
	 * 会员订阅列表页联系我们
	 */
	@MainThread
	fun onContactUs(activity: Activity)

	/**
	 * 会员购买弹窗关闭
	 */
	@MainThread
	fun onDialogDestroy() {}

	/**
	 * 会员购买弹窗展示
	 */
	@MainThread
	fun onDialogShow() {}

	/**
	 * 功能使用确认后弹窗关闭
	 */
	@MainThread
	fun onDialogDestroyDueToFunctionOk() {}
}
