/*
 * Shows a bottom sheet for one clothing item, built from the arguments that newInstance packs.
 * onViewCreated reads those arguments and builds a SingleItemOutfitSheetViewModel through a
 * hand-written factory. It then passes the binding, the view model and three callbacks to
 * SingleItemOutfitSheetController, and the controller's init starts the sheet's work. Wear-count
 * changes reach the host through onWearCountUpdated, once for each change and once more with the
 * latest value on dismiss. The AI match screen is launched for a result. If that result asks for
 * the VIP dialog, the sheet closes and MemberAuthDialogFragment opens on the activity's fragment
 * manager.
 */
package com.renvozo.wearwow.ui.closet.detail.singleitemoutfit

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.aimatch.AiMatchActivity
import com.renvozo.wearwow.ui.outfittryon.MemberAuthDialogFragment
import org.koin.android.ext.android.inject

/**
 * 本衣穿搭弹窗 BottomSheetFragment
 */
class SingleItemOutfitBottomSheetFragment : BottomSheetDialogFragment() {

    private var _binding: com.renvozo.wearwow.databinding.DialogSingleItemOutfitSheetBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Reading it outside that window throws,
     * because _binding is null there.
     */
    private val binding get() = _binding!!

    private lateinit var viewModel: SingleItemOutfitSheetViewModel
    private lateinit var controller: SingleItemOutfitSheetController
    private val closetRepository: ClosetRepository by inject()

    /**
     * Set by the caller after newInstance. It is a plain property and not an argument, so it is
     * null again if the system recreates the fragment.
     */
    var onWearCountUpdated: ((Int) -> Unit)? = null

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts,
     * which the Activity Result API requires.
     */
    private val aiMatchLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // A missing result intent and a missing extra both count as false.
            val showVipDialog = result.data?.getBooleanExtra("extra_show_vip_dialog", false) ?: false
            if (showVipDialog) {
                // The sheet closes before the member dialog opens, so the two never show together.
                dismiss()
                // Stops quietly if the fragment is no longer attached to a FragmentActivity. The
                // captured activity is reused later inside the pay callback.
                val activity = activity as? FragmentActivity ?: return@registerForActivityResult
                MemberAuthDialogFragment.show(
                    fragmentManager = activity.supportFragmentManager,
                    vipGuideLocation = "2",
                    vipGuideFunctionId = "AI帮搭",
                    onOpenVip = {
                        SubscribeHelper.showMTPayWindow(
                            activity,
                            "single_item_outfit_ai_match_auth",
                            payResultCallBack = null
                        )
                    },
                    onWatchVideo = null
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__bottom_dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setCanceledOnTouchOutside(true)
        // Forces the sheet fully open each time it shows, instead of stopping at the collapsed
        // peek height.
        dialog.setOnShowListener {
            val bottomSheet: View? = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = com.renvozo.wearwow.databinding.DialogSingleItemOutfitSheetBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Missing arguments fall back to empty strings and 0, so the view model never receives
        // null.
        val clothesId = arguments?.getString(ARG_CLOTHES_ID) ?: ""
        val imgUrl = arguments?.getString(ARG_IMG_URL) ?: ""
        val imgKey = arguments?.getString(ARG_IMG_KEY) ?: ""
        val wearCount = arguments?.getInt(ARG_WEAR_COUNT, 0) ?: 0
        val wearDateDisplay = arguments?.getString(ARG_WEAR_DATE_DISPLAY) ?: ""
        val categoryId = arguments?.getString(ARG_CATEGORY_ID) ?: ""
        val subCategoryId = arguments?.getString(ARG_SUB_CATEGORY_ID) ?: ""
        val purchaseDate = arguments?.getString(ARG_PURCHASE_DATE) ?: ""

        // A factory is needed because the view model takes constructor arguments. The provider is
        // scoped to this fragment and returns the same instance after a configuration change, so
        // create runs only the first time.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return SingleItemOutfitSheetViewModel(
                    closetRepository = closetRepository,
                    clothesId = clothesId,
                    imgUrl = imgUrl,
                    imgKey = imgKey,
                    initialWearCount = wearCount,
                    wearDateDisplay = wearDateDisplay,
                    categoryId = categoryId,
                    subCategoryId = subCategoryId,
                    purchaseDate = purchaseDate
                ) as T
            }
        }).get(SingleItemOutfitSheetViewModel::class.java)

        // The controller uses the view lifecycle, so its work stops when the view is destroyed
        // even though the fragment may live on.
        controller = SingleItemOutfitSheetController(
            binding = binding,
            viewModel = viewModel,
            lifecycleOwner = viewLifecycleOwner,
            scope = viewLifecycleOwner.lifecycleScope,
            fragmentManager = parentFragmentManager,
            onDismiss = {
                onWearCountUpdated?.invoke(viewModel.wearCount.value)
                dismiss()
            },
            onStartAiMatch = { ctx, id, url ->
                aiMatchLauncher.launch(
                    AiMatchActivity.createIntent(
                        ctx,
                        clothesId = id,
                        imageUrl = url,
                        subscribeFrom = "single_item_outfit_ai_match_auth"
                    )
                )
            },
            onWearCountChanged = { count -> onWearCountUpdated?.invoke(count) }
        )
        // Must run after the controller is built and while the binding is set, which holds inside
        // onViewCreated.
        controller.init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view tree is not kept alive by the fragment.
        _binding = null
    }

    companion object {
        private const val ARG_CLOTHES_ID = "arg_clothes_id"
        private const val ARG_IMG_URL = "arg_img_url"
        private const val ARG_IMG_KEY = "arg_img_key"
        private const val ARG_WEAR_COUNT = "arg_wear_count"
        private const val ARG_WEAR_DATE_DISPLAY = "arg_wear_date_display"
        private const val ARG_CATEGORY_ID = "arg_category_id"
        private const val ARG_SUB_CATEGORY_ID = "arg_sub_category_id"
        private const val ARG_PURCHASE_DATE = "arg_purchase_date"

        /**
         * Only clothesId and imgUrl are required. The other values default to empty strings or 0,
         * the same defaults that onViewCreated uses when reading.
         */
        fun newInstance(
            clothesId: String,
            imgUrl: String,
            imgKey: String = "",
            wearCount: Int = 0,
            wearDateDisplay: String = "",
            categoryId: String = "",
            subCategoryId: String = "",
            purchaseDate: String = ""
        ): SingleItemOutfitBottomSheetFragment {
            return SingleItemOutfitBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CLOTHES_ID, clothesId)
                    putString(ARG_IMG_URL, imgUrl)
                    putString(ARG_IMG_KEY, imgKey)
                    putInt(ARG_WEAR_COUNT, wearCount)
                    putString(ARG_WEAR_DATE_DISPLAY, wearDateDisplay)
                    putString(ARG_CATEGORY_ID, categoryId)
                    putString(ARG_SUB_CATEGORY_ID, subCategoryId)
                    putString(ARG_PURCHASE_DATE, purchaseDate)
                }
            }
        }
    }
}
