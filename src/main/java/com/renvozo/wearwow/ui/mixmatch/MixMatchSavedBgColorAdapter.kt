/*
 * Lists saved background colors as round swatches and reports the tapped color through
 * onColorPicked. submit swaps in a new list and redraws all rows. The first row is always drawn
 * with a fixed clear drawable instead of its own color.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemMixMatchBgSavedColorBinding

class MixMatchSavedBgColorAdapter(
    private val onColorPicked: (Int) -> Unit,
) : RecyclerView.Adapter<MixMatchSavedBgColorAdapter.VH>() {

    private var colors: List<Int> = emptyList()

    fun submit(list: List<Int>) {
        colors = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val inflater = LayoutInflater.from(parent.context)
        val b = ItemMixMatchBgSavedColorBinding.inflate(inflater, parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Only position 0 is treated as the default slot, but a tap on it still reports the color
        // stored at index 0.
        holder.bind(colors[position], position == 0)
    }

    override fun getItemCount(): Int = colors.size

    inner class VH(
        private val binding: ItemMixMatchBgSavedColorBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The listener is attached once per holder and looks up the color at tap time through
         * bindingAdapterPosition, so it follows rebinding. Taps while the position is NO_POSITION
         * are ignored.
         */
        init {
            binding.root.setOnClickListener {
                val p = bindingAdapterPosition
                if (p != RecyclerView.NO_POSITION) {
                    onColorPicked(colors[p])
                }
            }
        }

        fun bind(argb: Int, isDefaultSlot: Boolean) {
            if (isDefaultSlot) {
                binding.viewColorSwatch.setBackgroundResource(
                    R.drawable.bg_mix_match_saved_color_clear,
                )
            } else {
                val gd = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(argb)
                }
                binding.viewColorSwatch.background = gd
            }
        }
    }
}
