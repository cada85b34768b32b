/*
 * Shows one RecyclerView row per schedule day. Each row has the day number, drawn as a pill when
 * it is today, and then either an empty add slot or a thumbnail with a delete button. submitList
 * replaces the whole backing list and rebinds every row. On each row, bind forwards the day's
 * dateStr to onEmptyAddClick or onDeleteClick, depending on which control that row shows.
 */
package com.renvozo.wearwow.ui.mixmatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemMixMatchSaveSuccessScheduleDayBinding
import com.renvozo.wearwow.ext.setOnBlockClick

class MixMatchSaveSuccessScheduleAdapter(
    private val onEmptyAddClick: (String) -> Unit,
    private val onDeleteClick: (String) -> Unit,
    private val items: MutableList<MixMatchScheduleDayUi> = mutableListOf(),
) : RecyclerView.Adapter<MixMatchSaveSuccessScheduleAdapter.VH>() {

    /**
     * Copies the given days into the adapter's own list, so later changes to the caller's list are
     * not seen until the next call. An empty list leaves zero rows.
     */
    fun submitList(list: List<MixMatchScheduleDayUi>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    class VH(
        private val binding: ItemMixMatchSaveSuccessScheduleDayBinding,
        private val onEmptyAddClick: (String) -> Unit,
        private val onDeleteClick: (String) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Rows are recycled, so each branch resets what the other branch sets (background,
         * padding, text color, listeners, image), so that nothing carries over from a previously
         * bound day.
         */
        fun bind(item: MixMatchScheduleDayUi) {
            val ctx = binding.root.context
            val density = ctx.resources.displayMetrics.density
            // Converts dp to pixels. At density 2.0, for example, the pill padding becomes 16 px
            // horizontal and 4 px vertical.
            val px8 = (8 * density).toInt()
            val py2 = (2 * density).toInt()
            binding.tvDay.text = item.dayOfMonthText
            if (item.isToday) {
                binding.tvDay.setBackgroundResource(R.drawable.bg_mix_match_schedule_today_pill)
                binding.tvDay.setPadding(px8, py2, px8, py2)
                binding.tvDay.setTextColor(ContextCompat.getColor(ctx, android.R.color.white))
            } else {
                binding.tvDay.background = null
                binding.tvDay.setPadding(0, 0, 0, 0)
                binding.tvDay.setTextColor(ContextCompat.getColor(ctx, R.color.text_primary))
            }
            binding.flEmptyAdd.visibility = if (item.isEmptySlot) View.VISIBLE else View.GONE
            binding.ivScheduleDelete.visibility =
                if (item.isEmptySlot) View.GONE else View.VISIBLE
            if (item.isEmptySlot) {
                // Cancels any pending thumbnail load on this view, so an image requested for the
                // previously bound day cannot land in an empty slot.
                Glide.with(ctx).clear(binding.ivThumb)
                binding.ivThumb.setBackgroundResource(R.color.background_secondary)
                binding.ivThumb.setImageDrawable(null)
                binding.flEmptyAdd.setOnBlockClick {
                    onEmptyAddClick(item.dateStr)
                }
                binding.ivScheduleDelete.setOnClickListener(null)
            } else {
                binding.ivThumb.background = null
                binding.flEmptyAdd.setOnClickListener(null)
                Glide.with(ctx).load(item.thumbUrl).centerInside().into(binding.ivThumb)
                binding.ivScheduleDelete.setOnBlockClick {
                    onDeleteClick(item.dateStr)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = ItemMixMatchSaveSuccessScheduleDayBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return VH(binding, onEmptyAddClick, onDeleteClick)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size
}
