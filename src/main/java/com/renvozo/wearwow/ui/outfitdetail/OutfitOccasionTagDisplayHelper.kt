/*
 * Binds a closet outfit's scene tag and remark views from raw values. Scene rids of 8 and above
 * get the custom look, with the icon shown and the passed display text. Every other rid maps to a
 * fixed background, text colour and label, with the icon hidden. Both methods set every property
 * they touch on each call, so no state carries over when a view is reused.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.renvozo.wearwow.R

object OutfitOccasionTagDisplayHelper {

    fun bindClosetOutfitOccasionTag(
        context: Context,
        llOccasionTag: LinearLayout,
        ivOccasionTagIcon: ImageView,
        tvOccasionTag: TextView,
        sceneRid: Long,
        sceneShow: String?
    ) {
        // The custom branch returns early so the built-in table below is not applied; a null or
        // blank sceneShow shows scene_other.
        if (sceneRid >= 8L) {
            llOccasionTag.setBackgroundResource(R.drawable.bg_tag_scene_custom)
            ivOccasionTagIcon.isVisible = true
            tvOccasionTag.text = sceneShow?.takeIf { it.isNotBlank() } ?: context.getString(R.string.scene_other)
            tvOccasionTag.setTextColor(ContextCompat.getColor(context, R.color.color_222326))
            return
        }

        ivOccasionTagIcon.isVisible = false
        // Rids 1 to 6 each have their own triple, while 7, 0 and negative rids all get the default
        // look with the scene_other label. Example: sceneRid 4 gives bg_tag_scene_4,
        // tag_scene_4_text and scene_dating.
        val (bgRes, textColorRes, labelRes) = when (sceneRid) {
            1L -> Triple(R.drawable.bg_tag_scene_1, R.color.tag_scene_1_text, R.string.scene_commute)
            2L -> Triple(R.drawable.bg_tag_scene_2, R.color.tag_scene_2_text, R.string.scene_casual)
            3L -> Triple(R.drawable.bg_tag_scene_3, R.color.tag_scene_3_text, R.string.scene_sport)
            4L -> Triple(R.drawable.bg_tag_scene_4, R.color.tag_scene_4_text, R.string.scene_dating)
            5L -> Triple(R.drawable.bg_tag_scene_5, R.color.tag_scene_5_text, R.string.scene_travel)
            6L -> Triple(R.drawable.bg_tag_scene_6, R.color.tag_scene_6_text, R.string.scene_happy)
            else -> Triple(R.drawable.bg_tag_scene_default, R.color.tag_scene_default_text, R.string.scene_other)
        }
        llOccasionTag.setBackgroundResource(bgRes)
        tvOccasionTag.setTextColor(ContextCompat.getColor(context, textColorRes))
        tvOccasionTag.setText(labelRes)
    }

    fun bindClosetOutfitRemark(tvRemark: TextView, remark: String) {
        val context = tvRemark.context
        val remarkPlaceholder = context.getString(R.string.outfit_remark)
        // A blank remark shows the outfit_remark placeholder in color_b9bcc4. A non-blank remark
        // shows its own text in color_222326.
        tvRemark.text = remark.takeIf { it.isNotBlank() } ?: remarkPlaceholder
        val remarkTextColor = if (remark.isBlank()) {
            ContextCompat.getColor(context, R.color.color_b9bcc4)
        } else {
            ContextCompat.getColor(context, R.color.color_222326)
        }
        tvRemark.setTextColor(remarkTextColor)
    }

}
