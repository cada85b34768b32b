/*
 * Builds URLs for the in-SDK coin recharge web page and its history view. Each builder maps the
 * dark-mode flag to a theme word, picks a host from the current API environment, and appends the
 * caller's values as query text. The recharge builder also attaches tracking data as URI-encoded
 * JSON. That data comes from the caller, or else from the global config map keyed by scene plus
 * app id, with a default entry as fallback.
 */
package com.renvozo.library.mtsubxml.config

import android.net.Uri

import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.gson.GsonUtils

/**
 * sdk内部H5页面的url地址配置
 *
 */
object SubInternalH5PageUrl {

    /**
     * 美豆充值H5页的url
     * @param originType 支付入口，0：App支付（有非npc&秒抠）1：平台渠道（非npc）2：秒抠3：NPC
     * @param needClose 是否在充值成功后自己关闭页面,不使用退回上一页逻辑，直接关闭。0:展示退回按钮（有退回上一页逻辑），1:展示关闭按钮（无退回上一页逻辑）
     * @param appId 应用id
     * @param scene 支付场景(同subPayStrategy)
     * @param isDarkModel 是否是暗黑模式
     * @param transferData 透传数据
     */
    fun getMeiDouChargeBasePageUrl(
        originType: Int,
        needClose: Int,
        appId: Long,
        scene: String,
        isDarkModel: Boolean = false,
        transferData: HashMap<String, String>? = null,
    ): String {
        // Only the words "dark" and "light" are ever sent as theme.
        val theme = if (isDarkModel) {
            "dark"
        } else {
            "light"
        }

        // Filled only on the fallback path below, and left empty when transferData is given.
        val params = HashMap<String, String?>()
        // 统一处理splitTrackParams：encode处理
        val trackParams = if (transferData != null) {
            // Caller-supplied data wins outright, and none of the configured tracking fields are
            // merged in. The JSON is URI-encoded because it is spliced directly into the query
            // string.
            Uri.encode(GsonUtils.Gson().toJson(transferData))
        } else {
            // The key is plain string concatenation, so scene "vip" with appId 42 looks up
            // "vip42".
            var configForServe = MTSubXmlRuntimeInfo.configMapGlobal[scene + appId]
            // A missing scene-specific entry falls back to the default entry. If that is absent
            // too, params stays empty and an empty JSON object is still encoded and sent.
            if (configForServe == null) {
                // 如果没有找到对应的埋点参数，则使用默认的埋点参数
                configForServe = MTSubXmlRuntimeInfo.configMapGlobal[MTSubXmlRuntimeInfo.defaultConfigKey]
            }
            configForServe?.pointArgs?.run {
                params["touch_type"] = touch.toString()
                params["location"] = location.toString()
                params["material_id"] = materialId
                params["model_id"] = modelId
                params["function_id"] = functionId
                params["source"] = source.toString()
                params["activity"] = activity
            }
            // Merged after the fixed fields, so an entry whose key is, for example, "location"
            // overwrites the value set above.
            configForServe?.pointArgs?.transferData?.run {
                params.putAll(this)
            }
            Uri.encode(GsonUtils.Gson().toJson(params))
        }
        // 按接口环境选择h5地址，dev和pre使用同一个地址
        val url = when (RuntimeInfo.apiEnvironment) {
            // DEV and PRE share the test host and BETA uses the beta path. Any other environment
            // value gets the production https URL. Only trackParams is encoded; scene and the
            // other values are inserted as they are, so they must already be safe inside a URL.
            MTSubAppOptions.ApiEnvironment.DEV -> {
                "http://h5-test.example/pre/app/subscription/coin-recharge/index.html?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}&trackParams=${trackParams}"
            }
            MTSubAppOptions.ApiEnvironment.PRE -> {
                "http://h5-test.example/pre/app/subscription/coin-recharge/index.html?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}&trackParams=${trackParams}"
            }
            MTSubAppOptions.ApiEnvironment.BETA -> {
                "http://h5.example/beta/app/subscription/coin-recharge/index.html?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}&trackParams=${trackParams}"
            }
            else -> {
                "https://h5.example/app/subscription/coin-recharge/index.html?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}&trackParams=${trackParams}"
            }
        }
        return url
    }


    /**
     * 美豆充值历史H5页的url
     * @param originType 支付入口，0：App支付（有非npc&秒抠）1：平台渠道（非npc）2：秒抠3：NPC
     * @param needClose 是否在充值成功后自己关闭页面,不使用退回上一页逻辑，直接关闭。0:展示退回按钮（有退回上一页逻辑），1:展示关闭按钮（无退回上一页逻辑）
     * @param appId 应用id
     * @param scene 支付场景(同subPayStrategy)
     * @param isDarkModel 是否是暗黑模式
     *
     */
    fun getMeiDouHistoryPageUrl(
        originType: Int,
        needClose: Int,
        appId: Long,
        scene: String,
        isDarkModel: Boolean = false,
    ): String {
        // The theme mapping is the same as in the recharge builder, but no tracking data is
        // attached to the history URL.
        val theme = if (isDarkModel) {
            "dark"
        } else {
            "light"
        }

        // 按接口环境选择h5地址，dev和pre使用同一个地址
        val url = when (RuntimeInfo.apiEnvironment) {
            // The parameters come after "#record", so they sit inside the URL fragment rather than
            // the query. Browsers do not send the fragment to the server.
            MTSubAppOptions.ApiEnvironment.DEV -> {
                "http://h5-test.example/pre/app/subscription/coin-recharge/index.html#record?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}"
            }

            MTSubAppOptions.ApiEnvironment.PRE -> {
                "http://h5-test.example/pre/app/subscription/coin-recharge/index.html#record?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}"
            }

            MTSubAppOptions.ApiEnvironment.BETA -> {
                "http://h5.example/beta/app/subscription/coin-recharge/index.html#record?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}"
            }

            else -> {
                "https://h5.example/app/subscription/coin-recharge/index.html#record?originType=${originType}&needClose=${needClose}&appId=${appId}&scene=${scene}&theme=${theme}"
            }
        }
        return url
    }


}
