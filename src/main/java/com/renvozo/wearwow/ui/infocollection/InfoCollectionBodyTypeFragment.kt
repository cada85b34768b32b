/*
 * Shows a two-column grid of five body-type choices and stores the chosen value in an
 * activity-scoped view model, so the choice outlives this fragment's view. When the view is
 * created, the fragment reads the stored body type (1 if none) and writes it back. It then builds
 * options whose images depend on the clothing type and hands them to a private adapter. A tap runs
 * the holder's callback; the fragment updates its own field and the view model, and the adapter
 * redraws only the old and new selected cells. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.renvozo.wearwow.ui.infocollection

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.FragmentInfoCollectionBodyTypeBinding
import com.renvozo.wearwow.databinding.ItemInfoCollectionBodyTypeBinding
import com.renvozo.wearwow.utils.getDp
import org.koin.core.context.GlobalContext

class InfoCollectionBodyTypeFragment : Fragment() {

    private var _binding: FragmentInfoCollectionBodyTypeBinding? = null
    /**
     * This accessor throws if it is used before onCreateView or after onDestroyView, when _binding
     * is null.
     */
    private val binding get() = _binding!!
    /**
     * The factory fetches UserRepository from Koin's global container, so Koin must be started
     * before this view model is first requested.
     */
    private val viewModel: InfoCollectionViewModel by activityViewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }
    private var selectedBodyType: Int = 1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentInfoCollectionBodyTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With nothing stored this falls back to 1, the first option. Writing it back on the next
        // line means the view model holds a value even if the user never taps.
        selectedBodyType = viewModel.bodyType.value ?: 1
        viewModel.setBodyType(selectedBodyType)

        val options = buildOptions()

        binding.recyclerBodyType.layoutManager =
            GridLayoutManager(requireContext(), 2)
        val adapter = BodyTypeAdapter(options) { bodyType ->
            selectedBodyType = bodyType
            viewModel.setBodyType(bodyType)
            (binding.recyclerBodyType.adapter as? BodyTypeAdapter)?.setSelected(bodyType)
        }
        binding.recyclerBodyType.adapter = adapter
        // The adapter starts with 1 selected. If the stored value is 3, this call refreshes rows 0
        // and 2 so the highlight moves to the right card.
        adapter.setSelected(selectedBodyType)

        binding.tvTitle.setText(R.string.profile_body_type_title)
    }

    private fun buildOptions(): List<BodyTypeOption> {
        // 根据服装类型选择对应图片
        val isBoy = viewModel.clothingType.value == 1
        
        // Values 1 to 5 are what get stored. Their order here is also the grid order, so value n
        // sits at index n-1, which is what setSelected relies on.
        return listOf(
            BodyTypeOption(
                1, 
                if (isBoy) R.drawable.ic_body_hourglass_boy else R.drawable.ic_body_hourglass_girl, 
                nameRes = R.string.profile_body_hourglass, 
                descRes = R.string.profile_body_detail_hourglass
            ),
            BodyTypeOption(
                2, 
                if (isBoy) R.drawable.ic_body_pear_boy else R.drawable.ic_body_pear_girl, 
                nameRes = R.string.profile_body_pear, 
                descRes = R.string.profile_body_detail_pear
            ),
            BodyTypeOption(
                3, 
                if (isBoy) R.drawable.ic_body_apple_boy else R.drawable.ic_body_apple_girl, 
                nameRes = R.string.profile_body_apple, 
                descRes = R.string.profile_body_detail_apple
            ),
            BodyTypeOption(
                4, 
                if (isBoy) R.drawable.ic_body_rectangle_boy else R.drawable.ic_body_rectangle_girl, 
                nameRes = R.string.profile_body_rectangle, 
                descRes = R.string.profile_body_detail_rectangle
            ),
            BodyTypeOption(
                5, 
                if (isBoy) R.drawable.ic_body_inverted_triangle_boy else R.drawable.ic_body_inverted_triangle_girl, 
                nameRes = R.string.profile_body_inverted_triangle, 
                descRes = R.string.profile_body_detail_inverted_triangle
            )
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped here to release the view
        // hierarchy.
        _binding = null
    }

    private class BodyTypeAdapter(
        private var options: List<BodyTypeOption>,
        private val onSelect: (Int) -> Unit
    ) : RecyclerView.Adapter<BodyTypeAdapter.Holder>() {

        /**
         * This starts at 1 to match the fragment's default selection.
         */
        private var selectedValue: Int? = 1

        fun updateOptions(newList: List<BodyTypeOption>) {
            options = newList
            notifyDataSetChanged()
        }

        fun setSelected(value: Int?) {
            val previous = selectedValue
            selectedValue = value
            // Rows are found by value, and a value missing from the list maps to null, so nothing
            // is notified for it. Moving from 1 to 4 notifies index 0 and then index 3.
            val previousIndex = options.indexOfFirst { it.value == previous }.takeIf { it >= 0 }
            val newIndex = options.indexOfFirst { it.value == value }.takeIf { it >= 0 }
            previousIndex?.let { notifyItemChanged(it) }
            newIndex?.let { notifyItemChanged(it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val binding = ItemInfoCollectionBodyTypeBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return Holder(binding, onSelect)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = options[position]
            val selected = selectedValue == item.value
            holder.bind(item, selected)
        }

        override fun getItemCount(): Int = options.size

        class Holder(
            private val binding: ItemInfoCollectionBodyTypeBinding,
            private val onSelect: (Int) -> Unit
        ) : androidx.recyclerview.widget.RecyclerView.ViewHolder(binding.root) {

            fun bind(item: BodyTypeOption, selected: Boolean) {
                val context = binding.root.context
                val url = item.iconUrl
                // A non-blank URL takes priority over the local drawable. Glide shows the tag_bg
                // color while loading and on failure.
                if (!url.isNullOrBlank()) {
                    Glide.with(context)
                        .load(url)
                        .placeholder(R.color.tag_bg)
                        .error(R.color.tag_bg)
                        .into(binding.icon)
                    binding.icon.setBackgroundResource(0) // 有图片时清除背景
                } else if (item.iconRes != 0) {
                    binding.icon.setImageResource(item.iconRes)
                    binding.icon.setBackgroundResource(0) // 清除背景，显示原始图片
                } else {
                    // Cancelling any pending Glide request stops an earlier row's image from
                    // landing on this recycled holder.
                    Glide.with(context).clear(binding.icon)
                    binding.icon.setImageDrawable(null)
                    binding.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.tag_bg))
                }

                binding.tvName.text = item.displayName(context)
                binding.tvDesc.text = item.displayDesc(context)

                // Selected cards get getDp(2) and text_primary, others getDp(1) and border_light.
                // Both styles are set on every bind because holders are recycled.
                binding.cardBodyType.strokeWidth = getDp(if (selected) 2 else 1)
                val strokeColor = if (selected) {
                    ContextCompat.getColor(binding.root.context, R.color.text_primary)
                } else {
                    ContextCompat.getColor(binding.root.context, R.color.border_light)
                }
                binding.cardBodyType.setStrokeColor(android.content.res.ColorStateList.valueOf(strokeColor))

                // The listener is reset on each bind so a tap always reports the item currently
                // shown.
                binding.root.setOnClickListener { onSelect(item.value) }
            }
        }
    }
}
