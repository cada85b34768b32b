/*
 * Shows a non-cancelable loading dialog and tracks it through companion state: currentInstance
 * holds the active dialog and isShowing marks that one is up. showIfNotExist returns early when a
 * dialog is already flagged or registered. forceShow dismisses any tagged dialog and always shows
 * a new one, and hide dismisses the tagged dialog or else currentInstance. Each instance schedules
 * a one-shot timeout in onStart that calls dismiss(). dismiss() and onDestroy cancel the timer and
 * clear the shared state.
 */
package com.renvozo.library.mtsubxml.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseVipSubDialogFragment
import java.util.Timer
import java.util.TimerTask

/**
 *
 *  此弹窗（progressDialog）关闭时机原则：
 *  1、一段时间消息无法响应时（兜底处理），将此弹窗（progressDialog）强制关闭。

 */
class VipSubLoadingDialog : BaseVipSubDialogFragment {
    companion object {
        /**
         * All lookups in the fragment manager use this tag, so at most the most recently added
         * dialog is found.
         */
        const val TAG = "VipSubLoadingDialog"

        // 全局唯一 Loading 弹窗实例（弹窗管理）
        @Volatile
        private var currentInstance: VipSubLoadingDialog? = null

        // 标记是否已显示，防止重复 show
        private var isShowing = false

        /**
         * 如果尚未显示，则显示 Loading 弹窗
         *
         * @param fa    当前 FragmentActivity
         * @param theme 主题资源 ID，可为 null
         */
        fun showIfNotExist(fa: FragmentActivity, theme: Int? = null) {
            // 如果已经显示或存在该 Tag 的实例，就不再重复 show
            if (isShowing) {
                // The flag is checked before the fragment manager, so a flag left true blocks any
                // new dialog until hide, dismiss or onDestroy resets it.
                SSLog.d(TAG, ">>> 已经显示过，不再重复 show")
                return
            }
            val existed = fa.supportFragmentManager.findFragmentByTag(TAG)
            // An existing dialog is reused only if it is the same object as currentInstance; a
            // tagged dialog that is not currentInstance falls through, and another one is shown.
            if (existed != null && existed is VipSubLoadingDialog && existed == currentInstance) {
                SSLog.d(TAG, ">>> FragmentManager 中已存在，不再 show")
                currentInstance = existed
                isShowing = true
                return
            }
            // 创建新的实例并 show
            SSLog.d(TAG, ">>> showIfNotExist(): 创建并显示 LoadingDialog")
            val loadingDialog = if (theme != null) VipSubLoadingDialog(theme) else VipSubLoadingDialog()
            // Back presses and outside taps cannot close it; only hide, forceShow or the timeout
            // does.
            loadingDialog.isCancelable = false // 确保不能手动取消
            loadingDialog.show(fa.supportFragmentManager, TAG)
            currentInstance = loadingDialog
            isShowing = true
        }

        /**
         * 强制显示 LoadingDialog，无论之前是否已显示
         * @param fa FragmentActivity
         * @param theme 主题资源ID
         */
        fun forceShow(fa: FragmentActivity, theme: Int? = null) {
            SSLog.d(TAG, ">>> forceShow(): 强制显示 LoadingDialog")
            // 清理旧的
            val old = fa.supportFragmentManager.findFragmentByTag(TAG)
            if (old != null && old is VipSubLoadingDialog) {
                SSLog.d(TAG, ">>> forceShow(): 发现旧实例，先移除")
                // dismissAllowingStateLoss skips the overridden dismiss(), so the next lines reset
                // the flags explicitly.
                old.dismissAllowingStateLoss()
            }
            currentInstance = null
            isShowing = false

            val loadingDialog = if (theme != null) VipSubLoadingDialog(theme) else VipSubLoadingDialog()
            loadingDialog.isCancelable = false
            loadingDialog.show(fa.supportFragmentManager, TAG)

            currentInstance = loadingDialog
            isShowing = true
        }

        /**
         * 如果正在显示，则隐藏 Loading 弹窗
         */
        fun hide(fa: FragmentActivity? = null) {
            // 如果传入 fa，则优先从 fragmentManager 查找；否则用 currentInstance
            if (fa != null) {
                // The FragmentManager lookup wins over currentInstance. dismissAllowingStateLoss
                // does not pass through the overridden dismiss(), so the flags are reset here.
                val existed = fa.supportFragmentManager.findFragmentByTag(TAG)
                if (existed != null && existed is VipSubLoadingDialog) {
                    SSLog.d(TAG, ">>> hide(fa): 从 FragmentManager 中找到实例并关闭")
                    existed.dismissAllowingStateLoss()
                    isShowing = false
                    currentInstance = null
                    return
                }
            }
            // 兜底：用 currentInstance
            currentInstance?.let {
                SSLog.d(TAG, ">>> hide(): 关闭 currentInstance")
                it.dismissAllowingStateLoss()
                isShowing = false
                currentInstance = null
            } ?: run {
                SSLog.d(TAG, ">>> hide(): 无可关闭实例")
            }
        }
    }

    /** Loading 最大显示时长(ms)，超过后自动 dismiss */
    private var loadingMaxTime = 6000L  // 6s
    /**
     * Used instead of the 6 s limit when RuntimeInfo.isGoogleSubChannel is true.
     */
    private var loadingMaxTimeGoogle = 30000L // 30s
    /**
     * onStart can run more than once per show, and this flag keeps the timeout scheduled only
     * once.
     */
    private var timerStarted: Boolean = false
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**
     * 无参构造函数（必须存在，否则 FragmentTransaction 重建时会抛异常）
     */
    constructor() : super()

    /**
     * 带参构造函数
     */
    constructor(
        theme: Int,
    ) : this() {
        // The theme goes into arguments so an instance rebuilt through the no-arg constructor
        // keeps it.
        val bundle = Bundle()
        bundle.putInt("key_theme", theme)
        arguments = bundle
        isCancelable = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        SSLog.d(TAG, "onCreate() 主题 = ${arguments?.getInt("key_theme").toString()}  savedInstanceState=${savedInstanceState}")
        // An instance recreated by the framework registers itself here, since the companion did
        // not create it.
        currentInstance = this
        setStyle(STYLE_NORMAL, R.style.mtsub_ModularVip__Dialog)
    }

    override fun onCreateViewWithTheme(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        SSLog.d(TAG, "onCreateViewWithTheme()")
        // A dim amount of 0 leaves the content behind the spinner undarkened.
        dialog?.window?.setDimAmount(0f)
        return inflater.inflate(R.layout.mtsub_vip__dialog_fragment_loading, container, false)
    }

    override fun onStart() {
        super.onStart()
        SSLog.d(TAG, "onStart() timerStarted=$timerStarted")
        if (!timerStarted) {
            timerStarted = true
            val timeout: Long
            // For example, on the Google channel the dialog closes itself after 30000 ms;
            // otherwise after 6000 ms.
            if (RuntimeInfo.isGoogleSubChannel){
                timeout = loadingMaxTimeGoogle
            } else {
                timeout = loadingMaxTime
            }
            SSLog.d(TAG, ">>> 启动计时器 timeout = $timeout ms")
            timer = Timer()
            val task = object : TimerTask() {
                override fun run() {
                    // 超时自动关闭，防止无限卡住
                    SSLog.d(TAG, ">>> 超时自动 dismiss()")
                    dismiss()
                }
            }
            timerTask = task
            // Schedules a single run, not a repeating one.
            timer?.schedule(task, timeout)
        }
    }

    override fun dismiss() {
        SSLog.d(TAG, "dismiss(): 关闭 Loading")
        // Cancels first so a pending timeout cannot call dismiss() a second time.
        timer?.cancel()
        timer = null
        timerTask = null
        timerStarted = false
        isShowing = false
        currentInstance = null
        super.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        SSLog.d(TAG, "onDestroy()")
        // Dialogs closed by dismissAllowingStateLoss never pass through dismiss(), so the timer is
        // also cancelled here.
        timer?.cancel()
        timer = null
        timerTask = null
        timerStarted = false
        // forceShow may already have registered a newer dialog; only clear the reference and the
        // flag if it still points here.
        if (currentInstance == this) {
            isShowing = false
            currentInstance = null
        }
    }
}
