/*
 * Binds one saved-account row: an avatar, a nickname, a VIP badge, a login-history line, and a
 * nested list of login methods that a tap on the history line expands or collapses. Whether the
 * row's uid equals MTAccount.getUserId() and whether edit mode is on decide which views show and
 * which taps act. The expanded state is stored on the bean in isShowLoginMethodList, so a rebound
 * row restores it.
 */
package com.renvozo.library.account.activity.viewmodel

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.library.account.R
import com.renvozo.library.account.analytics.AccountAnalytics
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.api.AccountStatisApi
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.util.AccountSdkAppUtils
import com.renvozo.library.account.util.AccountSdkImageLoadUtils
import com.renvozo.library.account.widget.AccountImageSpan
import com.renvozo.library.util.device.DeviceUtils

/**
 * 绑定数据
 */
class SwitchAccountViewHolder(val activity: Activity, itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val ivAvatar = itemView.findViewById<ImageView>(R.id.iv_avatar)
    private val tvNickname = itemView.findViewById<TextView>(R.id.tv_nick_name)
    private val tvClear = itemView.findViewById<TextView>(R.id.tv_clear)
    private val ivCurrentAccount = itemView.findViewById<ImageView>(R.id.iv_current_account)
    private val ivVipIcon = itemView.findViewById<ImageView>(R.id.iv_vip_icon)
    private val tvLoginDesc = itemView.findViewById<TextView>(R.id.tv_login_desc)
    private val recyclerView: RecyclerView = itemView.findViewById(R.id.recycler_view)
    private val clyContent: View = itemView.findViewById(R.id.cly_content)
    private val shadow: View = itemView.findViewById(R.id.shadow)

    fun bindData(accountSdkUserHistoryBean: AccountSdkUserHistoryBean, inEditMode: Boolean, onItemClickListener: OnItemClickListener?) {
        //恢复默认状态
        if (accountSdkUserHistoryBean.avatar != ivAvatar.getTag(ivAvatar.id)) {
            ivAvatar.setImageResource(R.drawable.accountsdk_default_head_ic)
        }
        val vipBean = accountSdkUserHistoryBean.vip
        val vipIcon = vipBean?.vipIcon
        // A missing VIP bean or an empty icon hides the badge.
        if (vipIcon.isNullOrEmpty()) {
            ivVipIcon.visibility = View.GONE
        } else {
            ivVipIcon.visibility = View.VISIBLE
            AccountSdkImageLoadUtils.loadVipIcon(ivVipIcon, vipIcon)
        }
        // Outside edit mode, and when login methods exist, the history gets an arrow: down while
        // collapsed, up while expanded. Otherwise the plain history text is shown.
        tvLoginDesc.text = if (!inEditMode && !accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) getLoginDesc(tvLoginDesc.context, accountSdkUserHistoryBean.loginHistory, accountSdkUserHistoryBean.isShowLoginMethodList.not())
        else accountSdkUserHistoryBean.loginHistory
        tvLoginDesc.setOnClickListener {
            if (!inEditMode && !accountSdkUserHistoryBean.loginMethodList.isNullOrEmpty()) {
                showOrHideLoginMethod(accountSdkUserHistoryBean)
            }
        }
        // The nested list and its shadow show only outside edit mode, and only when the bean
        // records the list as expanded.
        recyclerView.visibility = if (inEditMode || accountSdkUserHistoryBean.isShowLoginMethodList.not()) View.GONE else View.VISIBLE
        shadow.visibility = recyclerView.visibility
        // A fresh LoginMethodAdapter is built on every bind, so a reused row never keeps another
        // account's methods.
        recyclerView.adapter = LoginMethodAdapter(accountSdkUserHistoryBean.loginMethodList, R.layout.account_sdk_login_method_item)
        val params = tvNickname.layoutParams as ConstraintLayout.LayoutParams
        // The signed-in account gets a plain nickname and avatar, the current-account mark outside
        // edit mode, and no clear button. Other accounts get an encoded nickname, a blurred
        // avatar, and the clear button in edit mode.
        if (MTAccount.getUserId() == accountSdkUserHistoryBean.uid) {
            ivCurrentAccount.visibility = if (inEditMode) View.GONE else View.VISIBLE
            tvClear.visibility = View.GONE
            tvNickname.text = accountSdkUserHistoryBean.screen_name
            AccountSdkImageLoadUtils.loadAvatar(ivAvatar, accountSdkUserHistoryBean.avatar)
        } else {
            if (inEditMode) {
                tvClear.visibility = View.VISIBLE
            } else {
                tvClear.visibility = View.GONE
            }
            ivCurrentAccount.visibility = View.GONE
            tvNickname.text = AccountSdkAppUtils.getEncodeNickName(accountSdkUserHistoryBean.screen_name)
            AccountSdkImageLoadUtils.loadAvatarWithBlur(ivAvatar, accountSdkUserHistoryBean.avatar)
        }

        // An empty description, including null from getLoginDesc, hides the line and pins the
        // nickname's bottom to the parent; otherwise that constraint is unset.
        if (tvLoginDesc.text.isEmpty()) {
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            tvLoginDesc.visibility = View.GONE
        } else {
            params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
            tvLoginDesc.visibility = View.VISIBLE
        }
        tvNickname.layoutParams = params

        if (onItemClickListener != null) {
            clyContent.setOnClickListener {
                // A tap on the row does nothing in edit mode or on the signed-in account.
                if (!inEditMode && MTAccount.getUserId() != accountSdkUserHistoryBean.uid) {
                    onItemClickListener.onItemClick(accountSdkUserHistoryBean)
                }
            }
            tvClear.setOnClickListener {
                onItemClickListener.onItemClearClick(accountSdkUserHistoryBean)
            }
        }
    }

    private fun showOrHideLoginMethod(accountSdkUserHistoryBean: AccountSdkUserHistoryBean) {
        // GONE means collapsed, so this branch expands: it shows the list and shadow, turns the
        // arrow up, saves the state on the bean and sends two statistics events. The other branch
        // reverses this and sends no events.
        if (View.GONE == recyclerView.visibility) {
            shadow.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            tvLoginDesc.text = accountSdkUserHistoryBean.platform
            tvLoginDesc.text = getLoginDesc(tvLoginDesc.context, accountSdkUserHistoryBean.loginHistory, false)
            accountSdkUserHistoryBean.isShowLoginMethodList = true
            AccountStatisApi.requestStatics(activity, SceneType.FULL_SCREEN, "15", "2", "C15A2L1S5")
            AccountAnalytics.userClickInFullScreen(ScreenName.SWITCH, "drop_down")
        } else {
            shadow.visibility = View.GONE
            recyclerView.visibility = View.GONE
            tvLoginDesc.text = accountSdkUserHistoryBean.platform
            tvLoginDesc.text = getLoginDesc(tvLoginDesc.context, accountSdkUserHistoryBean.loginHistory, true)
            accountSdkUserHistoryBean.isShowLoginMethodList = false
        }
    }

    /**
     * Returns null for null or empty text, and the caller then hides the line.
     */
    private fun getLoginDesc(context: Context, loginDesc: String?, expandable: Boolean): SpannableString? {
        if (loginDesc.isNullOrEmpty()) {
            return null
        }
        // Two spaces are appended and the arrow replaces the first; for "abc" the span covers
        // index 3 to 4, which leaves one trailing space.
        val spannableString = SpannableString("${loginDesc}  ")
        val drawable: Drawable? = if (expandable) {
            ContextCompat.getDrawable(context, R.drawable.account_sdk_icons_community_text_down)
        } else {
            ContextCompat.getDrawable(context, R.drawable.account_sdk_icons_community_text_up)
        }
        if (null != drawable) {
            // The arrow is sized to a square of dip2px(10f) on each side; if the drawable is
            // missing, both spaces stay and no image is drawn.
            drawable.setBounds(0, 0, DeviceUtils.dip2px(10f), DeviceUtils.dip2px(10f))
            spannableString.setSpan(AccountImageSpan(drawable, false),
                    loginDesc.length, loginDesc.length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
}
