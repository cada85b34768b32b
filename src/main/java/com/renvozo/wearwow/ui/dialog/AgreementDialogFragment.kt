/*
 * A centred agreement dialog whose texts, cancelability and agree/disagree callbacks come from the
 * companion show function. show packs the texts and the cancel flag into arguments and stores the
 * callbacks in fields. onCreateDialog removes the title bar and applies cancelability,
 * onViewCreated fills the views and wires the buttons, and onStart sets a transparent background
 * with a 280dp-wide window that fits its content. Without a custom message, the body comes from a
 * format string with two tappable phrases that open the user agreement and privacy policy pages.
 * The disagree button and a cancel both run onDisagree.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogAgreementBinding
import com.renvozo.wearwow.ui.webview.WebViewHelper
import com.renvozo.wearwow.utils.TermsUrlManager
import com.renvozo.wearwow.utils.getDp
import android.content.DialogInterface

/**
 * 协议级别 Dialog：用户协议、隐私政策等。
 * 居中、无标题、宽 280dp、高度自适应。
 */
class AgreementDialogFragment : DialogFragment() {

    private var _binding: DialogAgreementBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView; reading it outside that span
     * throws because of the non-null assertion.
     */
    private val binding get() = _binding!!
    /**
     * The callbacks are kept in fields rather than arguments, so they exist only on the instance
     * that show creates.
     */
    private var onAgree: (() -> Unit)? = null
    private var onDisagree: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A missing argument means cancelable. A false value blocks cancel by back press or an
        // outside tap, so onCancel, and its onDisagree call, cannot fire.
        isCancelable = arguments?.getBoolean(ARG_CANCELABLE, true) ?: true
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogAgreementBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // show always writes these keys and stores null when the caller passed none, so the elvis
        // operator falls back to the string resource.
        val title = arguments?.getCharSequence(ARG_TITLE) ?: getString(R.string.dialog_agreement_title)
        binding.tvTitle.text = title
        val message = arguments?.getCharSequence(ARG_MESSAGE)
        // A caller's message is shown as given, without link handling; only the built default body
        // gets LinkMovementMethod.
        if (message != null) {
            binding.tvDesc.text = message
        } else {
            binding.tvDesc.text = buildClickableAgreementMessage()
            binding.tvDesc.movementMethod = LinkMovementMethod.getInstance()
            binding.tvDesc.setLinkTextColor(0xFF222326.toInt())
            // A transparent highlight hides the pressed-state background when a link is tapped.
            binding.tvDesc.highlightColor = Color.TRANSPARENT
        }
        binding.btnAgree.text = arguments?.getCharSequence(ARG_BTN_AGREE_TEXT) ?: getString(R.string.dialog_agreement_agree)
        binding.btnDisagree.text = arguments?.getCharSequence(ARG_BTN_DISAGREE_TEXT) ?: getString(R.string.dialog_agreement_disagree)
        // Each button runs its callback and then dismisses. dismiss does not go through onCancel,
        // so one button tap triggers exactly one callback.
        binding.btnAgree.setOnClickListener {
            onAgree?.invoke()
            dismiss()
        }
        binding.btnDisagree.setOnClickListener {
            onDisagree?.invoke()
            dismiss()
        }
    }

    private fun buildClickableAgreementMessage(): CharSequence {
        val linkUserAgreement = getString(R.string.dialog_agreement_link_user_agreement)
        val linkPrivacyPolicy = getString(R.string.dialog_agreement_link_privacy_policy)
        // The link phrases are placed into the format string and then found again by their text,
        // so the spans land wherever the translation puts them.
        val fullText = getString(R.string.dialog_agreement_message, linkUserAgreement, linkPrivacyPolicy)
        val linkColor = 0xFF222326.toInt()
        val spannable = SpannableStringBuilder(fullText)
        fun applyLinkSpan(link: String, action: () -> Unit) {
            // Only the first occurrence gets spans; if a phrase is missing, it stays plain text.
            // Example: a 4-character phrase at index 10 gets spans over 10 to 14.
            val start = fullText.indexOf(link)
            if (start < 0) return
            val end = start + link.length
            spannable.setSpan(StyleSpan(Typeface.BOLD), start, end, 0)
            spannable.setSpan(UnderlineSpan(), start, end, 0)
            spannable.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    action()
                }
                // This replaces the default link paint so the colour matches setLinkTextColor and
                // the underline stays on.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = linkColor
                    ds.isUnderlineText = true
                }
            }, start, end, 0)
        }
        // The page title and URL are looked up when the link is tapped, not when the text is
        // built.
        applyLinkSpan(linkUserAgreement) {
            WebViewHelper.openH5(
                requireActivity(),
                getString(R.string.terms_item_user_agreement),
                TermsUrlManager.getWearWowUserAgreementUrl(requireContext())
            )
        }
        applyLinkSpan(linkPrivacyPolicy) {
            WebViewHelper.openH5(
                requireActivity(),
                getString(R.string.terms_item_privacy_policy),
                TermsUrlManager.getPersonalInformationUrl(requireContext())
            )
        }
        return spannable
    }

    override fun onStart() {
        super.onStart()
        // The transparent window background leaves the layout's own background as the visible
        // dialog shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.let { window ->
            window.attributes = dialog?.window?.attributes?.apply {
                width = 280.getDp()
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                gravity = Gravity.CENTER
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling the dialog counts as disagreeing; dismissals from the buttons do not reach
        // this method.
        onDisagree?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding is released so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    companion object {
        const val TAG = "AgreementDialog"
        private const val ARG_TITLE = "arg_title"
        private const val ARG_MESSAGE = "arg_message"
        private const val ARG_BTN_AGREE_TEXT = "arg_btn_agree_text"
        private const val ARG_BTN_DISAGREE_TEXT = "arg_btn_disagree_text"
        private const val ARG_CANCELABLE = "arg_cancelable"

        /**
         * Only onAgree is required. Null texts fall back to string resources in onViewCreated, and
         * a null message selects the linked default body.
         */
        fun show(
            fm: FragmentManager,
            title: CharSequence? = null,
            message: CharSequence? = null,
            btnAgreeText: CharSequence? = null,
            btnDisagreeText: CharSequence? = null,
            cancelable: Boolean = true,
            onAgree: () -> Unit,
            onDisagree: (() -> Unit)? = null
        ) {
            AgreementDialogFragment().apply {
                arguments = Bundle().apply {
                    putCharSequence(ARG_TITLE, title)
                    putCharSequence(ARG_MESSAGE, message)
                    putCharSequence(ARG_BTN_AGREE_TEXT, btnAgreeText)
                    putCharSequence(ARG_BTN_DISAGREE_TEXT, btnDisagreeText)
                    putBoolean(ARG_CANCELABLE, cancelable)
                }
                this.onAgree = onAgree
                this.onDisagree = onDisagree
            }.show(fm, TAG)
        }
    }
}
