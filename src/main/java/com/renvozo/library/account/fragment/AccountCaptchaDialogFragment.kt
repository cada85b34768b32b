/*
 * Shows a captcha dialog in one of two modes: a server image that the user reads and types, or a
 * web page loaded into a child web view fragment. setData must run before the dialog is shown. It
 * stores the title, builds the local H5 route, picks the mode and keeps the listener; without the
 * listener, onCreateView dismisses at once. onViewCreated wires the views and listens for H5
 * notices, which can hand back a result or switch a failed web captcha to image mode. Results
 * reach the listener through doNewRequest, and every dismissAllowingStateLoss call asks
 * keyboardCallback to show the keyboard.
 */
package com.renvozo.library.account.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StyleRes
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.google.gson.reflect.TypeToken
import com.renvozo.library.account.R
import com.renvozo.library.account.activity.AccountSdkExtra
import com.renvozo.library.account.activity.AccountSdkExtraWrapper
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.event.AccountSdkNoticeEvent
import com.renvozo.library.account.http.AccountSdkHttpUtils
import com.renvozo.library.account.open.MTAccount
import com.renvozo.library.account.open.livedata.AccountEventListener
import com.renvozo.library.account.util.AccountSdkCaptchaUtil
import com.renvozo.library.account.util.AccountSdkJsonUtil
import com.renvozo.library.account.util.AccountSdkTokenKeeperUtils
import com.renvozo.library.account.util.login.AccountSdkLoginUtil
import com.renvozo.library.application.BaseApplication

import java.util.HashMap

import kotlinx.coroutines.launch

class AccountCaptchaDialogFragment : DialogFragment() {
    /**
     * Shown as the dialog title; it stays empty if setData was never called.
     */
    private var message: String = ""
    private val extra = AccountSdkExtra(MTAccount.getHostClientId())
    /**
     * True shows the typed image captcha; false loads the web page into fly_content.
     */
    private var imageCaptcha = true
    /**
     * Set when the web captcha reports failure; a later submit then marks its request with
     * captcha_type 0.
     */
    private var gestureFail = false
    private var listener: AccountSdkCaptchaUtil.OnNewRequestListener? = null
    var keyboardCallback: AccountSdkCaptchaUtil.OnKeyboardCallback? = null

    override fun getTheme(): Int {
        return R.style.AccountMDDialog_Compat_Alert
    }

    fun setData(message: String, params: MutableMap<String, String>?, listener: AccountSdkCaptchaUtil.OnNewRequestListener) {
        this.message = message
        extra.apply {
            setShowTitleBar(false)
            setShowInDialog(true)
        }
        // Each param is appended raw in map order; for example, {a=1, b=2} gives
        // "#/client/dispatch?action=captcha&a=1&b=2".
        var url = "#/client/dispatch?action=captcha"
        params?.forEach {
            url += "&" + it.key + "=" + it.value
        }
        AccountSdkExtraWrapper.baseLocalWrapper(extra, MTAccount.getLocalH5Index(), url)
        // With no params, or with captcha_type "0", the image mode is used; for example,
        // captcha_type "1" selects the web page.
        imageCaptcha = params == null || "0" == params["captcha_type"]
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view while the fragment is not attached to a live activity.
        return if (!isAdded || isRemoving || isDetached || activity == null) {
            null
        } else {
            if (listener == null) {
                dismissAllowingStateLoss()
                null
            } else {
                @StyleRes val accountLightTheme = R.style.mtaccount_light_theme
                val accountUiClient = MTAccount.getAccountUiClient()
                // The UI client's light style wins; the library's own light theme is used only
                // when that client or its style is absent.
                val inflaterContext = ContextThemeWrapper(inflater.context, accountUiClient?.lightStyleResId ?: accountLightTheme)
                LayoutInflater.from(inflaterContext).inflate(R.layout.accountsdk_dialog_captcha_webview, container, false)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created every time, but attached only in web mode.
        val webviewFragment = AccountSdkWebViewFragment.newInstance(extra)

        view.findViewById<View>(R.id.iv_close).setOnClickListener { dismissAllowingStateLoss() }
        view.findViewById<TextView>(R.id.tv_login_verify_title).text = message

        val layoutImage = view.findViewById<View>(R.id.lly_image_captcha)
        val flContent = view.findViewById<View>(R.id.fly_content)
        val tvSure = view.findViewById<View>(R.id.tv_dialog_sure)
        val tvCancel = view.findViewById<View>(R.id.tv_dialog_cancel)
        val etCode = view.findViewById<EditText>(R.id.et_login_verify_code)
        val ivCode = view.findViewById<View>(R.id.iv_capture) as ImageView
        if (imageCaptcha) {
            loadVerifyImage(ivCode)
            layoutImage.visibility = View.VISIBLE
        } else {
            childFragmentManager.beginTransaction().replace(R.id.fly_content, webviewFragment).commit()
        }

        // Observed with this fragment as owner, so notices are tied to the fragment's lifecycle.
        MTAccount.subscribe().observe(this, object : AccountEventListener() {
            override fun onH5NoticeEvent(accountSdkNoticeEvent: AccountSdkNoticeEvent) {
                if ("1014" == accountSdkNoticeEvent.code) {
                    // A 1014 notice's data is parsed as a string map; if parsing yields null, only
                    // the dismiss happens.
                    val captcha: MutableMap<String, String>? = AccountSdkJsonUtil.fromJson(accountSdkNoticeEvent.data,
                        object : TypeToken<HashMap<String, String>>() {}.type)
                    captcha?.let { listener?.doNewRequest(captcha) }
                    dismissAllowingStateLoss()
                } else if ("1015" == accountSdkNoticeEvent.code) {
                    // Gesture captcha failed: fall back to the image captcha
                    flContent.visibility = View.GONE
                    layoutImage.visibility = View.VISIBLE
                    loadVerifyImage(ivCode)
                    gestureFail = true
                }
            }
        })

        tvSure.setOnClickListener {
            // Spaces and newlines are removed first; the trim check then rejects input made only
            // of other characters up to space, so nothing is sent.
            val captcha = clearSpace(etCode.text.toString())
            if (!TextUtils.isEmpty(captcha.trim { it <= ' ' })) {
                // Dismisses before calling the listener, so the keyboard callback runs ahead of
                // the new request.
                dismissAllowingStateLoss()
                val params: MutableMap<String, String> = HashMap()
                // Only the signed form of the typed code is sent, never the raw text.
                params["captcha"] = AccountSdkLoginUtil.getCaptchaSigned(captcha)
                if (gestureFail) {
                    params["captcha_type"] = "0"
                }
                listener?.doNewRequest(params)
            }
        }

        tvCancel.setOnClickListener { dismissAllowingStateLoss() }

        // The keyboard's Go action submits the code through the same handler as the confirm
        // button.
        etCode.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (EditorInfo.IME_ACTION_GO == actionId) {
                tvSure.performClick()
                true
            } else {
                false
            }
        }

        // Tapping the image or the error text fetches a fresh image.
        val l = View.OnClickListener { loadVerifyImage(ivCode) }
        ivCode.setOnClickListener(l)
        view.findViewById<TextView>(R.id.tv_login_error).setOnClickListener(l)
    }
    /**
     * Drops every '\n' and ' ' character but keeps tabs and other whitespace; for example, "12
     * 3\n4" becomes "1234".
     */
    private fun clearSpace(content: String): String {
        if (TextUtils.isEmpty(content)) {
            return content
        } else {
            val contentString = StringBuilder()
            val length = content.length
            for (i in 0 until length) {
                val ch = content[i]
                if (!('\n'.equals(ch) || ' '.equals(ch))) {
                    contentString.append(ch)
                }
            }
            return contentString.toString()
        }
    }

    private fun loadVerifyImage(ivCode: ImageView) {
        // The image URL is the current API host plus the captcha path, with the common params and
        // their signature added as query parameters.
        val server = MTAccount.getCurrentApiHost() + AccountSdkHttpUtils.URL_CAPTCHA_SHOW
        val urlStringBuilder = AccountSdkHttpUtils.getCommonHttpParams()
        val unloginToken = ""
        AccountSdkHttpUtils.addParamsSignHashMap(server, unloginToken, urlStringBuilder, false)
        val builder = Uri.parse(server).buildUpon()
        for ((key, value) in urlStringBuilder) {
            // Params with empty values are left out of the query.
            if (!TextUtils.isEmpty(value)) {
                builder.appendQueryParameter(key, value)
            }
        }
        // The header factory runs when Glide makes the request, so it reads the stored unlogin
        // token at load time. The header is added only when a token exists.
        val authUrl: GlideUrl = GlideUrl(builder.build().toString()) {
            val map: MutableMap<String, String> = HashMap()
            val unloginTokenHeader = AccountSdkTokenKeeperUtils.readUnlogin_Token(BaseApplication.getApplication())
            if (!TextUtils.isEmpty(unloginTokenHeader)) {
                map["Unlogin-Token"] = unloginTokenHeader
            }
            map
        }
        // The load is bound to the image view, so each call replaces the previous image request.
        Glide.with(ivCode).load(authUrl).into(ivCode)
    }

    /**
     * Close, cancel, submit and the 1014 notice all dismiss through here, so each of them triggers
     * showKeyboard.
     */
    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        keyboardCallback?.showKeyboard()
    }

    override fun onStart() {
        try {
            super.onStart()
            val dialog = dialog
            if (dialog != null) {
                // A tap outside the dialog does not cancel it, and the window background is made
                // transparent.
                dialog.setCanceledOnTouchOutside(false)
                val window = dialog.window
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        } catch (e: Exception) {
            // Any failure while starting is logged and the dialog is dismissed, so a half-started
            // dialog does not stay on screen.
            e.printStackTrace()
            safeDismiss()
        }
    }

    /**
     * Wraps the dismiss so that a second failure here is only logged and does not escape onStart.
     */
    private fun safeDismiss() {
        try {
            dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showOnResume(activity: BaseAccountSdkActivity) {
        // Nothing is launched for an activity that is already finishing or destroyed.
        if (activity.isFinishing || activity.isDestroyed) return
        activity.lifecycleScope.launch {
            // Showing waits until the activity is resumed and runs again on every resume, so the
            // shown flag and the isAdded check stop a second show.
            var shown = false
            activity.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                if (shown || activity.isFinishing || activity.isDestroyed || isAdded || isRemoving || isDetached) return@repeatOnLifecycle
                try {
                    // On failure shown stays false, so the next resume tries to show the dialog
                    // again.
                    show(activity.supportFragmentManager, "AccountCaptchaDialogFragment")
                    shown = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
