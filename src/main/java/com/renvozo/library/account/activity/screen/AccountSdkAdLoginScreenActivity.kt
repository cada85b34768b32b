/*
 * Shows a full-screen login activity for an AdLoginSession, with one login fragment picked by a
 * page number. start() puts the page and the session into the intent, and onCreate reads them
 * back. onCreate closes the activity when the session is missing or has an empty adUrl. Otherwise
 * it loads the session's view model, puts the chosen fragment into R.id.body and sets MTAccount's
 * ad-login status to true; onDestroy sets it back to false. finish() fades the root background
 * before closing, and onActivityResult passes results to the platform login callback.
 */
package com.renvozo.library.account.activity.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import android.animation.ValueAnimator
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.fragment.AdQuickLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment
import com.renvozo.library.account.bean.AccountSdkPlatform
import com.renvozo.library.account.open.AdLoginSession
import com.renvozo.library.account.open.MTAccount

/**
 * 独立页面
 */
class AccountSdkAdLoginScreenActivity : AccountSdkFragmentTransactionActivity() {

    companion object {

        /**
         * @param context 跳转 context
         * @param adLoginSession 登录 session
         * @param page 页面
         */
        @JvmStatic
        fun start(
            context: Context,
            adLoginSession: AdLoginSession,
            page: Int,
        ) {
            val intent = Intent(context, AccountSdkAdLoginScreenActivity::class.java)
            // A non-Activity context cannot start an activity in an existing task, so it needs
            // FLAG_ACTIVITY_NEW_TASK. Only an Activity context can take the enter transition
            // override.
            val isActivity = context is Activity
            if (!isActivity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            intent.putExtra("page", page)
            intent.putExtra("ad_login_session", adLoginSession)
            context.startActivity(intent)
            if (isActivity) {
                (context as Activity).overridePendingTransition(R.anim.accountsdk_dialog_activity_enter, 0)
            }
        }

        /**
         * 创建不同的 fragment
         */
        @JvmStatic
        fun createFragment(page: Int, showKeyboard: Boolean = true, firstPage: Boolean = false): Fragment {
            // Page 3 gives the quick fragment, and 0 or 1 give the SSO fragment, which receives
            // the page itself. Any other value, including the default 4, gives the SMS fragment,
            // the only one that uses showKeyboard.
            return when (page) {
                3 -> AdQuickLoginFragment.newFragment(firstPage)
                0, 1 -> {
                    AdSsoLoginFragment.newFragment(page, firstPage)
                }
                else -> AdSmsLoginFragment.newFragment(showKeyboard, firstPage)
            }
        }
    }

    override fun getReplaceResId(): Int = R.id.body

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val adLoginSession = intent.getParcelableExtra<AdLoginSession>("ad_login_session")
        // This early finish() runs before setContentView, so finish() finds no rly_root and closes
        // at once without the fade.
        if (adLoginSession == null || adLoginSession.adUrl.isEmpty()) {
            finish()
            return
        }

        // If the extra is absent, the default 4 reaches the else branch of createFragment and
        // opens the SMS fragment.
        val page = intent.getIntExtra("page", 4)

        setContentView(R.layout.accountsdk_ad_login_screen_activity)

        // The view model is loaded before the first fragment is added. That fragment opens with
        // the keyboard hidden and firstPage set to true.
        adLoginSession.loadViewModel(this)
        replaceFragment(createFragment(page, false, true))

        // This is set only after validation passes. onDestroy still sets false for instances that
        // closed early.
        MTAccount.getAdLoginStatus().value = true

        val content = findViewById<View>(R.id.rly_content)
        // The content starts at scale 0 and grows to full size over 500 ms.
        content.scaleX = 0f
        content.scaleY = 0f
        content.animate().scaleX(1f)
                .scaleY(1f)
                .setDuration(500).start()
    }

    override fun finish() {
        val rlyRoot = findViewById<View>(R.id.rly_root)
        if (rlyRoot == null) {
            super.finish()
            return
        }

        // The backdrop alpha falls linearly from 153 to 0 over 100 ms; at fraction 0.5 it is 76.
        // super.finish runs only on the frame where the fraction equals exactly 1f.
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

    override fun onDestroy() {
        super.onDestroy()
        MTAccount.getAdLoginStatus().value = false
    }

    override fun onResume() {
        super.onResume()
        //隐藏底部虚拟导航按钮
        window.decorView.postDelayed({
            val decorView = findViewById<View>(android.R.id.navigationBarBackground)
            window.navigationBarColor = 0
            if (null != decorView) {
                decorView.visibility = View.INVISIBLE
            }
        }, 100)
    }

    override fun exitPage(): Int {
        return 2
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val platformLoginCallBack = MTAccount.getPlatformLoginCallBack()
        // A RC_SIGN_IN result goes to the Google handler with a null second argument and 0, along
        // with the data. Every other request goes through with its own codes. Nothing happens if
        // no callback is registered.
        if (requestCode == RC_SIGN_IN) {
            platformLoginCallBack?.onGoogleActivityResult(this, null, AccountSdkPlatform.GOOGLE, 0, data)
        } else {
            platformLoginCallBack?.onPlatformActivityResult(requestCode, resultCode, data)
        }
    }

    override fun isForceLightTheme(): Boolean {
        return true
    }

}
