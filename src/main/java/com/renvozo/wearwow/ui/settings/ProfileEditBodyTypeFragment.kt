/*
 * Shows five body-type cards in a two-column grid and keeps the chosen value in an activity-scoped
 * ProfileEditViewModel. On view creation it reads the stored body type (falling back to 1) and
 * writes it straight back. It then picks boy or girl icons from the view model's clothing type and
 * hands the options to a private adapter. A tap on a card goes through onSelect, which updates
 * both the fragment's field and the view model, then asks the adapter to restyle the old and new
 * cards. The view binding exists only from onCreateView to onDestroyView.
 */
package com.renvozo.wearwow.ui.settings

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
import com.renvozo.wearwow.ui.infocollection.BodyTypeOption
import com.renvozo.wearwow.utils.dp

import org.koin.core.context.GlobalContext

class ProfileEditBodyTypeFragment : Fragment() {

    private var _binding: FragmentInfoCollectionBodyTypeBinding? = null
    /**
     * Non-null view of _binding, valid only between onCreateView and onDestroyView; reading it
     * outside that window, for example from a late callback, throws.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so fragments in the same activity that ask for this type share one
     * instance; the factory takes UserRepository from Koin's global container.
     */
    private val viewModel: ProfileEditViewModel by activityViewModels {
        ProfileEditViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    private var selectedBodyType = 1 // hourglass by default

    /**
     * Keeps the local field and the view model in step; every selection write in this fragment
     * goes through here.
     */
    private fun setSelectedBodyType(value: Int) {
        selectedBodyType = value
        viewModel.setBodyType(value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInfoCollectionBodyTypeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Writing the value back even when it came from the fallback means the view model holds 1
        // rather than null once the screen opens.
        selectedBodyType = viewModel.bodyType.value ?: 1
        setSelectedBodyType(selectedBodyType)

        // Only clothing type 1 counts as male; 2, 3 or null all give the girl icons. The clothing
        // fragment writes this same view model value.
        val isMale = viewModel.clothingType.value == 1
        val bodyTypes = listOf(
            BodyTypeOption(
                value = 1,
                iconRes = if (isMale) R.drawable.ic_body_hourglass_boy else R.drawable.ic_body_hourglass_girl,
                nameRes = R.string.profile_body_hourglass,
                descRes = R.string.profile_body_detail_hourglass
            ),
            BodyTypeOption(
                value = 2,
                iconRes = if (isMale) R.drawable.ic_body_pear_boy else R.drawable.ic_body_pear_girl,
                nameRes = R.string.profile_body_pear,
                descRes = R.string.profile_body_detail_pear
            ),
            BodyTypeOption(
                value = 3,
                iconRes = if (isMale) R.drawable.ic_body_apple_boy else R.drawable.ic_body_apple_girl,
                nameRes = R.string.profile_body_apple,
                descRes = R.string.profile_body_detail_apple
            ),
            BodyTypeOption(
                value = 4,
                iconRes = if (isMale) R.drawable.ic_body_rectangle_boy else R.drawable.ic_body_rectangle_girl,
                nameRes = R.string.profile_body_rectangle,
                descRes = R.string.profile_body_detail_rectangle
            ),
            BodyTypeOption(
                value = 5,
                iconRes = if (isMale) R.drawable.ic_body_inverted_triangle_boy else R.drawable.ic_body_inverted_triangle_girl,
                nameRes = R.string.profile_body_inverted_triangle,
                descRes = R.string.profile_body_detail_inverted_triangle
            )
        )

        // Two columns, so the five options lay out as rows of 2, 2 and 1.
        binding.recyclerBodyType.layoutManager = GridLayoutManager(requireContext(), 2)
        // The callback reaches the adapter through the RecyclerView because the lambda is built
        // inside the adapter's own initializer, before the local val exists.
        val adapter = BodyTypeAdapter(
            options = bodyTypes,
            onSelect = { value ->
                setSelectedBodyType(value)
                (binding.recyclerBodyType.adapter as? BodyTypeAdapter)?.setSelected(value)
            }
        )
        binding.recyclerBodyType.adapter = adapter
        // The adapter starts with 1 selected; this moves the highlight to the stored value, e.g.
        // from index 0 to index 2 for value 3.
        adapter.setSelected(selectedBodyType)

        binding.tvTitle.setText(R.string.profile_body_type_title)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private class BodyTypeAdapter(
        private var options: List<BodyTypeOption>,
        private val onSelect: (Int) -> Unit
    ) : RecyclerView.Adapter<BodyTypeAdapter.Holder>() {

        /**
         * Holds the option's value, not its position; null or a value not in options highlights
         * nothing.
         */
        private var selectedValue: Int? = 1

        /**
         * Rebinds only the rows whose selection state changed. Going from 1 to 3 notifies index 0
         * and index 2. A missing value gives -1, which takeIf turns into null, so no row is
         * notified for it; selecting the current value notifies the same row twice.
         */
        fun setSelected(value: Int?) {
            val old = selectedValue
            selectedValue = value
            val oldIndex = options.indexOfFirst { it.value == old }.takeIf { it >= 0 }
            val newIndex = options.indexOfFirst { it.value == value }.takeIf { it >= 0 }
            oldIndex?.let { notifyItemChanged(it) }
            newIndex?.let { notifyItemChanged(it) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val itemBinding = ItemInfoCollectionBodyTypeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return Holder(itemBinding, onSelect)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val item = options[position]
            holder.bind(item, selectedValue == item.value)
        }

        override fun getItemCount(): Int = options.size

        class Holder(
            private val binding: ItemInfoCollectionBodyTypeBinding,
            private val onSelect: (Int) -> Unit
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Icon source order is a non-blank iconUrl loaded by Glide, then a non-zero iconRes,
             * else an empty icon on the tag_bg colour.
             */
            fun bind(item: BodyTypeOption, selected: Boolean) {
                val context = binding.root.context
                if (!item.iconUrl.isNullOrBlank()) {
                    Glide.with(context)
                        .load(item.iconUrl)
                        .placeholder(R.color.tag_bg)
                        .error(R.color.tag_bg)
                        .into(binding.icon)
                    binding.icon.setBackgroundResource(0)
                } else if (item.iconRes != 0) {
                    binding.icon.setImageResource(item.iconRes)
                    binding.icon.setBackgroundResource(0)
                } else {
                    // Clearing cancels any Glide load still tied to this recycled ImageView, so it
                    // cannot overwrite the empty state later.
                    Glide.with(context).clear(binding.icon)
                    binding.icon.setImageDrawable(null)
                    binding.icon.setBackgroundColor(ContextCompat.getColor(context, R.color.tag_bg))
                }
                binding.tvName.text = item.displayName(context)
                binding.tvDesc.text = item.displayDesc(context)

                // Selected cards get the 2 stroke with text_primary and the rest get 1 with
                // border_light, so the border alone shows the choice.
                binding.cardBodyType.strokeWidth = (if (selected) 2 else 1).dp
                val strokeColor = if (selected) {
                    ContextCompat.getColor(binding.root.context, R.color.text_primary)
                } else {
                    ContextCompat.getColor(binding.root.context, R.color.border_light)
                }
                binding.cardBodyType.setStrokeColor(ColorStateList.valueOf(strokeColor))

                // Set on every bind so a recycled holder reports the value of the item it now
                // shows.
                binding.root.setOnClickListener { onSelect(item.value) }
            }
        }
    }
}
