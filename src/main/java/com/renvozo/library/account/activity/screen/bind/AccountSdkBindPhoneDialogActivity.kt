/*
 * Hosts NormalBindPhoneDialogFragment over a shadow view. Either startActivity fills in
 * CANCEL_AND_BIND when no mode is given. onCreate commits the fragment into the content container
 * and slides its panel up, and finish fades the backdrop before the activity closes.
 */
package com.renvozo.library.account.activity.screen.bind

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.fragment.app.Fragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity
import com.renvozo.library.account.activity.screen.fragment.NormalBindPhoneDialogFragment
import com.renvozo.library.account.bean.AccountSdkBindDataBean
import com.renvozo.library.account.common.enums.BindUIMode
import com.renvozo.library.account.util.AccountSdkKeyboardManager

class AccountSdkBindPhoneDialogActivity : AccountSdkFragmentTransactionActivity() {
    companion object {

        @JvmStatic
        @JvmOverloads
        fun startActivity(
            act: Activity,
            uiMode: BindUIMode?,
            accountSdkBindDataBean: AccountSdkBindDataBean? = null,
            isVerify: Boolean = true
        ) {
            // A null mode falls back to CANCEL_AND_BIND so the extra is never null.
            val mode = uiMode ?: BindUIMode.CANCEL_AND_BIND
            val intent = Intent(act, AccountSdkBindPhoneDialogActivity::class.java)
            intent.putExtra("UiMode", mode)
            intent.putExtra("bind_data", accountSdkBindDataBean)
            // isVerify is non-null here, so the plain boolean overload stores it.
            intent.putExtra("bind_is_verify", isVerify)
            act.startActivity(intent)
        }

        @JvmStatic
        fun startActivity(fragment: Fragment, uiMode: BindUIMode?) {
            val intent = Intent(fragment.activity, AccountSdkBindPhoneDialogActivity::class.java)
            intent.putExtra("UiMode", uiMode ?: BindUIMode.CANCEL_AND_BIND)
            fragment.startActivity(intent)
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.accountsdk_login_bind_dialog_activity)

        // A tap on the shadow view calls forceCloseKeyboard and nothing more.
        findViewById<View>(R.id.v_shadow).setOnClickListener {
            forceCloseKeyboard()
        }

        val fragment = NormalBindPhoneDialogFragment()

        super.push(fragment)

        supportFragmentManager.beginTransaction()
            .replace(getReplaceResId(), fragment)
            .commitNowAllowingStateLoss()

        val view = findViewById<View>(R.id.lly_content)
        // Slides the panel up over 500 ms from one height below; a height of 0 before layout parks
        // it 10000 px down instead.
        with(ValueAnimator.ofFloat(1f, 0f)) {
            duration = 500
            addUpdateListener {
                val height = view.height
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
        // Without the root view there is nothing to fade, so the activity closes at once.
        val view = findViewById<View?>(R.id.rly_root)
        if (view == null) {
            super.finish()
            return
        }
        // Fades the backdrop alpha from 153 down to 0 in 100 ms, then calls super.finish, which
        // bypasses this override so the fade is not restarted.
        with(ValueAnimator.ofFloat(0f, 1f)) {
            interpolator = LinearInterpolator()
            duration = 100
            addUpdateListener {
                val float = it.animatedValue as Float
                view.setBackgroundColor(Color.argb(((1 - float) * 153.0).toInt(), 0, 0, 0))
                if (float == 1f) {
                    super.finish()
                }
            }
            start()
        }
    }

    override fun getReplaceResId(): Int {
        return R.id.content
    }

    override fun onStop() {
        super.onStop()
        // Closes the keyboard whenever the activity leaves the screen.
        AccountSdkKeyboardManager.closeKeyboard(this)
    }

    override fun pageTag(): Int {
        return 11
    }
}
