/*
 * Drives a sheet for one clothing item: it shows the item's image, last-wear date and wear count,
 * wires the close, wear-calendar, AI-match and free-match buttons, and lists past outfits
 * horizontally. Values come from the view model, and its flows keep the bound views current. The
 * wear count can also change through the calendar dialog's callback, which writes back to the view
 * model and notifies the host. Call init once after construction; it builds the adapter before the
 * collectors start, then asks the view model to load the history.
 */
package com.renvozo.wearwow.ui.closet.detail.singleitemoutfit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.MatchOutfitItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItem
import com.renvozo.wearwow.databinding.DialogSingleItemOutfitSheetBinding
import com.renvozo.wearwow.databinding.ItemSingleOutfitHistoryCardBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.aimatch.AiMatchActivity
import com.renvozo.wearwow.ui.closet.detail.ClothingDetailMixMatchEntry
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.ui.closet.model.ClothingItem
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * When onStartAiMatch is given, it replaces the built-in AI-match launch, and the sheet is not
 * dismissed. onWearCountChanged receives counts saved in the calendar dialog. Collectors run in
 * scope, so they live as long as it does.
 */
class SingleItemOutfitSheetController(
    private val binding: DialogSingleItemOutfitSheetBinding,
    private val viewModel: SingleItemOutfitSheetViewModel,
    private val lifecycleOwner: LifecycleOwner,
    private val scope: CoroutineScope,
    private val fragmentManager: FragmentManager,
    private val onDismiss: () -> Unit,
    private val onStartAiMatch: ((Context, String, String) -> Unit)? = null,
    private val onWearCountChanged: ((Int) -> Unit)? = null
) {

    /**
     * Stays null until setupOutfitHistoryList runs; the history collector uses a safe call on it.
     */
    private var historyAdapter: OutfitHistoryAdapter? = null

    /**
     * setupOutfitHistoryList must precede observeData so the first history emission has an adapter
     * to fill; loading is requested last.
     */
    fun init() {
        MainReporter.trackWardrobePageMatchHalfWindowShow(viewModel.clothesId)
        setupImage()
        setupWearInfo()
        setupClickListeners()
        setupOutfitHistoryList()
        observeData()
        viewModel.loadOutfitHistory()
    }

    private fun setupImage() {
        val imgUrl = viewModel.imgUrl
        // An empty URL skips loading, leaving the image view as laid out.
        if (imgUrl.isNotEmpty()) {
            Glide.with(binding.root.context)
                .load(imgUrl)
                .centerInside()
                .into(binding.ivItem)
        }
    }

    private fun setupWearInfo() {
        binding.tvWearDate.text = formatWearDateDisplay(viewModel.wearDateDisplay)
        // Reads the current value once; the collector in observeData keeps it updated afterwards.
        binding.tvWearValue.text = viewModel.wearCount.value.toString()
    }

    /**
     * 将原始格式 "yyyy-M-d" 转为 "yyyy.M.d" 展示（如 2025-6-27 -> 2025.6.27）
     */
    private fun formatWearDateDisplay(raw: String): String {
        // A blank date shows a dash instead of an empty field.
        if (raw.isBlank()) return "-"
        val parts = raw.trim().split("-")
        // Input without exactly three dash-separated parts, or with a non-numeric month or day, is
        // shown unchanged.
        if (parts.size != 3) return raw
        val year = parts[0].takeIf { it.isNotEmpty() } ?: return raw
        // Parsing to Int drops leading zeros, so "2025-06-07" becomes "2025.6.7"; the year stays
        // as text.
        val month = parts[1].toIntOrNull() ?: return raw
        val day = parts[2].toIntOrNull() ?: return raw
        return "$year.$month.$day"
    }

    private fun setupClickListeners() {
        binding.btnClose.setOnBlockClick { onDismiss() }
        binding.layoutWear.setOnBlockClick {
            openWearCalendarDialog()
        }
        binding.btnAiMatch.setOnBlockClick {
            MainReporter.trackWardrobePageMatchHalfWindowClick(viewModel.clothesId, "AI帮我搭")
            // A host callback takes over the launch and its own dismissal; only the default path
            // closes the sheet.
            val startCallback = onStartAiMatch
            if (startCallback != null) {
                startCallback(binding.root.context, viewModel.clothesId, viewModel.imgUrl)
            } else {
                AiMatchActivity.start(
                    context = binding.root.context,
                    clothesId = viewModel.clothesId,
                    imageUrl = viewModel.imgUrl,
                    subscribeFrom = "single_item_outfit_ai_match_auth"
                )
                onDismiss()
            }
        }
        binding.btnFreeMatch.setOnBlockClick {
            MainReporter.trackWardrobePageMatchHalfWindowClick(viewModel.clothesId, "自由搭配")
            // Builds the item from the view model's current values; usageCount takes the latest
            // wear count.
            val item = ClothingItem(
                id = viewModel.clothesId,
                imageUrl = viewModel.imgUrl,
                categoryId = viewModel.categoryId,
                subCategoryId = viewModel.subCategoryId,
                usageCount = viewModel.wearCount.value,
                purchaseDate = viewModel.purchaseDate
            )
            ClothingDetailMixMatchEntry.startFromSingleItemOutfitSheet(
                context = binding.root.context,
                item = item
            )
            onDismiss()
        }
    }

    private fun openWearCalendarDialog() {
        // A blank image key falls back to the image URL.
        val dialog = WearCalendarDialogFragment.newInstance(
            clothesId = viewModel.clothesId,
            imgUrl = viewModel.imgUrl,
            imgKey = viewModel.imgKey.ifBlank { viewModel.imgUrl },
            wearCount = viewModel.wearCount.value
        )
        // Updates the view model, the label directly and the host, so the sheet and its caller
        // agree on the new count.
        dialog.onWearCountUpdated = { newCount ->
            viewModel.setWearCount(newCount)
            binding.tvWearValue.text = newCount.toString()
            onWearCountChanged?.invoke(newCount)
        }
        dialog.show(fragmentManager, "WearCalendarDialog")
    }

    private fun setupOutfitHistoryList() {
        val adapter = OutfitHistoryAdapter()
        historyAdapter = adapter
        binding.rvOutfitHistory.apply {
            layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = adapter
        }
    }

    private fun observeData() {
        scope.launch {
            // collectLatest cancels the previous block on each emission; here each block only sets
            // the label.
            viewModel.wearCount.collectLatest { count ->
                binding.tvWearValue.text = count.toString()
            }
        }
        scope.launch {
            viewModel.outfitHistoryList.collectLatest { list ->
                historyAdapter?.submitList(list)
                // An empty list shows the placeholder and hides the recycler; the title always
                // shows the list size through the format string.
                binding.layoutOutfitHistoryEmpty.visibility =
                    if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.rvOutfitHistory.visibility =
                    if (list.isEmpty()) View.GONE else View.VISIBLE
                binding.tvOutfitHistoryTitle.text =
                    binding.root.context.getString(R.string.outfit_history_title_format, list.size)
            }
        }
        scope.launch {
            viewModel.loadError.collectLatest { msg ->
                if (msg != null) {
                    Toast.makeText(binding.root.context, msg, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Declared inner so binding can read viewModel.clothesId for show tracking.
     */
    private inner class OutfitHistoryAdapter : RecyclerView.Adapter<OutfitHistoryAdapter.VH>() {

        private var items: List<MatchOutfitItem> = emptyList()
        /**
         * Suit ids already reported for the current list, so rebinding while scrolling reports
         * each suit only once.
         */
        private val exposedSuitIds = mutableSetOf<String>()

        fun submitList(list: List<MatchOutfitItem>) {
            items = list
            // Clearing on every new list means suits are reported again after a reload.
            exposedSuitIds.clear()
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = ItemSingleOutfitHistoryCardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return VH(binding)
        }

        override fun onBindViewHolder(holder: VH, position: Int) {
            // An out-of-range position binds nothing instead of throwing.
            val item = items.getOrNull(position) ?: return
            val personalItem = item.toPersonalWardrobeItem()
            holder.binding.suitPinCard.updateWith(personalItem, false)
            // Uses outfitId when it is not blank, otherwise the numeric id as text; for example,
            // outfitId " " with id 42 gives "42".
            val suitId = item.outfitId?.takeIf { it.isNotBlank() } ?: item.id.toString()
            // add returns true only when the id was not yet in the set, so only first binds are
            // tracked.
            if (exposedSuitIds.add(suitId)) {
                MainReporter.trackWardrobePageMatchHalfWindowSuitShow(viewModel.clothesId, suitId)
            }
        }

        override fun getItemCount(): Int = items.size

        inner class VH(val binding: ItemSingleOutfitHistoryCardBinding) :
            RecyclerView.ViewHolder(binding.root)
    }
}
