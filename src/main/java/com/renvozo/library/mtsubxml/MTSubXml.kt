/*
 * Acts as the single static entry point that a host app calls to set up the subscription SDK and
 * to open its payment, recharge, redeem-code and agreement screens. Setup calls such as
 * initMTSubSDK, setMTPayWindowConfig and setMTSubTheme write into shared global state: the maps
 * and flags in MTSubXmlRuntimeInfo, RuntimeInfo.defaultAppId and AccountServiceManager.service.
 * Most show methods first look up a stored config by configKey plus appId, fall back to the
 * default key where they do so, apply any per-call overrides, and then open either a dialog
 * fragment or an activity. Several flows first make an asynchronous request, such as VIP info,
 * account balance, redeem prefix or popup config, and hand the opening of the UI to a callback
 * object that carries the original arguments. A config must be registered before a show method
 * runs, because a failed lookup makes those methods return null or do nothing.
 */
package com.renvozo.library.mtsubxml

import android.app.Activity
import android.content.Context
import android.view.View

import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.bean.AccountBalanceData
import com.renvozo.library.mtsub.bean.ErrorData
import com.renvozo.library.mtsub.bean.MDMaterialReqData
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.bean.ProgressCheckData
import com.renvozo.library.mtsub.bean.VipInfoByEntranceData
import com.renvozo.library.mtsub.core.api.GetConfigAllRequest
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.io.subscriptionWorkScope
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsub.core.utils.MTSubUUID
import com.renvozo.library.mtsubxml.MTSubWindowConfig.PointArgs
import com.renvozo.library.mtsubxml.account.AccountServiceManager
import com.renvozo.library.mtsubxml.account.IAccountService
import com.renvozo.library.mtsubxml.account.MTAccountServiceImpl
import com.renvozo.library.mtsubxml.api.OnMTSubRequestResultCallback
import com.renvozo.library.mtsubxml.api.OnMeiDouShoppingCartCallback
import com.renvozo.library.mtsubxml.api.OnVipSubStateCallbackH5
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.api.VipSubPayApiHelper
import com.renvozo.library.mtsubxml.base.dialog.BaseDialogFragment
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import com.renvozo.library.mtsubxml.config.SubInternalH5PageUrl
import com.renvozo.library.mtsubxml.h5.script.MTSubCommandScript
import com.renvozo.library.mtsubxml.ui.IabTransferDialogHandler
import com.renvozo.library.mtsubxml.ui.MDRechargeFragment
import com.renvozo.library.mtsubxml.ui.MDSCartDialogFragment
import com.renvozo.library.mtsubxml.ui.MDSubDialogFragment
import com.renvozo.library.mtsubxml.ui.MYRechargeFragment
import com.renvozo.library.mtsubxml.ui.RedeemDialogFragment
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity
import com.renvozo.library.mtsubxml.ui.VipSubContainerActivity
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.library.mtsubxml.ui.VipSubMDContainerActivity
import com.renvozo.library.mtsubxml.ui.VipSubMDDialogFragment
import com.renvozo.library.mtsubxml.ui.VipSubMangerActivity
import com.renvozo.library.mtsubxml.ui.VipSubMemberActivity
import com.renvozo.library.mtsubxml.ui.VipSubNonmemberActivity
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.library.mtsubxml.util.MTSubConfigTransfer
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.EntrancePopUpDialog
import com.renvozo.library.mtsubxml.widget.IabTransferDialog
import com.renvozo.library.mtsubxml.widget.RedPacketAlertDialog
import com.renvozo.library.mtsubxml.widget.RedPacketPageAlertDialog
import com.renvozo.library.mtsubxml.widget.ServiceAgreementDialog
import com.renvozo.webview.mtscript.ThirdPartyScript

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds no mutable fields of its own, so every piece of state that one call leaves for a later
 * call lives in MTSubXmlRuntimeInfo, RuntimeInfo or AccountServiceManager.
 */
object MTSubXml {
    private const val TAG = "MTSubXml"

    /**
     * 设置皮肤
     * @param themePath 皮肤style-id，默认R.style.mtsub_default_theme
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun setMTSubTheme(
        themePath: Int = R.style.mtsub_default_theme,
        themeKey: String
    ) {
        // Runs on every call, so calling again with the same themeKey replaces the earlier style
        // id.
        MTSubXmlRuntimeInfo.themeSettingMapGlobal[themeKey] = themePath
        // getAndSet(true) lets exactly one caller through, even if several threads call at once.
        // Later calls skip the config transfer and the server fetch entirely.
        if (!MTSubXmlRuntimeInfo.isGetServeData.getAndSet(true)) {
            //只能调用一次
            MTSubConfigTransfer.getAndSetMTSubXmlConfigs()

            // 获取服务器配置
            fetchServerConfig()
        }

        // Installs the default account service only when none is set. A service that was already
        // injected therefore survives this call.
        if (!AccountServiceManager.isInitialized()) {
            AccountServiceManager.service = MTAccountServiceImpl()
        }
    }

    /**
     * 初始化SDK，config中传入了有效appId时，同时调用setMTPayWindowConfig(config)设置默认配置
     */
    fun initMTSubSDK(
        context: Context,
        channel: MTSubAppOptions.Channel,
        options: MTSubAppOptions,
        config: MTSubWindowConfig = MTSubWindowConfig(),
        accountServiceImpl: IAccountService? = null
    ) {
        // MTSub is initialised before the account service is chosen, and the config is registered
        // last. setMTPayWindowConfig depends on both of these being in place.
        MTSub.init(context, channel, options)
        // Unlike setMTSubTheme and setMTPayWindowConfig, this replaces any service that was set
        // earlier. A null argument always resets it to MTAccountServiceImpl.
        if (accountServiceImpl == null) {
            AccountServiceManager.service = MTAccountServiceImpl()
        } else {
            AccountServiceManager.service = accountServiceImpl
        }

        //传入appId表明有传参，调用init时没传参的就不设置了;
        if (config.appId != -1L) {
            setMTPayWindowConfig(config)
        }
    }


    private const val INITIAL_DELAY = 1000L       // 初始延迟 1 秒
    private const val MAX_DELAY = 300000L        // 最大延迟 5 分钟

    /**
     * 实现“指数退避重试 + 上限”的配置拉取逻辑
     * @param delayMillis 本次拉取前的延迟，等于初始延迟时不等待
     */
    internal fun fetchServerConfigWithDelay(delayMillis: Long) {
        // Launches in subscriptionWorkScope, so this method returns at once and the caller's
        // thread never waits for the delay or the request.
        subscriptionWorkScope.launch {
            // Only retries wait. The first attempt runs at once; FetchServerConfigCallback retries a
            // failure after 2000, 4000, 8000 … 256000 ms and stops once the doubled delay reaches
            // five minutes.
            if (delayMillis != INITIAL_DELAY) {
                // delay suspends only this coroutine and does not block a thread. A retry that is
                // pending during the wait can be dropped only if subscriptionWorkScope itself is
                // cancelled.
                delay(delayMillis)
            }
            // The config is always fetched for RuntimeInfo.defaultAppId as it stands when this
            // line runs, not as it stood when the retry was scheduled.
            MTSub.getConfigAll(RuntimeInfo.defaultAppId, FetchServerConfigCallback(delayMillis))
        }
    }

    /**
     * 拉取服务器配置，首次拉取不等待
     */
    private fun fetchServerConfig() {
        // INITIAL_DELAY works as a marker here: fetchServerConfigWithDelay skips the wait only
        // when it sees exactly this value.
        fetchServerConfigWithDelay(INITIAL_DELAY)
    }

    /**
     * 自定义默认configKey
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun setDefaultConfigKey(configKey: String) {
        // The suffix is read once, at call time. For example, key "home" with defaultAppId "12"
        // gives "home12". A later change to defaultAppId does not rebuild this key.
        MTSubXmlRuntimeInfo.defaultConfigKey = configKey + RuntimeInfo.defaultAppId
    }


    /**
     * 注入mtsubxml用到的本地配置
     * @param config 本地配置
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun setLocalConfig(config: MTSubLocalConfig) {
        MTSubXmlRuntimeInfo.localConfig = config
    }

    /**
     * 判断是否配置过
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isConfigPresent(configKey: String): Boolean {
        // Expects the full stored key. A config registered with configKey "home" and appId 12 is
        // stored as "home12", so isConfigPresent("home") returns false for it.
        return MTSubXmlRuntimeInfo.configMapGlobal.containsKey(configKey)
    }


    fun setH5Callback(
        appId: Long,
        configKey: String,
        callback: OnVipSubStateCallback
    ) {
        // Uses the same configKey + appId scheme as the config map, and a second callback for the
        // same key replaces the first.
        MTSubXmlRuntimeInfo.h5CallbackMapGlobal.put(configKey + appId, callback)
    }

    /**
     * 设置MT支付必须要用到的参数
     */
    @Suppress("MemberVisibilityCanPrivate", "unused")
    fun setMTPayWindowConfig(config: MTSubWindowConfig, configKey: String = "") {
        // For example, configKey "home" with appId 12 gives "home12". This value is used only when
        // configKey is non-empty.
        var tempConfigKey = configKey + config.appId
        // An empty configKey selects the default slot and also moves RuntimeInfo.defaultAppId to
        // this config's appId. Only named keys are added to the key list and the per-key theme
        // map.
        if (configKey.isEmpty()) {
            tempConfigKey = MTSubXmlRuntimeInfo.defaultConfigKey
            RuntimeInfo.defaultAppId = config.appId.toString()
        } else {
            MTSubXmlRuntimeInfo.configKeyListGlobal.add(configKey)
            MTSubXmlRuntimeInfo.themeSettingMapGlobal[configKey] = config.themePath
        }
        // Registering again under the same key replaces the stored config. The show methods that
        // look up configMapGlobal directly return the stored object itself, so changes they make
        // persist here.
        MTSubXmlRuntimeInfo.configMapGlobal[tempConfigKey] = MTSubConfigTransfer.getMTSubConfigForServe(config)
        config.vipWindowCallback?.let {
            // The configKey argument is passed through unchanged. With an empty key, the callback
            // is therefore stored under the bare appId, for example "12", and not under the
            // default config key.
            setH5Callback(config.appId, configKey, it)
        }

        // Keeps a service that was already injected and supplies the default implementation only
        // when none exists yet.
        if (!AccountServiceManager.isInitialized()) {
            AccountServiceManager.service = MTAccountServiceImpl()
        }

        // getAndSet(true) makes sure the command script is registered with ThirdPartyScript only
        // once per process, however many configs are registered.
        if (MTSubXmlRuntimeInfo.isWebViewRegister.getAndSet(true)) {
            return
        }
        ThirdPartyScript.register(MTSubCommandScript())
    }

    /**
     * 弹出MT支付半窗
     * @return 支付界面弹窗实例，设置了新页面打开Activity则返回null
     */
    @Deprecated("推荐直接用configKey来打开半窗")
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayWindow(
        activity: FragmentActivity,
        config: MTSubWindowConfig,
        callback: OnVipSubStateCallback? = null,
        configKey: String = "",
        h5callback: OnVipSubStateCallbackH5? = null
    ): BaseDialogFragment? {
        // Builds a fresh serve config from the passed MTSubWindowConfig on every call, without
        // reading the stored config maps.
        val mtSubConfigForServe = MTSubConfigTransfer.getMTSubConfigForServe(config, config.pointArgs, callback)
        // When the window opens in a new activity, the method returns null, so the caller gets no
        // handle it can use to dismiss it.
        return if (!config.isShowPayWindowByNewActivity) {
            VipSubDialogFragment(activity, mtSubConfigForServe, h5callback).apply {
                show()
            }
        } else {
            VipSubContainerActivity.showMTPayWindow(activity, mtSubConfigForServe)
            null
        }
    }

    /**
     * 弹出MT支付半窗
     * @return 支付界面弹窗实例，设置了新页面打开Activity则返回null
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayWindow(
        activity: FragmentActivity,
        config: MTSubWindowConfigForServe,
        callback: OnVipSubStateCallback? = null,
        configKey: String = "",
        h5callback: OnVipSubStateCallbackH5? = null
    ): BaseDialogFragment? {
        if (callback != null) {
            // Writes the callback into the caller's config object, so the callback stays attached
            // to that object for any later calls that reuse it. A null callback keeps the one
            // already set.
            config.vipWindowCallback = callback
        }
        return if (!config.isShowPayWindowByNewActivity) {
            VipSubDialogFragment(activity, config, h5callback).apply {
                show()
            }
        } else {
            VipSubContainerActivity.showMTPayWindow(activity, config)
            null
        }
    }

    /**
     * 弹出MT支付半窗
     * @return 支付界面弹窗实例，设置了新页面打开Activity或未找到配置则返回null
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayWindow(
        activity: FragmentActivity,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        pointArgs: PointArgs? = null,
        callback: OnVipSubStateCallback? = null,
        bizCode: String = "",
        userLayerCode: String = "",
        closeUserLayer: Int = -1,
        bizCodeTabs: String = ""
    ): BaseDialogFragment? {
        // A failed lookup returns null before anything is shown.
        val mtSubConfigForServe =
            MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString(), pointArgs, callback)
                ?: return null
        // A blank string, including one made only of spaces, or -1 for closeUserLayer, means "not
        // given", and the value already in the config is kept.
        if (bizCode.isNotBlank()) {
            mtSubConfigForServe.entranceBizCode = bizCode
        }
        if (userLayerCode.isNotBlank()) {
            mtSubConfigForServe.userLayerCode = userLayerCode
        }
        if (closeUserLayer != -1) {
            mtSubConfigForServe.closeUserLayer = closeUserLayer
        }
        if (bizCodeTabs.isNotBlank()) {
            mtSubConfigForServe.bizCodeByTabs = bizCodeTabs
        }
        // The config's own flag decides between the dialog and the container activity. Only the
        // dialog path returns an instance.
        return if (!mtSubConfigForServe.isShowPayWindowByNewActivity) {
            VipSubDialogFragment(activity, mtSubConfigForServe).apply {
                show()
            }
        } else {
            VipSubContainerActivity.showMTPayWindow(activity, mtSubConfigForServe)
            null
        }
    }

    /**
     * 预加载banner内容，需要在显示弹窗前调用
     */
    @Suppress("MemberVisibilityCanPrivate", "unused")
    fun preloadBannerImage(
        vipType: Int = 1,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L
    ) {
        // Returns silently when no config is found, so the banner is not preloaded and nothing
        // reports the miss.
        val mtSubWindowConfig = MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString())
            ?: return
        // Passes the config's traceId so the preload request joins the same tracking flow as the
        // window opened later with that config.
        VipSubApiHelper.preloadTopBannersData(
            mtSubWindowConfig.entranceBizCode,
            mtSubWindowConfig.appId,
            mtSubWindowConfig.vipGroupId,
            vipType,
            mtSubWindowConfig.pointArgs.traceId
        )
    }


    /**
     * 直接显示权益信息弹窗
     * @param activity 需要显示权益弹窗的页面
     * @param appID 接入方的AppID，未传入则使用注入SDK时的AppId
     * @param configKey 使用注入SDK时的ConfigKey或通过ConfigKey注入配置时的ConfigKey
     * @param bizCode 入口类型，未指定时将使用当初注入时指定的入口类型
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showRightsInfoDialog(
        activity: FragmentActivity,
        appID: Long = 0L,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        bizCode: String = "",
        traceId: String = MTSubUUID.getUUID()
    ) {
        val mtSubWindowConfig = MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString())
            ?: return
        // This check uses isEmpty, while other methods use isNotBlank. A bizCode of " " is
        // therefore passed through as-is here instead of falling back to the config's
        // entranceBizCode.
        val mBizCode = if (bizCode.isEmpty()) {
            mtSubWindowConfig.entranceBizCode
        } else {
            bizCode
        }
        VipSubApiHelper.showRightInfoDialog(
            activity,
            mtSubWindowConfig.appId,
            mtSubWindowConfig.vipGroupId,
            mBizCode,
            mtSubWindowConfig.themePathInt,
            traceId
        )
    }

    /**
     * 弹出MT支付页面
     * @param activity 需要显示支付页面的界面
     * @param configKey 使用注入SDK时的ConfigKey或通过ConfigKey注入配置时的ConfigKey
     * @param appID 接入方的AppID，未传入则使用注入SDK时的AppId
     * @param pointArgs 打点参数
     * @param callback 会员弹窗状态回调
     * @param isClosePageOnSuccess 会员购买成功后是否关闭该支付页面，默认关闭（true: 默认关闭，false: 不关闭）
     * @param vipData 会员信息，与接口请求到的会员信息是同一份数据
     * @param pageTheme 会员页面默认皮肤样式，默认R.style.mtsub_default_page_theme
     * @param bannerImagePlaceholder 页面顶部图未加载出来前的背景图，默认是主题样式中配置的背景图
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayPage(
        activity: FragmentActivity,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        pointArgs: PointArgs? = null,
        callback: OnVipSubStateCallback? = null,
        isClosePageOnSuccess: Boolean = true,
        vipData: VipInfoByEntranceData? = null,
        @StyleRes pageTheme: Int = R.style.mtsub_default_page_theme,
        bannerImagePlaceholder: Int = -1,
        bizCode: String = "",
        userLayerCode: String = "",
        closeUserLayer: Int = -1,
        bizCodeTabs: String = ""
    ) {
        val mtSubWindowConfigTemp =
            MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString(), pointArgs, callback)
        // onDialogDestroy is called even though no page was opened, so the caller still sees the
        // flow end.
        if (mtSubWindowConfigTemp == null) {
            callback?.onDialogDestroy()
            SSLog.d("showMTPayPage", "mtSubWindowConfigTemp==null")
            return
        }
        // Only a theme other than the default overrides the config. Passing the default page theme
        // keeps whatever theme the config already holds.
        if (pageTheme != R.style.mtsub_default_page_theme) {
            mtSubWindowConfigTemp.themePathInt = pageTheme
        }
        if (bizCode.isNotBlank()) {
            mtSubWindowConfigTemp.entranceBizCode = bizCode
        }
        if (userLayerCode.isNotBlank()) {
            mtSubWindowConfigTemp.userLayerCode = userLayerCode
        }
        if (closeUserLayer != -1) {
            mtSubWindowConfigTemp.closeUserLayer = closeUserLayer
        }
        // A non-blank bizCodeTabs opens the non-member page directly. It skips both the vipData
        // check and the VIP-info request.
        if (bizCodeTabs.isNotBlank()) {
            mtSubWindowConfigTemp.bizCodeByTabs = bizCodeTabs
            // Records the open time immediately before each non-member page launch. Both paths
            // that open that page do this, but the member-page path does not.
            StatisticsUtils.pageOpenTime = System.currentTimeMillis()
            VipSubNonmemberActivity.openActivity(
                activity,
                mtSubWindowConfigTemp,
                isClosePageOnSuccess,
                null,
                bannerImagePlaceholder
            )
            return
        }
        // Supplied vipData avoids a network request. is_vip picks the member page, which receives
        // neither isClosePageOnSuccess nor bannerImagePlaceholder.
        vipData?.let {
            if (it.vip_info.is_vip) {
                VipSubMemberActivity.openActivity(activity, mtSubWindowConfigTemp, it)
            } else {
                StatisticsUtils.pageOpenTime = System.currentTimeMillis()
                VipSubNonmemberActivity.openActivity(
                    activity,
                    mtSubWindowConfigTemp,
                    isClosePageOnSuccess,
                    null,
                    bannerImagePlaceholder
                )
            }
            return
        }
        // Without vipData, the VIP state is fetched asynchronously. ShowMTPayPageCallback carries
        // the activity and the page arguments, so the page opens once the result arrives.
        VipSubApiHelper.getVipInfo(
            mtSubWindowConfigTemp.appId,
            mtSubWindowConfigTemp.vipGroupId,
            ShowMTPayPageCallback(activity, mtSubWindowConfigTemp, isClosePageOnSuccess, bannerImagePlaceholder),
            mtSubWindowConfigTemp.entranceBizCode,
            mtSubWindowConfigTemp.pointArgs.traceId
        )
    }

    /**
     * 弹出MT支付页面
     * @param activity 需要显示支付页面的界面
     * @param isClosePageOnSuccess 会员购买成功后是否关闭该支付页面，默认关闭（true: 默认关闭，false: 不关闭）
     */
    @Suppress("MemberVisibilityCanPrivate", "unused")
    fun showMTPayPage(
        activity: FragmentActivity,
        config: MTSubWindowConfigForServe,
        isClosePageOnSuccess: Boolean = true,
        h5callback: OnVipSubStateCallbackH5? = null
    ) {
        // This overload always fetches VIP info and applies no overrides. The passed config is
        // used exactly as given.
        VipSubApiHelper.getVipInfo(
            config.appId,
            config.vipGroupId,
            ShowMTPayPageH5Callback(activity, config, h5callback, isClosePageOnSuccess),
            config.entranceBizCode,
            config.pointArgs.traceId,
        )
    }

    /**
     * 弹出美豆支付半窗
     * @return 支付界面弹窗实例，设置了新页面打开Activity或未找到配置则返回null
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showSubMDWindow(
        activity: FragmentActivity,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        pointArgs: PointArgs? = null,
        callback: OnVipSubStateCallback? = null,
        bizCodeGroupId: String = "",
        defaultSelect: Int = 0,
        isShowAccountLayout: Boolean = true
    ): BaseDialogFragment? {
        val mtSubWindowConfigTemp =
            MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString(), pointArgs, callback)
                ?: return null
        // This check uses isNotEmpty, so any non-empty group id, including spaces, replaces
        // entranceBizCodeGroup.
        if (bizCodeGroupId.isNotEmpty()) {
            mtSubWindowConfigTemp.entranceBizCodeGroup = bizCodeGroupId
        }

        // defaultSelect reaches both paths, but isShowAccountLayout applies only to the dialog.
        // The activity path returns null.
        return if (!mtSubWindowConfigTemp.isShowPayWindowByNewActivity) {
            VipSubMDDialogFragment(
                activity,
                mtSubWindowConfigTemp,
                null,
                defaultSelect,
                isShowAccountLayout
            ).apply {
                show()
            }
        } else {
            VipSubMDContainerActivity.showMTPayWindow(
                activity,
                mtSubWindowConfigTemp, defaultSelect
            )
            null
        }
    }

    /**
     *
     * 商品发起支付，等同于showMTPayWindow后的商品点击购买支付。
     * @param configKey 使用注入SDK时的ConfigKey或通过ConfigKey注入配置时的ConfigKey
     * @param appID 接入方的AppID，未传入则使用注入SDK时的AppId
     * @param payCallback 支付结果回调
     * @param activity 当前界面
     * @param product 商品
     * @param isShowPayResultUI 支付结束后是否需要显示结果提示，默认显示
     * @param transferData 透传参数
     * @param staticsParams 打点数据
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun toPay(
        activity: FragmentActivity,
        product: ProductListData.ListData,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        transferData: ConcurrentHashMap<String, String> = ConcurrentHashMap(),
        staticsParams: ConcurrentHashMap<String, String> = ConcurrentHashMap(),
        payCallback: MTSub.RequestCallback<ProgressCheckData>,
        isShowPayResultUI: Boolean = true
    ) {
        // When no config is found, the method returns before paying, and payCallback is never
        // invoked. Callers must not wait on that callback in this case.
        val mtSubWindowConfig = MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString())
            ?: return
        // PayArgs takes staticsParams before transferData, which is the reverse of this method's
        // parameter order. Keep this order when editing, because both arguments have the same map
        // type and the compiler would not catch a swap.
        val payArgs = VipSubPayApiHelper.PayArgs(
            activity, product, staticsParams, transferData, mtSubWindowConfig
        )
        // Payment and result reporting continue inside VipSubPayApiHelper. isShowPayResultUI only
        // controls whether that helper shows a result prompt.
        VipSubPayApiHelper.toPay(payArgs, payCallback, isShowPayResultUI)
    }

    /**
     *
     * 商品发起支付，等同于showMTPayWindow后的商品点击购买支付。
     * @param mtSubWindowConfig 主要使用中的productId和bizCode
     * @param payCallback 支付结果回调
     * @param activity 当前界面
     * @param product 商品
     * @param isShowPayResultUI 支付结束后是否需要显示结果提示，默认显示
     * @param transferData 透传参数
     * @param staticsParams 打点数据
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun toPay(
        activity: FragmentActivity,
        product: ProductListData.ListData,
        mtSubWindowConfig: MTSubWindowConfigForServe,
        transferData: ConcurrentHashMap<String, String> = ConcurrentHashMap(),
        staticsParams: ConcurrentHashMap<String, String> = ConcurrentHashMap(),
        payCallback: MTSub.RequestCallback<ProgressCheckData>,
        isShowPayResultUI: Boolean = true
    ) {
        // This overload does no lookup, so the caller's config object is what travels into
        // PayArgs. The argument order is the same as in the other toPay.
        val payArgs = VipSubPayApiHelper.PayArgs(
            activity, product, staticsParams, transferData, mtSubWindowConfig
        )
        VipSubPayApiHelper.toPay(payArgs, payCallback, isShowPayResultUI)
    }

    /**
     * 点击会员到期提前续订，根据ui设计出现弹窗让用户选择性签署或关闭
     *
     * @param activity Activity
     * @param configKey 使用注入SDK时的ConfigKey或通过ConfigKey注入配置时的ConfigKey
     * @param appID 接入方的AppID，未传入则使用注入SDK时的AppId
     * @param callback 同意签署的回调，回调后，你们需要执行签约逻辑
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun onResumeBuyClick(
        activity: FragmentActivity,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        callback: VipSubApiHelper.ResumeBuyCallback
    ) {
        // A missing config ends the call silently, and the resume-buy callback is never invoked.
        val mtSubWindowConfig = MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString())
            ?: return
        VipSubApiHelper.onResumeBuyClick(activity, mtSubWindowConfig, callback)
    }

    /**
     * 显示MY充值的弹窗
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayMYWindow(
        activity: FragmentActivity,
        mtSubWindowConfigTemp: MTSubWindowConfigForServe,
        callback: MYRechargeFragment.MYRechargeCallback
    ) {
        // Creates a new fragment instance on every call, so nothing is carried over from an
        // earlier recharge window.
        MYRechargeFragment().openRechargeMYFragment(
            activity,
            mtSubWindowConfigTemp,
            callback
        )
    }

    /**
     * 显示MY充值的弹窗
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayMYWindow(
        activity: FragmentActivity,
        title: String,
        count: Int,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        callback: MYRechargeFragment.MYRechargeCallback,
        pointArgs: PointArgs? = null
    ) {
        // A null state callback is passed because the recharge flow reports through
        // MYRechargeCallback instead.
        val mtSubWindowConfigTemp =
            MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString(), pointArgs, null)
                ?: return
        // appID is forwarded as given, so the default 0 reaches the fragment rather than the appId
        // held in the looked-up config.
        MYRechargeFragment().openRechargeMYFragment(
            activity,
            mtSubWindowConfigTemp,
            callback, mtSubWindowConfigTemp.entranceBizCode,
            appID, title, count
        )
    }

    /**
     * 打开美豆购买半窗
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMTPayMDWindow(
        activity: FragmentActivity,
        mtSubWindowConfigTemp: MTSubWindowConfigForServe,
        messageId: String = "",
        functionCode: String = "",
        functionCount: Int = 1,
        isPayAndConsume: Boolean = false,
        isOnlyShowProductForVip: Boolean = false,
        h5callback: OnVipSubStateCallbackH5? = null,
        customData: String = ""
    ): BaseDialogFragment {

        // These overrides change the caller's own config object, so they remain on it after this
        // call returns.
        if (functionCode.isNotEmpty()) {
            mtSubWindowConfigTemp.functionModel.functionCode = functionCode
        }
        // A count of 1 means "not given". Passing 1 therefore cannot reset a config whose
        // functionCount was set to a different value earlier.
        if (functionCount != 1) {
            mtSubWindowConfigTemp.functionModel.functionCount = functionCount
        }

        // Always returns a shown dialog, because this overload has no lookup that could fail.
        return MDSubDialogFragment(
            activity,
            mtSubWindowConfigTemp,
            messageId,
            isPayAndConsume,
            isOnlyShowProductForVip,
            h5callback,
            customData
        ).apply {
            show()
        }
    }

    /**
     * 查询账户余额后打开美豆余额或领取弹窗
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMDBalanceDialog(
        activity: FragmentActivity,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        isShowByNewActivity: Boolean = true
    ) {
        // A missing config ends the call before any balance request is made.
        val mtSubWindowConfigTemp =
            MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString()) ?: return
        // The balance query is asynchronous. ShowMDBalanceDialogCallback receives
        // isShowByNewActivity and the config, so it can open the right UI once the balance is
        // known.
        MTSub.queryAccountBalance(
            ShowMDBalanceDialogCallback(isShowByNewActivity, activity, mtSubWindowConfigTemp),
            mtSubWindowConfigTemp.pointArgs.traceId
        )
    }

    /**
     * 打开美豆支付半窗
     * @return 支付界面弹窗实例，未找到配置则返回null
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showMTPayMDWindow(
        activity: FragmentActivity,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        appID: Long = 0L,
        pointArgs: PointArgs? = null,
        callback: OnVipSubStateCallback? = null,
        messageId: String = "",
        functionCode: String = "",
        functionCount: Int = 1,
        isPayAndConsume: Boolean = false,
        isOnlyShowProductForVip: Boolean = false
    ): BaseDialogFragment? {
        // Unlike the overload that takes a config directly, this one passes neither an H5 callback
        // nor customData to the dialog.
        val mtSubWindowConfigTemp =
            MTSubConfigTransfer.getMTSubConfigForServe(configKey, appID.toString(), pointArgs, callback)
                ?: return null
        if (functionCode.isNotEmpty()) {
            mtSubWindowConfigTemp.functionModel.functionCode = functionCode
        }
        if (functionCount != 1) {
            mtSubWindowConfigTemp.functionModel.functionCount = functionCount
        }

        return MDSubDialogFragment(
            activity,
            mtSubWindowConfigTemp,
            messageId,
            isPayAndConsume,
            isOnlyShowProductForVip
        ).apply {
            show()
        }
    }

    /**
     * 获取【クレジットカード管理】页面
     * @param appId 接入方的Id
     * @param theme 皮肤
     * @param managerImage 【クレジットカード管理】图片
     * @param vipGroupId 订阅id
     * @param googleToken google订单token
     * @param callback VipSubMangerActivity页面操作解约成功或解约失败或联系客服回调
     * @param traceId 根据此值和打点缓存绑定信息找到对应的打点流程，一次subPage打开流程对应一个traceId，从subPage通过extra透传到VipSubMangerActivity
     */
    fun showMTSubManagerActivity(
        activity: FragmentActivity,
        appId: Long,
        @StyleRes theme: Int,
        managerImage: String,
        vipGroupId: String,
        googleToken: String = "",
        traceId: String = MTSubUUID.getUUID(),
        callback: VipSubMangerContractCallback? = null
    ) {
        // Passes every argument straight through. The traceId default creates a new id for each
        // call unless the caller supplies one from an earlier flow.
        VipSubMangerActivity.openActivity(
            activity,
            appId,
            theme,
            managerImage,
            vipGroupId,
            googleToken,
            traceId,
            callback
        )
    }


    /**
     * 过滤MTSubXml支付半窗（VipSubDialogFragment|MDSubDialogFragment）
     */
    @Suppress("unused")
    fun isVipSubDialogFragment(fragment: Fragment): Boolean {
        // Only these two fragment classes match. VipSubMDDialogFragment and the recharge fragments
        // return false.
        return fragment is VipSubDialogFragment || fragment is MDSubDialogFragment
    }

    /**
     * 获取会员订阅弹窗是否存在
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isVipSubDialogShown(activity: FragmentActivity): Boolean {
        return isVipSubDialogShown(activity.supportFragmentManager)
    }

    /**
     * 获取会员订阅弹窗是否存在
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun isVipSubDialogShown(fm: FragmentManager): Boolean {
        // Returns true if either kind of dialog is present in this FragmentManager. Dialogs shown
        // through a different manager are not seen.
        return VipSubDialogFragment.isShown(fm) || MDSubDialogFragment.isShown(fm)
    }

    /**
     * 获取会员订阅页面是否存在
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isVipSubPageShown(activity: Activity): Boolean {
        // Checks the class of the activity that is passed in, so this is true only when that
        // activity itself is one of the two subscription pages or a subclass of them.
        return activity is VipSubNonmemberActivity || activity is VipSubMemberActivity
    }

    /**
     * 获取 MT币支付弹窗是否存在
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isVipSubMDDialogShown(fm: FragmentManager): Boolean {
        return MDSubDialogFragment.isShown(fm)
    }


    /**
     * 关闭会员订阅弹窗
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun closeVipSubDialogFragment(activity: FragmentActivity) {
        VipSubDialogFragment.close(activity)
    }

    /**
     * iab中间态弹窗是否显示
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun iabTransferDialogIsShown(): Boolean {
        return IabTransferDialog.isShown()
    }

    /**
     * 关闭MT币弹窗
     */

    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun closeMDSubDialogFragment(activity: FragmentActivity) {
        MDSubDialogFragment.close(activity)
    }

    /**
     * 非会员页面，条款问号语
     */
    @Suppress("unused")
    fun onVipAgreementQuestionSpanClick(activity: Activity, mtSubWindowConfig: MTSubWindowConfigForServe) {
        // Builds and shows a new dialog from the config each time it is called.
        CommonAlertDialog.Builder(activity).create(mtSubWindowConfig).show()
    }

    /**
     * activity_id 活动id ，描述领取入口对应的活动id
     * appId 接入方的appId
     * theme SDK皮肤
     * redeemCode 兑换码
     * redeemCodeUserBackgroundImg 兑换码提示弹窗的背景
     * useRedeemCodeSuccessImg 使用兑换成功背景
     * onRedeemCodeDialogStateCallback 兑换码弹窗状态回调
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun openRedeemCodeDialog(
        activity: FragmentActivity,
        appId: Long,
        @StyleRes theme: Int,
        redeemCode: String = "",
        redeemCodeUserBackgroundImg: Int,
        useRedeemCodeSuccessImg: Int,
        onRedeemCodeDialogStateCallback: OnRedeemCodeDialogStateCallback? = null,
        activity_id: String = ""
    ) {
        // While the redeem prefix is still null, the prefix is requested first, and
        // OpenRedeemCodeDialogCallback continues with the same arguments. The dialog is not shown
        // on this path.
        if (RuntimeInfo.redeemCode == null) {
            MTSub.getRedeemPrefix(appId,
                OpenRedeemCodeDialogCallback(activity, appId, redeemCode, redeemCodeUserBackgroundImg, useRedeemCodeSuccessImg, theme, onRedeemCodeDialogStateCallback, activity_id))
            return
        }
        // The drawable ids are turned into strings because RedeemDialogFragment takes the same
        // string fields that the config-based overload reads from the config.
        val dialog = RedeemDialogFragment(
            appId,
            redeemCode,
            redeemCodeUserBackgroundImg.toString(),
            useRedeemCodeSuccessImg.toString(),
            theme,
            onRedeemCodeDialogStateCallback,
            activity_id
        )
        dialog.show(activity)
    }

    /**
     * 显示兑换码弹窗
     * - 必要时从服务端下发的配置中取提示图和背景图
     * @param appId 接入方的appId
     * @param configKey 使用注入SDK时的ConfigKey或通过ConfigKey注入配置时的ConfigKey
     * @param redeemCode 兑换码内容
     * @param onRedeemCodeDialogStateCallback 兑换码弹窗状态回调
     * @param activity_id 活动id ，描述领取入口对应的活动id
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun openRedeemCodeDialog(
        activity: FragmentActivity,
        appId: Long,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        redeemCode: String = "",
        onRedeemCodeDialogStateCallback: OnRedeemCodeDialogStateCallback? = null,
        activity_id: String = ""
    ) {
        // The lookup tries configKey + appId, then falls back to the default key, and stops
        // silently if the value is not a MTSubWindowConfigForServe. For example, with the default
        // key "K12" and appId 12, it first tries "K1212" and then "K12".
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal.get(configKey + appId)
                ?: MTSubXmlRuntimeInfo.configMapGlobal.get(
                    MTSubXmlRuntimeInfo.defaultConfigKey
                )) as? MTSubWindowConfigForServe ?: return
        // This takes the same prefix-first path as the other overload, but the callback carries
        // the whole config instead of separate images and theme.
        if (RuntimeInfo.redeemCode == null) {
            MTSub.getRedeemPrefix(appId, OpenRedeemCodeDialogConfigCallback(activity, appId, redeemCode, mtSubWindowConfig, onRedeemCodeDialogStateCallback, activity_id))
            return
        }

        // The background and success images, and the theme, come from the stored config rather
        // than from the arguments.
        RedeemDialogFragment(
            appId,
            redeemCode,
            mtSubWindowConfig.useRedeemCodeUserBackgroundImage,
            mtSubWindowConfig.useRedeemCodeSuccessImage,
            mtSubWindowConfig.themePathInt,
            onRedeemCodeDialogStateCallback,
            activity_id
        ).show(activity)
    }

    /**
     * 显示订阅协议弹窗
     * @param appId 接入方的appId
     * @param configKey 使用注入SDK时的ConfigKey或通过ConfigKey注入配置时的ConfigKey
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showServiceAgreementDialog(
        activity: FragmentActivity,
        appId: Long,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        vipUrl: String,
        customParams: Map<String, String>?,
        callback: ServiceAgreementDialog.ServiceAgreementDialogCallback
    ) {
        // This uses the same two-step lookup, and the result is the object stored in
        // configMapGlobal itself, not a copy of it.
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal[configKey + appId]
                ?: MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]) as? MTSubWindowConfigForServe
            ?: return
        // The caller's params are merged into the stored config's pointArgs map. They therefore
        // persist for later calls that use the same config, and a caller key replaces an existing
        // entry with the same name.
        val pointCustomParams = mtSubWindowConfig.pointArgs.customParams
        customParams?.let { pointCustomParams.putAll(it) }
        val serviceAgreementDialog = ServiceAgreementDialog(
            activity,
            mtSubWindowConfig.themePathInt,
            vipUrl = vipUrl,
            customParams = pointCustomParams,
            callback = callback
        )
        serviceAgreementDialog.show()
    }

    /**
     * 兑换码弹窗是否存在
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isRedeemDialogShown(fm: FragmentManager): Boolean {
        return RedeemDialogFragment.isShown(fm)
    }


    /**
     * 兑换码弹窗是否存在
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isRedeemDialogShown(activity: FragmentActivity): Boolean {
        // Delegates to the FragmentManager overload using the activity's supportFragmentManager.
        return isRedeemDialogShown(activity.supportFragmentManager)
    }

    /**
     * 关闭兑换码弹窗
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun closeRedeemDialogFragment(activity: FragmentActivity) {
        RedeemDialogFragment.close(activity)
    }

    /**
     * @param activity 当前页面
     * @param theme 皮肤
     * @param appId 接入方的Id
     * @param vipGroupId 会员订阅项Id
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showUserExceptionDialog(
        activity: FragmentActivity,
        @StyleRes theme: Int,
        appId: Long,
        vipGroupId: String
    ) {
        // Passes straight through, with no config lookup. The caller supplies the theme and the
        // ids directly.
        VipSubDialogFragment.showUserExceptionDialog(activity, theme, appId, vipGroupId)
    }

    /**
     * @param activity 当前页面
     * @param appId 接入方的Id
     * @param theme 皮肤
     * @param useRedeemCodeSuccessImg 使用兑换成功背景
     * @param traceId 打点缓存的关联Id
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun openRedeemCodeActivity(
        activity: FragmentActivity,
        appId: Long,
        @StyleRes theme: Int,
        useRedeemCodeSuccessImg: Int,
        callback: OnRedeemCodePageCallback,
        activity_id: String = "",
        traceId: String = MTSubUUID.getUUID()
    ) {
        // Passes straight through. As with the manager page, a new traceId is created unless the
        // caller passes one in.
        VipSubRedeemCodeActivity.openActivity(
            activity,
            appId,
            theme,
            useRedeemCodeSuccessImg,
            callback,
            activity_id,
            traceId
        )
    }

    /**
     * 显示美豆充值页面
     * @param needClose    H5页面右上角是否有关闭按钮，0-无；1-有
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMeiDouReChargePage(
        activity: Activity,
        appId: Long,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        originType: Int = 5,
        needClose: Int = 0,
        isDarkModel: Boolean = false,
        transferData: HashMap<String, String>? = null
    ) {
        // Looks up configKey + appId first, then the default key, and returns silently if neither
        // holds a serve config.
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal[configKey + appId]
                ?: MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]) as? MTSubWindowConfigForServe
            ?: return
        // Dark mode can only be switched on here. Passing false keeps the stored value, and a true
        // written here stays on the stored config for later pages.
        if (isDarkModel) {
            mtSubWindowConfig.isDarkModel = isDarkModel
        }
        // The URL is built from the configKey argument even when the lookup fell back to the
        // default key.
        SubSimpleWebActivity.openActivity(
            activity,
            mtSubWindowConfig.themePathInt,
            SubInternalH5PageUrl.getMeiDouChargeBasePageUrl(
                originType,
                needClose,
                appId,
                configKey,
                mtSubWindowConfig.isDarkModel,
                transferData
            ),
            isFullScreen = true
        )
    }

    /**
     * 显示美豆交易记录页面
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun showMeiDouPurchaseHistoryPage(
        activity: Activity,
        appId: Long,
        configKey: String,
        originType: Int = 5,
        needClose: Int = 0,
        isDarkModel: Boolean = false
    ) {
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal[configKey + appId]
                ?: MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]) as? MTSubWindowConfigForServe
            ?: return
        // This is the same rule as for the recharge page: true is written into the stored config
        // and persists, while false changes nothing.
        if (isDarkModel) {
            mtSubWindowConfig.isDarkModel = isDarkModel
        }

        SubSimpleWebActivity.openActivity(
            activity,
            mtSubWindowConfig.themePathInt,
            SubInternalH5PageUrl.getMeiDouHistoryPageUrl(
                originType,
                needClose,
                appId,
                configKey,
                mtSubWindowConfig.isDarkModel
            ),
            isFullScreen = true
        )
    }

    /**
     * 打开美豆充值半窗
     * @param callback 充值回调
     * @param pointArgs 打点参数
     * @param isShowMDBalance 是否显示美豆余额和消费明细布局
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showRechargeFragment(
        activity: FragmentActivity,
        configKey: String,
        appId: Long,
        callback: MDRechargeFragment.MDRechargeCallback,
        pointArgs: MTSubWindowConfig.PointArgs? = null,
        bizCode: String = "",
        isShowMDBalance: Boolean = true
    ) {
        // No config lookup happens here. The fragment receives the key and the appId and handles
        // them itself.
        MDRechargeFragment().openRechargeMDFragment(
            activity,
            configKey,
            appId,
            callback,
            pointArgs,
            bizCode, isShowMDBalance
        )
    }

    /**
     * 显示挽留弹窗
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showRetainMTSubDialog(
        activity: FragmentActivity,
        fragment: Fragment,
        appId: Long,
        bizCode: String,
        @StyleRes themePath: Int = R.style.mtsub_default_theme,
        productId: String = "",
        callback: MTSubRetainDialogCallback,
        traceId: String = MTSubUUID.getUUID()
    ) {
        // Fetches the popup config asynchronously. RetainMTSubDialogRequestCallback carries the
        // theme, ids and activity needed to open the dialog once the data arrives.
        VipSubApiHelper.getPopupConfig(
            appId,
            bizCode,
            productId,
            traceId,
            RetainMTSubDialogRequestCallback(callback, activity, themePath, appId, bizCode, productId)
        )
    }

    /**
     *
     * 点击入口  弹起窗口。
     * @param activity 当前界面
     * @param popUpsCode   入口块编号
     * @param appId 每个业务方的ID
     * @param pointArgs 主要是打点使用到的一些参数，如果不传入，使用预置的
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun openEntrancePopUpAlertDialog(
        activity: FragmentActivity,
        appId: Long,
        configKey: String = MTSubXmlRuntimeInfo.defaultConfigKey,
        popUpsCode: String,
        callback: EntrancePopUpDialog.EntrancePopUpDialogStatusCallback,
        pointArgs: PointArgs? = null,
        vipDialogCallback: OnVipSubStateCallback? = null
    ) {
        // A missing config stops the call before the entrance popup is requested, so the status
        // callback is never invoked.
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal[configKey + appId]
                ?: MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]) as? MTSubWindowConfigForServe
            ?: return
        // The request takes appId as a string. The callback keeps configKey, pointArgs and
        // vipDialogCallback so the flow can continue once the popup data arrives.
        MTSub.getEntrancePopUp(
            appId.toString(),
            popUpsCode,
            OpenEntrancePopUpAlertDialogCallback(
                callback,
                activity,
                mtSubWindowConfig, configKey, appId,
                pointArgs, vipDialogCallback
            )
        )
    }

    /*
    * 红包弹窗
    * */
    @Suppress("MemberVisibilityCanPrivate")
    fun openRedPacketAlertDialog(
        activity: Activity,
        data: ProductListsData.RedEnvelopePromotion,
        mtSubWindowConfig: MTSubWindowConfigForServe,
        positionX: Float,
        positionY: Float,
        callback: RedPacketAlertDialog.RedPacketAlertDialogCallback
    ) {
        // Shows a new dialog on each call, anchored at the given screen position.
        RedPacketAlertDialog(activity, mtSubWindowConfig, data, positionX, positionY, callback).show()
    }

    /*
    * 红包弹窗(页面型)
    * */
    @Suppress("MemberVisibilityCanPrivate")
    fun openRedPacketPageAlertDialog(
        activity: Activity,
        data: ProductListsData.RedEnvelopePromotion,
        mtSubWindowConfig: MTSubWindowConfigForServe,
        positionX: Float,
        positionY: Float,
        callback: RedPacketPageAlertDialog.RedPacketAlertPageDialogCallback
    ) {
        RedPacketPageAlertDialog(activity, mtSubWindowConfig, data, positionX, positionY, callback).show()
    }

    /**
     * 打开美豆购物车
     * @param customStaticsParams 接入方自定义打点参数
     */
    @Suppress("MemberVisibilityCanPrivate", "UNUSED_PARAMETER")
    fun openMeiDouShoppingCart(
        activity: FragmentActivity,
        appId: Long,
        configKey: String = "",
        mdMaterialReqData: MDMaterialReqData,
        onMeiDouShoppingCartCallback: OnMeiDouShoppingCartCallback?,
        customStaticsParams: Map<String, String>? = null,
        isAutoLogin: Boolean = false,
        isVisibleCheckbox: Boolean = true
    ): MDSCartDialogFragment {

        // The fragment is created before the lookup so that the method can always return a
        // non-null instance. When no config is found, the returned fragment was never opened.
        val mdsCartDialogFragment = MDSCartDialogFragment()
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal.get(configKey + appId)
                ?: MTSubXmlRuntimeInfo.configMapGlobal.get(
                    MTSubXmlRuntimeInfo.defaultConfigKey
                )) as? MTSubWindowConfigForServe
                ?: return mdsCartDialogFragment
        // Receives the configKey argument as given, while the config object may come from the
        // default-key fallback.
        mdsCartDialogFragment.openMDShoppingCart(
            activity,
            configKey,
            mtSubWindowConfig,
            mdMaterialReqData,
            onMeiDouShoppingCartCallback,
            customStaticsParams,
            isAutoLogin,
            isVisibleCheckbox
        )
        return mdsCartDialogFragment
    }

    /**
     * 展示中间态等待界面
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showIabTransferDialog(
        activity: FragmentActivity,
        appId: Long,
        configKey: String,
        isShowLoading: Boolean = true,
        callback: IabTransferDialogHandler.iabTransferCallback? = null
    ) {
        // A missing config returns silently, and the callback is not invoked.
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal.get(configKey + appId)
                ?: MTSubXmlRuntimeInfo.configMapGlobal.get(
                    MTSubXmlRuntimeInfo.defaultConfigKey
                )) as? MTSubWindowConfigForServe
                ?: return
        // Creates a new handler for each call, so no state is shared between two transfer dialogs.
        IabTransferDialogHandler().showIabTransferDialog(mtSubWindowConfig, activity, isShowLoading, callback)
    }

    /**
     * 展示中间态等待界面
     */
    @Suppress("MemberVisibilityCanPrivate")
    fun showIabTransferDialog(
        activity: FragmentActivity,
        appId: Long,
        configKey: String,
        productType: Int,
        callback: IabTransferDialogHandler.iabTransferCallback
    ) {
        val mtSubWindowConfig =
            (MTSubXmlRuntimeInfo.configMapGlobal.get(configKey + appId)
                ?: MTSubXmlRuntimeInfo.configMapGlobal.get(
                    MTSubXmlRuntimeInfo.defaultConfigKey
                )) as? MTSubWindowConfigForServe
                ?: return
        // The theme is passed twice: once on its own and once inside the config. The helper
        // receives both.
        VipSubPayApiHelper.iabPurchasePopup(productType, mtSubWindowConfig.themePathInt, mtSubWindowConfig,
            activity , callback)
    }

    /**
     * 美豆购物车是否显示
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isMeiDouShoppingCartShown(activity: FragmentActivity): Boolean {
        // Checks only the activity's supportFragmentManager.
        return MDSCartDialogFragment.isShown(activity.supportFragmentManager)
    }

    /**
     * 设置是否为demo环境
     */
    @Suppress("unused", "MemberVisibilityCanPrivate")
    fun isDemoEnv(isDemoEnv: Boolean) {
        // Only stores the flag. Whatever reads isDemoEnv sees the value from the most recent call.
        MTSubXmlRuntimeInfo.isDemoEnv = isDemoEnv
    }

    /*
   * 兑换码弹窗点击状态回调
   * */
    interface OnRedeemCodeDialogStateCallback {
        //请求前缀失败
        fun onMatchingPrefixFailed() {}

        //显示兑换码弹窗
        fun onShowRedeemCodeDialog() {}

        //兑换码页面兑换失败
        fun onRedeemPageUseRedeemCodeFailed(error: ErrorData) {}

        //兑换码页面兑换成功
        fun onRedeemPageUseRedeemCodeSuccess() {}
    }

    //兑换码Activity点击状态回调
    interface OnRedeemCodePageCallback {
        //点击“恐怕不行”
        fun onRedeemPageVipAgreement(v: View)

        //兑换码页面兑换失败
        fun onRedeemPageUseRedeemCodeFailed(error: ErrorData) {}

        //兑换码页面兑换成功
        fun onRedeemPageUseRedeemCodeSuccess() {}
    }


    /**
     * 数据透传 用户自定义数据 回传到 发往接入方后台的消息中的 custom 字段
     */
    interface TransferDataCallback {
        /**
         * 如果想要透传参数，请在此方法实现数据透传
         */
        fun setTransferData(transferData: ConcurrentHashMap<String, String>)
    }

    /**
     * Every method has an empty default body, so an implementation overrides only the events it
     * cares about.
     */
    interface VipSubMangerContractCallback {
        //联系客服
        fun contactUsClick() {}

        //开始解除合约
        fun relieveContractStart() {}

        //成功解除合约
        fun relieveContractSuccess() {}

        //失败解除合约
        fun relieveContractFailed() {}

        //结束解除合约
        fun relieveContractComplete() {}
    }

    /**
     * Redeclares the package-level interface inside this object. Within this object, parameters
     * typed OnVipSubStateCallback refer to this nested type, so callers must implement
     * MTSubXml.OnVipSubStateCallback for their callback to be accepted.
     */
    interface OnVipSubStateCallback : com.renvozo.library.mtsubxml.OnVipSubStateCallback

    //挽留弹窗回调
    interface MTSubRetainDialogCallback {
        /**
         * The first three methods have no default body and must be implemented. The show and
         * dismiss hooks below are optional no-ops.
         */
        fun getMTSubRetainConfigFailed(error: ErrorData)
        fun onMTSubRetainDialogClose()
        fun onMTSubRetainDialogContinueBuy(
            appId: Long,
            bizCode: String,
            productId: String,
            themePath: Int
        )

        /**
         * The empty default bodies mean implementers that do not track visibility need not
         * override these.
         */
        fun onMTSubRetainDialogShow() {}
        fun onMTSubRetainDialogDismiss() {}
    }


    interface IsShowOkDialogCallback {
        fun isShowSubDialog(isShow: Boolean)
    }

    interface IsGoOnSubProduct {
        fun isGoNo(goNo: Boolean)
    }


}
