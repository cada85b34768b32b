/*
 * Hosts QuickBindDialogFragment as a half-screen dialog. start packs the bind mode, data and
 * verify flag into the intent. onCreate commits the fragment, logs the page visit and slides the
 * panel up, and finish fades the backdrop before closing.
 */
package com.renvozo.library.account.activity.screen.bind

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.analytics.AccountAccessPage
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.util.AccountSdkKeyboardManager
import java.io.Serializable

class AccountQuickBindDialogActivity : AccountSdkFragmentTransactionActivity() {
    companion object {
        @JvmStatic
        @JvmOverloads
        fun start(context: Context, uiMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean? = null) {
            // The three-argument form passes false for the verify flag, whereas calling the
            // four-argument form directly defaults it to true.
            start(context, uiMode, accountSdkBindDataBean, false)
        }

        @JvmStatic
        fun start(context: Context, uiMode: BindUIMode?, accountSdkBindDataBean: AccountSdkBindDataBean? = null, isVerify: Boolean? = true) {
            val intent = Intent(context, AccountQuickBindDialogActivity::class.java)
            intent.putExtra("UiMode", uiMode)
            intent.putExtra("bind_data", accountSdkBindDataBean)
            // Boolean? fits no putExtra boolean overload, so the cast selects the Serializable one
            // and keeps null as null.
            intent.putExtra("bind_is_verify", isVerify as Serializable?)
            // Non-Activity contexts need the new-task flag to launch an activity.
            if (context !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.accountsdk_login_screen_activity)
        val fragment = QuickBindDialogFragment()

        super.push(fragment)

        // Committing now, tolerating state loss, puts the fragment in place before onCreate
        // returns.
        supportFragmentManager.beginTransaction()
            .replace(getReplaceResId(), fragment)
            .commitNowAllowingStateLoss()

        AccountAnalytics.accessPage(AccountAccessPage(SceneType.HALF_SCREEN, ScreenName.QUICK_BIND))


        val view = findViewById<View>(R.id.rly_content)
        // Slides the panel from one full height below to its place over 500 ms: with height 800
        // and animated value 0.5, translationY is 400.
        with(ValueAnimator.ofFloat(1f, 0f)) {
            duration = 500
            addUpdateListener {
                val height = view.height
                // Before first layout the height is 0, so the panel is parked far off-screen.
                if (height == 0) {
                    view.translationY = 10000f
                    return@addUpdateListener
                }
                view.translationY = height * (it.animatedValue as Float)
            }
            start()
        }
    }

    override fun finish() {
        val view = findViewById<View?>(R.id.rly_root)
        if (view == null) {
            super.finish()
            return
        }

        // Fades the root backdrop alpha from 153 to 0 over 100 ms; at value 0.5 it is 76.
        with(ValueAnimator.ofFloat(0f, 1f)) {
            interpolator = LinearInterpolator()
            duration = 100
            addUpdateListener {
                val float = it.animatedValue as Float
                view.setBackgroundColor(Color.argb(((1 - float) * 153.0).toInt(), 0, 0, 0))
                if (float == 1f) {
                    // super.finish bypasses this override, so the fade is not restarted; it runs
                    // once the last frame delivers exactly 1.
                    super.finish()
                }
            }
            start()
        }
    }

    override fun onStop() {
        super.onStop()
        // Errors from closing the keyboard are swallowed so onStop completes.
        try {
            AccountSdkKeyboardManager.closeKeyboard(this)
        } catch (e: Throwable) {

        }
    }

    override fun getReplaceResId(): Int {
        return R.id.ll_login
    }

    override fun pageTag(): Int {
        return 11
    }
}
