/*
 * Hosts one login fragment per page number for a LoginSession. Its content slides up from below
 * when it opens, and its dark backdrop fades out when it closes. start() puts the session and page
 * into the intent, and onCreate closes the activity if either is missing. Otherwise
 * openNewLoginFragment builds the first fragment into R.id.ll_login. The same public method, given
 * the current fragment, moves to another page through openNewFragment. finish() and
 * onActivityResult behave as in the ad variant: a short background fade, then the result is passed
 * to MTAccount's platform login callback.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.animation.ValueAnimator
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.PlatformLoginDialogFragment
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment
import com.renvozo.library.account.activity.screen.fragment.SmsLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.fragment.BaseBindingAccountLoginFragment
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.login.LoginSession

/**
 * 独立页面
 *
 */
class AccountSdkLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {

        /**
         * @param context 返回 context
         * @param loginSession 登录 session
         * @param page 页面
         */
        @JvmStatic
        fun start(
            context: Context,
            loginSession: LoginSession?,
            page: Int,
        ) {
            val intent = Intent(context, AccountSdkLoginScreenActivity::class.java)
            // The session may be null here; onCreate then sees no session and closes the activity.
            intent.putExtra("login_session", loginSession)
            intent.putExtra("page", page)
            val isActivity = context is Activity
            if (!isActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
            if (isActivity) {
                (context as Activity).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }
    }

    override fun getReplaceResId(): Int = R.id.ll_login

    override fun exitPage(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing session closes the activity before setContentView, so finish() skips the fade
        // because rly_root is not found.
        val loginSession = intent.getParcelableExtra<LoginSession>("login_session")

        if (loginSession == null) {
            finish()
            return
        }

        setContentView(R.layout.accountsdk_login_screen_activity)

        // -1 marks an absent page extra. This check runs after setContentView, so the close uses
        // the fade.
        val page = intent.getIntExtra("page", -1)
        if (page == -1) {
            finish()
            return
        }

        openNewLoginFragment(page, null, loginSession)

        val content = findViewById<View>(R.id.rly_content)
        // The animated value goes from 1 to 0 over 500 ms, moving the content from one full height
        // below its place up to its resting spot.
        val translateAnimator = ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 500L
            addUpdateListener {
                var offsetLength = content.height
                // Before layout the content height is still 0, so the display height is used
                // instead. On a 2000 px screen, a value of 0.25 gives a translationY of 500.
                if (offsetLength == 0) {
                    val outMetrics = DisplayMetrics()
                    (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(outMetrics)
                    offsetLength = outMetrics.heightPixels
                }
                val animatedValue = it.animatedValue as Float
                content.translationY = offsetLength * animatedValue
            }
        }
        translateAnimator.start()
    }

    override fun finish() {
        val rlyRoot = findViewById<View>(R.id.rly_root)
        if (rlyRoot == null) {
            super.finish()
            return
        }

        // The backdrop alpha drops from 153 to 0 in 100 ms, and the real finish runs only when the
        // fraction reaches 1f.
        ValueAnimator.ofFloat(0f, 1f).apply {
            this.interpolator = LinearInterpolator()
            this.duration = 100
            addUpdateListener {
                val animatedFraction = it.animatedValue as Float
                rlyRoot.setBackgroundColor(Color.argb(((1 - animatedFraction) * 153.0).toInt(), 0, 0, 0))
                if (animatedFraction == 1f) {
                    super.finish()
                }
            }
        }.start()
    }

    /**
     * Pages 3, 4, 14, 0 and 2 each map to one fragment type built from the session. With no
     * lastFragment the new fragment replaces the container; otherwise it is opened from
     * lastFragment.
     */
    fun openNewLoginFragment(
        page: Int,
        lastFragment: Fragment?,
        loginSession: LoginSession,
    ) {
        var loginFragment: BaseBindingAccountLoginFragment<*, *>? = null
        when (page) {
            3 -> {
                loginFragment = QuickLoginFragment.newFragment(loginSession)
            }
            4 -> {
                loginFragment =
                    SmsLoginFragment.newInstance(loginSession)
            }
            14 -> {
                loginFragment = RecentLoginFragment.newFragment(loginSession)
            }
            0 -> {
                loginFragment = ScreenSsoFragment.newFragment(loginSession)
            }
            2 -> {
                loginFragment = PlatformLoginDialogFragment.newFragment(loginSession)
            }
        }
        when {
            // Any page outside the mapped set, such as 1, leaves no fragment and closes the
            // activity.
            loginFragment == null -> {
                finish()
            }
            lastFragment == null -> {
                replaceFragment(loginFragment)
            }
            else -> {
                openNewFragment(lastFragment, loginFragment)
            }
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val platformLoginCallBack = MTAccount.getPlatformLoginCallBack()
        // Google sign-in results get a null second argument and 0 along with the data. Every other
        // request goes through with its own codes, and nothing happens without a registered
        // callback.
        if (requestCode == RC_SIGN_IN) {
            platformLoginCallBack?.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            platformLoginCallBack?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }
}
