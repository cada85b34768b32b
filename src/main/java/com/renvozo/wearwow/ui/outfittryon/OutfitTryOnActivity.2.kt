package com.renvozo.wearwow.ui.outfittryon

import android.os.Build
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.data.repository.ClosetRepository
import com.renvozo.wearwow.data.repository.OutfitDetailRepository
import com.renvozo.wearwow.data.repository.TryOnRepository
import com.renvozo.wearwow.databinding.ActivityOutfitTryOnBinding
import com.renvozo.wearwow.ui.addclothes.AddClothesFromAlbumFlowProvider
import com.renvozo.wearwow.ui.home.HomeViewModel
import com.renvozo.wearwow.ui.imagescan.OnInspoScanResultListener
import com.renvozo.wearwow.utils.WindowInsetsHelper

// Holds the lazily created repository and view model accessors, the binding factory,
// and the immersive status bar setup with its navigation bar padding.
class OutfitTryOnActivity : BaseActivity<ActivityOutfitTryOnBinding>(),
    OnTryOnOutfitListener,
    OnOpenAlbumListener,
    OnInspoScanResultListener,
    OnViewFullImageHost,
    AddClothesFromAlbumFlowProvider {

    /**
     * Created on first access and kept for this activity instance; unlike the view models, they
     * are rebuilt when the activity is recreated.
     */
    internal val outfitDetailRepository by lazy { OutfitDetailRepository() }

    internal val closetRepository by lazy { ClosetRepository() }

    internal val tryOnRepository by lazy { TryOnRepository() }

    private val homeViewModel: HomeViewModel by viewModels()

    internal val myClothesViewModel: MyClothesViewModel by viewModels()

    internal val sharedViewModel: OutfitTryOnSharedViewModel by viewModels()

    override fun createBinding(inflater: LayoutInflater): ActivityOutfitTryOnBinding {
        return ActivityOutfitTryOnBinding.inflate(inflater)
    }

    private fun setupImmersiveStatusBar() {
        // Lets content draw under the status and navigation bars; the padding calls below depend
        // on this.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On API 30+, passing the flag as both value and mask turns on dark status bar icons
            // and leaves other appearance bits unchanged. A null controller skips the call.
            window.insetsController?.setSystemBarsAppearance(
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            androidx.core.view.WindowInsetsControllerCompat(window, window.decorView).apply {
                // Below API 30 the compat controller sets the same dark icon appearance.
                isAppearanceLightStatusBars = true
            }
        }

        // 沉浸式后页面可能延伸到底部导航栏区域，按真实 navigationBars inset 给底部内容加 padding。
        WindowInsetsHelper.applyNavigationBarPadding(binding.bottomSheet)
        WindowInsetsHelper.applyNavigationBarPadding(binding.ivMainImage)
        WindowInsetsHelper.applyNavigationBarPadding(binding.mainView)
    }

}
