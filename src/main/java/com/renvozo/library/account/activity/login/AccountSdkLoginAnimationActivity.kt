/*
 * A transition screen that loads a background, either from the configured URL or the bundled
 * drawable. It then moves the slogan view to the screen's vertical centre and animates it back to
 * its layout position. When the animation ends or is cancelled, the screen routes to phone login
 * and finishes itself about 100 ms later. A missing session extra closes the screen at once, and
 * any error during setup skips the animation and jumps straight to login. isContextValid guards
 * each deferred step.
 */
package com.renvozo.library.account.activity.login

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.db.AccountSdkConfig
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.login.AccountSdkLoginRouter
import com.renvozo.library.account.util.login.LoginSession
import com.renvozo.library.account.widget.AccountSloganView

/**
 * 登录过渡页
 * 播放标语动画后进入手机号登录
 */
class AccountSdkLoginAnimationActivity : BaseAccountSdkActivity() {
    private var sloganView: AccountSloganView? = null
    private var backgroundView: ImageView? = null
    /**
     * Assigned only after the session extra is found. On the early-finish path it stays
     * uninitialised.
     */
    lateinit var loginSession: LoginSession

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_animation_activity)
        backgroundView = findViewById(R.id.iv_slogan_bg)
        sloganView = findViewById(R.id.account_slogan_view)
        val loginSession =
            intent.getParcelableExtra<LoginSession?>("login_session")
        if (loginSession == null) {
            // 关闭自身
            finish()
            return
        }

        this.loginSession = loginSession
        try {
            // Copied to a local so the null check smart-casts.
            val backgroundView = this.backgroundView
            if (backgroundView != null) {
                val imgUrl = AccountSdkConfig.getBackgroundImage()
                // An empty or null URL uses the bundled drawable. Otherwise the image loader gets
                // the URL with that drawable as its fallback resource.
                if (TextUtils.isEmpty(imgUrl)) {
                    backgroundView.setImageResource(R.drawable.account_login_bg)
                } else {
                    AccountSdkImageLoadUtils.loadBitmap(
                        backgroundView,
                        imgUrl,
                        R.drawable.account_login_bg
                    )
                }
            }
            if (sloganView != null) {
                // Posting defers the animation until the view is laid out, so its y and height are
                // real. Validity is checked again because the activity may finish before the
                // runnable runs.
                sloganView?.post {
                    if (isContextValid() && sloganView?.isAttachedToWindow == true) {
                        startTranslateAnimation(sloganView!!, loginSession)
                    }
                }
            }
        } catch (e: Throwable) {
            // Any throwable during setup falls back to an immediate jump to login without the
            // animation.
            e.printStackTrace()
            jumpLogin(loginSession)
        }
    }
    
    private fun isContextValid() = !isFinishing && !isDestroyed && !isRestricted
    
    private fun startTranslateAnimation(view: AccountSloganView, loginSession: LoginSession) {
        if (!isContextValid() || !view.isAttachedToWindow) {
            return
        }
        // The laid-out y is saved as the target the animation returns to.
        val top = view.y
        //移到屏幕Y轴中间位置
        view.y =
            (resources.displayMetrics.heightPixels / 2 - view.height / 2).toFloat()
        view.visibility = View.VISIBLE

        //移回初始位置
        view.animate().y(top).setDuration(loginSession.sloganAnimationTime)
            .setInterpolator(AccelerateDecelerateInterpolator()).setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // Both the end and the cancel path forward to login, so a cancelled animation
                    // still leaves this screen.
                    jumpLogin(loginSession)
                }

                override fun onAnimationCancel(animation: Animator) {
                    jumpLogin(loginSession)
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
            .setStartDelay(500)
            .start()
    }

    private fun jumpLogin(loginSession: LoginSession) {
        if (isFinishing || isDestroyed) {
            return
        }
        //设置 LoginSession 为首次进入登录页面
        loginSession.firstPage = true
        // Set on the router before phoneLoginAfterAnimation is called, so the router sees it
        // during that call.
        AccountSdkLoginRouter.ignoreAnimation = true
        AccountSdkLoginRouter.phoneLoginAfterAnimation(
            this@AccountSdkLoginAnimationActivity,
            loginSession
        )

        // Replaces the default transition with the library's fade in and fade out.
        overridePendingTransition(R.anim.accountsdk_login_alpha_in, R.anim.accountsdk_login_alpha_out)
        // Finishing is delayed 100 ms on the slogan view's handler and skipped if the activity is
        // no longer valid by then.
        sloganView?.postDelayed(
            {
                if (isContextValid()) {
                    this@AccountSdkLoginAnimationActivity.finish()
                }
            },
            100
        )
    }

    companion object {

        /**
         * 启动手机号登录过渡页
         * @param context
         * @param loginSession 登录会话
         */
        @JvmStatic
        fun start(context: Context, loginSession: LoginSession) {
            val intent = Intent(context, AccountSdkLoginAnimationActivity::class.java)
            intent.putExtra("login_session", loginSession)
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
