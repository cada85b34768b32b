/*
 * Defines the contract for recording app launch stages. Callers report application init, splash,
 * main data, ad, main page and custom scene events, and set the launch label, ad type and default
 * page using the Int codes in the companion.
 */
package com.renvozo.library.appcia.launch

import android.app.Application

interface AppLaunchRecorder {

    companion object {

        /**
         * UNDEFINED to UNKNOWN use 0 to 5. The FUNCTION_LAUNCH_ codes form a separate set starting
         * at 1, so a bare Int value does not show which set it belongs to.
         */
        const val UNDEFINED = 0

        const val THIRD = 1

        const val SELF = 2

        const val STATION = 3

        const val NONE = 4

        const val UNKNOWN = 5

        const val FUNCTION_LAUNCH_NORMAL = 1

        const val FUNCTION_LAUNCH_CRASH = 2

        const val FUNCTION_LAUNCH_JUMP = 3

        const val FUNCTION_LAUNCH_BACKGROUND = 4

        /**
         * Source retention means this annotation is not available at runtime.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class ADType
    }

    fun setLaunchLabel(launchType: Int)

    fun getLaunchLabel(): Int

    fun dataValid(valid:Boolean)

    /**
     * Both arguments are nullable, so implementations must handle a missing application or elapsed
     * time.
     */
    fun onApplicationInit(application: Application?, appInitElapsedTime: Long?)

    fun onSplashCreate()

    fun onSplashShow(hasFocus: Boolean)

    fun onMainDataLoad()

    fun onMainDataLoadEnd()

    fun onAdLoad()

    fun onAdReady()

    fun onAdShow()

    fun onAdEnter()

    fun onAdEnd()

    fun onMainInit()

    /**
     * Superseded by onMainRenderStart and onMainRenderEnd, which report the start and end of main
     * rendering separately.
     */
    @Deprecated(message = "2.6.3 版本废弃, 新增onMainRenderStart和onMainRenderEnd两个方法")
    fun onMainRender()

    fun onMainRenderStart()

    fun onMainRenderEnd()

    fun onMainShow(hasFocus: Boolean)

    /**
     * Custom scenes are matched by sceneKey, so the same key should be passed to onCustomSceneEnd.
     */
    fun onCustomSceneStart(sceneKey: String)

    fun onCustomSceneEnd(sceneKey: String)

    fun setAdType(type: Int)

    fun setDefaultPage(type: Int)
}
