package com.renvozo.wearwow.ui.outfittryon

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.manager.UserInfoManager
import com.renvozo.wearwow.data.model.ClosetClothItem
import com.renvozo.wearwow.data.model.TryOnSourceType
import com.renvozo.wearwow.data.model.UserInfo
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.ui.outfittryon.modelselect.ModelSelectFragment
import com.renvozo.wearwow.utils.BlurTransformation
import com.renvozo.wearwow.utils.TopCropTransformation
import com.renvozo.wearwow.utils.TransparentFillTransformation
import com.renvozo.wearwow.utils.toUnifiedNetworkMessage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(), OnTryOnOutfitListener,
    OnOpenAlbumListener, OnInspoScanResultListener, OnViewFullImageHost, AddClothesFromAlbumFlowProvider {
    private var currentOutfitWearImageKey: String? = null
    private var inspoImgKey: String? = null
    private var isInspoItemMode = false
    private var isSingleItemMode = false
    private var multiItemTryOnClothesIds: String? = null
    private var outfitId: String = ""
    private var clothesId: String = ""
    private lateinit var source: TryOnSourceType

    // Selected user model first, then selected system model, then the default model image.
    val originalModelImageUrl: String?
        get() {
            val userInfo = UserInfoManager.getUserInfo()
            val selected = userInfo?.modelImgs?.find { it.selected == true }?.url
            if (selected != null) return selected
            val selectedSys = userInfo?.sysModelImgs?.find { it.selected == true }?.url
            if (selectedSys != null) return selectedSys
            return userInfo?.defaultModelImg
        }

    /**
     * Loads the current model image three times: as a blurred background, as the main image, and
     * as the round avatar.
     */
    private fun loadMockData() {
        val url = originalModelImageUrl
        Glide.with(this)
            .load(url)
            .transform(BlurTransformation(50, 8, Color.WHITE))
            .placeholder(android.R.color.darker_gray)
            .error(android.R.color.darker_gray)
            .into(binding.viewBackgroundOverlay)

        Glide.with(this)
            .load(url)
            .transform(TransparentFillTransformation(Color.WHITE))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // Keep a shown try-on result instead of replacing it with the model image.
                    val hasTryOnImage = !viewModel.tryOnImageUrl.value.isNullOrEmpty()
                    // Returning true tells Glide the request is handled, so it does not put the
                    // drawable into ivMainImage and the try-on result stays visible.
                    return hasTryOnImage
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide show the error drawable as usual.
                    return false
                }
            })
            .error(android.R.color.darker_gray)
            .into(binding.ivMainImage)

        // TopCrop runs first, so the circle is cut from the top part of the image.
        Glide.with(this)
            .load(url)
            .transform(MultiTransformation(TopCropTransformation(), CircleCrop()))
            .error(android.R.color.darker_gray)
            .into(binding.ivUserAvatar)
    }

    private fun showModelSelectSheet() {
        binding.containerModelSelect.visibility = View.VISIBLE
        binding.viewModelSelectOverlay.setOnClickListener {
            // Closing goes through the fragment when it is attached. Without it, the sheet is
            // hidden directly.
            val fragmentHost = supportFragmentManager.findFragmentByTag("ModelSelectFragment") as? ModelSelectFragment
            if (fragmentHost != null) {
                fragmentHost.dismiss()
            } else {
                hideModelSelectSheet()
            }
        }
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.fragment_container_model_select,
                ModelSelectFragment.newInstance(
                    onConfirmSelected = { selectedKey, selectedImageUrl ->
                        handleModelConfirmSelected(selectedKey, selectedImageUrl)
                    },
                    onModelImagePreview = { imageUrl ->
                        updateModelImage(imageUrl)
                    },
                    onUploadClick = {
                        showUploadPromptFragment()
                    },
                    onCropRequested = { target, callback ->
                        val modelKey = target.key
                        if (!modelKey.isNullOrBlank()) {
                            // The model is created in lifecycleScope, so the work is cancelled
                            // with the activity.
                            lifecycleScope.launch {
                                createModelForKey(this@OutfitTryOnActivity, modelKey, callback)
                            }
                        } else {
                            Toast.makeText(this, getString(R.string.model_create_fail), Toast.LENGTH_SHORT).show()
                            // A blank key can't create a model, so the crop request is reported as
                            // failed at once.
                            callback(false)
                        }
                    },
                    onDismiss = {
                        hideModelSelectSheet()
                    }
                ),
                "ModelSelectFragment"
            )
            .commit()
    }

    /**
     * Repeats the last try-on using whichever context fields are set. If none of them are set, it
     * does nothing.
     */
    private fun retryTryOnWithCurrentContext() {
        // Branches are tried in order and the first match wins, so each specific case comes before
        // its broader one. An inspo single item goes before a plain single item, and an outfit
        // with a wear image before a plain outfit. Multi-item clothes ids are used only when no
        // earlier branch matched.
        when {
            isSingleItemMode && isInspoItemMode && clothesId.isNotEmpty() && !inspoImgKey.isNullOrBlank() -> {
                viewModel.tryOnWithClosetId(
                    ClosetClothItem(
                        clothesImgKey = clothesId,
                        inspoKey = inspoImgKey
                    ),
                    source = source
                )
            }
            isSingleItemMode && clothesId.isNotEmpty() -> {
                viewModel.tryOnWithClothesId(clothesId, source)
            }
            !isSingleItemMode && outfitId.isNotEmpty() && !currentOutfitWearImageKey.isNullOrBlank() -> {
                viewModel.tryOnWithClosetIdAndInspo(outfitId, currentOutfitWearImageKey.orEmpty(), source)
            }
            !isSingleItemMode && outfitId.isNotEmpty() -> {
                viewModel.tryOn(outfitId, source)
            }
            !multiItemTryOnClothesIds.isNullOrEmpty() -> {
                viewModel.tryOnWithClothesIds(multiItemTryOnClothesIds.orEmpty(), source)
            }
        }
    }

    private var pendingModelUrlOnSwitch: String? = null
    private var modelSwitchJob: Job? = null

    /**
     * Switches the model in three steps: upload for the key, refresh user info, then either retry
     * the current try-on or show the new model image. Any failure hides loading and shows a toast.
     */
    private fun handleModelConfirmSelected(modelKey: String, selectedImageUrl: String) {
        hideModelSelectSheet()
        // Every exit path except cancellation sets this back to null.
        pendingModelUrlOnSwitch = selectedImageUrl
        val hasActiveTryOnContext = outfitId.isNotEmpty() || clothesId.isNotEmpty() || !multiItemTryOnClothesIds.isNullOrEmpty()
        // The loading view is shown only when a try-on will be retried or an existing result will
        // be replaced.
        if (hasActiveTryOnContext || !viewModel.tryOnImageUrl.value.isNullOrEmpty()) {
            showLoading()
        }

        modelSwitchJob = lifecycleScope.launch {
            try {
                val modelResponse = withContext(Dispatchers.IO) {
                    modelUploadResponse(modelKey)
                }
                if (!modelResponse.isSuccess) {
                    hideLoading()
                    pendingModelUrlOnSwitch = null
                    Toast.makeText(
                        this@OutfitTryOnActivity,
                        modelResponse.messageText ?: getString(R.string.model_create_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@launch
                }

                val userInfoResponse = withContext(Dispatchers.IO) {
                    userInfoResponse()
                }
                if (!userInfoResponse.isSuccess || userInfoResponse.data == null) {
                    hideLoading()
                    pendingModelUrlOnSwitch = null
                    Toast.makeText(
                        this@OutfitTryOnActivity,
                        userInfoResponse.messageText ?: getString(R.string.model_create_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    return@launch
                }

                // Null data was rejected above, so this cast fails only if data is some other
                // type.
                UserInfoManager.updateUserInfo(userInfoResponse.data as UserInfo)
                commitNoTryOnSnapshot()
                // When a try-on context exists, the cache is cleared before retrying so the result
                // is produced again with the newly selected model. Loading is not hidden on this
                // path.
                if (outfitId.isNotEmpty() || clothesId.isNotEmpty() || !multiItemTryOnClothesIds.isNullOrEmpty()) {
                    viewModel.clearCache()
                    retryTryOnWithCurrentContext()
                } else {
                    loadMockData()
                    updateModelImage(selectedImageUrl)
                    hideLoading()
                    pendingModelUrlOnSwitch = null
                    return@launch
                }
                loadMockData()
                updateModelImage(selectedImageUrl)
                pendingModelUrlOnSwitch = null
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the coroutine still stops; otherwise the catch below
                // would report it as a failed model switch with a toast.
                throw e
            } catch (e: Exception) {
                hideLoading()
                pendingModelUrlOnSwitch = null
                Toast.makeText(
                    this@OutfitTryOnActivity,
                    e.toUnifiedNetworkMessage(getString(R.string.model_create_fail)),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

}
