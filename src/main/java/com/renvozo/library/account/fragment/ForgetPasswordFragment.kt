/*
 * Dialog that offers to reset a forgotten password by email or by phone, or to cancel. The values
 * given to the constructor are passed to AccountSdkLoginUtil when the matching row is tapped, and
 * each tap dismisses the dialog first. onStart restyles the dialog window only when the host is a
 * BaseAccountSdkActivity.
 */
package com.renvozo.library.account.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.util.login.AccountSdkLoginUtil

/**
 * Every parameter defaults to null, so Kotlin also emits a no-argument constructor, and a fragment
 * built that way passes nulls on to the reset screens.
 */
class ForgetPasswordFragment(val areaCode: String? = null, val phoneNumber: String? = null, val email: String? = null) : DialogFragment() {

    init {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ForgetPasswordTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.accountsdk_login_forget_pwd_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tvCancel: TextView = view.findViewById(R.id.tv_cancel)
        val tvForgetEmail: TextView = view.findViewById(R.id.tv_forget_email)
        val tvForgetPhone: TextView = view.findViewById(R.id.tv_forget_phone)

        tvCancel.setOnClickListener {
            // dismissAllowingStateLoss avoids the exception that dismiss() throws once the
            // activity's state has been saved.
            dismissAllowingStateLoss()
        }

        tvForgetEmail.setOnClickListener {
            dismissAllowingStateLoss()
            AccountSdkLoginUtil.goForgetPwdByEmail(activity as Activity?, email)
        }

        tvForgetPhone.setOnClickListener {
            dismissAllowingStateLoss()
            AccountSdkLoginUtil.goForgetPwdByPhone(activity as Activity?, areaCode, phoneNumber)
        }
    }

    override fun onStart() {
        super.onStart()
        // The navigation bar takes the host's activity-background colour, falling back to
        // transparent, and the window's own background is made transparent.
        dialog?.window?.also { window ->
            (activity as? BaseAccountSdkActivity)?.also { activity ->
                window.attributes?.also { windowParams ->
                    window.navigationBarColor = activity.getCosmosColor(
                        R.styleable.cosmos_colors_set_color_background_activityViews,
                        Color.TRANSPARENT
                    )
                    window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
                    // 设置动画
                    window.setWindowAnimations(R.style.accountsdk_popup_window_animation);
                    // Writing the attributes back applies them to the window again, even though
                    // none of the params were changed here.
                    window.attributes = windowParams
                }
            }
        }
    }
}
