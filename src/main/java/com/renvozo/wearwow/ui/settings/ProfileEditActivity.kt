/*
 * Edits one profile attribute per launch, picked by a step string in the launching intent. The
 * user is loaded through the view model, and the matching fragment is placed only once user info
 * arrives. The photo step is the exception and is placed at once. Flows of style IDs and submit
 * state drive the submit button and close the screen with RESULT_OK on success. Submit goes to the
 * view model, except on the photo step, which just returns OK. The style step needs at least five
 * style IDs.
 */
package com.renvozo.wearwow.ui.settings

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.toColorInt
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.ActivityProfileEditBinding
import com.renvozo.wearwow.utils.AppEventBus
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class ProfileEditActivity : AppCompatActivity() {
    companion object {
        /**
         * Step keys travel under EXTRA_STEP; an unknown key falls back to the gender title and
         * gender fragment.
         */
        const val EXTRA_STEP = "extra_step"
        const val STEP_GENDER = "gender"
        const val STEP_HEIGHT = "height"
        const val STEP_SIZE = "size"
        const val STEP_STYLE = "style"
        const val STEP_PHOTO = "add_photo"
        const val STEP_CLOTHING = "clothing"
        const val STEP_BODY_TYPE = "body_type"
        const val STEP_PRICE_RANGE = "price_range"
        
        /**
         * Uses startActivity rather than a for-result launch, so RESULT_OK set here is not
         * delivered to this caller.
         */
        fun start(activity: Activity, step: String) {
            val intent = Intent(activity, ProfileEditActivity::class.java).apply {
                putExtra(EXTRA_STEP, step)
            }
            activity.startActivity(intent)
        }
    }
    
    private lateinit var binding: ActivityProfileEditBinding
    /**
     * The factory takes its repository from Koin's root scope; viewModels creates the view model
     * once and keeps it across configuration changes.
     */
    private val viewModel: ProfileEditViewModel by viewModels{
        ProfileEditViewModelFactory(userRepository = GlobalContext.get().scopeRegistry.rootScope.get())
    }

    /**
     * Set once in onCreate from the intent, then read by the submit click and updateSubmitButton.
     */
    var currentStep: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MainReporter.trackPageStart("11") //编辑个人信息埋点
        
        // 沉浸式
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = getColor(R.color.background)
        WindowCompat.getInsetsController(window, window.decorView).setAppearanceLightStatusBars(true)
        // Content is drawn under the system bars, so the root is padded by their sizes, e.g. a 24
        // px status bar and a 48 px navigation bar give top 24 and bottom 48. The insets are
        // returned unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { v, insets ->
            val statusBar = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val navBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            v.setPadding(0, statusBar.top, 0, navBar.bottom)
            insets
        }
        // Requests a fresh inset dispatch so the padding is applied even if insets were delivered
        // before the listener was set.
        binding.root.requestApplyInsets()

        currentStep = intent.getStringExtra(EXTRA_STEP) ?: STEP_GENDER
        setTitleByStep(currentStep)
        
        // 拉取用户信息
        viewModel.loadUser()
        
        // 返回按钮
        binding.ivBack.setOnClickListener { finish() }
        // 提交按钮
        binding.btnSubmit.setOnClickListener {
            // The photo step never calls submit; it only reports success and closes.
            if (currentStep == STEP_PHOTO) { // 当前页面是添加照片页面
                setResult(Activity.RESULT_OK)
                finish()
                return@setOnClickListener
            }

            //风格选择页面，必须选择5个风格。
            if(currentStep == STEP_STYLE
                && viewModel.styleIds.value.size < 5){
                // With fewer than five styles the click does nothing, matching the disabled state
                // set in updateSubmitButton.
                return@setOnClickListener
            }

            // The outcome arrives through submitState, collected below.
            viewModel.submit()
        }

        lifecycleScope.launch {
            // Each new style selection re-evaluates the submit button.
            viewModel.styleIds.collectLatest {
                updateSubmitButton()
            }
        }
        
        // 监听用户信息加载完成后初始化界面
        var isInitialized = false
        // isInitialized ensures the fragment is placed only once; the photo step does not wait for
        // user data.
        if (currentStep == STEP_PHOTO) {
            // 添加照片页面直接初始化
            isInitialized = true
            showFragmentForStep(currentStep)
        }
        lifecycleScope.launch {
            viewModel.userInfo.collectLatest { userInfo ->
                if (userInfo != null && !isInitialized) {
                    isInitialized = true
                    showFragmentForStep(currentStep)
                }
            }
        }
        // 监听提交状态
        lifecycleScope.launch {
            viewModel.submitState.collectLatest { state ->
                when (state) {
                    ProfileEditSubmitState.Idle -> Unit
                    is ProfileEditSubmitState.Loading -> {
                        // 可以在这里显示loading
                    }
                    is ProfileEditSubmitState.Success -> {
                        // On success: show a toast, post the update event for other screens,
                        // return OK and finish.
                        Toast.makeText(this@ProfileEditActivity, R.string.profile_save_success, Toast.LENGTH_SHORT).show()
                        // 发布用户信息更新事件，通知其他界面刷新
                        com.renvozo.wearwow.utils.AppEventBus.emitUserInfoUpdated()
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                    is ProfileEditSubmitState.Error -> {
                        // On error the activity stays open, so the user can submit again.
                        Toast.makeText(this@ProfileEditActivity, state.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Sets the button state right away instead of waiting for the first styleIds emission.
        updateSubmitButton()
    }

    /**
     * The threshold is 5 on the style step and 0 elsewhere, so other steps are always enabled. On
     * the style step, 4 selected styles give a grey, disabled button and 5 give black.
     */
    fun updateSubmitButton(){
        // 如果当前是选择 style 页面，至少选择 5 个才允许下一步
        val compareCount = if(currentStep == STEP_STYLE) 5 else 0
        val isEnabled = viewModel.styleIds.value.size >= compareCount
        
        binding.btnSubmit.isEnabled = isEnabled

        val backgroundColor = if(isEnabled){
            Color.BLACK
        }else {
            "#B9BCC4".toColorInt()
        }
        binding.btnSubmit.backgroundTintList = ColorStateList.valueOf(backgroundColor)
    }
    
    private fun setTitleByStep(step: String) {
        // Keep this mapping in step with showFragmentForStep so each title matches its fragment.
        val titleRes = when (step) {
            STEP_GENDER -> R.string.profile_gender_title
            STEP_HEIGHT -> R.string.profile_height_title
            STEP_SIZE -> R.string.profile_size_title
            STEP_STYLE -> R.string.profile_style_title
            STEP_PHOTO -> R.string.profile_add_photo_title
            STEP_CLOTHING -> R.string.profile_clothing_title
            STEP_BODY_TYPE -> R.string.profile_body_type_title
            STEP_PRICE_RANGE -> R.string.profile_price_range_title
            else -> R.string.profile_gender_title
        }
        binding.tvTitle.setText(titleRes)
    }
    
    private fun showFragmentForStep(step: String) {
        val fragment: Fragment = when (step) {
            STEP_GENDER -> ProfileEditGenderFragment()
            STEP_HEIGHT -> ProfileEditHeightFragment()
            STEP_SIZE -> ProfileEditSizeFragment()
            STEP_STYLE -> ProfileEditStyleFragment()
            STEP_PHOTO -> ProfileEditPhotoFragment()
            STEP_CLOTHING -> ProfileEditClothingFragment()
            STEP_BODY_TYPE -> ProfileEditBodyTypeFragment()
            STEP_PRICE_RANGE -> ProfileEditPriceRangeFragment()
            else -> ProfileEditGenderFragment()
        }
        
        // Replace drops any fragment already in the container, and with no back stack entry, Back
        // closes the activity.
        supportFragmentManager.beginTransaction()
            .replace(binding.fragmentContainer.id, fragment)
            .commit()
    }
}
