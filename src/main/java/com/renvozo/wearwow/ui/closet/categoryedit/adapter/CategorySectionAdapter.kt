/*
 * Renders each CategorySection as a titled row whose tag chips are rebuilt as child views of a
 * Flexbox container on every bind, followed by a trailing add button. The three constructor
 * callbacks are the only way clicks leave the adapter: custom tags report taps and delete taps
 * together with the section name, and the add button reports the section's categoryRid and name.
 * Rows are matched by section id and redrawn whenever any field of the section differs, including
 * its tag list.
 */
package com.renvozo.wearwow.ui.closet.categoryedit.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ItemCategorySectionBinding
import com.renvozo.wearwow.ui.closet.categoryedit.model.CategorySection
import com.renvozo.wearwow.ui.closet.categoryedit.model.CategoryTag

class CategorySectionAdapter(
    private val onTagClick: (CategoryTag, String) -> Unit,
    private val onTagDeleteClick: (CategoryTag, String) -> Unit,
    private val onAddCategoryClick: (categoryId: Long, categoryName: String) -> Unit,
) : ListAdapter<CategorySection, CategorySectionAdapter.SectionViewHolder>(SectionDiffCallback()) {
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still lets the row's layout params resolve.
        val binding = ItemCategorySectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SectionViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
    
    inner class SectionViewHolder(
        private val binding: ItemCategorySectionBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        
        /**
         * Tag views are not recycled. Each bind inflates fresh children, so a section with 3
         * non-blank tags ends with 4 views, counting the add button.
         */
        fun bind(section: CategorySection) {
            // 设置分组标题
            binding.tvSectionTitle.text = section.name
            
            // 清空旧的标签
            binding.flexboxTags.removeAllViews()
            
            val inflater = LayoutInflater.from(binding.root.context)
            
            // 添加标签（系统标签无删除按钮，自定义标签有删除按钮）
            // 过滤空标签，不添加到 FlexboxLayout
            section.tags
                .filter { it.name.trim().isNotEmpty() }
                .forEach { tag ->
                    val tagView = if (tag.isSystemPreset) {
                        createSystemTagView(inflater, tag)
                    } else {
                        // Custom tags also receive the section name, which is passed on to both of
                        // their callbacks.
                        createCustomTagView(inflater, tag, section.name)
                    }
                    binding.flexboxTags.addView(tagView)
                }
            
            // 添加"新增"标签按钮
            val addTagView = createAddTagView(inflater, section.categoryRid, section.name)
            // The add button is appended after the loop, so it always follows the tags.
            binding.flexboxTags.addView(addTagView)
        }
        
        private fun createSystemTagView(
            inflater: LayoutInflater,
            tag: CategoryTag,
        ): View {
            // The cast relies on the system tag layout's root being a TextView. No listener is
            // set, so tapping a system tag does nothing.
            return (inflater.inflate(
                R.layout.item_category_tag_system,
                binding.flexboxTags,
                false
            ) as TextView).apply {
                text = tag.name
            }
        }
        
        private fun createCustomTagView(
            inflater: LayoutInflater,
            tag: CategoryTag,
            sectionName: String,
        ): View {
            val view = inflater.inflate(
                R.layout.item_category_tag_custom,
                binding.flexboxTags,
                false
            )
            
            view.findViewById<TextView>(R.id.tv_tag_name).text = tag.name
            
            // The name and the drag icon both call onTagClick. Only the delete icon calls
            // onTagDeleteClick.
            view.findViewById<TextView>(R.id.tv_tag_name).setOnClickListener {
                onTagClick(tag, sectionName)
            }
            
            view.findViewById<ImageView>(R.id.iv_drag).setOnClickListener {
                onTagClick(tag, sectionName)
            }
            
            view.findViewById<ImageView>(R.id.iv_delete).setOnClickListener {
                onTagDeleteClick(tag, sectionName)
            }
            
            return view
        }
        
        private fun createAddTagView(
            inflater: LayoutInflater,
            categoryRid: Long,
            sectionName: String,
        ): View {
            return inflater.inflate(
                R.layout.item_category_tag_add,
                binding.flexboxTags,
                false
            ).apply {
                // categoryRid is forwarded as stored, so a section built without one reports 0L.
                setOnClickListener {
                    onAddCategoryClick(categoryRid, sectionName)
                }
            }
        }
    }
    
    private class SectionDiffCallback : DiffUtil.ItemCallback<CategorySection>() {
        override fun areItemsTheSame(oldItem: CategorySection, newItem: CategorySection): Boolean {
            // Identity is the string id alone. A section whose name changes under the same id is
            // updated in place rather than replaced.
            return oldItem.id == newItem.id
        }
        
        override fun areContentsTheSame(oldItem: CategorySection, newItem: CategorySection): Boolean {
            // Data-class equality compares the whole tag list, so any tag change rebinds the row
            // and rebuilds all of its chips.
            return oldItem == newItem
        }
    }
}
