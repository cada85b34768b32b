/*
 * A header that, each time it is set VISIBLE, shows either a logo image or a slogan text. It shows
 * the logo image when AccountSdkUiManager returns a non-empty logo URL, and the slogan otherwise.
 * The binding is lazy, and this view touches it only on a VISIBLE call, so its layout is inflated
 * on the first such call.
 */
package com.renvozo.library.account.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import com.renvozo.library.account.R
import com.renvozo.library.account.databinding.AccountLayoutLogoBinding
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.util.AccountSdkUiManager

class AccountSloganView(context: Context, attr: AttributeSet? = null) : ConstraintLayout(context, attr) {
    private val dataBinding: AccountLayoutLogoBinding by lazy {
        DataBindingUtil.inflate<AccountLayoutLogoBinding>(
            LayoutInflater.from(context),
            R.layout.account_layout_logo, this, true
        )
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        // The content is re-read on every VISIBLE call, so a changed URL or slogan appears the
        // next time the view is shown.
        if (visibility == View.VISIBLE) {
            val logoUrl = AccountSdkUiManager.getLoginLogoUrl()
            // A null URL also takes this branch, so the else branch always receives a non-null
            // URL.
            if (TextUtils.isEmpty(logoUrl)) {
                dataBinding.accountsdkLoginTopTitle.setAutoTextSize(22, 2)
                val resId = AccountSdkUiManager.getLoginSloganResId()
                dataBinding.accountsdkLoginTopTitle.setText(resId)
            } else {
                AccountSdkImageLoadUtils.loadBitmap(dataBinding.ivLogo, logoUrl!!)
            }
        }
    }

}
