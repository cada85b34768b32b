package com.renvozo.wearwow.utils

import android.content.Context

/**
 * 条款链接管理器
 */
object TermsUrlManager {
    
    /**
     * WEAR WOW 用户协议
     */
    fun getWearWowUserAgreementUrl(context: Context): String = Constants.wearWowUserAgreementUrl(context)
    
    /**
     * 订阅会员服务协议
     */
    fun getSubscribeMemberServiceUrl(): String = Constants.subscribeMemberServiceUrl()
    
    /**
     * 个人信息保护政策
     */
    fun getPersonalInformationUrl(context: Context): String = Constants.personalInformationDetailUrl(context)

    /**
     * 个人信息收集清单
     */
    fun getPersonalInfoCollectionUrl(): String = Constants.personalInfoCollectionUrl()

    /**
     * 第三方信息共享清单
     */
    fun getThirdPartySharingUrl(): String = Constants.thirdPartySharingUrl()

    /**
     * 儿童个人信息保护规则
     */
    fun getChildPrivacyPolicyUrl(): String = Constants.childPrivacyPolicyUrl()

    /**
     * 服务提供者向个人信息主体提供AI会话及智能服务使用规则
     */
    fun getAIRuleUrl(): String = Constants.aiRuleUrl()

    /**
     * 潮自玩账户与数据管理规则
     */
    fun getAccountRuleUrl(): String = Constants.accountRuleUrl()

    /**
     * 关于个人信息内容的概述
     */
    fun getPrivacyPolicySummaryUrl(): String = Constants.privacyPolicySummaryUrl()

    /**
     * 权限使用说明
     */
    fun getPermissionUseInfoUrl(): String = Constants.permissionUseInfoUrl()

    /**
     * 开源许可证信息
     */
    fun getLicensesInfoUrl(): String = Constants.licensesInfoUrl()

    /**
     * 爱吾微意见反馈
     */
    fun getFeedbackUrl(): String = Constants.feedbackUrl()
}
