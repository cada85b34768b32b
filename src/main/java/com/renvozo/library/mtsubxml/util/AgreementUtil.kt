/*
 * Builds the agreement text of a TextView from a product. It colours the product's linkWords
 * inside the protocol label and makes them clickable. When the product's check box asks for it, it
 * appends a question-mark icon that opens a dialog. It then installs a movement method so the
 * spans receive taps. The icon span and the movement method are cached in object fields and shared
 * by every later call.
 */
package com.renvozo.library.mtsubxml.util

import android.app.Activity
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.ext.linkWords
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.widget.ClickMovementMethod
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.MTSubIconFontDrawable
import com.renvozo.library.mtsubxml.widget.VerticalCenterDrawableSpan

import kotlin.math.max
import kotlin.math.min

object AgreementUtil {

    /**
     * Built once from the first context passed in, then reused by every later call, whatever the
     * context.
     */
    private var questionImageSpan: ImageSpan? = null
    private var clickMovementMethod: ClickMovementMethod? = null
    /**
     * Overwritten on each getVipAgreementLinkColorSpan call; the span placed in the text is always
     * a fresh instance.
     */
    private var vipAgreementLinkColorSpan: ForegroundColorSpan? = null

    /**
     * Placeholder characters appended to the label; the icon image span covers them, so the icon
     * is drawn in their place.
     */
    private const val QUESTION_MASK = "#?#"

    fun updateAgreementUI(
        activity: FragmentActivity,
        config: MTSubWindowConfigForServe,
        product: ProductListData.ListData,
        view: TextView?,
        callback: VipAgreementLinkClickCallback,
        isMeidou: Boolean = false
    ) {
        // When the view is null nothing is built or shown.
        view?.let {
            //分割的协议文案
            val linkWords = product.linkWords
            val vipAgreementLabel = VipSubStringHelper.getProtocolAgreementLabel(product)
            val spannable =
                SpannableStringBuilder(vipAgreementLabel)

            //设置协议文字颜色
            val indexOfVipAgreement = vipAgreementLabel.indexOf(linkWords)

            if (indexOfVipAgreement in 0..spannable.length &&
                indexOfVipAgreement + linkWords.length <= spannable.length
            ) {
                //协议点击跳转
                spannable.setSpan(
                    getVipAgreementLinkColorSpan(it.context, isMeidou),
                    indexOfVipAgreement,
                    indexOfVipAgreement + linkWords.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The click span covers exactly the coloured range, so the tappable text and the
                // coloured text match.
                spannable.setSpan(
                    getVipAgreementLinkClickSpan(
                        it.context,
                        callback
                    ), indexOfVipAgreement, indexOfVipAgreement + linkWords.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            FontIconView(it.context).setText(ResourcesUtils.getString(R.string.mtsub_info))
            if(product.check_box.question_mark_flag) {
                spannable.append("${QUESTION_MASK}  ")
                // Always 1, so the click range reaches the first of the two trailing spaces.
                val tailStringLength = max("  ".length - 1, 0)
                //设置i图标
                val innerStartIndex = spannable.lastIndexOf(QUESTION_MASK)

                spannable.setSpan(
                    getQuestionImageSpan(it.context), innerStartIndex, innerStartIndex + QUESTION_MASK.length,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
                // Example: a 10-char label becomes 15 chars, with the marker at 10..12. The span
                // runs from 10 to min(10+3+1, 14) = 14, covering the icon and one space. The
                // max(1, …) keeps the start at 1 or more.
                spannable.setSpan(
                    questionImageClickSpan(activity, config),
                    max(1, innerStartIndex),
                    min((innerStartIndex + QUESTION_MASK.length + tailStringLength), spannable.length - 1),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                )
            }

            // The scroll reset and the movement method are applied on every update; without a
            // movement method the ClickableSpans would not receive taps.
            it.text = spannable
            it.scrollTo(0, 0)
            it.movementMethod = getLinkMovementMethod()
            it.visible()
        }
    }

    /**
     * A new span is made per call. A tap shows a CommonAlertDialog built from the given config,
     * drawn in the secondary content colour with no underline.
     */
    private fun questionImageClickSpan(activity: Activity, config: MTSubWindowConfigForServe) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            CommonAlertDialog.Builder(activity).create(config).show()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ResourcesUtils.getResId(
                activity,
                R.attr.mtsub_color_contentSecondary
            )
            ds.isUnderlineText = false
        }
    }

    /**
     * Lazily creates an 18dp icon-font drawable wrapped in a VerticalCenterDrawableSpan, stores
     * it, and returns the cached span on later calls.
     */
    fun getQuestionImageSpan(context: Context): ImageSpan {
        return questionImageSpan ?: run {
            MTSubIconFontDrawable(context).apply {
                setSize(18f.dp.toInt())
                setIconText(ResourcesUtils.getString(R.string.mtsub_info))
                setColor(
                    ResourcesUtils.getResId(
                        context,
                        R.attr.mtsub_color_contentSecondary
                    )
                )
            }.let {
                VerticalCenterDrawableSpan(it)
            }
        }.also {
            questionImageSpan = it
        }
    }

    /**
     * Returns one ClickMovementMethod instance, created on first use and shared by every TextView
     * this object updates.
     */
    fun getLinkMovementMethod(): LinkMovementMethod {
        return clickMovementMethod ?: run {
            ClickMovementMethod()
        }.also {
            clickMovementMethod = it
        }
    }

    /**
     * Picks the link colour attribute by isMeidou and returns a new span on each call.
     */
    fun getVipAgreementLinkColorSpan(context: Context, isMeidou: Boolean): ForegroundColorSpan {
        return if (isMeidou) {
            ForegroundColorSpan(
                ResourcesUtils.getResId(
                    context,
                    R.attr.mtsub_color_contentMeidouLink
                )
            )
        } else {
            ForegroundColorSpan(
                ResourcesUtils.getResId(
                    context,
                    R.attr.mtsub_color_contentLink
                )
            )
        }.also {
            vipAgreementLinkColorSpan = it
        }
    }

    /**
     * Delegates taps to the callback and only removes the underline, leaving the colour to the
     * ForegroundColorSpan on the same range.
     */
    fun getVipAgreementLinkClickSpan(context: Context, callback: VipAgreementLinkClickCallback): ClickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            callback.onClick()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * 协议超链接的点击回调
     */
    fun interface VipAgreementLinkClickCallback {
        /**
         * Declared as a fun interface so callers can pass a lambda.
         */
        fun onClick()
    }
}
