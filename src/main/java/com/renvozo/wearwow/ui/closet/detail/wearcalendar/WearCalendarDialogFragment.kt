/*
 * Shows a bottom-anchored dialog calendar of wear records for either one clothes item or a whole
 * outfit. The factory methods pack their inputs into the arguments bundle, and onViewCreated reads
 * them back and builds a WearCalendarViewModel from them. It then hands the binding and view model
 * to a WearCalendarController, sets the current month and loads that month's schedule. The
 * controller calls back to dismiss, to report wear counts and to open a
 * ReplaceOutfitDialogFragment for a date; a successful replace reloads the month. The binding is
 * valid only between onCreateView and onDestroyView.
 */
package com.renvozo.wearwow.ui.closet.detail.wearcalendar

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.WardrobeClothesItem
import com.renvozo.wearwow.data.model.WearCalendarOutfitItem
import com.renvozo.wearwow.databinding.DialogWearCalendarBinding
import com.renvozo.wearwow.ui.schedule.ReplaceOutfitDialogFragment
import java.util.Calendar
import org.koin.android.ext.android.inject

/**
 * 穿搭记录日历弹窗 - DialogFragment 实现
 */
class WearCalendarDialogFragment : DialogFragment() {

    /**
     * Argument keys; the ARG_OUTFIT_* keys and the canvas and wear-image keys are written only by
     * newInstanceForOutfit, so on the single-item path onViewCreated reads them back as "" or an
     * empty list.
     */
    companion object {
        private const val ARG_CLOTHES_ID = "arg_clothes_id"
        private const val ARG_IMG_URL = "arg_img_url"
        private const val ARG_IMG_KEY = "arg_img_key"
        private const val ARG_WEAR_COUNT = "arg_wear_count"
        private const val ARG_OUTFIT_ID = "arg_outfit_id"
        private const val ARG_OUTFIT_CLOTHES_IDS = "arg_outfit_clothes_ids"
        private const val ARG_WEAR_IMAGE_URL = "arg_wear_image_url"
        private const val ARG_CANVAS_DATA_JSON = "arg_canvas_data_json"
        private const val ARG_CANVAS_COLOR_HEX = "arg_canvas_color_hex"
        private const val ARG_OUTFIT_PIN_ITEMS = "arg_outfit_pin_items"

        /**
         * Single-item path: only four keys are written, so outfitId later reads as "" and the
         * replace callback falls back to listOf(clothesId).
         */
        fun newInstance(
            clothesId: String,
            imgUrl: String,
            imgKey: String = "",
            wearCount: Int = 0
        ): WearCalendarDialogFragment {
            return WearCalendarDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CLOTHES_ID, clothesId)
                    putString(ARG_IMG_URL, imgUrl)
                    putString(ARG_IMG_KEY, imgKey)
                    putInt(ARG_WEAR_COUNT, wearCount)
                }
            }
        }

        /**
         * Outfit path: the outfit id goes under both ARG_CLOTHES_ID and ARG_OUTFIT_ID, and the
         * wear count is fixed at 0.
         */
        fun newInstanceForOutfit(
            outfitId: String,
            imgUrl: String,
            imgKey: String = "",
            clothesIds: List<String>,
            wearImageUrl: String = "",
            canvasDataJson: String = "",
            canvasColorHex: String = "",
            outfitPinItems: List<WardrobeClothesItem> = emptyList()
        ): WearCalendarDialogFragment {
            return WearCalendarDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CLOTHES_ID, outfitId)
                    putString(ARG_IMG_URL, imgUrl)
                    putString(ARG_IMG_KEY, imgKey)
                    putInt(ARG_WEAR_COUNT, 0)
                    putString(ARG_OUTFIT_ID, outfitId)
                    // putStringArrayList takes an ArrayList, so the list is copied, e.g. ["a","b"]
                    // becomes ArrayList of "a","b".
                    putStringArrayList(ARG_OUTFIT_CLOTHES_IDS, ArrayList(clothesIds))
                    putString(ARG_WEAR_IMAGE_URL, wearImageUrl)
                    putString(ARG_CANVAS_DATA_JSON, canvasDataJson)
                    putString(ARG_CANVAS_COLOR_HEX, canvasColorHex)
                    // An empty pin list leaves the key out, and readOutfitPinItemsFromArgs then
                    // returns emptyList().
                    if (outfitPinItems.isNotEmpty()) {
                        putSerializable(ARG_OUTFIT_PIN_ITEMS, ArrayList(outfitPinItems))
                    }
                }
            }
        }

        /**
         * Returns an empty list when the key is missing, the value is null or the value is not an
         * ArrayList; the cast checks only the list type, not its element type.
         */
        private fun readOutfitPinItemsFromArgs(args: Bundle): List<WardrobeClothesItem> {
            if (!args.containsKey(ARG_OUTFIT_PIN_ITEMS)) return emptyList()
            val list = args.getSerializable(ARG_OUTFIT_PIN_ITEMS) ?: return emptyList()
            @Suppress("UNCHECKED_CAST")
            return (list as? ArrayList<WardrobeClothesItem>)?.toList() ?: emptyList()
        }
    }

    /**
     * Assigned in onViewCreated; the two public accessors below check isInitialized, so calling
     * them earlier yields empty/null instead of throwing.
     */
    private lateinit var viewModel: WearCalendarViewModel
    private var controller: WearCalendarController? = null
    private var _binding: DialogWearCalendarBinding? = null
    /**
     * Throws if touched before onCreateView or after onDestroyView clears _binding.
     */
    private val binding get() = _binding!!

    /** 供替换穿搭弹窗使用的置顶单品；ViewModel 尚未创建时返回空列表 */
    fun outfitPinItemsForReplaceDialog(): List<WardrobeClothesItem> =
        if (::viewModel.isInitialized) viewModel.outfitPinItems else emptyList()

    /**
     * Injected lazily by Koin and passed into the view model factory in onViewCreated.
     */
    private val scheduleRepository: com.renvozo.wearwow.data.repository.ScheduleRepository by inject()

    /** 供替换穿搭弹窗取指定日期的第一条穿搭记录；ViewModel 尚未创建时返回 null */
    fun scheduleOutfitForReplaceDialog(date: String): WearCalendarOutfitItem? =
        if (::viewModel.isInitialized) viewModel.getFirstOutfitForDate(date) else null

    /** 穿着次数更新回调 */
    var onWearCountUpdated: ((Int) -> Unit)? = null

    /**
     * setStyle must run before the dialog is built in onCreateDialog to take effect.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__bottom_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): android.app.Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before content is set on the window, which is why this
        // happens here and not in onViewCreated.
        dialog.window?.requestFeature(android.view.Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogWearCalendarBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 获取参数
        val clothesId = arguments?.getString(ARG_CLOTHES_ID) ?: ""
        val imgUrl = arguments?.getString(ARG_IMG_URL) ?: ""
        val imgKey = arguments?.getString(ARG_IMG_KEY) ?: ""
        // getInt already defaults to 0; the elvis only covers null arguments.
        val wearCount = arguments?.getInt(ARG_WEAR_COUNT, 0) ?: 0
        val outfitId = arguments?.getString(ARG_OUTFIT_ID) ?: ""
        val outfitClothesIds = arguments?.getStringArrayList(ARG_OUTFIT_CLOTHES_IDS) ?: emptyList()
        val wearImageUrl = arguments?.getString(ARG_WEAR_IMAGE_URL) ?: ""
        val canvasDataJson = arguments?.getString(ARG_CANVAS_DATA_JSON) ?: ""
        val canvasColorHex = arguments?.getString(ARG_CANVAS_COLOR_HEX) ?: ""
        // Unlike the null-safe reads above, requireArguments throws if no arguments were set; both
        // factory methods always set them.
        val outfitPinItems = readOutfitPinItemsFromArgs(requireArguments())

        // 创建 ViewModel
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            // The factory ignores modelClass and always builds WearCalendarViewModel;
            // ViewModelProvider calls it only when this fragment's store holds no instance yet, so
            // an existing view model keeps its original arguments.
            @Suppress("UNCHECKED_CAST")
            override fun <T : androidx.lifecycle.ViewModel> create(modelClass: Class<T>): T {
                return WearCalendarViewModel(
                    scheduleRepository = scheduleRepository,
                    clothesId = clothesId,
                    imgUrl = imgUrl,
                    imgKey = imgKey,
                    wearCount = wearCount,
                    outfitId = outfitId,
                    outfitClothesIds = outfitClothesIds,
                    wearImageUrl = wearImageUrl,
                    scheduleCanvasDataJson = canvasDataJson,
                    scheduleCanvasColorHex = canvasColorHex,
                    outfitPinItems = outfitPinItems
                ) as T
            }
        }).get(WearCalendarViewModel::class.java)

        // Full width, content height, pinned to the bottom over a 70% dim; done after the dialog
        // exists because the window comes from it.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setGravity(Gravity.BOTTOM)
            setDimAmount(0.7f)
        }

        // onWearCountUpdated is read once here, so a callback assigned after onViewCreated does
        // not reach the controller.
        controller = WearCalendarController(
            binding = binding,
            viewModel = viewModel,
            scope = viewLifecycleOwner.lifecycleScope,
            onDismiss = { dismiss() },
            onWearCountUpdated = onWearCountUpdated,
            onShowReplaceDialog = { date ->
                viewModel.getFirstOutfitForDate(date)?.let { firstOutfit ->
                    val outfitImageUrl = firstOutfit.displayImageUrl() ?: ""
                    // A null outfit id becomes "".
                    val outfitIdForAdd = firstOutfit.id?.toString() ?: ""
                    // Falls back to the image URL when no image key was given.
                    val outfitImgKey = imgKey.ifBlank { imgUrl }
                    // In outfit mode the outfit's clothes ids replace the date's record; otherwise
                    // only this single item does.
                    val outfitClothesIdsForAdd = if (outfitId.isNotEmpty()) {
                        outfitClothesIds
                    } else listOf(clothesId)
                    // Tells the replace dialog whether the date already holds a clothes wear
                    // record.
                    val adapterIsAlreadyOutfit = viewModel.dateHasClothesWear(date)
                    val outfitImageAppPath = com.renvozo.wearwow.utils.Constants.extractImagePath(wearImageUrl)

                    // Shown only when the date has at least one outfit; with none the callback
                    // does nothing.
                    ReplaceOutfitDialogFragment.newInstance(
                        date = date,
                        currentOutfitImageUrl = outfitImageUrl,
                        currentOutfitId = outfitIdForAdd,
                        currentOutfitContainsClothes = adapterIsAlreadyOutfit,
                        replaceOutfitImageUrl = imgUrl,
                        replaceOutfitImageKey = outfitImgKey,
                        replaceClothesIds = outfitClothesIdsForAdd,
                        replaceOutfitId = outfitId,
                        replaceWearImageKey = outfitImageAppPath,
                        replaceCanvasDataJson = canvasDataJson,
                        replaceCanvasColorHex = canvasColorHex
                    ).apply {
                        // Reloads the displayed month with the third flag set; the !! rely on
                        // setCurrentMonth having run at the end of onViewCreated before any tap.
                        onReplaceSuccess = { isReplacingOrigin ->
                            viewModel.loadScheduleForMonth(
                                viewModel.currentYear.value!!,
                                viewModel.currentMonth.value!!,
                                true
                            )
                            if (isReplacingOrigin) {
                                // Reports one more wear than the view model's count, e.g. 3
                                // becomes 4, only when the origin record was replaced.
                                onWearCountUpdated?.invoke(viewModel.wearCount + 1)
                            }
                        }
                        // Closing without a replace needs no refresh.
                        onDismissWithoutReplace = { }
                    }.show(childFragmentManager, "ReplaceOutfitDialog")
                }
            }
        )
        // Must follow construction so the controller binds views before the first month load
        // below.
        controller?.init()

        // Calendar.MONTH is zero-based, so March is passed as 2; the view model receives that
        // form.
        val calendar = Calendar.getInstance()
        viewModel.setCurrentMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH))
        viewModel.loadScheduleForMonth(
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH)
        )
    }

    /**
     * Dropping the binding lets the destroyed views be collected while the fragment instance lives
     * on.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
