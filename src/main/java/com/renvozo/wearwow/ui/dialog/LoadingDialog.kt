/*
 * Shows a full-window loading dialog with a looping Lottie animation and an optional message,
 * which the user cannot cancel. onCreate inflates the data-binding layout, blocks back and
 * outside-touch cancelling, and shows the message only when it is not blank. Each show() call
 * loads the animation asset again and starts it in a new drawable once loading finishes. On
 * dismiss, any progressJob that is set is cancelled.
 */
package com.renvozo.wearwow.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogLoadingBinding
import kotlinx.coroutines.Job

/**
 * Loading 弹框：Lottie 动画 + 文案。
 * 不可取消。
 */
class LoadingDialog(
    context: Context,
    private val message: CharSequence? = null
) : Dialog(context, R.style.Dialog_Loading) {

    private lateinit var binding: DialogLoadingBinding
    private var progressJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.dialog_loading, null, false)
        setContentView(binding.root)
        // Because back and outside touches are ignored, the dialog closes only when the code calls
        // dismiss().
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        // A hardware layer for the animation view draws the animation frames on the GPU.
        binding.lottieView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        binding.tvMessage.apply {
            // With a blank or null message the text view keeps the visibility set in the layout.
            if (!message.isNullOrBlank()) {
                text = this@LoadingDialog.message
                visibility = View.VISIBLE
            }
        }

        setOnDismissListener {
            // The job is cancelled when the dialog closes, so its work stops with the dialog.
            progressJob?.cancel()
        }
    }

    override fun show() {
        super.show()
        val lottieDrawable = LottieDrawable()
        // The composition loads asynchronously, so the drawable is set and played in the listener
        // after show() has returned.
        LottieCompositionFactory.fromAsset(context, "lottie/loading.json").addListener {
            lottieDrawable.composition = it
            lottieDrawable.repeatCount = LottieDrawable.INFINITE
            lottieDrawable.playAnimation()
            binding.lottieView.setImageDrawable(lottieDrawable)
        }

    }
}
