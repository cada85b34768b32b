/*
 * Shows a confirmation dialog for replacing one day's scheduled outfit, with the current and
 * replacement outfits side by side, and writes the replacement into the schedule. newInstance
 * packs every input into the fragment arguments. onViewCreated reads them back and asks the parent
 * WearCalendarDialogFragment for pin items and the current schedule outfit. It then picks, for
 * each side, either a suit pin view or a Glide image, and decides whether confirm is allowed.
 * Confirming runs replaceOutfit, which sends the request through ScheduleRepository on the IO
 * dispatcher, then either reports success and dismisses or shows a toast. The two callbacks are
 * plain vars, so the host must assign them again if the fragment is recreated.
 */
package com.renvozo.wearwow.ui.schedule

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.PersonalWardrobeItem
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.WardrobeClothesItemImage
import com.renvozo.wearwow.data.model.WearCalendarOutfitItem
import com.renvozo.wearwow.data.model.toPersonalWardrobeItemForSchedulePin
import com.renvozo.wearwow.data.repository.ScheduleRepository
import com.renvozo.wearwow.databinding.DialogReplaceOutfitBinding
import com.renvozo.wearwow.ext.setOnBlockClick
import com.renvozo.wearwow.ui.closet.detail.wearcalendar.WearCalendarDialogFragment
import com.renvozo.wearwow.utils.Constants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

/**
 * 替换当日日程穿搭的确认弹窗
 */
class ReplaceOutfitDialogFragment : DialogFragment() {
    /**
     * Holds a value only between onCreateView and onDestroyView; reading binding outside that
     * window throws.
     */
    private var _binding: DialogReplaceOutfitBinding? = null
    private val binding get() = _binding!!
    /**
     * Resolved lazily through Koin on first access, which happens when the confirm request runs.
     */
    private val scheduleRepository: ScheduleRepository by inject()

    /** 替换成功后、[dismiss] 之前调用；参数为当前穿搭是否不含单品 */
    var onReplaceSuccess: ((scheduleOnly: Boolean) -> Unit)? = null
    /** 点击取消关闭弹窗时调用 */
    var onDismissWithoutReplace: (() -> Unit)? = null

    /** 从父级日历弹窗获取换装 Pin 所用的单品列表 */
    private fun replaceOutfitPinItemsFromParent(): List<WardrobeClothesItem> {
        // Returns an empty list when this dialog is not a child of WearCalendarDialogFragment,
        // which forces the replacement side to show a plain image.
        val p = parentFragment as? WearCalendarDialogFragment ?: return emptyList()
        return p.outfitPinItemsForReplaceDialog()
    }

    /** 从父级日历弹窗获取指定日期的日程穿搭 */
    private fun currentScheduleOutfitFromParent(date: String): WearCalendarOutfitItem? {
        // Returns null when there is no such parent, so the current side falls back to the image
        // URL.
        return (parentFragment as? WearCalendarDialogFragment)?.scheduleOutfitForReplaceDialog(date)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The translucent, title-less theme together with the window setup below leaves the
        // layout's own root as the only visible content.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // The no-title feature is requested here because the window's content has not been set
            // yet at this point.
            requestFeature(Window.FEATURE_NO_TITLE)
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // Dismissing by touching outside does not call onDismissWithoutReplace; only the cancel
        // text does.
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogReplaceOutfitBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a date, the method returns before any view content or click handler is set up.
        val date = arguments?.getString(ARG_DATE) ?: return
        val currentImageUrl = arguments?.getString(ARG_CURRENT_IMAGE_URL) ?: ""
        val replaceImageUrl = arguments?.getString(ARG_REPLACE_IMAGE_URL) ?: ""
        // Falls back to the image URL only when the key argument is missing from the bundle
        // entirely.
        val replaceImageKey = arguments?.getString(ARG_REPLACE_IMAGE_KEY) ?: replaceImageUrl
        val clothesIds = arguments?.getStringArrayList(ARG_REPLACE_CLOTHES_IDS) ?: emptyList<String>()
        val outfitId = arguments?.getString(ARG_REPLACE_OUTFIT_ID) ?: ""
        val wearImageKey = arguments?.getString(ARG_REPLACE_WEAR_IMAGE) ?: ""
        val pinCloth = replaceOutfitPinItemsFromParent()
        // A suit pin needs an outfit id and at least two pin items, so outfitId "12" with three
        // items uses the pin, while a blank id or a single item uses the image.
        val replaceHasPin = outfitId.isNotBlank() && pinCloth.size >= 2

        // 标题：从 date (yyyy-MM-dd) 解析月和日
        val (month, day) = parseDateForTitle(date)
        binding.tvTitle.text = getString(R.string.replace_outfit_title, month, day)

        val currentUrl = Constants.ensureImageUrl(currentImageUrl)
        // 当日日程穿搭需用套装 Pin 时以 Pin 展示，否则显示图片
        val currentSuitPin = currentScheduleOutfitFromParent(date)
            ?.takeIf { it.shouldUseScheduleSuitPin() }
            ?.let { src -> src.toPersonalWardrobeItemForSchedulePin() }
        if (currentSuitPin != null) {
            // Clears any Glide request on the image view before hiding it, so a load still in
            // progress cannot draw into it later.
            Glide.with(this).clear(binding.ivCurrentOutfit)
            binding.ivCurrentOutfit.visibility = View.GONE
            binding.suitPinCurrentOutfit.visibility = View.VISIBLE
            binding.suitPinCurrentOutfit.updateWith(currentSuitPin, interceptClick = false)
        } else {
            binding.suitPinCurrentOutfit.visibility = View.GONE
            binding.ivCurrentOutfit.visibility = View.VISIBLE
            if (currentUrl.isNotEmpty()) {
                Glide.with(this)
                    .load(currentUrl)
                    .centerInside()
                    .into(binding.ivCurrentOutfit)
            }
        }

        val replaceUrl = Constants.ensureImageUrl(replaceImageUrl)
        if (replaceHasPin) {
            Glide.with(this).clear(binding.ivReplaceOutfit)
            binding.ivReplaceOutfit.visibility = View.GONE
            binding.suitPinReplaceOutfit.visibility = View.VISIBLE
            // Builds a copy of each pin item with a usable URL and image instead of changing the
            // parent's items.
            val clothesWithImgUrl = pinCloth.map { rawClothesItem ->
                val effectiveUrl = rawClothesItem.imgUrl?.takeIf { it.isNotBlank() }
                    ?: Constants.ensureImageUrl(rawClothesItem.imgKey ?: "").takeIf { it.isNotBlank() }
                // The default size is applied only when the item has no image of its own.
                val img = WardrobeClothesItemImage()
                if (effectiveUrl != null) {
                    rawClothesItem.copy(imgUrl = effectiveUrl, image = rawClothesItem.image ?: img)
                } else {
                    rawClothesItem.copy(image = rawClothesItem.image ?: img)
                }
            }
            // A non-numeric outfitId gives a null id. imgKey receives the resolved replacement
            // URL, or null when that URL is blank.
            val replaceSuitPinData = PersonalWardrobeItem(
                id = outfitId.toIntOrNull(),
                outfitId = outfitId,
                imgKey = replaceUrl.takeIf { it.isNotBlank() },
                items = clothesWithImgUrl
            )
            binding.suitPinReplaceOutfit.updateWith(replaceSuitPinData, interceptClick = false)
        } else {
            binding.suitPinReplaceOutfit.visibility = View.GONE
            binding.ivReplaceOutfit.visibility = View.VISIBLE
            if (replaceUrl.isNotEmpty()) {
                Glide.with(this)
                    .load(replaceUrl)
                    .centerInside()
                    .into(binding.ivReplaceOutfit)
            }
        }

        // 有替换单品且有换装图或套装 Pin 时才可确认替换
        val canConfirmReplace = clothesIds.isNotEmpty() && (replaceUrl.isNotEmpty() || replaceHasPin)
        // Example: clothesIds ["3"] with a blank replacement URL is still allowed when
        // replaceHasPin is true, but an empty clothesIds list disables confirm in every case.
        binding.btnConfirmReplace.isEnabled = canConfirmReplace
        binding.btnConfirmReplace.alpha = if (canConfirmReplace) 1f else 0.5f

        val canvasDataJson = arguments?.getString(ARG_REPLACE_CANVAS_DATA_JSON) ?: ""
        val canvasColorHex = arguments?.getString(ARG_REPLACE_CANVAS_COLOR_HEX) ?: ""
        binding.btnConfirmReplace.setOnBlockClick {
            // Checked again here, so the click does nothing even if the button's enabled state
            // changes elsewhere.
            if (!canConfirmReplace) return@setOnBlockClick
            replaceOutfit(date, replaceImageKey, clothesIds, outfitId, wearImageKey, canvasDataJson, canvasColorHex)
        }

        binding.tvCancel.setOnBlockClick {
            onDismissWithoutReplace?.invoke()
            dismiss()
        }
    }

    /** 从 date (yyyy-MM-dd) 解析月、日 */
    private fun parseDateForTitle(date: String): Pair<Int, Int> {
        // Example: "x-03-07" gives (3, 7). Fewer than three parts, or a part that is not a number,
        // gives 0 for that field.
        return try {
            val parts = date.split("-")
            if (parts.size >= 3) {
                val month = parts[1].toIntOrNull() ?: 0
                val day = parts[2].toIntOrNull() ?: 0
                Pair(month, day)
            } else Pair(0, 0)
        } catch (_: Exception) {
            Pair(0, 0)
        }
    }

    private fun replaceOutfit(
        date: String,
        replaceImageKey: String,
        clothesIds: List<String>,
        outfitId: String = "",
        wearImageKey: String = "",
        canvasDataJson: String = "",
        canvasColorHex: String = ""
    ) {
        // Disabled while the request is running so a second tap cannot send a duplicate write.
        binding.btnConfirmReplace.isEnabled = false
        lifecycleScope.launch {
            // 将替换的穿搭写入当日日程，scene 固定传 ["0"]
            val params = mapOf(
                "date" to date,
                "image_url" to replaceImageKey,
                "outfit_id" to outfitId,
                "clothes_ids" to clothesIds,
                "scene" to listOf("0"),
                "canvas_data" to canvasDataJson,
                "canvas_color" to canvasColorHex,
                "wear_image" to wearImageKey
            )
            // The repository call runs on the IO dispatcher, and execution resumes on the main
            // thread to update the views.
            val response = withContext(Dispatchers.IO) {
                scheduleRepository.addOutfitToSchedule(params)
            }
            // Re-enabled on failure so the user can retry; on success the dialog is dismissed
            // right after.
            binding.btnConfirmReplace.isEnabled = true
            if (response.isSuccess) {
                // A missing argument defaults to "contains clothes", so the callback then receives
                // false.
                val fromSingleItem = !(arguments?.getBoolean(ARG_CURRENT_OUTFIT_CONTAINS_CLOTHES, true) ?: true)
                onReplaceSuccess?.invoke(fromSingleItem)
                dismiss()
            } else {
                // Uses the server's message when there is one, otherwise the generic failure
                // string.
                Toast.makeText(requireContext(), response.messageText ?: getString(R.string.replace_outfit_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is released here to stop the old view
        // from being held.
        _binding = null
    }

    companion object {
        private const val ARG_DATE = "arg_date"
        private const val ARG_CURRENT_IMAGE_URL = "arg_current_image_url"
        private const val ARG_REPLACE_IMAGE_URL = "arg_replace_image_url"
        private const val ARG_REPLACE_IMAGE_KEY = "arg_replace_image_key"
        private const val ARG_REPLACE_CLOTHES_IDS = "arg_replace_clothes_ids"
        private const val ARG_REPLACE_OUTFIT_ID = "arg_replace_outfit_id"
        private const val ARG_REPLACE_WEAR_IMAGE = "arg_replace_wear_image"
        private const val ARG_REPLACE_CANVAS_DATA_JSON = "arg_replace_canvas_data_json"
        private const val ARG_REPLACE_CANVAS_COLOR_HEX = "arg_replace_canvas_color_hex"
        private const val ARG_CURRENT_OUTFIT_ID = "arg_current_outfit_id"
        private const val ARG_CURRENT_OUTFIT_CONTAINS_CLOTHES = "arg_current_outfit_contains_clothes"

        /**
         * Date must be in yyyy-MM-dd form for the title to parse. The id list is copied into an
         * ArrayList because the bundle accepts only that type.
         */
        fun newInstance(
            date: String,
            currentOutfitImageUrl: String,
            currentOutfitId: String,
            currentOutfitContainsClothes: Boolean,
            replaceOutfitImageUrl: String,
            replaceOutfitImageKey: String,
            replaceClothesIds: List<String>,
            replaceOutfitId: String = "",
            replaceWearImageKey: String = "",
            replaceCanvasDataJson: String = "",
            replaceCanvasColorHex: String = ""
        ): ReplaceOutfitDialogFragment = ReplaceOutfitDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_DATE, date)
                putString(ARG_CURRENT_IMAGE_URL, currentOutfitImageUrl)
                putString(ARG_CURRENT_OUTFIT_ID, currentOutfitId)
                putBoolean(ARG_CURRENT_OUTFIT_CONTAINS_CLOTHES, currentOutfitContainsClothes)
                putString(ARG_REPLACE_IMAGE_URL, replaceOutfitImageUrl)
                putString(ARG_REPLACE_IMAGE_KEY, replaceOutfitImageKey)
                putStringArrayList(ARG_REPLACE_CLOTHES_IDS, ArrayList(replaceClothesIds))
                putString(ARG_REPLACE_OUTFIT_ID, replaceOutfitId)
                putString(ARG_REPLACE_WEAR_IMAGE, replaceWearImageKey)
                putString(ARG_REPLACE_CANVAS_DATA_JSON, replaceCanvasDataJson)
                putString(ARG_REPLACE_CANVAS_COLOR_HEX, replaceCanvasColorHex)
            }
        }
    }
}
