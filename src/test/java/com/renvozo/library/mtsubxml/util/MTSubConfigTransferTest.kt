/*
 * Each test writes a cached server config through SPUtils.setConfigAll, clears the shared
 * MTSubXmlRuntimeInfo.configMapGlobal and reruns MTSubConfigTransfer.getAndSetMTSubXmlConfigs. It
 * then reads the entries that run put into the map. Entries are keyed by the config key followed
 * by its appId. The language test also changes the global RuntimeInfo.language and restores it in
 * a finally block.
 */
package com.renvozo.library.mtsubxml.util

import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.utils.SPUtils
import com.renvozo.library.mtsubxml.config.MTSubXmlRuntimeInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * How the cached server config becomes the half-window configs: each base entry under its key
 * plus its appId, scenes laid over the base they name.
 */
@RunWith(RobolectricTestRunner::class)
class MTSubConfigTransferTest {

    /**
     * configs is raw JSON spliced into the configs array, so callers pass one or more
     * comma-separated objects.
     */
    private fun load(configs: String) {
        val app = RuntimeEnvironment.getApplication()
        MTSub.init(
            app, MTSubAppOptions.Channel.DEFAULT,
            MTSubAppOptions.Builder().setApiEnvironment(MTSubAppOptions.ApiEnvironment.PRE).setAppId("0").build()
        )
        SPUtils.setConfigAll(app, """{"etag":"1","is_etag_not_change":false,"configs":[$configs]}""")
        // The map is global, so it is emptied before each rebuild and no entry from an earlier
        // load can remain.
        MTSubXmlRuntimeInfo.configMapGlobal.clear()
        MTSubConfigTransfer.getAndSetMTSubXmlConfigs()
    }

    @Test
    fun baseEntriesAreKeyedByKeyAndWholeNumberAppId() {
        // Each entry's value is itself a JSON string, hence the escaped quotes. Its appId 0
        // becomes the key suffix.
        load("""{"key":"WearWowPRO","scene_biz_code":"mtsub_sdk_base",
            "value":"{\"appId\":0,\"entranceBizCode\":\"WearWow.cn.rk01\",\"payCheckDelayTime\":7}"}""")
        // The key is key plus appId: WearWowPRO + 0 gives WearWowPRO0.
        val config = MTSubXmlRuntimeInfo.configMapGlobal["WearWowPRO0"]!!
        assertEquals("WearWow.cn.rk01", config.entranceBizCode)
        assertEquals(7, config.payCheckDelayTime)
        // Formatting appId as a double would give the suffix 0.0. This line checks that only the
        // whole-number form is used.
        assertFalse(MTSubXmlRuntimeInfo.configMapGlobal.containsKey("WearWowPRO0.0"))
    }

    @Test
    fun aSceneOverridesItsBaseAndOneWithoutABaseIsDropped() {
        // The scene comes before its base in the array, so it must be resolved against a base
        // listed later. The orphan names a base, missing, that is not in the array.
        load("""{"key":"proScene","scene_biz_code":"mtsub_sdk_scene",
                "value":"{\"mtsub_sdk_base\":\"WearWowPRO\",\"entranceBizCode\":\"scene.biz\"}"},
            {"key":"WearWowPRO","scene_biz_code":"mtsub_sdk_base",
                "value":"{\"appId\":0,\"entranceBizCode\":\"WearWow.cn.rk01\",\"payCheckDelayTime\":7}"},
            {"key":"orphan","scene_biz_code":"mtsub_sdk_scene",
                "value":"{\"mtsub_sdk_base\":\"missing\",\"appId\":0}"}""")
        // proScene0 takes entranceBizCode from the scene and payCheckDelayTime 7 from WearWowPRO,
        // so fields the scene leaves out come from its base.
        val scene = MTSubXmlRuntimeInfo.configMapGlobal["proScene0"]!!
        assertEquals("scene.biz", scene.entranceBizCode)
        assertEquals(7, scene.payCheckDelayTime)
        // Laying the scene over its base leaves the base's own entry unchanged.
        assertEquals("WearWow.cn.rk01", MTSubXmlRuntimeInfo.configMapGlobal["WearWowPRO0"]!!.entranceBizCode)
        assertNull(MTSubXmlRuntimeInfo.configMapGlobal["orphan0"])
    }

    @Test
    fun aMultiLanguageImageIsPickedByTheWholeLanguageCode() {
        // headBackgroundMultiLanguageImage is a JSON string inside the JSON value, so its quotes
        // are escaped twice.
        load("""{"key":"WearWowPRO","scene_biz_code":"mtsub_sdk_base",
            "value":"{\"appId\":0,\"headBackgroundImage\":\"base.png\",\"headBackgroundMultiLanguageImage\":\"{\\\"zh-Hans\\\":\\\"hans.png\\\",\\\"zh-Hant\\\":\\\"hant.png\\\"}\"}"}""")
        // The global language is set before each lookup, because the image that
        // getMTSubConfigForServe returns depends on it.
        fun imageFor(language: String): String? {
            RuntimeInfo.language = language
            return MTSubConfigTransfer.getMTSubConfigForServe("WearWowPRO", "0")?.headBackgroundImage
        }
        try {
            // zh_HK and zh_mo both pick zh-Hant and zh_CN picks zh-Hans, so the region decides the
            // script and its letter case does not matter.
            assertEquals("hant.png", imageFor("zh_HK"))
            assertEquals("hant.png", imageFor("zh_mo"))
            assertEquals("hans.png", imageFor("zh_CN"))
            assertEquals("base.png", imageFor(""))
        } finally {
            // Resetting in finally keeps the changed language from reaching later tests, even when
            // an assertion fails.
            RuntimeInfo.language = ""
        }
    }
}
