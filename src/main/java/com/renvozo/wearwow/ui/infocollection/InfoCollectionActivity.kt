/*
 * Runs a seven-step onboarding flow where each step is a fragment in a ViewPager2 with swiping
 * turned off. Pages change only through the bottom button, the back arrow, system back, or
 * goNextStep. Each page change updates the progress bar and the button's label and enabled state.
 * The view model's styleIds flow re-checks the button while the style step is showing. Its
 * submitState flow either opens MainActivity and closes this screen on success, or shows a toast
 * on error.
 */
package com.renvozo.wearwow.ui.infocollection

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.data.repository.UserRepository
import com.renvozo.wearwow.databinding.ActivityInfoCollectionBinding
import com.renvozo.wearwow.utils.MainReporter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.koin.core.context.GlobalContext

/**
 * 信息收集流程（性别/衣服/身高/尺码/体型/价格段/风格）。
 */
class InfoCollectionActivity : AppCompatActivity(), InfoCollectionStepNavigator {

    private lateinit var binding: ActivityInfoCollectionBinding

    /**
     * The view model is created lazily through a factory that pulls UserRepository from Koin's
     * global container, so Koin must be started before the view model is first accessed.
     */
    private val viewModel: InfoCollectionViewModel by viewModels {
        InfoCollectionViewModelFactory(GlobalContext.get().get<UserRepository>())
    }

    /**
     * List order is step order, and the last entry must stay the style step because styleStepIndex
     * and the five-style minimum rely on it.
     */
    private val stepFragments: List<Fragment> = listOf(
        InfoCollectionGenderFragment(),
        InfoCollectionClothingFragment(),
        InfoCollectionHeightFragment(),
        InfoCollectionSizeFragment(),
        InfoCollectionBodyTypeFragment(),
        InfoCollectionClothingPriceRangeFragment(),
        InfoCollectionStyleFragment(),
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInfoCollectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        MainReporter.trackPageStart("11")

        // Mirrors onBackPressed: it steps back one page, and only on the first page does it close
        // the screen.
        binding.ivBack.setOnClickListener {
            val pager = binding.viewPager
            if (pager.currentItem > 0) {
                pager.setCurrentItem(pager.currentItem - 1, true)
            } else {
                finish()
            }
        }

        // With user input disabled, dragging cannot move past a step, so the gating in
        // onSubmitClick is the only way forward.
        binding.viewPager.setUserInputEnabled(false)
        binding.viewPager.adapter = StepsAdapter(this, stepFragments)
        // Max is the step count and progress is position + 1, so the first page shows 1 of 7 and
        // the last page fills the bar.
        binding.progress.setMax(stepFragments.size)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.progress.setProgress(position + 1)
                updateSubmitButton(position)
            }
        })

        binding.btnSubmit.setOnClickListener {
            onSubmitClick()
        }
        // Sets the label and enabled state for page 0 right away rather than waiting for a page
        // callback.
        updateSubmitButton(0)

        lifecycleScope.launch {
            // Re-evaluates the button only when the style step is showing, because every other
            // step is always enabled.
            viewModel.styleIds.collectLatest {
                val index = binding.viewPager.currentItem
                if (index == styleStepIndex()) updateSubmitButton(index)
            }
        }
        lifecycleScope.launch {
            // States other than Success and Error leave the UI unchanged.
            viewModel.submitState.collectLatest { state ->
                when (state) {
                    is InfoCollectionSubmitState.Success -> {
                        MainActivity.start(this@InfoCollectionActivity)
                        finish()
                    }
                    is InfoCollectionSubmitState.Error -> {
                        Toast.makeText(
                            this@InfoCollectionActivity,
                            state.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * This is 6 with the current seven-fragment list.
     */
    private fun styleStepIndex(): Int = stepFragments.size - 1

    private fun updateSubmitButton(currentPosition: Int) {
        // Uses >= so that any position at or past the last index is treated as the final step.
        val isLast = currentPosition >= stepFragments.size - 1
        val textRes = if (isLast) {
            R.string.info_collection_submit
        } else {
            R.string.info_collection_next
        }
        binding.btnSubmit.setText(getString(textRes))
        // 风格步骤至少选择 5 个才可提交
        val enabled = if (currentPosition == styleStepIndex()) {
            // For example, four selected styles disable the button and give it the grey tint,
            // while five enable it with black.
            viewModel.styleIds.value.size >= 5
        } else {
            true
        }
        binding.btnSubmit.isEnabled = enabled
        val tint = if (enabled) {
            Color.BLACK
        } else {
            Color.parseColor("#B9BCC4")
        }
        binding.btnSubmit.backgroundTintList = ColorStateList.valueOf(tint)
    }

    private fun onSubmitClick() {
        val pager = binding.viewPager
        val position = pager.currentItem
        val isLast = position >= stepFragments.size - 1
        if (isLast) {
            // Repeats the minimum check because goNextStep can reach this method without the
            // button having been enabled.
            if (position == styleStepIndex() && viewModel.styleIds.value.size < 5) {
                return
            }
            viewModel.submit()
        } else {
            pager.setCurrentItem(position + 1, true)
        }
    }

    /**
     * System back moves one page back, and only on the first page falls through to the default
     * behavior.
     */
    override fun onBackPressed() {
        val current = binding.viewPager.currentItem
        if (current > 0) {
            binding.viewPager.setCurrentItem(current - 1, true)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Fragments that call this get the same path as the button, including the style-count gate on
     * the last step.
     */
    override fun goNextStep() {
        onSubmitClick()
    }

    private class StepsAdapter(
        activity: InfoCollectionActivity,
        private val stepFragments: List<Fragment>,
    ) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = stepFragments.size

        /**
         * Returns the prebuilt fragment instance at that position rather than creating a new one.
         */
        override fun createFragment(position: Int): Fragment = stepFragments[position]
    }

    companion object {
        fun start(activity: Activity?, clearTask: Boolean = false) {
            val intent = Intent(activity, InfoCollectionActivity::class.java).apply {
                if (clearTask) {
                    // With clearTask, the flow starts in a fresh task with the existing task
                    // cleared, so back cannot return to earlier screens.
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            activity?.startActivity(intent)
        }
    }
}
