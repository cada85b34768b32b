/*
 * Shows the Google subscription management screen. onCreate themes the activity from the intent,
 * inflates the binding, and turns the Play phrase inside the description into a coloured, bold,
 * underlined link that opens Play Store subscriptions. The back button finishes the activity
 * unless isUnSignContract is set or EventUtil reports an operation in progress. Coroutines
 * launched here use the lifecycle scope plus the shared exception handler.
 */
package com.renvozo.library.mtsubxml.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.TextPaint
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.io.exceptionHandler
import com.renvozo.library.mtsub.core.log.SSLog
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.base.BaseCompatActivity
import com.renvozo.library.mtsubxml.databinding.MtsubVipActivityVipSubManagerGoogleBinding
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Google订阅管理页
 */
class VipSubIABMangerActivity : BaseCompatActivity() , View.OnClickListener, CoroutineScope {

    /**
     * Coroutines on this scope are cancelled with the activity's lifecycle, and their uncaught
     * exceptions go to exceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + exceptionHandler

    private var _binding: MtsubVipActivityVipSubManagerGoogleBinding? = null
    /**
     * Valid only after onCreate assigns _binding; any earlier access throws NullPointerException.
     */
    private val binding: MtsubVipActivityVipSubManagerGoogleBinding
        get() = this._binding!!

    /**
     * Created on first use by getToGoogleLinkColorSpan and reused afterwards.
     */
    private var vipAgreementLinkColorSpan: ForegroundColorSpan? = null

    /**
     * While true, onClick ignores the back button.
     */
    private val isUnSignContract = AtomicBoolean(false)

    private var themeId = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        themeId = intent.getIntExtra("themeId", -1)
        // Applied before inflating so the layout's theme attributes resolve against this theme.
        setTheme(themeId)
        _binding =
            MtsubVipActivityVipSubManagerGoogleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.mtsubVipIvVipSubMamangerTitleGoBack.setOnClickListener(this)
        setNavigationBarColor(binding.mtsubVipIvVipSubMamangerTitleGoBack)

        val tv = binding.tvGotoGoogleDec
        val goToGoogleStr = ResourcesUtils.getString(R.string.mtsub_vip__dialog_vip_sub_goto_play2)
        val contentStr = tv.text.toString()
        val span = SpannableStringBuilder(contentStr)
        // Both spans cover the phrase's range, e.g. index 10 and a 6-character phrase give 10 to
        // 16.
        val goToGoogleIndex = contentStr.indexOf(goToGoogleStr)
        span.setSpan(
            getToGoogleLinkColorSpan(tv.context),
            goToGoogleIndex,
            goToGoogleIndex + goToGoogleStr.length
        )
        span.setSpan(
            getToGoogleLinkClickSpan(tv.context),
            goToGoogleIndex,
            goToGoogleIndex + goToGoogleStr.length
        )
        // TextView only passes touches to the ClickableSpan when a movement method is set.
        tv.movementMethod = ClickMovementMethod()
        tv.text = span
    }

    /**
     * Fixes the flags to SPAN_EXCLUSIVE_INCLUSIVE: text inserted at the range's end joins the
     * span, and text inserted at its start does not.
     */
    private fun SpannableStringBuilder.setSpan(span: CharacterStyle, start: Int, end: Int) {
        setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    }

    /**
     * The colour comes from the theme attribute mtsub_color_contentLink, read through the context
     * passed in.
     */
    private fun getToGoogleLinkColorSpan(context: Context): ForegroundColorSpan {
        if (vipAgreementLinkColorSpan == null) {
            vipAgreementLinkColorSpan =
                ForegroundColorSpan(
                    ResourcesUtils.getResId(
                        context,
                        R.attr.mtsub_color_contentLink
                    )
                )
        }
        return vipAgreementLinkColorSpan!!
    }

    /**
     * Builds a new span on each call and captures context for both the Play Store launch and the
     * colour lookup.
     */
    private fun getToGoogleLinkClickSpan(context: Context): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                SSLog.d("getToGoogleLinkClickSpan", "getToGoogleLinkClickSpan")
                // Taps are ignored while EventUtil.isProcessing() returns true.
                if (!EventUtil.isProcessing()) {
                    MTSub.openPlayStoreSubscriptions(context, "")
                }
            }

            /**
             * Replaces the default link style with the themed link colour, fake bold and
             * underline.
             */
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ResourcesUtils.getResId(
                    context,
                    R.attr.mtsub_color_contentLink
                )
                ds.isFakeBoldText = true
                ds.isUnderlineText = true
            }
        }
    }

    override fun onClick(v: View?) {
        if (!isUnSignContract.get() && !EventUtil.isProcessing()) {
            if (v?.id == R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back) {
                finish()
            }
        }
    }

    /**
     * Colours the system navigation bar with the theme's primary background; the view only
     * supplies the themed context.
     */
    fun setNavigationBarColor(view: View) {
        window.navigationBarColor = ResourcesUtils.getResId(
            view.context,
            R.attr.mtsub_color_backgroundPrimary
        )
    }
}
