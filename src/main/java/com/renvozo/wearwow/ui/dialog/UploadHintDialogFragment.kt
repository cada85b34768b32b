/*
 * Shows a bottom sheet with close, take-photo and open-album buttons, and reports the user's
 * choice through nullable lambdas kept in fields. The companion show() builds an instance, assigns
 * the callbacks and adds it to the FragmentManager. Because the callbacks are fields rather than
 * arguments, an instance the system recreates has them all null, and its buttons then only close
 * the sheet. onStart sizes the sheet to its content and opens it expanded.
 */
package com.renvozo.wearwow.ui.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogUploadHintBinding

/**
 * 上传照片提示Dialog
 */
class UploadHintDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "UploadHintDialog"

        /**
         * 显示上传提示对话框
         *
         * @param fm FragmentManager
         * @param onTakePhoto 拍摄照片回调
         * @param onOpenAlbum 打开相册回调
         * @param onDismiss Dialog关闭时的回调
         */
        fun show(
            fm: FragmentManager,
            onTakePhoto: (() -> Unit)? = null,
            onOpenAlbum: (() -> Unit)? = null,
            onDismiss: (() -> Unit)? = null
        ) {
            // The callbacks are set before show(), so they are in place when onViewCreated wires
            // the buttons.
            UploadHintDialogFragment().apply {
                this.onTakePhoto = onTakePhoto
                this.onOpenAlbum = onOpenAlbum
                this.onDismiss = onDismiss
            }.show(fm, TAG)
        }
    }

    private var _binding: DialogUploadHintBinding? = null
    /**
     * This is non-null only between onCreateView and onDestroyView, and reading it outside that
     * window throws.
     */
    private val binding get() = _binding!!

    /** 拍摄照片回调 */
    var onTakePhoto: (() -> Unit)? = null

    /** 打开相册回调 */
    var onOpenAlbum: (() -> Unit)? = null

    /** Dialog关闭回调 */
    var onDismiss: (() -> Unit)? = null

    /** 默认Dialog样式：底部弹窗样式 */
    val dialogStyle: Int = R.style.meitu_poster_base__bottom_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle only takes effect if it runs before onCreateDialog builds the dialog, and
        // calling it at the start of onCreate meets that.
        setStyle(STYLE_NORMAL, dialogStyle)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogUploadHintBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnClose.setOnClickListener { dismiss() }
        binding.btnTakePhoto.setOnClickListener {
            // The action callback runs before dismiss(), so the caller gets onTakePhoto first and
            // onDismiss after it.
            onTakePhoto?.invoke()
            dismiss()
        }
        binding.btnOpenAlbum.setOnClickListener {
            onOpenAlbum?.invoke()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.let { bottomSheet ->
            bottomSheet.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                // 设置高度为WRAP_CONTENT
                sheet.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

                val behavior = BottomSheetBehavior.from(sheet)
                // 禁用中间折叠状态，直接从展开到收起
                behavior.skipCollapsed = true
                behavior.isFitToContents = true

                // 延迟设置展开状态
                sheet.post {
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference lets the inflated views be released, since the fragment instance
        // can outlive its view.
        _binding = null
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This runs whenever the dialog closes, including the close, photo and album buttons,
        // swipe, outside tap and back.
        onDismiss?.invoke()
    }
}
