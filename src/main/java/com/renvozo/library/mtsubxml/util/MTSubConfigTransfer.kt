/*
 * Turns subscription-window settings into MTSubWindowConfigForServe objects, either from a
 * caller-supplied MTSubWindowConfig or from the shared MTSubXmlRuntimeInfo.configMapGlobal cache.
 * getAndSetMTSubXmlConfigs fills that cache from the getConfigAll JSON stored in SP:
 * getConfigAndToMap merges scene entries over their base entries, and each merged map is turned
 * into an object. The keyed getMTSubConfigForServe then reads from the cache, deep-copies the
 * entry it finds, and applies per-call overrides: scene, callbacks, point args, localized images
 * and local agreement settings. The cache has to be filled before the keyed lookup can return
 * anything other than null.
 */
package com.renvozo.library.mtsubxml.util

import android.widget.Toast

import com.google.gson.GsonBuilder
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.renvozo.library.mtsub.bean.GetConfigAllData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.DataTypeAdapter
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsub.core.utils.SystemUtils
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.MTSubXml
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo

import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

internal object MTSubConfigTransfer {
    const val TAG: String = "MTSubConfigTransfer"

    /**
     * Builds a fresh object from the caller's window config without reading the global cache. An
     * explicit callback or pointArgs takes priority over the one held in mtSubWindowConfig; a null
     * argument falls back to the config's value.
     */
    fun getMTSubConfigForServe(
        mtSubWindowConfig: MTSubWindowConfig,
        pointArgs: MTSubWindowConfig.PointArgs? = null,
        callback: MTSubXml.OnVipSubStateCallback? = null
    ): MTSubWindowConfigForServe {
        val mtSubWindowConfigForServe = getMTSubXmlConfigs(mtSubWindowConfig)
        mtSubWindowConfigForServe.vipWindowCallback =
            if (callback != null) callback else mtSubWindowConfig.vipWindowCallback
        mtSubWindowConfigForServe.pointArgs =
            if (pointArgs != null) pointArgs else mtSubWindowConfig.pointArgs
        return mtSubWindowConfigForServe
    }


    /**
     * The cache key is configKey concatenated with appID. For example, "vip" and "123" give
     * "vip123", and an empty configKey gives just "123". The method returns null when neither that
     * key nor the default key has an entry.
     */
    fun getMTSubConfigForServe(
        configKey: String,
        appID: String,
        pointArgs: MTSubWindowConfig.PointArgs? = null,
        callback: MTSubXml.OnVipSubStateCallback? = null,
        callerType: String = "0"
    ): MTSubWindowConfigForServe? {
        // If nothing is stored under the default key, a random cached entry is copied there and
        // reused by every later call. When the cache is empty, randomOrNull yields null and
        // nothing is stored.
        if (MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey] == null) {
            MTSubXmlRuntimeInfo.configMapGlobal.entries.randomOrNull()?.let {
                MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey] =
                    it.value
                SSLog.d(TAG, "未设置默认SDK，已随机选用[${it.key}]作为默认主题")
            }
        }
        // An exact key match wins. Otherwise the method falls back to the default entry.
        var mtSubWindowConfigForServe =
            MTSubXmlRuntimeInfo.configMapGlobal["${configKey}${appID}"]
        if (null == mtSubWindowConfigForServe) {
            mtSubWindowConfigForServe =
                MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]
        }
        val map = hashMapOf<String, String>()
        map["app_id"] = appID
        map["cf_key"] = "${configKey}${appID}"
        map["cf_key_sdk"] = MTSubXmlRuntimeInfo.defaultConfigKey
        map["caller"] = callerType
        //埋点
        StatisticsUtils.mtsubExceptionEvent(map, "2", "0")
        if (configKey.isNotEmpty() && (!MTSubXmlRuntimeInfo.configMapGlobal.containsKey("${configKey}${appID}"))) {
            StatisticsUtils.mtsubExceptionEvent(map, "2", "1")
        }
        if (null == mtSubWindowConfigForServe) {
            StatisticsUtils.vipCommonDialogEvent("mtsub_get_app_config_failed", customParams = map)
            // When an application context exists, a long toast is shown. Both branches of this
            // chain evaluate to null, so the caller always receives null here.
            return RuntimeInfo.applicationContext
                ?.also {
                    Toast.makeText(
                        it,
                        R.string.mtsub_vip__vip_sub_network_error,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
                ?.let {
                    null
                }
        } else {
            StatisticsUtils.vipCommonDialogEvent("mtsub_get_app_config_success", customParams = map)

            (CopyUtils.deepCopy(mtSubWindowConfigForServe as Serializable) as MTSubWindowConfigForServe).let {
                // 下面的这些在每次满足条件时都应该从当前服务端数据中获取
                if (configKey.isEmpty()) {
                    // An empty configKey reports the default key as the scene. Otherwise the
                    // caller's key is used.
                    it.appScene = MTSubXmlRuntimeInfo.defaultConfigKey
                } else {
                    it.appScene = configKey
                }
                // The copy gets new FunctionModel and DiscountAnimation instances. Their fields
                // are then assigned from the cached entry's values rather than the deep copy's.
                it.functionModel = MTSubWindowConfigForServe.FunctionModel()
                it.functionModel.functionCode = mtSubWindowConfigForServe.functionModel.functionCode
                it.functionModel.functionCount =
                    mtSubWindowConfigForServe.functionModel.functionCount
                it.discountAnimation = MTSubWindowConfigForServe.DiscountAnimation()

                it.discountAnimation.discountBackImage =
                    mtSubWindowConfigForServe.discountAnimation.discountBackImage
                it.discountAnimation.discountList1 =
                    mtSubWindowConfigForServe.discountAnimation.discountList1
                it.discountAnimation.discountList2 =
                    mtSubWindowConfigForServe.discountAnimation.discountList2
                it.discountAnimation.discountList3 =
                    mtSubWindowConfigForServe.discountAnimation.discountList3
                it.discountAnimation.flashBackImage =
                    mtSubWindowConfigForServe.discountAnimation.flashBackImage
                // Each image prefers the entry from its multi-language JSON that matches the
                // current language, and falls back to the single image string when there is none.
                it.headBackgroundImage = getMultiLanguageImage(
                    mtSubWindowConfigForServe.headBackgroundMultiLanguageImage,
                    mtSubWindowConfigForServe.headBackgroundImage
                )
                it.vipManagerImage = getMultiLanguageImage(
                    mtSubWindowConfigForServe.vipManagerMultiLanguageImage,
                    mtSubWindowConfigForServe.vipManagerImage
                )
                it.vipLogoImage = getMultiLanguageImage(
                    mtSubWindowConfigForServe.vipLogoMultiLanguageImage,
                    mtSubWindowConfigForServe.vipLogoImage
                )
                it.headBackgroundImageForPayWindows = getMultiLanguageImage(
                    mtSubWindowConfigForServe.headBackgroundMultiLanguageImageForPayWindows,
                    mtSubWindowConfigForServe.headBackgroundImageForPayWindows
                )
                // Callback priority: an explicit callback first, then the cached entry's callback,
                // then the callback on the default entry.
                it.vipWindowCallback =
                    if (callback != null) callback else
                        if (null == mtSubWindowConfigForServe.vipWindowCallback) MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]?.vipWindowCallback
                        else mtSubWindowConfigForServe.vipWindowCallback

                // Only when no explicit callback was given, an H5 callback registered for the
                // combined key, or else for the default key, replaces the callback chosen above.
                if (callback == null) {
                    var h5Callback =
                        MTSubXmlRuntimeInfo.h5CallbackMapGlobal["${configKey}${appID}"]
                    if (null == h5Callback) {
                        h5Callback =
                            MTSubXmlRuntimeInfo.h5CallbackMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]
                    }
                    if (h5Callback != null) {
                        it.vipWindowCallback = h5Callback
                    }
                }
                it.pointArgs =
                if (pointArgs != null) pointArgs else mtSubWindowConfigForServe.pointArgs

                // A non-empty agreement URL or addendum text in the local config overrides the
                // value taken from the cache. Null or empty local values leave the cached value in
                // place.
                val localConfig = MTSubXmlRuntimeInfo.localConfig
                if (null != localConfig) {
                    if (null != localConfig.vipAgreementUrl && localConfig.vipAgreementUrl!!.isNotEmpty()) {
                        it.vipAgreementUrl = localConfig.vipAgreementUrl.toString()
                    }
                    if (null != localConfig.subManageAddendumText && localConfig.subManageAddendumText!!.isNotEmpty()) {
                        it.subManageAddendumText = localConfig.subManageAddendumText.toString()
                    }
                }

                return it
            }
        }

    }

    /**
     * @param mtSubWindowConfig MTSubWindowConfig 服务端需要配置的对象
     */
    private fun getMTSubXmlConfigs(mtSubWindowConfig: MTSubWindowConfig): MTSubWindowConfigForServe {
        // The copy runs field by field. Image resources are stored as their toString text, and
        // bannerType is mapped to a number.
        val mtSubWindowConfigForServe = MTSubWindowConfigForServe()
        mtSubWindowConfigForServe.appId = mtSubWindowConfig.appId
        mtSubWindowConfigForServe.themePathInt = mtSubWindowConfig.themePath
        mtSubWindowConfigForServe.vipGroupId = mtSubWindowConfig.vipGroupId
        mtSubWindowConfigForServe.entranceBizCode = mtSubWindowConfig.entranceBizCode
        mtSubWindowConfigForServe.headBackgroundImage = mtSubWindowConfig.headBackgroundImage.toString()
        mtSubWindowConfigForServe.alertBackgroundImage = mtSubWindowConfig.alertBackgroundImage.toString()
        mtSubWindowConfigForServe.headBackgroundImageForMYWindows = mtSubWindowConfig.headBackgroundImageForMYWindows.toString()
        mtSubWindowConfigForServe.vipCenterBackgroundImage = mtSubWindowConfig.vipCenterBackgroundImage.toString()
        mtSubWindowConfigForServe.vipManagerImage = mtSubWindowConfig.vipManagerImage.toString()
        mtSubWindowConfigForServe.isFillBigData = mtSubWindowConfig.isFillBigData
        mtSubWindowConfigForServe.vipWindowCallback = mtSubWindowConfig.vipWindowCallback
        mtSubWindowConfigForServe.isFillBigDataAll = mtSubWindowConfig.isFillBigDataAll
        mtSubWindowConfigForServe.entranceBizCodeGroup = mtSubWindowConfig.entranceBizCodeGroup
        mtSubWindowConfigForServe.vipLogoImage = mtSubWindowConfig.vipLogoImage.toString()
        mtSubWindowConfigForServe.contactUsViewVisible = mtSubWindowConfig.contactUsViewVisible
        mtSubWindowConfigForServe.friendBuyViewVisible = mtSubWindowConfig.friendBuyViewVisible
        mtSubWindowConfigForServe.studentOfferViewVisible =
            mtSubWindowConfig.studentOfferViewVisible
        mtSubWindowConfigForServe.friendBuyColor = mtSubWindowConfig.friendBuyColor
        mtSubWindowConfigForServe.studentOfferColor = mtSubWindowConfig.studentOfferColor
        mtSubWindowConfigForServe.faqViewVisible = mtSubWindowConfig.faqViewVisible
        mtSubWindowConfigForServe.featurePricingViewVisible =
            mtSubWindowConfig.featurePricingViewVisible
        mtSubWindowConfigForServe.redeemCodeViewVisible = mtSubWindowConfig.redeemCodeViewVisible
        mtSubWindowConfigForServe.paySucceedDialogInvisible =
            mtSubWindowConfig.paySucceedDialogInvisible
        mtSubWindowConfigForServe.renewalManagementVisible =
            mtSubWindowConfig.renewalManagementVisible
        mtSubWindowConfigForServe.vipPrivacyVisible = mtSubWindowConfig.vipPrivacyVisible
        mtSubWindowConfigForServe.serviceViewVisible = mtSubWindowConfig.serviceViewVisible
        mtSubWindowConfigForServe.retainDialogVisible = mtSubWindowConfig.retainDialogVisible
        mtSubWindowConfigForServe.vipAgreementVisible = mtSubWindowConfig.vipAgreementVisible
        mtSubWindowConfigForServe.discountAnimation = mtSubWindowConfig.discountAnimation
        mtSubWindowConfigForServe.googleToken = mtSubWindowConfig.googleToken
        mtSubWindowConfigForServe.useRedeemCodeSuccessImage = mtSubWindowConfig.useRedeemCodeSuccessImage.toString()
        mtSubWindowConfigForServe.useRedeemCodeUserBackgroundImage = mtSubWindowConfig.useRedeemCodeUserBackgroundImage.toString()
        mtSubWindowConfigForServe.activityId = mtSubWindowConfig.activityId
        // The comparison uses reference equality on the enum constant. SIMPLE maps to 1, and every
        // other style, including null, maps to 2.
        if (mtSubWindowConfig.bannerType === MTSubWindowConfig.BannerStyleType.SIMPLE) {
            mtSubWindowConfigForServe.bannerType = 1
        } else {
            mtSubWindowConfigForServe.bannerType = 2
        }
        mtSubWindowConfigForServe.subPayDialogStyleType =
            mtSubWindowConfig.subPayDialogStyleType
        mtSubWindowConfigForServe.payCheckDelayTime = mtSubWindowConfig.payCheckDelayTime
        mtSubWindowConfigForServe.payDialogOkCountDown = mtSubWindowConfig.payDialogOkCountDown
        mtSubWindowConfigForServe.isShowPayWindowByNewActivity =
            mtSubWindowConfig.isShowPayWindowByNewActivity
        mtSubWindowConfigForServe.isOversea = mtSubWindowConfig.isOversea
        // functionModel must already be non-null on a new MTSubWindowConfigForServe, since its
        // fields are written here without creating it first.
        mtSubWindowConfigForServe.functionModel.functionCode =
            mtSubWindowConfig.functionCode
        mtSubWindowConfigForServe.functionModel.functionCount =
            mtSubWindowConfig.functionCount
        mtSubWindowConfigForServe.mdBackgroundImage = mtSubWindowConfig.mdBackgroundImage.toString()
        mtSubWindowConfigForServe.isDarkModel = mtSubWindowConfig.isDarkModel
        mtSubWindowConfigForServe.vipAgreementUrl = mtSubWindowConfig.vipAgreementUrl
        mtSubWindowConfigForServe.cutoutAgreementUrl = mtSubWindowConfig.cutoutAgreementUrl
        mtSubWindowConfigForServe.retainDialogPics = mtSubWindowConfig.retainDialogPics
        mtSubWindowConfigForServe.upLevelImage = mtSubWindowConfig.upLevelImage
        mtSubWindowConfigForServe.pointArgs = mtSubWindowConfig.pointArgs
        mtSubWindowConfigForServe.meidouIcon = mtSubWindowConfig.meidouIcon
        mtSubWindowConfigForServe.giftImage1 = mtSubWindowConfig.giftImage1
        mtSubWindowConfigForServe.giftImage2 = mtSubWindowConfig.giftImage2
        // A value of -1 means the pay-window header was not set, so the normal header image is
        // used. That fallback is also written back into the caller's mtSubWindowConfig.
        if (mtSubWindowConfig.headBackgroundImageForPayWindows == -1) {
            mtSubWindowConfig.headBackgroundImageForPayWindows =
                mtSubWindowConfig.headBackgroundImage
        }
        mtSubWindowConfigForServe.headBackgroundImageForPayWindows =
            mtSubWindowConfig.headBackgroundImageForPayWindows.toString()
        return mtSubWindowConfigForServe
    }

    /**
     * 将SP中的配置转换后存入configMapGlobal
     */
    fun getAndSetMTSubXmlConfigs() {
        // Nothing is stored when getConfigAndToMap returns null, which happens when there is no
        // context or parsing fails.
        getConfigAndToMap()?.let {
            // Each cache key is the merged map's key followed by its "appId" value. For example,
            // key "vip" with appId 123 gives "vip123". A map without "appId" yields the text
            // "null" as the suffix. Existing entries with the same key are overwritten.
            it.forEach { (key, map) ->
                MTSubXmlRuntimeInfo.configMapGlobal["${key}${map["appId"]}"] =
                    SystemUtils.mapToObj(map, MTSubWindowConfigForServe::class.java)
            }
        }
    }

    /**
     * 根据SP中保存的getConfigAll数据，转换为一个ConcurrentHashMap
     */
    fun getConfigAndToMap(): ConcurrentHashMap<String, LinkedTreeMap<String, Any>>? {
        // With no application context, the method skips straight to returning null.
        RuntimeInfo.applicationContext?.let {
            val configAll = SPUtils.getConfigAll(it)
            // Any exception thrown while parsing is logged and swallowed, and the method then
            // returns null rather than a partial map.
            try {
                val configAllData =
                    GsonUtils.safeParse(configAll, GetConfigAllData.Data::class.java)
                val map: ConcurrentHashMap<String, LinkedTreeMap<String, Any>> =
                    ConcurrentHashMap<String, LinkedTreeMap<String, Any>>(8)
                // Base entries are collected in a first pass, so every scene in the second pass
                // can find its base wherever it sits in the configs list.
                configAllData?.configs?.forEach {
                    if (it.scene_biz_code == "mtsub_sdk_base") {
                        map[it.key] = jsonStringToMap(it.value)
                    }
                }
                configAllData?.configs?.forEach {
                    // A scene names its base through its own "mtsub_sdk_base" value. Scenes whose
                    // base is absent from the map are dropped.
                    if (it.scene_biz_code == "mtsub_sdk_scene") {
                        val sceneMap = jsonStringToMap(it.value)
                        if (map.containsKey(sceneMap["mtsub_sdk_base"].toString())) {
                            //map.get存在时 把map和sceneMap浅拷贝到一个新的LinkedTreeMap，并put到map里
                            val linkedTreeMap = LinkedTreeMap<String, Any>()
                            map.get(sceneMap["mtsub_sdk_base"])?.forEach { (key, value) ->
                                linkedTreeMap[key] = value
                            }
                            sceneMap.forEach { (key, value) ->
                                linkedTreeMap[key] = value
                            }
                            map[it.key] = linkedTreeMap
                        }
                    }
                }
                return map
            } catch (t: Throwable) {
                SSLog.e(TAG, t, t.message)
            }
        }
        return null
    }

    /**
     * 字符串转MAP
     */
    private fun jsonStringToMap(jsonString: String): LinkedTreeMap<String, Any> {
        // A new Gson instance is built on each call, with DataTypeAdapter registered for the
        // LinkedTreeMap<String, Any> type that is parsed below.
        val gson=
            GsonBuilder()
                .registerTypeAdapter(
                    object : TypeToken<LinkedTreeMap<String, Any>>() {}.type,
                    DataTypeAdapter()
                )
                .create()
        return gson.fromJson(
            jsonString, object : TypeToken<LinkedTreeMap<String, Any>>() {}.type
        )
    }

    /**
     * Returns the value whose key matches the normalized current language, ignoring case, and
     * otherwise returns languageImage. For example, language "zh_cn" becomes "zh-Hans", so JSON
     * {"zh-hans":"a.png"} yields "a.png".
     */
    private fun getMultiLanguageImage(
        multiLanguageJson: String,
        languageImage: String
    ): String {
        // An empty JSON string skips parsing entirely and returns the plain image.
        if (multiLanguageJson.isEmpty()) {
            return languageImage
        }
        // Iteration stops at the first matching key. If no key matches, the method falls through
        // to the fallback below.
        jsonStringToMap(multiLanguageJson).forEach { (key, value) ->
            if(key.equals(getLanguage(RuntimeInfo.language),true)){
                return value.toString()
            }
        }
        return languageImage
    }

    /**
     * Normalizes a locale text into the short codes used as keys in the multi-language image JSON.
     */
    private fun getLanguage(language: String): String {
        // The text must equal one entry of a comma-joined list, ignoring case; the first list
        // holding such an entry wins. For example, "zh_hk" maps to "zh-Hant" and "zh_hk_#hans" to
        // "zh-Hans". Text found in no list (an empty one too) is returned unchanged.
        if ("zh-Hans,zh-hans,zh_hans,zh_cn,zh-cn,zh,zh_sg,zh_cn_#hans,zh_hk_#hans,zh_mo_#hans,zh_sg_#hans,bo,bo-cn,bo_cn,zh-hans-cn".split(",").any { it.equals(language, true) })
            return "zh-Hans"
        else if ("zh-Hant,zh-hant,zh_hant,tw,zh-tw,zh_tw,zh-hans-hk,zh_hans_hk,zh_hk,zh-hk,zh_mo,zh_tw_#hant,zh_mo_#hant,zh_hk_#hant,zh_cn_#hant".split(",").any { it.equals(language, true) })
            return "zh-Hant"
        else if ("en,en-US".split(",").any { it.equals(language, true) })
            return "en"
        else if ("id,in_id,id-ID,in-ID".split(",").any { it.equals(language, true) })
            return "id"
        else if ("th,th_th,th_th_th,th_th_th_#u-nu-thai".split(",").any { it.equals(language, true) })
            return "th"
        else if ("vn,vi,vi_vn".split(",").any { it.equals(language, true) })
            return "vi"
        else if ("kor,ko,ko_kr,ko_kp,kp".split(",").any { it.equals(language, true) })
            return "ko"
        else if ("ja,ja-jp,ja_jp".split(",").any { it.equals(language, true) })
            return "ja"
        else return language
    }
}
