/*
 * Shows a carousel of images that seems to never end. getItemCount reports Int.MAX_VALUE, and
 * onBindViewHolder folds each position back into dataSet with a modulo, so the same URLs repeat in
 * a cycle. Each bound holder loads its URL into a RoundedImageView through Glide.
 */
package com.renvozo.library.mtsubxml.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.library.mtsubxml.R
import com.renvozo.library.mtsubxml.widget.RoundedImageView

/*
* 挽留弹框介绍的轮播效果
* */
class RetainDialogAdapter(private var dataSet: List<String>) :
        RecyclerView.Adapter<RetainDialogAdapter.RetainDialogViewHolder>() {
    /**
     * Filled by the first onCreateViewHolder from the parent's context, then reused for every
     * later holder.
     */
    var layoutInflater: LayoutInflater? = null

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): RetainDialogViewHolder {
        val inflater = layoutInflater ?: LayoutInflater.from(parent.context).also {
            this@RetainDialogAdapter.layoutInflater = it
        }

        val view = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_retain_item,
                parent,
                false
        )

        return RetainDialogViewHolder(view)
    }

    override fun onBindViewHolder(
            holder: RetainDialogViewHolder,
            position: Int
    ) {
        // Wraps the huge virtual position into the real list, so dataSet must not be empty or the
        // modulo divides by zero; with 3 URLs, position 7 maps to index 7 % 3 = 1.
        val url = dataSet[position % dataSet.size]
        Glide.with(holder.img.context).load(url).into(holder.img)
    }

    override fun getItemCount(): Int {
        // Reports an effectively unbounded count so scrolling keeps producing positions that the
        // modulo above cycles through.
        return Int.MAX_VALUE
    }

    class RetainDialogViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
        val img = itemView.findViewById<RoundedImageView>(R.id.retain_item_iv)
    }
}
