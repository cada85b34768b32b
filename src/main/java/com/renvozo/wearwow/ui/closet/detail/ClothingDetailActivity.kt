/*
 * Shows the detail screen for one closet item. It reads the item id from the launching intent,
 * asks the view model to load it, and hands the binding, the view model and two callbacks to a
 * ClothingDetailController, which drives the UI. AI matching is started through a result launcher,
 * so that on return the screen can open the membership dialog and the payment window. When the
 * screen closes, finish reports to the caller either the deleted item's id or the item's id, usage
 * count and cover image.
 */
package com.renvozo.wearwow.ui.closet.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowInsetsController
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityClothingDetailBinding
import com.renvozo.wearwow.subscribe.SubscribeHelper
import com.renvozo.wearwow.ui.aimatch.AiMatchActivity
import com.renvozo.wearwow.ui.outfittryon.MemberAuthDialogFragment
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.WindowInsetsHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

class ClothingDetailActivity : BaseActivity<ActivityClothingDetailBinding>() {

    companion object {
        private const val EXTRA_CLOTHING_ID = "extra_clothing_id"
        /**
         * These are the result extras the caller reads after finish. EXTRA_CLOTHING_ID stays
         * private because only createIntent writes it.
         */
        const val EXTRA_RESULT_CLOTHING_ID = "clothing_id"
        const val EXTRA_RESULT_COVER_IMAGE_URL = "cover_image_url"
        const val EXTRA_RESULT_USAGE_COUNT = "usage_count"
        const val EXTRA_RESULT_DELETED_CLOTHING_ID = "deleted_clothing_id"

        fun start(
            context: Context,
            clothingId: String
        ) {
            context.startActivity(createIntent(context, clothingId))
        }

        /**
         * Callers that use a result launcher with this intent receive the extras set in finish.
         * start uses plain startActivity, so no result comes back.
         */
        fun createIntent(
            context: Context,
            clothingId: String
        ): Intent {
            return Intent(context, ClothingDetailActivity::class.java).apply {
                putExtra(EXTRA_CLOTHING_ID, clothingId)
            }
        }
    }

    private val viewModel: ClothingDetailViewModel by viewModel()

    /**
     * Nullable so onDestroy can drop the reference; initController sets it.
     */
    private var controller: ClothingDetailController? = null

    // The AI match screen may ask for the membership dialog on return
    private val aiMatchLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val intent = result.data
                // The dialog opens only when the result is OK and its data carries this flag as
                // true. Null data or a missing flag reads as false.
                if (intent?.getBooleanExtra("extra_show_vip_dialog", false) == true) {
                    MemberAuthDialogFragment.show(
                        supportFragmentManager,
                        vipGuideLocation = "2",
                        vipGuideFunctionId = "AI帮搭",
                        onOpenVip = {
                            SubscribeHelper.showMTPayWindow(
                                fragmentActivity = this,
                                from = "single_item_outfit_ai_match_auth"
                            )
                        }
                    )
                }
            }
        }

    override fun createBinding(inflater: LayoutInflater): ActivityClothingDetailBinding {
        return ActivityClothingDetailBinding.inflate(inflater)
    }

    override fun initView() {
        MainReporter.trackPageStart("4")
        setupImmersiveStatusBar()
        initController()
    }

    private fun setupImmersiveStatusBar() {
        // Content draws behind the system bars. The two padding calls at the end of this method
        // move the nav bar and the root view back clear of the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = getColor(R.color.background)

        // On API 30 and above the platform insets controller is used; older versions use the
        // compat wrapper. Both paths ask for dark status bar icons over the transparent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            val insetsController = WindowInsetsControllerCompat(window, window.decorView)
            insetsController.isAppearanceLightStatusBars = true
        }

        WindowInsetsHelper.applyStatusBarPadding(binding.layoutNavBar)
        WindowInsetsHelper.applyNavigationBarPadding(binding.root)
    }

    override fun initData() {
        // A missing id becomes an empty string, which is still passed to loadDetail.
        val clothingId = intent.getStringExtra(EXTRA_CLOTHING_ID) ?: ""
        viewModel.loadDetail(clothingId)
    }

    private fun initController() {
        // init runs inside also, on the new instance, before it is assigned to the field.
        // onBackClick calls the overridden finish, so leaving by the back button also sets the
        // result.
        controller = ClothingDetailController(
            binding = binding,
            viewModel = viewModel,
            lifecycleOwner = this,
            onBackClick = { finish() },
            onStartAiMatch = { ctx, clothesId, imageUrl ->
                aiMatchLauncher.launch(
                    AiMatchActivity.createIntent(
                        ctx,
                        clothesId,
                        imageUrl,
                        "single_item_outfit_ai_match_auth"
                    )
                )
            }
        ).also { it.init() }
    }

    override fun onDestroy() {
        super.onDestroy()
        controller = null
    }

    override fun finish() {
        // A deletion takes priority: when an id is returned here, only that extra is sent and the
        // detail result is ignored. When neither value exists, setResult is never called and the
        // caller gets the default RESULT_CANCELED.
        val deletedId = viewModel.getDeletedResultIfAny()
        if (deletedId != null) {
            val resultIntent = Intent().apply {
                putExtra(EXTRA_RESULT_DELETED_CLOTHING_ID, deletedId)
            }
            setResult(Activity.RESULT_OK, resultIntent)
        } else {
            val detail = viewModel.getDetailResultIfAny()
            if (detail != null) {
                // The destructuring order follows the component order of the returned value: id,
                // cover URL, usage count.
                val (clothingId, coverImageUrl, usageCount) = detail
                val resultIntent = Intent().apply {
                    putExtra(EXTRA_RESULT_CLOTHING_ID, clothingId)
                    putExtra(EXTRA_RESULT_USAGE_COUNT, usageCount)
                    // A null cover URL is left out, so the caller reading that extra gets null.
                    if (coverImageUrl != null) {
                        putExtra(EXTRA_RESULT_COVER_IMAGE_URL, coverImageUrl)
                    }
                }
                setResult(Activity.RESULT_OK, resultIntent)
            }
        }
        // The result has to be set before super.finish for it to reach the caller.
        super.finish()
    }
}
