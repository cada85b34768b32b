/*
 * Shows a fixed list of calendar date items and tracks one selected index. onBindViewHolder styles
 * each cell as selected or not by comparing its position with selectedPosition. A tap moves the
 * selection through updateSelectedPosition, which rebinds the old and new cells, and then passes
 * the index to onItemClick. Callers can move the selection with the same method.
 */
package com.renvozo.wearwow.ui.schedule

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemCalendarDateBinding

/**
 * 日历日期 RecyclerView 适配器
 */
class CalendarAdapter(
    private val dateItems: List<ScheduleActivity.CalendarDateItem>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<CalendarAdapter.CalendarViewHolder>() {

    /**
     * Starts at 0, so the first date is highlighted before any tap; it is never checked against
     * the list size.
     */
    private var selectedPosition = 0

    /**
     * 日历日期 ViewHolder
     */
    inner class CalendarViewHolder(private val binding: ItemCalendarDateBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ScheduleActivity.CalendarDateItem, isSelected: Boolean) {
            binding.tvDate.text = item.date.toString()
            binding.tvWeek.text = item.week

            if (item.month != null) {
                binding.tvMonth.text = item.month
                binding.tvMonth.visibility = android.view.View.VISIBLE
            } else {
                // INVISIBLE, unlike GONE, keeps the month label's space in the layout when an item
                // has no month.
                binding.tvMonth.visibility = android.view.View.INVISIBLE
            }

            if (isSelected) {
                binding.flDate.setBackgroundResource(R.drawable.bg_calendar_date_selected)
                binding.tvDate.setTextColor(0xFFFFFFFF.toInt())
                binding.tvWeek.setTextColor(0x99FFFFFF.toInt())
            } else {
                binding.flDate.setBackgroundResource(R.drawable.bg_calendar_date_default)
                binding.tvDate.setTextColor(0xB3FFFFFF.toInt())
                binding.tvWeek.setTextColor(0x66FFFFFF.toInt())
            }

            binding.root.setOnClickListener {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after items shift; NO_POSITION, seen while a layout change is
                // pending, makes the click do nothing.
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    updateSelectedPosition(adapterPosition)
                    onItemClick(adapterPosition)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CalendarViewHolder {
        val binding = ItemCalendarDateBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return CalendarViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CalendarViewHolder, position: Int) {
        holder.bind(dateItems[position], position == selectedPosition)
    }

    override fun getItemCount() = dateItems.size

    /**
     * 更新选中位置
     */
    fun updateSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Both rows are rebound so the old one loses the selected style and the new one gains it;
        // if the position is unchanged, the same row is simply notified twice.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }
}
