/*
 * Hosts several profile-editing screens in one activity, choosing the layout from a step string
 * passed as an Intent extra; a missing or unknown step falls back to the add-photo screen. The
 * gender, clothing and size steps share a three-pill layout. Only gender and clothing load the
 * current user through UserRepository, preselect the matching pill and, on confirm, fetch the user
 * again, copy in the chosen value and save it. The other screens close on confirm.
 * selectedPillValue is the state shared by pill taps, the asynchronous load and confirm.
 */
package com.renvozo.wearwow.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.ActivityProfileAddPhotoBinding
import com.renvozo.wearwow.databinding.ActivityProfileBodyTypeBinding
import com.renvozo.wearwow.databinding.ActivityProfileHeightBinding
import com.renvozo.wearwow.databinding.ActivityProfileSelectPillBinding
import com.renvozo.wearwow.databinding.ActivityProfileStyleBinding
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

class ProfileStepActivity : AppCompatActivity() {

    companion object {
        const val STEP_ADD_PHOTO = "add_photo"
        const val STEP_GENDER = "gender"
        const val STEP_CLOTHING = "clothing"
        const val STEP_HEIGHT = "height"
        const val STEP_BODY_TYPE = "body_type"
        const val STEP_SIZE = "size"
        const val STEP_STYLE = "style"
        const val EXTRA_STEP = "extra_step"

        /**
         * Puts the step string under EXTRA_STEP; onCreate treats any value other than the STEP_
         * constants as the add-photo step.
         */
        fun start(activity: Activity, step: String) {
            activity.startActivity(
                Intent(activity, ProfileStepActivity::class.java).putExtra(EXTRA_STEP, step)
            )
        }
    }

    private var currentStep: String = ""
    /**
     * Resolved from Koin's root scope on first access, so only the screens that use it (gender and
     * clothing) trigger the lookup.
     */
    private val userRepository: UserRepository by lazy {
        GlobalContext.get().scopeRegistry.rootScope.get(UserRepository::class, null, null)
    }
    /**
     * Null means nothing is chosen yet. The user load leaves an earlier tap in place, and confirm
     * does nothing while this is null.
     */
    private var selectedPillValue: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentStep = intent.getStringExtra(EXTRA_STEP) ?: STEP_ADD_PHOTO
        when (currentStep) {
            STEP_ADD_PHOTO -> setupAddPhoto()
            // Gender, clothing and size all use the pill layout; the step decides titles, labels
            // and stored values.
            STEP_GENDER, STEP_CLOTHING -> setupSelectPill(currentStep)
            STEP_HEIGHT -> setupHeight()
            STEP_BODY_TYPE -> setupBodyType()
            STEP_SIZE -> setupSelectPill(currentStep)
            STEP_STYLE -> setupStyle()
            else -> setupAddPhoto()
        }
    }

    private fun setupAddPhoto() {
        val binding = ActivityProfileAddPhotoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleHeader.setTitle(R.string.profile_add_photo_title)
        binding.titleHeader.setOnBackClickListener { finish() }
        binding.layoutPhotoCircle.setOnClickListener { }
        binding.btnConfirm.setOnClickListener { finish() }
    }

    private fun setupSelectPill(step: String) {
        val binding = ActivityProfileSelectPillBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Labels and stored values line up by position. For example, clothing's first pill shows
        // the women label and stores 2. Any other step gets empty lists.
        val (titleResId, pillTextResIds, pillValues) = when (step) {
            STEP_GENDER -> Triple(
                R.string.profile_gender_title,
                listOf(R.string.profile_gender_male, R.string.profile_gender_female, R.string.profile_gender_prefer_not),
                listOf(1, 2, 3)
            )
            STEP_CLOTHING -> Triple(
                R.string.profile_clothing_title,
                listOf(R.string.profile_clothing_women, R.string.profile_clothing_men, R.string.profile_clothing_both),
                listOf(2, 1, 3)
            )
            STEP_SIZE -> Triple(
                R.string.profile_size_title,
                listOf(R.string.profile_size_small, R.string.profile_size_regular, R.string.profile_size_large),
                listOf(3, 1, 2)
            )
            else -> Triple(R.string.profile_gender_title, emptyList<Int>(), emptyList<Int>())
        }
        binding.titleHeader.setTitle(titleResId)
        binding.titleHeader.setOnBackClickListener { finish() }
        binding.btnPill1.setText(pillTextResIds.getOrNull(0) ?: 0)
        binding.btnPill2.setText(pillTextResIds.getOrNull(1) ?: 0)
        binding.btnPill3.setText(pillTextResIds.getOrNull(2) ?: 0)
        // Each button passes its own index and the value at that index, so tapping the second
        // clothing pill stores 1.
        binding.btnPill1.setOnClickListener { selectPill(binding, 0, pillValues.getOrNull(0)) }
        binding.btnPill2.setOnClickListener { selectPill(binding, 1, pillValues.getOrNull(1)) }
        binding.btnPill3.setOnClickListener { selectPill(binding, 2, pillValues.getOrNull(2)) }
        binding.btnConfirm.setOnClickListener {
            // Only gender and clothing are persisted; the size step closes without saving.
            if (step == STEP_GENDER || step == STEP_CLOTHING) {
                confirmGenderOrClothing(binding, step)
            } else {
                finish()
            }
        }
        // Gender and clothing wait for the fetched user before highlighting a pill. Size
        // highlights its first pill at once, storing 3.
        if (step == STEP_GENDER || step == STEP_CLOTHING) {
            loadCurrentUserAndSelectPill(binding, step, pillValues)
        } else {
            selectedPillValue = pillValues.firstOrNull()
            selectPill(binding, 0, pillValues.firstOrNull())
        }
    }

    private fun loadCurrentUserAndSelectPill(
        binding: ActivityProfileSelectPillBinding,
        step: String,
        pillValues: List<Int>
    ) {
        // Runs on lifecycleScope, so the fetch is cancelled if the activity is destroyed.
        lifecycleScope.launch {
            val result = userRepository.getUserInfo()
            // A pill tapped while the fetch was running keeps its selection.
            if (selectedPillValue != null) return@launch
            if (result.isSuccess && result.data != null) {
                val user = result.data!!
                val currentValue: Int? = when (step) {
                    STEP_GENDER -> user.sex
                    STEP_CLOTHING -> user.clothingType
                    else -> null
                }
                // Maps the saved value to a pill position. With clothingType 1 and values [2, 1,
                // 3], indexOf gives 1, the second pill. A null value or one missing from the list
                // gives 0.
                val selectedIndex = currentValue?.let { pillValues.indexOf(it).takeIf { i -> i >= 0 } } ?: 0
                selectedPillValue = pillValues.getOrNull(selectedIndex) ?: pillValues.firstOrNull()
                // coerceIn keeps the index within the three buttons, 0..2.
                selectPill(binding, selectedIndex.coerceIn(0, 2), selectedPillValue)
            } else {
                // If the fetch fails, the first pill and its value become the default.
                selectedPillValue = pillValues.firstOrNull()
                selectPill(binding, 0, selectedPillValue)
            }
        }
    }

    private fun confirmGenderOrClothing(binding: ActivityProfileSelectPillBinding, step: String) {
        // If neither a tap nor the user load has set a value yet, confirm is ignored.
        val value = selectedPillValue ?: return
        lifecycleScope.launch {
            // Fetches a fresh user so that saveBaseInfo gets the full record with only the one
            // field changed.
            val result = userRepository.getUserInfo()
            if (!result.isSuccess || result.data == null) {
                // Shows the repository's message, or the generic save-failed string, and keeps the
                // screen open.
                Toast.makeText(
                    this@ProfileStepActivity,
                    result.messageText ?: getString(R.string.profile_save_failed),
                    Toast.LENGTH_SHORT
                ).show()
                return@launch
            }
            val user = result.data!!
            val updated = when (step) {
                STEP_GENDER -> user.copy(sex = value)
                STEP_CLOTHING -> user.copy(clothingType = value)
                else -> user
            }
            val saveResult = userRepository.saveBaseInfo(updated)
            // The screen closes only after a successful save; on failure the user can tap confirm
            // again.
            if (saveResult.isSuccess) {
                finish()
            } else {
                Toast.makeText(
                    this@ProfileStepActivity,
                    saveResult.messageText ?: getString(R.string.profile_save_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Records the value and tints the button at index as selected and the rest as unselected. An
     * index outside 0..2 leaves all three unselected.
     */
    private fun selectPill(binding: ActivityProfileSelectPillBinding, index: Int, value: Int?) {
        selectedPillValue = value
        val selected = getColor(R.color.profile_pill_selected)
        val unselected = getColor(R.color.profile_pill_unselected)
        listOf(binding.btnPill1, binding.btnPill2, binding.btnPill3).forEachIndexed { i, btn ->
            btn.setBackgroundTintList(android.content.res.ColorStateList.valueOf(if (i == index) selected else unselected))
        }
    }

    private fun setupHeight() {
        val binding = ActivityProfileHeightBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleHeader.setTitle(R.string.profile_height_title)
        binding.titleHeader.setOnBackClickListener { finish() }
        // Progress runs 0..399 and is shown as progress + 1, so 1..400. The starting progress of
        // 124 displays 125.
        binding.seekbarHeight.max = 399
        binding.seekbarHeight.progress = 124
        binding.tvHeightValue.text = (binding.seekbarHeight.progress + 1).toString()
        binding.seekbarHeight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // coerceIn keeps the label within 1..400 even if progress strays outside the bar's
                // range.
                binding.tvHeightValue.text = (progress + 1).coerceIn(1, 400).toString()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        // The chosen height is not stored; confirm only closes the screen.
        binding.btnConfirm.setOnClickListener { finish() }
    }

    private fun setupBodyType() {
        val binding = ActivityProfileBodyTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleHeader.setTitle(R.string.profile_body_type_title)
        binding.titleHeader.setOnBackClickListener { finish() }
        // Sets a three-column grid for the body-type list; no adapter is attached in this method.
        binding.recyclerBodyType.layoutManager = GridLayoutManager(this, 3)
        binding.btnConfirm.setOnClickListener { finish() }
    }

    private fun setupStyle() {
        val binding = ActivityProfileStyleBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.titleHeader.setTitle(R.string.profile_style_title)
        binding.titleHeader.setOnBackClickListener { finish() }
        // Like add-photo and body type, this screen saves nothing on confirm and just finishes.
        binding.btnConfirm.setOnClickListener { finish() }
    }
}
