/*
 * A banner card whose layout is inflated once; it exposes only the upload button's click.
 */
package com.renvozo.wearwow.ui.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.renvozo.wearwow.databinding.ViewAiStylistCardBinding

/** AI 造型师横幅。 */
class AiStylistCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewAiStylistCardBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Replaces any listener set earlier on btnUpload, because a view holds only one click
     * listener.
     */
    fun setOnUploadClickListener(listener: View.OnClickListener) {
        binding.btnUpload.setOnClickListener(listener)
    }
}
