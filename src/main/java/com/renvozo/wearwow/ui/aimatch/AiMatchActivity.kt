/*
 * Hosts the AI match screen for one clothing item. The companion builds the launch Intent with a
 * clothes id, an image URL and a subscribe-from source. initView sets up an edge-to-edge window
 * and a PermissionManager, then hands the binding, view model, permission manager and three
 * callbacks to an AiMatchController. initData passes the Intent's clothes id and image URL to the
 * view model and starts the recombination load, which onDestroy cancels. The third controller
 * callback returns RESULT_OK with EXTRA_SHOW_VIP_DIALOG set, so the caller learns it should show a
 * VIP dialog.
 */
package com.renvozo.wearwow.ui.aimatch

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.WindowInsetsController
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityAiMatchBinding
import com.renvozo.wearwow.utils.MainReporter
import com.renvozo.wearwow.utils.PermissionHelper
import com.renvozo.wearwow.utils.PermissionManager
import com.renvozo.wearwow.utils.WindowInsetsHelper
import org.koin.androidx.viewmodel.ext.android.viewModel

class AiMatchActivity : BaseActivity<ActivityAiMatchBinding>() {

    companion object {
        /**
         * Public because callers read this flag from the result Intent, not from the launch
         * Intent.
         */
        const val EXTRA_SHOW_VIP_DIALOG = "extra_show_vip_dialog"
        private const val EXTRA_CLOTHES_ID = "extra_clothes_id"
        private const val EXTRA_IMAGE_URL = "extra_image_url"
        private const val EXTRA_SUBSCRIBE_FROM = "extra_subscribe_from"
        /**
         * Used when a caller omits subscribeFrom, and again in initView when the extra is missing.
         */
        private const val DEFAULT_SUBSCRIBE_FROM = "ai_match_more_auth"
        const val SUBSCRIBE_FROM_SINGLE_ITEM_OUTFIT = "single_item_outfit_ai_match_auth"

        fun start(
            context: Context,
            clothesId: String,
            imageUrl: String = "",
            subscribeFrom: String = DEFAULT_SUBSCRIBE_FROM
        ) {
            // Fire-and-forget launch. Callers that need the VIP-dialog result must launch
            // createIntent for a result instead.
            context.startActivity(createIntent(context, clothesId, imageUrl, subscribeFrom))
        }

        fun createIntent(
            context: Context,
            clothesId: String,
            imageUrl: String = "",
            subscribeFrom: String = DEFAULT_SUBSCRIBE_FROM
        ): Intent {
            return Intent(context, AiMatchActivity::class.java).apply {
                putExtra(EXTRA_CLOTHES_ID, clothesId)
                putExtra(EXTRA_IMAGE_URL, imageUrl)
                putExtra(EXTRA_SUBSCRIBE_FROM, subscribeFrom)
            }
        }
    }

    private val viewModel: AiMatchViewModel by viewModel()
    /**
     * Built in initView and cleared in onDestroy, so it is null outside that span.
     */
    private var controller: AiMatchController? = null
    private var permissionManager: PermissionManager? = null

    override fun createBinding(inflater: LayoutInflater) = ActivityAiMatchBinding.inflate(inflater)

    override fun initView() {
        MainReporter.trackPageStart("17")
        setupWindow()

        binding.lottieAiMatchLoading.setImageAssetsFolder("lottie/images")

        // The permission launcher is registered here, during initView, before the manager is
        // handed to the controller.
        permissionManager = PermissionManager.create(this).apply {
            prepare { requestLauncher ->
                PermissionHelper.registerPermissionLauncher(this@AiMatchActivity, requestLauncher)
            }
        }

        val subscribeFrom = intent.getStringExtra(EXTRA_SUBSCRIBE_FROM) ?: DEFAULT_SUBSCRIBE_FROM
        // The first two callbacks only close the screen. The third also reports RESULT_OK with the
        // VIP flag before finishing.
        controller = AiMatchController(
            binding,
            viewModel,
            this,
            permissionManager!!,
            subscribeFrom,
            { finish() },
            { finish() },
            {
                setResult(RESULT_OK, Intent().putExtra(EXTRA_SHOW_VIP_DIALOG, true))
                finish()
            },
        ).also { it.init() }
    }

    private fun setupWindow() {
        // Content draws behind the system bars, so the bar paddings applied below are needed to
        // keep views clear of them.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT

        // API 30 and later use the platform insets controller. Passing the flag as both value and
        // mask turns on dark status-bar icons over the transparent bar. Older versions use the
        // compat controller for the same effect.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            window.insetsController?.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            @Suppress("DEPRECATION")
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                true
        }

        window.navigationBarColor = getColor(R.color.background)

        WindowInsetsHelper.applyStatusBarPadding(binding.layoutNavBar)
        WindowInsetsHelper.applyNavigationBarPadding(binding.root)
    }

    override fun initData() {
        // A missing extra becomes an empty string, so the view model always receives non-null
        // values.
        viewModel.setCurrentClothing(
            intent.getStringExtra(EXTRA_CLOTHES_ID) ?: "",
            intent.getStringExtra(EXTRA_IMAGE_URL) ?: ""
        )
        viewModel.loadRecombination()
    }

    override fun onDestroy() {
        // The in-flight load is stopped before the controller is dropped and the activity is torn
        // down.
        viewModel.cancelLoad()
        controller = null
        super.onDestroy()
    }
}
