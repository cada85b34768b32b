/*
 * Shows a half-screen retention offer built from a RetainPopup: the first retained product with
 * its price, a banner carousel or a background image, a coupon image, and an optional agreement
 * checkbox whose text carries a clickable link. show() prepares the window, shows the dialog and
 * only then inflates and fills the layout, so the content is rebuilt on every show. Clicks log
 * statistics events and then hand control back through the retention callback: onPayment for buy,
 * onClose for either close button, and onAgreementClick for the link. The offer container's height
 * is computed in code from fixed dp steps. When the agreement row is visible, that height is set
 * only after the row has been laid out.
 */
package com.renvozo.library.mtsubxml.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.ContextThemeWrapper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.renvozo.library.mtsub.bean.ProductListData
import com.renvozo.library.mtsub.bean.ProductListsData
import com.renvozo.library.mtsub.core.config.RuntimeInfo
import com.renvozo.library.mtsub.core.log.StatisticsUtils
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.api.VipSubBanner
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.config.MTSubWindowConfigForServe
import com.renvozo.library.mtsubxml.databinding.MtsubVipDialogVipSubPaymentRetentionDialogBinding
import com.renvozo.library.mtsubxml.ui.VipSubFragmentPartOfBannerView
import com.renvozo.library.mtsubxml.util.AgreementUtil
import com.renvozo.library.mtsubxml.util.ResourcesUtils
import com.renvozo.library.mtsubxml.util.ViewUtils
import com.renvozo.library.mtsubxml.util.dp

import java.math.BigDecimal

/**
 * All texts, images and the offered product come from retainPopupData. Its retain_product_list
 * must hold at least one element, because index 0 is read when the view is built and on the buy
 * and close clicks.
 */
class PaymentRetentionHalfDialog(val activity: FragmentActivity,
                                 val config: MTSubWindowConfigForServe,
                                 var retainPopupData: ProductListsData.RetainPopup,
                                 var paymentRetentionCallback: RetentionTriggerManager.RetentionCallback,
                                 val selectedProduct: ProductListData.ListData? = null) :
    SecureDialog(activity, config.themePathInt) {

    /**
     * Created only when the popup carries a banner material list; it stays null in the
     * background-image variant.
     */
    private var mBannerView: VipSubFragmentPartOfBannerView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Window flags and background are applied before super.show(). initView then calls
     * setContentView, and because it runs on every show, the exposure event is sent again each
     * time.
     */
    override fun show() {
        initWindow()
        super.show()

        initView()


        // Touches outside the dialog cannot cancel it. The key listener returns true for the back
        // key's up event, consuming it, so the dialog can be left only through its buttons.
        setCancelable(false)
        setOnKeyListener { _, _, event -> event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP }
    }

    private fun initWindow() {
        window?.run {
            // Copies the host activity's system UI flags and adds LAYOUT_STABLE so the bars behave
            // as they do in the activity. The two colors are values resolved from theme attributes
            // through ResourcesUtils.
            decorView.systemUiVisibility = activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            navigationBarColor = ResourcesUtils.getResId(activity, R.attr.mtsub_color_backgroundPrimary)
            setBackgroundDrawable(ColorDrawable(ResourcesUtils.getResId(context, R.attr.mtsub_color_backgroundMaskOverlay)))
        }
    }

    private fun initView() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Inflating through a clone bound to a ContextThemeWrapper makes the layout's theme
        // attributes resolve against config.themePathInt.
        val layout =
            MtsubVipDialogVipSubPaymentRetentionDialogBinding.inflate(
                layoutInflater.cloneInContext(
                    ContextThemeWrapper(
                        context,
                        config.themePathInt
                    )
                )
            )
        layout.btnPositive.setOnClickListener {
            // The buy click is logged before the agreement check, so it is recorded even when the
            // purchase is then blocked.
            StatisticsUtils.vipCommonDialogEvent(
                eventId = "vip_retention_pop_click",
                customParams = hashMapOf(
                    "trigger_timing" to retainPopupData.trigger_timing,
                    "click_type" to "buy",
                    "code" to retainPopupData.retain_popup_code,
                    "product_id" to retainPopupData.retain_product_list[0].product_id
                )
            )
            // This uses the same condition that decides whether the agreement row is shown. Buying
            // is therefore blocked only when that row is visible and its box is not selected.
            if (!layout.mtsubVipIvVipProtocolAgreement.isSelected && retainPopupData.check_box.explain.isNotBlank() && !RuntimeInfo.isGoogleSubChannel) {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.mtsub_please_agree_to_the_terms_first),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // The dialog is dismissed before onPayment runs, so the payment flow starts with this
            // dialog already gone.
            dismiss()
            paymentRetentionCallback.onPayment()
        }

        // Two close buttons exist, one for each layout variant. The other one is hidden further
        // down, and both lead to the same handler.
        layout.btnClose.setOnClickListener {
            handleCloseClick()
        }
        layout.btnClose2.setOnClickListener {
            handleCloseClick()
        }

        var product = ProductListData.ListData()
        // The first retained product is the one displayed, and the cast requires it to be a
        // ProductListData.ListData.
        product = (retainPopupData.retain_product_list[0] as ProductListData.ListData)
        // Base container height. It gains 116dp with a banner, 24dp for a wide title, and 22dp for
        // a wide message, or loses 26dp when there is no message, and later adds the agreement
        // row. For example, a banner, a wide title and no message give 256 + 116 + 24 − 26 =
        // 370dp.
        var viewHeight = 256.dp
        if (retainPopupData.banner_material_list != null) {
            viewHeight += 116.dp
            layout.retentionBannerRv.visibility = View.VISIBLE
            mBannerView = VipSubFragmentPartOfBannerView(
                layout.retentionBannerRv,
                activity,
                null,
                config.vipWindowCallback,
                config.pointArgs
            )
            mBannerView?.onVipSubBannerRequestSuccess(
                banners = retainPopupData.banner_material_list?.map {
                    var coverUrl = it.cover_url
                    var fileUrl = it.file_url
                    // For material_type 1, the file URL is used as the cover image and the video
                    // URI is left empty.
                    if (it.material_type == 1) {
                        coverUrl = it.file_url
                        fileUrl = ""
                    }
                    VipSubBanner(
                        bannerId = it.promote_material_id,
                        type = it.material_type,
                        coverUri = coverUrl,
                        videoUri = fileUrl,
                        scheme = it.skip_url
                    )
                }?.toMutableList() ?: ArrayList(),
                bannerType = 3
            )

            layout.btnClose.visibility = View.GONE
        } else {
            layout.btnClose2.visibility = View.GONE
            layout.retentionBannerRv.visibility = View.GONE
            // Glide.with(activity) ties the request to the activity's lifecycle. When the target
            // is cleared, the background falls back to the placeholder drawable.
            Glide.with(activity)
                .load(retainPopupData.background_image.file_url)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        layout.mtsubVipVipSubRetentionLl.background = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        layout.mtsubVipVipSubRetentionLl.background = placeholder
                    }
                })
        }
        layout.tvDialogTitle.text = retainPopupData.main_show_text
        // The title is measured at a 16dp text size. For example, a title 250dp wide exceeds 204dp
        // and raises a 256dp container to 280dp.
        if (ViewUtils.getTextWidth(retainPopupData.main_show_text, 16f.dp) > 204.dp) {
            viewHeight += 24.dp
        }
        if (retainPopupData.secondary_show_text.isNotBlank()) {
            layout.tvDialogMessage.text = retainPopupData.secondary_show_text
            layout.tvDialogMessage.visibility = View.VISIBLE
            if (ViewUtils.getTextWidth(retainPopupData.secondary_show_text, 14f.dp) > 204.dp) {
                viewHeight += 22.dp
            }
        } else {
            layout.tvDialogMessage.visibility = View.GONE
            // With no secondary text, the message view is removed and its 26dp is taken off the
            // height.
            viewHeight -= 26.dp
        }
        layout.btnPositive.text = retainPopupData.button_show_text
        layout.mtsubVipTvVipSubManagerGiftTitle.text = product.product_name
        // The subtitle is only ever made visible here. When the text is blank, its visibility
        // stays as the layout defines it.
        if (product.product_secondary_show_text.isNotBlank()) {
            layout.mtsubVipTvVipSubManagerSubTitle.visibility = View.VISIBLE
            layout.mtsubVipTvVipSubManagerSubTitle.text = product.product_secondary_show_text
        }
        if (product.promote_show_text.isNotBlank()) {
            layout.mtsubVipVipSubRetentionTagTv.text = product.promote_show_text
            layout.mtsubVipVipSubRetentionTagTvLl.visibility = View.VISIBLE
        } else {
            layout.mtsubVipVipSubRetentionTagTvLl.visibility = View.GONE
        }

        // The coupon image is center-cropped with 12dp rounded corners and becomes the background
        // of the price block.
        Glide.with(activity)
            .load(retainPopupData.promote_coupon_image.file_url)
            .transform(CenterCrop(), RoundedCorners(12.dp))
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    layout.mtsubVipVipSubRetentionLayout.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    layout.mtsubVipVipSubRetentionLayout.background = placeholder

                }
            })
        // For price_type 1, promotion_num is a numeric string in hundredths. "1990" shows as 19.9,
        // and "2000" shows as 20, because stripTrailingZeros gives 2E+1 and toPlainString renders
        // it as 20. For price_type 2, the number and unit are shown as given. Any other price_type
        // leaves this block as the layout defines it.
        if (product.price_type == 1) {
            layout.mtsubVipTvVipSubManagerGiftSign.text = product.promotion_unit
            layout.mtsubVipTvVipSubManagerGiftNum.text =
                BigDecimal(((product.promotion_num.toDouble() / 100).toString()))
                    .stripTrailingZeros().toPlainString()
            layout.mtsubVipTvVipSubManagerGiftDay.visibility = View.GONE
        } else if (product.price_type == 2) {
            layout.mtsubVipTvVipSubManagerGiftSign.visibility = View.GONE
            layout.mtsubVipTvVipSubManagerGiftNum.text = product.promotion_num
            layout.mtsubVipTvVipSubManagerGiftDay.text = product.promotion_unit
        }

        // The checkbox state lives in isSelected, and the checkmark string is its visible mark.
        // The buy click reads only isSelected.
        if (retainPopupData.check_box.isCheck) {
            layout.mtsubVipIvVipProtocolAgreement.isSelected = true
            layout.mtsubVipIvVipProtocolAgreement.setText(R.string.mtsub_checkMarkBold)
        }
        layout.mtsubVipIvVipProtocolAgreementWrap.setOnClickListener {
            layout.mtsubVipIvVipProtocolAgreement.isSelected =
                !layout.mtsubVipIvVipProtocolAgreement.isSelected
            if(layout.mtsubVipIvVipProtocolAgreement.isSelected){
                layout.mtsubVipIvVipProtocolAgreement.setText(R.string.mtsub_checkMarkBold)
            }else{
                layout.mtsubVipIvVipProtocolAgreement.text=""
            }
        }
        setContentView(layout.root)

        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_retention_pop_exp",
            customParams = hashMapOf(
                "trigger_timing" to retainPopupData.trigger_timing,
                "code" to retainPopupData.retain_popup_code,
                "product_id" to retainPopupData.retain_product_list[0].product_id
            )
        )

        //隐私协议文案
        if (retainPopupData.check_box.explain.isNotBlank() && !RuntimeInfo.isGoogleSubChannel) {
            updateAgreementUI(
                retainPopupData.check_box.link_words,
                retainPopupData.check_box.explain,
                layout
            )
            layout.mtsubVipIvVipLl.visibility = View.VISIBLE
            // post defers the sizing until the agreement text has been laid out, so its real
            // height is known. For example, a text 40dp tall adds 50dp, giving 306dp on a 256dp
            // base. Until then, the container keeps its layout height.
            layout.mtsubVipTvVipProtocolAgreement.post {
                val height = layout.mtsubVipTvVipProtocolAgreement.height + 10.dp
                val totalHeight = viewHeight + height
                layout.mtsubVipVipSubRetentionLl.layoutParams.height = totalHeight
                layout.mtsubVipVipSubRetentionLl.requestLayout()
            }
        } else {
            layout.mtsubVipIvVipLl.visibility = View.GONE
            // Without the agreement row, there is no text to measure, so the computed height is
            // applied at once.
            layout.mtsubVipVipSubRetentionLl.layoutParams.height = viewHeight
            layout.mtsubVipVipSubRetentionLl.requestLayout()
        }


    }


    /**
     * 更新隐私协议区域
     */
    private fun updateAgreementUI(
        linkText: String,
        modelText: String,
        layout: MtsubVipDialogVipSubPaymentRetentionDialogBinding
    ) {
        layout.mtsubVipIvVipLl.visibility = View.VISIBLE
        layout.mtsubVipTvVipProtocolAgreement.highlightColor = Color.TRANSPARENT
        val textView = layout.mtsubVipTvVipProtocolAgreement
        val sp = SpannableStringBuilder(modelText)
        val start = modelText.indexOf(linkText)
        val end = start + linkText.length
        if (start >= 0 && end <= sp.length) {
            sp.setSpan(
                AgreementUtil.getVipAgreementLinkColorSpan(
                    textView.context,
                    false
                ),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // A click on the linked words only forwards to onAgreementClick; the dialog stays
            // open.
            sp.setSpan(
                AgreementUtil.getVipAgreementLinkClickSpan(
                    textView.context,
                    object : AgreementUtil.VipAgreementLinkClickCallback {
                        override fun onClick() {
                            paymentRetentionCallback.onAgreementClick()
                        }
                    }),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }
        // The link movement method is what delivers touches to the click span. The transparent
        // highlight color set above removes the press highlight on the linked words.
        textView.movementMethod = AgreementUtil.getLinkMovementMethod()
        textView.text = sp

    }

    /**
     * The close path logs a "cancel" click. It then calls onClose before dismissing, which is the
     * reverse of the buy path's order.
     */
    private fun handleCloseClick() {
        StatisticsUtils.vipCommonDialogEvent(
            eventId = "vip_retention_pop_click",
            customParams = hashMapOf(
                "trigger_timing" to retainPopupData.trigger_timing,
                "code" to retainPopupData.retain_popup_code,
                "product_id" to retainPopupData.retain_product_list[0].product_id,
                "click_type" to "cancel"
            )
        )
        paymentRetentionCallback.onClose()
        dismiss()
    }

}
