/*
 * Sets up the app process at startup and runs SDK setup only once the user agreement is accepted.
 * onCreate registers the application with BaseApplication, then sets the environment and common
 * parameters. It starts Koin and the toast helpers, then calls onPermissionGranted, and finally
 * configures the web view. onPermissionGranted reads the application from BaseApplication and uses
 * Koin to request remote config, so both must be ready before it runs. Because the method is
 * public and returns early when the agreement is missing, it can be called again once the user
 * agrees. Debug builds also attach a floating button to every activity.
 */
package com.renvozo.wearwow

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.renvozo.library.analytics.Teemo
import com.renvozo.library.analytics.base.content.Switcher
import com.renvozo.library.analytics.base.logging.LogLevel
import com.renvozo.library.application.BaseApplication
import com.renvozo.library.util.ui.widgets.MTToast
import com.renvozo.wearwow.app.Env
import com.renvozo.wearwow.app.init.AppCiaInitializer
import com.renvozo.wearwow.app.init.DataFinderInitializer
import com.renvozo.wearwow.app.init.ImageKitInitializer
import com.renvozo.wearwow.app.init.ToasterInitializer
import com.renvozo.wearwow.data.remote.CommonParamsManager
import com.renvozo.wearwow.data.remote.ConfigCenterManager
import com.renvozo.wearwow.di.appModule
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.debug.DebugActivity
import com.renvozo.wearwow.ui.debug.IDebug
import com.renvozo.wearwow.ui.debug.LittleDemonView
import com.renvozo.wearwow.ui.webview.WearWowAppCommandScriptListener
import com.renvozo.wearwow.utils.MeituSdkManager
import com.renvozo.wearwow.utils.PreferenceManager
import com.renvozo.wearwow.utils.SystemUtils
import com.renvozo.wearwow.utils.getDp
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.listener.MTAppCommandScriptManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin

/**
 * Application 类
 */
class WearWowApplication : Application() {

    companion object {

        /**
         * 用户同意隐私协议后必须执行的操作
         * 包括：初始化 Teemo SDK、MeituSDK、DataFinder SDK 等 SDK
         */
        fun onPermissionGranted() {
            // The !! throws if BaseApplication has no application yet; onCreate sets it before
            // calling this method.
            val application = BaseApplication.getApplication()!!
            // 检查用户是否已同意隐私协议，如果未同意则不执行
            if (!PreferenceManager.getInstance(application).hasUserAgreementAccepted()) {
                // Without agreement, none of the SDKs below are touched, so a later call after the
                // user agrees is what runs them.
                return
            }
            // 初始化 Teemo SDK
            setupTeemoSDK(application)
            // Basic mode is switched off only after agreement; initMeituWebView later sets it
            // again from the same preference, which also gives false when agreement is accepted.
            CommonWebView.setBasicMode(false)
            // 初始化美图 SDK
            MeituSdkManager.init(application)
            // DataFinder SDK: 先在 Application 中初始化
            DataFinderInitializer.initOnApplicationCreate(application)
            // DataFinder SDK: 用户同意隐私协议后执行初始化和上报
            DataFinderInitializer.onPrivacyAgreed()

            // These initializers and the config request run only on the agreed path, after Teemo
            // has been set up and started by setupTeemoSDK.
            ImageKitInitializer.init(application)
            AppCiaInitializer.init(application)
            requestConfig()
            // These Teemo switches come after setupTeemoSDK has already called start on the
            // configuration.
            Teemo.switchOn(Switcher.NETWORK)
            Teemo.setBaseMode(false)
            Teemo.onAppGrantedPermissions()

            // 初始化订阅服务
            SubscribeHelper.initSubscribeService(application)
        }

        fun requestConfig() {
            // The outer try only covers reading the preference and launching the coroutine; it
            // cannot catch failures inside the launched body.
            try {
                val application = BaseApplication.getApplication()
                val preferenceManager = PreferenceManager.getInstance(application)
                if (preferenceManager.hasUserAgreementAccepted()) {
                    // A new scope is created on each call, not tied to any lifecycle, so the
                    // request runs on the main dispatcher until it ends.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // If Koin failed to start in onCreate, this lookup throws, and the
                            // inner catch drops it, so no config is loaded.
                            GlobalContext.get().get<ConfigCenterManager>().requestData()
                        } catch (e: Exception) {
                            // 忽略配置请求异常
                        }
                    }
                }
            } catch (e: Exception) {
                // 忽略配置请求异常
            }
        }

        /**
         * 初始化 Teemo SDK
         */
        private fun setupTeemoSDK(application: Application) {
            val hasUserAgreement =
                PreferenceManager.getInstance(application).hasUserAgreementAccepted()
            // Test mode is on whenever the environment is not RELEASE, so PRE, BETA and any
            // unmatched value all count as test.
            val teemoConfig = Teemo.setup(application)
                .setInTestEnv(!Env.isRelease())
                .setDefaultNetworkSwitcher(false)
                .setActivityPageRecordTag(0)
                .setLogConsoleLevel(LogLevel.ERROR)
                .setSwitcherDefaultValue(Switcher.NETWORK, true)
                .setLogFileLevel(LogLevel.ERROR)
                .setGidChangedListener { gid, status ->
                    android.util.Log.d("Teemo", "GID changed: $gid, status: $status")
                    SubscribeHelper.setGidForSubscribe(gid!!)
                }
                .setMdidChangedCallback { mdid ->
                    android.util.Log.d("Teemo", "MDID changed: $mdid")
                }
            // Base mode is set from the agreement flag read above, before start is called on the
            // same configuration.
            teemoConfig.setBaseMode(hasUserAgreement)
            teemoConfig.start()
        }
    }

    override fun onCreate() {
        super.onCreate()

        // Must run before onPermissionGranted, which looks the application up through
        // BaseApplication.
        BaseApplication.setApplication(this)

        // 初始化环境配置
        Env.initFromPrefs(this)

        // 初始化公共参数管理器
        CommonParamsManager.init(this)

        // 初始化 Koin 依赖注入
        try {
            // A failure here is logged and swallowed, so startup goes on, but later Koin lookups
            // such as the one in requestConfig will fail.
            startKoin {
                androidContext(this@WearWowApplication)
                modules(appModule)
            }
        } catch (e: Exception) {
            android.util.Log.e("WearWowApplication", "Koin 初始化失败", e)
            e.printStackTrace()
            // 不抛出异常，让应用继续运行
        }

        // 初始化 MTToast
        MTToast.init(this)

        // 初始化 Toaster
        ToasterInitializer.init(this)

        // 如果已同意隐私协议，执行所有必须操作（初始化 Teemo SDK、MeituSDK、DataFinder SDK 等）
        onPermissionGranted()

        // 初始化美图WebView SDK
        initMeituWebView()

        // 调试入口只在调试包中挂到各页面
        if (BuildConfig.DEBUG) {
            // The floating debug button is only attached in debug builds.
            registerActivityLifecycleCallbacks(DebugViewLifecycleCallbacks())
        }
    }

    /**
     * 初始化美图WebView SDK
     */
    private fun initMeituWebView() {
        // 判断是否同意隐私协议
        val hasUserAgreement =
            PreferenceManager.getInstance(this).hasUserAgreementAccepted()

        // 配置WebView
        CommonWebView.setWriteLog(false)

        // Test and developer flags are fixed to false regardless of Env.
        CommonWebView.setIsForTest(false)
        CommonWebView.setIsForDeveloper(false)

        // 根据隐私协议同意情况设置基础模式
        CommonWebView.setBasicMode(!hasUserAgreement)

        // The channel value comes from SystemUtils for this context.
        CommonWebView.setChannel(SystemUtils.getChannel(this))


        // 设置文件提供者认证
        CommonWebView.setAppProviderAuthority("${packageName}.fileprovider")

        // 设置全局通用外跳协议
        val mtAppCommandScriptListener = WearWowAppCommandScriptListener(this)
        // The manager is a process-wide object, so this listener handles app commands for every
        // CommonWebView in the process.
        MTAppCommandScriptManager.appCommandScriptListener = mtAppCommandScriptListener
    }

    /**
     * 调试视图绑定
     * 点击调试视图，进入 DebugActivity
     *
     */
    private class DebugViewLifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

            // Activities that implement IDebug get no button.
            if (activity !is IDebug) {

                // The button is added as the last child of the window's root view, so it draws
                // over the page content.
                val decorView = activity.window.decorView.rootView
                if (decorView is ViewGroup) {

                    // The button is a 60 dp square, converted to pixels by getDp.
                    val lp = ViewGroup.LayoutParams(
                        60.getDp(),
                        60.getDp()
                    )

                    val imageView = LittleDemonView(activity).apply {
                        layoutParams = lp
                        setImageResource(R.mipmap.ic_launcher)
                    }

                    // Each click opens DebugActivity on top of the activity that owns this button.
                    imageView.setOnClickListener {
                        val intent = Intent(activity, DebugActivity::class.java)
                        activity.startActivity(intent)
                    }

                    decorView.addView(imageView)

                }

            }

        }

        /**
         * Only creation matters here; the other lifecycle events need no handling.
         */
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}

    }
}
