/*
 * Shows a list of ClosetCategoryInfo fields in a RecyclerView and picks one of three row layouts
 * from each item's type string. getItemViewType maps the type to a constant, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder sends the item to that holder's bind. Tag
 * rows are rebuilt as chips in a FlexboxLayout, color rows as oval swatches, and text rows show
 * one value. rootTagsName is read on every tag-row bind, so setting it does not refresh rows that
 * are already bound. Every row forwards taps to onItemClick, and DiffCallback decides when a row
 * is rebound.
 */
package com.renvozo.wearwow.ui.closet.detail.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.ClosetCategoryInfo
import com.renvozo.wearwow.databinding.ItemDetailFieldColorBinding
import com.renvozo.wearwow.databinding.ItemDetailFieldTagsBinding
import com.renvozo.wearwow.databinding.ItemDetailFieldTextBinding

/**
 * Each holder gets this callback and calls it with bindingAdapterPosition read at click time, so
 * the position stays current after items move.
 */
class DetailFieldAdapter(
    private val onItemClick: (position: Int, item: ClosetCategoryInfo) -> Unit
) : ListAdapter<ClosetCategoryInfo, RecyclerView.ViewHolder>(DiffCallback()) {

    /** 前置拼接在 category 标签栏第一位的名称 */
    var rootTagsName: String? = null

    /**
     * These are used only as view-type keys shared by getItemViewType and onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_TAGS = 0
        private const val VIEW_TYPE_COLOR = 1
        private const val VIEW_TYPE_TEXT = 2
    }

    /**
     * For example, "color" gives 1 and "brand" gives 2, while "category" or any other type, null
     * included, falls through to the tags layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            "color" -> VIEW_TYPE_COLOR
            "brand", "storage_location" -> VIEW_TYPE_TEXT
            else -> VIEW_TYPE_TAGS
        }
    }

    /**
     * The else branch is reached only for view types that getItemViewType never returns.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TAGS -> {
                val binding = ItemDetailFieldTagsBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                TagsViewHolder(binding, onItemClick)
            }
            VIEW_TYPE_COLOR -> {
                val binding = ItemDetailFieldColorBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ColorViewHolder(binding, onItemClick)
            }
            VIEW_TYPE_TEXT -> {
                val binding = ItemDetailFieldTextBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                TextViewHolder(binding, onItemClick)
            }
            else -> throw IllegalArgumentException("Unknown viewType: $viewType")
        }
    }

    /**
     * The when has no else because onCreateViewHolder creates only these three holder classes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        when (holder) {
            is TagsViewHolder -> holder.bind(item, rootTagsName)
            is ColorViewHolder -> holder.bind(item)
            is TextViewHolder -> holder.bind(item)
        }
    }

    class TagsViewHolder(
        private val binding: ItemDetailFieldTagsBinding,
        private val onItemClick: (position: Int, item: ClosetCategoryInfo) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ClosetCategoryInfo, rootTagsName: String?) {
            binding.tvLabel.text = item.name
            binding.root.setOnClickListener {
                onItemClick(bindingAdapterPosition, item)
            }

            val container = binding.containerTags
            // Holders are recycled, so old chips must be removed first or they would pile up with
            // each bind.
            container.removeAllViews()

            val inflater = LayoutInflater.from(container.context)

            // A category row shows at most two chips, the root name and the deepest selected
            // child. Every other type shows each non-blank child name.
            val nodes: List<String> = if (item.type == "category") {
                getCategoryDisplayNames(rootTagsName, item)
            } else {
                item.children?.mapNotNull { it.name }?.filter { it.isNotBlank() } ?: emptyList()
            }

            val density = container.resources.displayMetrics.density
            // At density 2.0 this gives an 8px gap and 60px chip height.
            val rightMarginValue = (4 * density).toInt()
            val heightValue = (30 * density).toInt()

            nodes.forEach { chipText ->
                val chipView = inflater.inflate(R.layout.item_detail_tag_chip, container, false) as TextView

                chipView.text = chipText

                val params = FlexboxLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    heightValue
                )
                // The right and bottom margins space chips both along a line and between wrapped
                // lines.
                params.setMargins(0, 0, rightMarginValue, rightMarginValue)
                chipView.layoutParams = params

                container.addView(chipView)
            }
        }

        private fun getCategoryDisplayNames(
            rootName: String?,
            categoryField: ClosetCategoryInfo
        ): List<String> {
            val deepestSelectedChild = getDeepestSelectedChild(categoryField.children)
            val root = rootName?.takeIf { it.isNotBlank() }
            val last = deepestSelectedChild?.name?.takeIf { it.isNotBlank() }
            // With root "Tops" and deepest child "T-shirt", the chips are ["Tops", "T-shirt"]. A
            // blank root leaves only "T-shirt", and if both are missing no chips are drawn.
            return listOfNotNull(root, last)
        }

        /**
         * At each level the last child counts as the selected one and the walk follows it down.
         * For example, [A, B[C, D]] resolves to D, and [A, B] resolves to B.
         */
        private fun getDeepestSelectedChild(children: List<ClosetCategoryInfo>?): ClosetCategoryInfo? {
            if (children.isNullOrEmpty()) return null
            val selected = children.last()
            return if (selected.children.isNullOrEmpty()) {
                selected
            } else {
                getDeepestSelectedChild(selected.children) ?: selected
            }
        }
    }

    class ColorViewHolder(
        private val binding: ItemDetailFieldColorBinding,
        private val onItemClick: (position: Int, item: ClosetCategoryInfo) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ClosetCategoryInfo) {
            binding.tvLabel.text = item.name
            binding.root.setOnClickListener {
                onItemClick(bindingAdapterPosition, item)
            }

            val container = binding.containerColors
            // Old swatches are cleared for the same reason as in tag rows, because holders are
            // reused.
            container.removeAllViews()

            // Extract color values from children
            val colorValues = item.children
                ?.mapNotNull { it.value }
                ?.filter { it.isNotBlank() }
                ?: emptyList()

            // At density 3.0 a swatch is 60px square and the gap is 12px.
            val size = (20 * container.resources.displayMetrics.density).toInt()
            val gap = (4 * container.resources.displayMetrics.density).toInt()

            colorValues.forEachIndexed { index, colorHex ->
                val circle = ImageView(container.context)
                val params = LinearLayout.LayoutParams(size, size)
                // Only swatches before the last get an end margin, so the row ends without
                // trailing space.
                params.marginEnd = if (index < colorValues.size - 1) gap else 0
                circle.layoutParams = params

                val drawable = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(parseColor(colorHex))
                }
                circle.background = drawable
                container.addView(circle)
            }
        }

        /**
         * Both "FF0000" and "#FF0000" are accepted. A string Color.parseColor rejects gives a gray
         * swatch instead of an exception during binding.
         */
        private fun parseColor(hex: String): Int {
            return try {
                val cleanHex = if (hex.startsWith("#")) hex else "#$hex"
                Color.parseColor(cleanHex)
            } catch (e: Exception) {
                Color.GRAY
            }
        }
    }

    class TextViewHolder(
        private val binding: ItemDetailFieldTextBinding,
        private val onItemClick: (position: Int, item: ClosetCategoryInfo) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: ClosetCategoryInfo) {
            binding.tvLabel.text = item.name
            // Only the first child's name is shown. A missing or blank name sets an empty string,
            // which also clears text left by a recycled row.
            binding.tvValue.text = item.children?.firstOrNull()?.name?.takeIf { it.isNotBlank() } ?: ""
            binding.root.setOnClickListener {
                onItemClick(bindingAdapterPosition, item)
            }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<ClosetCategoryInfo>() {
        override fun areItemsTheSame(old: ClosetCategoryInfo, new: ClosetCategoryInfo): Boolean {
            // Rows are matched as the same entry by rid alone, so an item whose rid changes is
            // treated as removed and re-added.
            return old.rid == new.rid
        }

        override fun areContentsTheSame(old: ClosetCategoryInfo, new: ClosetCategoryInfo): Boolean {
            // Contents are compared with equals, and a matched row is rebound only when this
            // returns false.
            return old == new
        }
    }
}
