/*
 * Bottom sheet that previews an outfit after an item swap and offers to save it or try it on, with
 * all real work done by callbacks handed to show(). show() puts the ids, items and callbacks into
 * plain fields before the sheet is shown, and onViewCreated reads them to fill the preview card
 * and wire the buttons. Each button shows a loading overlay and disables itself until its callback
 * reports back. After a successful save, the save button's text changes, and a later tap closes
 * the sheet and calls onViewOutfit.
 */
package com.renvozo.wearwow.ui.outfittryon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogReplaceResultBinding

/**
 * 更换单品后的结果确认 BottomSheet：显示搭配预览、保存套装、试穿。
 */
class ReplaceResultDialogFragment : BottomSheetDialogFragment() {

    private var _binding: DialogReplaceResultBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * These are plain fields set by show(), not arguments. If the system recreates the fragment
     * they hold their defaults, so it closes in onViewCreated.
     */
    var newIds: List<String> = emptyList()
    var newItems: List<SingleItemData> = emptyList()
    var outfitId: String = ""
    var onSaveOutfitWithClothesIds: ((List<String>, (Boolean) -> Unit) -> Unit)? = null
    var onTryOn: ((List<String>, List<SingleItemData>, (String?) -> Unit) -> Unit)? = null
    var onOpenTryOnWithOutfitId: ((String) -> Unit)? = null
    var onViewOutfit: (() -> Unit)? = null
    /**
     * Set once a save succeeds and never reset, so later taps on the save button view the outfit
     * instead of saving again.
     */
    private var isSavedSuccess: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogReplaceResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A lambda can't be saved, so one recreated by the system has lost show()'s callbacks: close it.
        if (savedInstanceState != null) {
            dismiss()
            return
        }
        val personalItem = newItems.toPersonalWardrobeItemForPin()
        binding.suitPinCard.updateWith(personalItem, false)
        binding.btnBack.setOnClickListener { dismiss() }
        // A tap anywhere on the root view closes the sheet too.
        binding.root.setOnClickListener { dismiss() }

        binding.loadingOverlay.visibility = View.GONE

        binding.btnSaveOutfit.setOnClickListener {
            if (isSavedSuccess) {
                dismiss()
                onViewOutfit?.invoke()
            } else if (newIds.isNotEmpty()) {
                binding.loadingOverlay.visibility = View.VISIBLE
                binding.btnSaveOutfit.isEnabled = false
                // The overlay stays up and the button disabled until the callback invokes its
                // result lambda.
                onSaveOutfitWithClothesIds?.invoke(newIds) { success ->
                    if (isAdded) {
                        binding.loadingOverlay.visibility = View.GONE
                        binding.btnSaveOutfit.isEnabled = true
                        if (success) {
                            isSavedSuccess = true
                            binding.btnSaveOutfit.text = getString(R.string.replace_result_view_outfit)
                        } else {
                            Toast.makeText(requireContext(), getString(R.string.profile_save_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        binding.btnTryon.setOnClickListener {
            // Both ids and item data are needed; if either list is empty the tap does nothing.
            if (newIds.isNotEmpty() && newItems.isNotEmpty()) {
                binding.loadingOverlay.visibility = View.VISIBLE
                binding.btnTryon.isEnabled = false
                onTryOn?.invoke(newIds, newItems) { newOutfitId ->
                    if (isAdded) {
                        binding.loadingOverlay.visibility = View.GONE
                        binding.btnTryon.isEnabled = true
                        // A null outfit id counts as failure and shows the save-failed toast;
                        // otherwise the sheet closes before the caller opens try-on with the new
                        // id.
                        if (newOutfitId != null) {
                            dismiss()
                            onOpenTryOnWithOutfitId?.invoke(newOutfitId)
                        } else {
                            Toast.makeText(requireContext(), getString(R.string.profile_save_failed), Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so the fragment does not hold views after they are destroyed.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "ReplaceResultDialogFragment"

        fun show(
            fragmentManager: FragmentManager,
            newIds: List<String>,
            newItems: List<SingleItemData>,
            outfitId: String,
            onSaveOutfitWithClothesIds: (List<String>, (Boolean) -> Unit) -> Unit,
            onTryOn: (List<String>, List<SingleItemData>, (String?) -> Unit) -> Unit,
            onOpenTryOnWithOutfitId: (String) -> Unit,
            onViewOutfit: (() -> Unit)? = null
        ) {
            val fragment = ReplaceResultDialogFragment().apply {
                this.newIds = newIds
                this.newItems = newItems
                this.outfitId = outfitId
                this.onSaveOutfitWithClothesIds = onSaveOutfitWithClothesIds
                this.onTryOn = onTryOn
                this.onOpenTryOnWithOutfitId = onOpenTryOnWithOutfitId
                this.onViewOutfit = onViewOutfit
            }
            fragment.show(fragmentManager, TAG)
        }
    }
}
