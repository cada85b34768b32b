/*
 * Shows a bottom sheet where the user picks a scene and edits a remark, and can add, rename or
 * delete custom scenes through child dialogs. The companion's show() puts the initial scene rid,
 * remark and entry source into the arguments and keeps the save callback on the instance.
 * onViewCreated reads those values, picks the title, builds the view model through an inline
 * factory, and gives the controller the binding and three scene callbacks. A save goes from the
 * controller to onSaveRequest, whose result goes back to the controller and closes the sheet on
 * success. Results from the name dialog go through onSceneNameConfirmed, where rid 0 means add.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.data.repository.SceneTagRepository
import com.renvozo.wearwow.databinding.DialogOutfitOccasionRemarkBinding
import com.renvozo.wearwow.ui.dialog.DeleteConfirmDialogFragment
import org.koin.android.ext.android.inject

/**
 * 场景与备注底部弹窗（内置「添加自定义场景」）
 */
class OutfitOccasionRemarkBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws a NullPointerException
     * if it is read outside that view lifetime.
     */
    private var _binding: DialogOutfitOccasionRemarkBinding? = null
    private val binding get() = _binding!!

    private val sceneTagRepository: SceneTagRepository by inject()
    private lateinit var viewModel: OutfitOccasionRemarkViewModel
    private lateinit var controller: OutfitOccasionRemarkController

    /**
     * Receives the chosen scene rid, its display text and the remark; the host must call the
     * trailing callback with success and an optional error message so the controller learns the
     * result.
     */
    var onSaveRequest: ((sceneRid: Long, sceneShow: String, remark: String, callback: (Boolean, String?) -> Unit) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Lets the back press cancel the sheet; onStart also enables closing by an outside touch,
        // because the dialog is created after onCreate.
        setCancelable(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogOutfitOccasionRemarkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // 允许点击外部关闭
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returns before any binding when there are no arguments; show() always sets them.
        val args = arguments ?: return
        // 7L is used only when the key is absent, which show() never allows.
        val sceneRid = args.getLong(ARG_SCENE_RID, 7L)
        val remark = args.getString(ARG_REMARK) ?: ""
        val entrySource = args.getInt(ARG_ENTRY_SOURCE, ENTRY_SOURCE_OUTFIT_DETAIL)

        // 按入口来源切换标题：穿搭详情用默认标题，其他入口用记录标题
        binding.tvDialogTitle.setText(
            if (entrySource == ENTRY_SOURCE_OUTFIT_DETAIL) {
                R.string.outfit_occasion_remark_dialog_title
            } else {
                R.string.outfit_occasion_remark_dialog_title_record
            }
        )

        // Keyed to this fragment, so the factory runs only when no view model exists yet. After a
        // rotation the kept instance is returned, and the captured sceneRid and remark are not
        // applied again, so state edited in the sheet survives.
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    OutfitOccasionRemarkViewModel(
                        sceneTagRepository = sceneTagRepository,
                        initialSceneRid = sceneRid,
                        initialRemark = remark
                    ) as T
            }
        ).get(OutfitOccasionRemarkViewModel::class.java)

        // Uses the view lifecycle scope, so the controller's coroutines are cancelled when the
        // view is destroyed, even though the fragment may live on.
        controller = OutfitOccasionRemarkController(
            binding = binding,
            viewModel = viewModel,
            lifecycleScope = viewLifecycleOwner.lifecycleScope,
            onAddSceneClicked = {
                // 与编辑自定义场景复用同一弹窗，不回填文案
                AddSceneDialogFragment.show(
                    fragmentManager = childFragmentManager,
                    dialogTitle = getString(R.string.scene_custom_add_dialog_title)
                ) { text -> onSceneNameConfirmed(0L, text) }
            },
            onEditCustomSceneRequest = { item: SceneTagItem ->
                // 回填当前场景名称
                AddSceneDialogFragment.show(
                    fragmentManager = childFragmentManager,
                    dialogTitle = getString(R.string.scene_custom_edit_dialog_title),
                    initialSceneName = item.name,
                    sceneRid = item.rid
                ) { text -> onSceneNameConfirmed(item.rid, text) }
            },
            onDeleteCustomSceneRequest = { item: SceneTagItem ->
                DeleteConfirmDialogFragment.show(
                    fragmentManager = childFragmentManager,
                    title = getString(R.string.scene_custom_delete_confirm_title),
                    onConfirm = { viewModel.removeCustomScene(item.rid) }
                )
            }
        )
        controller.bind()
        // A name dialog restored with this sheet (rotation, process restore) gets its callback again.
        (childFragmentManager.findFragmentByTag(AddSceneDialogFragment.TAG) as? AddSceneDialogFragment)?.let { dialog ->
            dialog.onConfirm = { text -> onSceneNameConfirmed(dialog.sceneRid, text) }
        }
        controller.setupCloseButton(onDismiss = { dismiss() })
        // The controller hears the result first through onSaved; only success closes the sheet, so
        // after a failure the user's input stays on screen.
        controller.setupSaveButton { sceneRid, sceneShow, remark, onSaved ->
            onSaveRequest?.invoke(sceneRid, sceneShow, remark) { success, errorMessage ->
                onSaved(success, errorMessage)
                if (success) dismiss()
            }
        }
    }

    /** Adds a custom scene named [name] (rid 0) or renames the one with [rid]; a failure's message is shown. */
    private fun onSceneNameConfirmed(rid: Long, name: String) {
        // Shows a toast only for a failure with a non-blank message; a success, or a failure with
        // a null or blank message, shows nothing.
        val onResult = { success: Boolean, msg: String? ->
            if (!success && !msg.isNullOrBlank()) {
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            }
        }
        // The add dialog always passes 0L, so it goes to addCustomScene; editing the scene with
        // rid 12 calls updateCustomScene(12, name). A real scene with rid 0 could not be renamed
        // through this path.
        if (rid == 0L) viewModel.addCustomScene(name, onResult) else viewModel.updateCustomScene(rid, name, onResult)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding after super.onDestroyView, so the destroyed view hierarchy is not
        // kept alive by this fragment.
        _binding = null
    }

    companion object {
        /**
         * Only 0 selects the outfit-detail title; any other value, not only 1, gets the record
         * title.
         */
        const val ENTRY_SOURCE_OUTFIT_DETAIL = 0
        const val ENTRY_SOURCE_OTHER = 1

        /**
         * Tag under which show() adds the sheet, usable by hosts to find an existing instance with
         * findFragmentByTag.
         */
        const val TAG = "OutfitOccasionRemarkBottomSheet"
        private const val ARG_SCENE_RID = "arg_scene_rid"
        private const val ARG_REMARK = "arg_remark"
        private const val ARG_ENTRY_SOURCE = "arg_entry_source"

        /**
         * 显示场景与备注弹窗
         * @param fragmentManager 宿主 FragmentManager
         * @param initialSceneRid 初始选中的场景 rid
         * @param initialRemark 初始备注
         * @param entrySource 入口来源：穿搭详情用 [ENTRY_SOURCE_OUTFIT_DETAIL]（默认），其他用 [ENTRY_SOURCE_OTHER]
         * @param onSaveRequest 保存请求，包含场景 rid、场景名称、备注及结果回调；结果成功时弹窗关闭
         */
        fun show(
            fragmentManager: androidx.fragment.app.FragmentManager,
            initialSceneRid: Long,
            initialRemark: String,
            entrySource: Int = ENTRY_SOURCE_OUTFIT_DETAIL,
            onSaveRequest: (sceneRid: Long, sceneShow: String, remark: String, callback: (Boolean, String?) -> Unit) -> Unit
        ) {
            val fragment = OutfitOccasionRemarkBottomSheetFragment()
            fragment.arguments = Bundle().apply {
                putLong(ARG_SCENE_RID, initialSceneRid)
                putString(ARG_REMARK, initialRemark)
                putInt(ARG_ENTRY_SOURCE, entrySource)
            }
            // Held only on this instance, not in the arguments, so a fragment recreated by the
            // system starts with onSaveRequest null until its host sets it again.
            fragment.onSaveRequest = onSaveRequest
            // Adds the sheet to the given manager through a fragment transaction; each call
            // creates a new instance, even when one with the same tag is already showing.
            fragment.show(fragmentManager, TAG)
        }
    }
}
