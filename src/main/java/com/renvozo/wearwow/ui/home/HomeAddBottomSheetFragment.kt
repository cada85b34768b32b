/*
 * Shows a bottom-sheet dialog with a close button and four entry cards. Each card reports a click
 * event, then either calls a caller-supplied callback or starts the host activity's album or
 * camera flow. show() is the entry point: it creates the fragment, assigns the callbacks and
 * fromCloset, and adds it under TAG. onCreateDialog styles the window, and on show it makes the
 * sheet container transparent and gives it a white navigation bar with dark icons. onCreateView
 * and onDestroyView bound the lifetime of the view binding.
 */
package com.renvozo.wearwow.ui.home

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.BottomSheetHomeAddBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlow
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.utils.MainReporter

/**
 * 首页"＋"按钮点击后弹出的 BottomSheet
 * 提供自由搭配、相册导入、拍照上传、试同款入口
 */
class HomeAddBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    private var _binding: BottomSheetHomeAddBinding? = null
    private val binding get() = _binding!!

    /**
     * Called before the sheet dismisses itself.
     */
    var onFreeMatchClick: (() -> Unit)? = null
    /** 点击"试同款"按钮的回调 */
    var onTrySameStyleClick: (() -> Unit)? = null
    
    /** 是否从衣橱页入口打开（为 true 时点击自由搭配会上报衣橱页按钮点击） */
    var fromCloset: Boolean = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The base class builds a BottomSheetDialog, so the cast matches its return type.
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.let { w ->
            w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Drawing system bar backgrounds is what lets the navigationBarColor set on show take
            // effect.
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // The translucent navigation flag is cleared so the solid color is used instead.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            // Dims the content behind the sheet to 60%.
            w.setDimAmount(0.6f)
            // 透明窗口背景
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Applies a custom enter/exit animation style to the dialog window.
            w.attributes = w.attributes.apply {
                windowAnimations = R.style.meitu_poster_base__bottom_anim_style
            }
        }
        // Runs on show, after the sheet container view exists, so it can be looked up by id and
        // cleared to let the layout's own background show.
        dialog.setOnShowListener {
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.setBackgroundResource(android.R.color.transparent)
            // 导航栏设为白色 + 深色图标
            dialog.window?.let { w ->
                w.navigationBarColor = Color.WHITE
                // Divider color is only available from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    w.navigationBarDividerColor = Color.TRANSPARENT
                }
                // Contrast enforcement is only available from API 29; disabling it keeps the white
                // bar from being overlaid by the system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    w.isNavigationBarContrastEnforced = false
                }
                // Light navigation bar appearance makes the navigation icons dark against the
                // white bar.
                WindowInsetsControllerCompat(w, w.decorView)
                    .isAppearanceLightNavigationBars = true
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomSheetHomeAddBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both tapping outside and pressing back close the sheet.
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.setCancelable(true)
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            // Opens fully expanded instead of at the peek height, while dragging can still close
            // it.
            state = BottomSheetBehavior.STATE_EXPANDED
            isDraggable = true
        }
        // 关闭按钮
        binding.btnClose.setOnClickListener { dismiss() }

        // 自由搭配
        binding.cardFreeMatch.setOnClickListener {
            // The wardrobe button click is reported only when opened from the closet entry.
            if (fromCloset) {
                MainReporter.trackWardrobePageButtonClick("自由搭配")
            }
            onFreeMatchClick?.invoke()
            // The callback runs first, then the sheet closes.
            dismiss()
        }

        // 上传入口-相册导入
        binding.cardAlbumImport.setOnClickListener {
            MainReporter.trackUploadPageButtonClick("相册导入", "首页上传入口")
            // If the host activity is not a provider, or its flow is null, the tap only reports
            // the event and the sheet stays open.
            val activity = activity as? AddClothesFromAlbumFlowProvider
            activity?.addClothesFromAlbumFlow?.let { flow ->
                flow.entrySource = AddClothesFromAlbumFlow.EntrySource.MAIN_ACTIVITY_ADD_SHEET
                flow.showTryOnAndAddOnSelectPage = true
                // entrySource and the select-page flag are set before opening the picker so the
                // flow reads them for this launch.
                flow.openAlbumPicker()
            }
        }

        // 上传入口-拍照上传
        binding.cardCameraUpload.setOnClickListener {
            MainReporter.trackUploadPageButtonClick("拍照上传", "首页上传入口")
            val activity = activity as? AddClothesFromAlbumFlowProvider
            activity?.addClothesFromAlbumFlow?.let { flow ->
                flow.entrySource = AddClothesFromAlbumFlow.EntrySource.MAIN_ACTIVITY_ADD_SHEET
                flow.showTryOnAndAddOnSelectPage = true
                // Same setup as album import, but it opens the camera instead.
                flow.openCamera()
            }
        }

        // 试同款按钮
        binding.cardTrySameStyle.setOnClickListener {
            // Unlike free match, this card does not dismiss the sheet; the callback decides what
            // happens next.
            MainReporter.trackUploadPageButtonClick("试同款", "首页上传试同款按钮")
            onTrySameStyleClick?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the destroyed view hierarchy is not held.
        _binding = null
    }

    companion object {
        /**
         * Fragment tag passed to show().
         */
        const val TAG = "HomeAddBottomSheet"

        fun show(
            fm: FragmentManager,
            onTrySameStyleClick: (() -> Unit)? = null,
            onFreeMatchClick: (() -> Unit)? = null,
            fromCloset: Boolean = false
        ) {
            // Callbacks are set as fields on the new instance before it is added to the manager.
            HomeAddBottomSheetFragment().apply {
                this.onTrySameStyleClick = onTrySameStyleClick
                this.onFreeMatchClick = onFreeMatchClick
                this.fromCloset = fromCloset
            }.show(fm, TAG)
        }
    }
}
