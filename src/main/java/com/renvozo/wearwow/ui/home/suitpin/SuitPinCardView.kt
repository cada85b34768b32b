package com.renvozo.wearwow.ui.home.suitpin

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.databinding.ViewSuitPinCardBinding

/**
 * 穿搭拼图卡片：按 [SuitPinFrameStrategy] 在 256x256 的参考画布上算出的框，把组合里的单品图片摆在卡片上；
 * 算不出框时显示组合的整张图。
 */
class SuitPinCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewSuitPinCardBinding.inflate(LayoutInflater.from(context), this, true)
    private var frames: List<ItemFrame> = emptyList()
    private var interceptClick = true

    /**
     * @param showHeartButton the card layout holds no heart button; the value is taken for the callers that pass it.
     * @param interceptClick true: the card takes every touch, so a click reaches the card's own listener, not the pieces.
     */
    fun updateWith(item: PersonalWardrobeItem, showHeartButton: Boolean = true, interceptClick: Boolean = true) {
        this.interceptClick = interceptClick
        frames = SuitPinFrameStrategy.computeFrames(item)
        binding.pinContainer.removeAllViews()
        if (frames.isEmpty()) {
            binding.ivSingleImage.visibility = View.VISIBLE
            Glide.with(this).load(item.imgUrl).into(binding.ivSingleImage)
            return
        }
        binding.ivSingleImage.visibility = View.GONE
        frames.forEach { frame ->
            val image = ImageView(context).apply { scaleType = ImageView.ScaleType.FIT_CENTER }
            binding.pinContainer.addView(image, LayoutParams(0, 0))
            Glide.with(this).load(frame.imageUrl).into(image)
        }
        requestLayout()
    }

    /** A card with no fixed height is square. The pieces get their frames, scaled from the reference card. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            MeasureSpec.getSize(heightMeasureSpec)
        } else {
            width
        }
        val scale = minOf(width, height) / CANVAS_SIZE
        val dx = (width - CANVAS_SIZE * scale) / 2f
        val dy = (height - CANVAS_SIZE * scale) / 2f
        val container = binding.pinContainer
        for (i in 0 until minOf(container.childCount, frames.size)) {
            val rect = frames[i].rect
            // The params are changed in place: setting new ones here would ask for another layout pass.
            val params = container.getChildAt(i).layoutParams as LayoutParams
            params.width = (rect.width() * scale).toInt()
            params.height = (rect.height() * scale).toInt()
            params.leftMargin = (dx + rect.left * scale).toInt()
            params.topMargin = (dy + rect.top * scale).toInt()
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean =
        interceptClick || super.onInterceptTouchEvent(ev)

    private companion object {
        /** The side of the reference card that [SuitPinFrameStrategy] places the pieces on. */
        const val CANVAS_SIZE = 256f
    }
}
