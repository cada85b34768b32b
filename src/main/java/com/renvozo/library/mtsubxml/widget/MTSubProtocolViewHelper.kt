/*
 * Builds the clickable agreement line shown under a subscription product. onlyUpdateAgreementUI
 * takes the product's label text and colors and links its linkWords part. It can also append a
 * question-mark icon that opens a dialog, then puts the text on the given TextView. Tapping the
 * link either opens a web page directly or hands the product's protocol_type to the caller's
 * MTSubProtocolCallback, depending on whether meidou_rights.count is non-empty. One
 * ClickMovementMethod is created on first use and shared by every TextView this object updates.
 */
package com.renvozo.library.mtsubxml.widget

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
import com.renvozo.library.mtsubxml.api.ext.isMustCheck
import com.renvozo.library.mtsubxml.api.ext.isShowFlag
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.ui.SubSimpleWebActivity
import com.renvozo.library.mtsubxml.util.EventUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.VipSubStringHelper
import com.renvozo.library.mtsubxml.util.dp
import com.renvozo.library.mtsubxml.util.visible

object MTSubProtocolViewHelper {
    /**
     * Only getLinkMovementMethod reads or fills this, so every call after the first reuses the
     * same movement method instead of making one per TextView.
     */
    private var clickMovementMethod: ClickMovementMethod? = null
    /**
     * Implemented by the caller to handle a plain agreement link tap; it receives
     * check_box.protocol_type and is not invoked for products that have meidou rights.
     */
    interface MTSubProtocolCallback {
        fun agreementLinkClick(type: Int)
    }

    /**
     * 只更新协议相关界面
     */
    fun onlyUpdateAgreementUI(
        product: ProductListData.ListData,
        view: TextView?,
        config: MTSubWindowConfigForServe,
        context: FragmentActivity,
        callback: MTSubProtocolCallback
    ) {
        // Visibility is checked before the null view, so a hidden agreement leaves the view
        // untouched, including its current visibility.
        if (!isAgreementShown(product)) {
            return
        }
        view ?: return

        val linkWords = product.linkWords//获取需要高亮的文案
        val protocolAgreementLabel =
            VipSubStringHelper.getProtocolAgreementLabel(product) //获取需要显示的协议文案
        //高亮标记
        val builder = SpannableStringBuilder(protocolAgreementLabel)
        // indexOf gives -1 when linkWords does not occur in the label, and the range check below
        // then leaves the text uncolored and unclickable.
        val firstIndex = protocolAgreementLabel.indexOf(linkWords)
        val lastIndex = firstIndex + linkWords.length
        if (firstIndex >= 0 && lastIndex <= builder.length) {
            // Color and click spans cover the same range, and the color choice uses the same
            // meidou test that onClick uses to pick its action.
            builder.setSpan(
                getVipAgreementLinkColorSpan(
                    view.context, product.meidou_rights.count.isNotEmpty()
                ),
                firstIndex,
                lastIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            builder.setSpan(
                getVipAgreementLinkClickSpan(view.context, product, config, callback),
                firstIndex,
                lastIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        val tmpIcon = FontIconView(view.context)
        tmpIcon.text = ResourcesUtils.getString(R.string.mtsub_info)
        //显示问号
        if (product.check_box.question_mark_flag) {
            // The "#?#" placeholder is drawn as an icon by an ImageSpan, and the two trailing
            // spaces leave room for the click area to reach past it.
            val questionName = "#?#  "
            builder.append(questionName)
            // Always 1, the number of extra characters the click span reaches beyond the
            // placeholder.
            val indexImageEnd = Math.max("  ".length - 1, 0)
            val indexImage = builder.lastIndexOf("#?#");
            val indexImageEndReal = indexImage + "#?#".length
            builder.setSpan(
                getQuestionImageSpan(view.context),
                indexImage,
                indexImageEndReal,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )

            // Example: a 10-character label becomes 15 characters, indexImage is 10 and
            // indexImageEndReal 13, so the click span runs from 10 to min(14, 14), covering the
            // icon plus one space; max(indexImage, 1) keeps the start off index 0.
            builder.setSpan(
                questionImageClickSpan(context, config),
                Math.max(indexImage, 1),
                Math.min(indexImageEndReal + indexImageEnd, builder.length - 1),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        view.text = builder
        // A view driven by a LinkMovementMethod can scroll, so this clears any offset left over
        // from earlier text.
        view.scrollTo(0, 0)
        // Without a movement method, taps on the ClickableSpans never reach their onClick.
        view.movementMethod = getLinkMovementMethod()
        view.visible()
    }

    /**
     * 权益协议是否展示
     */
    private fun isAgreementShown(product: ProductListData.ListData): Boolean {
        // Product type 2 shows the agreement only when both isMustCheck and isShowFlag hold; every
        // other type always shows it.
        return when (product.product_type) {
            2 -> {
                return product.isMustCheck() && product.isShowFlag()
            }

            else -> {
                return true
            }
        }
    }

    /**
     * 高亮颜色
     */
    private fun getVipAgreementLinkColorSpan(
        context: Context,
        hasMeidou: Boolean = false
    ): ForegroundColorSpan {
        // The meidou link attribute is used when the product has meidou rights, the regular link
        // attribute otherwise; the value ResourcesUtils.getResId returns is passed straight in as
        // the span color.
        return if (hasMeidou) {
            ForegroundColorSpan(ResourcesUtils.getResId(context, R.attr.mtsub_color_contentMeidouLink))
        } else {
            ForegroundColorSpan(ResourcesUtils.getResId(context, R.attr.mtsub_color_contentLink))
        }
    }
    /**
     * 问号图片
     */
    private fun getQuestionImageSpan(context: Context): ImageSpan {
        // The icon is 19dp, drawn from the mtsub_info glyph in the secondary content color, and
        // centered vertically on the text line by VerticalCenterDrawableSpan.
        return VerticalCenterDrawableSpan(
            MTSubIconFontDrawable(context).apply {
                setSize(19f.dp.toInt())
                setIconText(ResourcesUtils.getString(R.string.mtsub_info))
                setColor(ResourcesUtils.getResId(context, R.attr.mtsub_color_contentSecondary))
            }
        )
    }
    /**
     * 问号图片点击事件
     */
    private fun questionImageClickSpan(
        context: FragmentActivity,
        config: MTSubWindowConfigForServe
    ): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Taps are ignored while EventUtil.isProcessing() reports true; otherwise a
                // CommonAlertDialog built from config is shown.
                if (!EventUtil.isProcessing()) {
                    CommonAlertDialog.Builder(context).create(config).show()
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                // Replaces the default link paint so the icon's click area keeps the secondary
                // color and no underline.
                ds.color =
                    ResourcesUtils.getResId(context, R.attr.mtsub_color_contentSecondary)
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * 协议点击
     */
    private fun getVipAgreementLinkClickSpan(
        context: Context,
        product: ProductListData.ListData,
        config: MTSubWindowConfigForServe,
        callback: MTSubProtocolCallback
    ): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (EventUtil.isProcessing()) {
                    return
                }
                // Products with meidou rights open check_box.link_url in SubSimpleWebActivity with
                // the theme from config and the service title; all others go to the callback.
                if (product.meidou_rights.count.isNotEmpty()) {
                    SubSimpleWebActivity.openActivity(
                        context,
                        config.themePathInt,
                        product.check_box.link_url,
                        false, ResourcesUtils.getString(R.string.mtsub_vip__vip_sub_vip_join_dialog_service)
                    )
                } else {
                    val protocolType = product.check_box.protocol_type
                    callback.agreementLinkClick(protocolType)
                }
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }
    }

    /**
     * Returns the cached instance, creating and storing it on the first call.
     */
    private fun getLinkMovementMethod(): LinkMovementMethod {
        val md = clickMovementMethod
        if (md != null) {
            return md
        }
        val md2 = ClickMovementMethod()
        clickMovementMethod = md2
        return md2
    }
}
