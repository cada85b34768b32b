/*
 * Drives the occasion and remark dialog. bind builds the scene-tag grid from the view model's
 * current values, fills the remark field, and starts collectors in the given scope that push the
 * tag list, the selected scene and load errors into the views. Tag taps and remark edits write
 * back to the view model, while adding, editing and deleting custom scenes go to the callbacks.
 * The close and save buttons are wired by separate calls.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.wearwow.data.model.SceneTagItem
import com.renvozo.wearwow.databinding.DialogOutfitOccasionRemarkBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 场景与备注弹窗的视图逻辑：场景标签列表（含添加/编辑/删除自定义场景）、备注输入、关闭与保存。
 */
class OutfitOccasionRemarkController(
    private val binding: DialogOutfitOccasionRemarkBinding,
    private val viewModel: OutfitOccasionRemarkViewModel,
    private val lifecycleScope: CoroutineScope,
    private val onAddSceneClicked: () -> Unit,
    private val onEditCustomSceneRequest: (SceneTagItem) -> Unit,
    private val onDeleteCustomSceneRequest: (SceneTagItem) -> Unit
) {
    private lateinit var adapter: OutfitOccasionTagAdapter

    fun bind() {
        adapter = OutfitOccasionTagAdapter(
            items = viewModel.sceneTags.value,
            selectedSceneRid = viewModel.getSelectedSceneRidValue(),
            onItemClick = { rid -> viewModel.setSceneRid(rid) },
            onAddSceneClick = onAddSceneClicked,
            onEditCustomScene = onEditCustomSceneRequest,
            onDeleteCustomScene = onDeleteCustomSceneRequest
        )
        binding.rvOccasionTags.layoutManager = GridLayoutManager(binding.root.context, 4)
        binding.rvOccasionTags.adapter = adapter
        binding.etRemark.setText(viewModel.getRemarkTextValue())
        // The listener is attached after setText, so filling in the stored remark does not write
        // it back to the view model.
        binding.etRemark.doAfterTextChanged { viewModel.setRemark(it?.toString().orEmpty()) }
        lifecycleScope.launch { viewModel.sceneTags.collect { adapter.setItems(it) } }
        lifecycleScope.launch { viewModel.selectedSceneRid.collect { adapter.setSelectedSceneRid(it) } }
        lifecycleScope.launch {
            // Null or blank messages are ignored.
            viewModel.loadError.collect { msg ->
                if (!msg.isNullOrBlank()) Toast.makeText(binding.root.context, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun setupCloseButton(onDismiss: () -> Unit) {
        binding.btnClose.setOnClickListener { onDismiss() }
    }

    /** The save request gets the selected scene, its name and the remark; a failure is shown as a toast. */
    fun setupSaveButton(
        onSave: (sceneRid: Long, sceneShow: String, remark: String, onSaved: (Boolean, String?) -> Unit) -> Unit
    ) {
        binding.btnSave.setOnClickListener {
            // The button stays disabled until onSaved is called, so repeated taps cannot send a
            // second save. If onSaved is never called, the button stays disabled.
            binding.btnSave.isEnabled = false
            onSave(
                viewModel.getSelectedSceneRidValue(),
                viewModel.getSelectedSceneName(),
                viewModel.getRemarkTextValue().trim()
            ) { success, message ->
                binding.btnSave.isEnabled = true
                if (!success && !message.isNullOrBlank()) {
                    Toast.makeText(binding.root.context, message, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}
