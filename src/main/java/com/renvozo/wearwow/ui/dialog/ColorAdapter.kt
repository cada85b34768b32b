/*
 * Binds a list of color options to round chips in a RecyclerView. Each chip shows the parsed
 * color, a check mark, and a name styled by whether its rid is in the selected set. The set is
 * read on every bind and never changed here. A tap only reports the rid through onSelect, so the
 * owner must update the set and then call notifySelectionChanged to redraw.
 */
package com.renvozo.wearwow.ui.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.ItemColorChipBinding

/**
 * 颜色选项列表适配器
 *
 * 以圆形色块展示颜色，选中显示 ✓。
 */
internal class ColorAdapter(
    private val options: List<ClosetCategoryInfo>,
    private val selectedRids: Set<Long>,
    private val maxSelectCount: Int,
    private val onSelect: (Long) -> Unit
) : RecyclerView.Adapter<ColorAdapter.ViewHolder>() {

    class ViewHolder(val binding: ItemColorChipBinding) :
        RecyclerView.ViewHolder(binding.root)

    /** 通知适配器数据集变化（选中状态发生变化时调用） */
    fun notifySelectionChanged() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemColorChipBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val option = options[position]
        // A blank value falls back to light gray, and a value without a leading "#" gets one, so
        // "FF0000" parses as "#FF0000". Any string that Color.parseColor rejects ends up as
        // Color.GRAY.
        val colorStr = option.value.ifBlank { "#CCCCCC" }

        val color = try {
            Color.parseColor(if (colorStr.startsWith("#")) colorStr else "#$colorStr")
        } catch (_: Exception) {
            Color.GRAY
        }

        // 圆形色块背景
        val bg = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
            // 浅色加边框，避免融入白色背景
            val luminance = 0.299 * Color.red(color) / 255 +
                    0.587 * Color.green(color) / 255 +
                    0.114 * Color.blue(color) / 255
            if (luminance > 0.85f) {
                setStroke(1, Color.argb(51, 0, 0, 0))
            }
        }
        holder.binding.viewColor.background = bg

        // 选中状态
        val isSelected = selectedRids.contains(option.rid)
        holder.binding.ivCheck.visibility = if (isSelected) View.VISIBLE else View.GONE

        // 颜色名称
        holder.binding.tvColorName.text = option.name.ifBlank { option.value }
        holder.binding.tvColorName.setTextColor(
            ContextCompat.getColor(
                holder.binding.root.context,
                if (isSelected) R.color.text_primary else R.color.text_tertiary
            )
        )
        holder.binding.tvColorName.setTypeface(null, if (isSelected) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)

        // Set again on each bind so the listener always carries the rid of the option now at this
        // position.
        holder.binding.root.setOnClickListener {
            onSelect(option.rid)
        }
    }

    override fun getItemCount(): Int = options.size
}
