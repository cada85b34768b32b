/*
 * Shows a panel offering two ways to supply an image, taking a photo or picking one from the
 * album, and turns each button tap into a call to a callback supplied by the host. The fragment
 * never removes itself. The close, photo and album buttons all call onDismiss first, and the photo
 * and album buttons then call their own callback, so closing the panel is up to the host.
 */
package com.renvozo.wearwow.ui.upload

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.renvozo.wearwow.databinding.FragmentUploadPromptBinding

/**
 * 上传引导弹窗
 * 让用户选择上传方式：拍照 or 从相册选择
 */
class UploadPromptFragment : Fragment() {
    
    private var _binding: FragmentUploadPromptBinding? = null
    /**
     * Non-null access to the binding, valid only between onCreateView and onDestroyView; the !!
     * throws if it is used outside that window.
     */
    private val binding get() = _binding!!
    
    // 回调
    var onTakePhoto: (() -> Unit)? = null
    var onOpenAlbum: (() -> Unit)? = null
    var onDismiss: (() -> Unit)? = null
    
    companion object {
        const val TAG = "UploadPromptFragment"
        const val REQUEST_KEY_CROP_RESULT = "upload_prompt_crop_result"
        const val KEY_CROPPED_URI = "cropped_uri"
        const val KEY_NEW_MODEL_URL = "new_model_url"
        
        fun newInstance(
            onTakePhoto: (() -> Unit)? = null,
            onOpenAlbum: (() -> Unit)? = null,
            onDismiss: (() -> Unit)? = null
        ): UploadPromptFragment {
            // Callbacks live only in fields, not in the arguments Bundle. An instance recreated by
            // the system starts with all three null, so the host shows a new one in its place.
            return UploadPromptFragment().apply {
                this.onTakePhoto = onTakePhoto
                this.onOpenAlbum = onOpenAlbum
                this.onDismiss = onDismiss
            }
        }
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentUploadPromptBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        setupClickListeners()
    }
    
    private fun setupClickListeners() {
        binding.btnClose.setOnClickListener {
            dismiss()
        }
        
        binding.btnTakePhoto.setOnClickListener {
            handleTakePhoto()
        }
        
        binding.btnOpenAlbum.setOnClickListener {
            handleOpenAlbum()
        }
    }
    
    private fun handleTakePhoto() {
        // onDismiss runs before onTakePhoto, so the host sees the panel close before the photo
        // request arrives.
        dismiss()
        onTakePhoto?.invoke()
    }
    
    private fun handleOpenAlbum() {
        dismiss()
        onOpenAlbum?.invoke()
    }
    
    /**
     * Only reports the close, so nothing happens on screen when onDismiss is null.
     */
    private fun dismiss() {
        onDismiss?.invoke()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment keeps no reference to the destroyed view hierarchy.
        _binding = null
    }
}
