/*
 * Runs a step-by-step profile setup screen driven by a view model. One coroutine collects
 * currentStep and shows the gender, style or body-type panel, wiring that panel's buttons to the
 * view model's select calls. A second coroutine collects userInfoState to enable the next button
 * and show the progress bar, and on Success it opens MainActivity and closes this screen. The next
 * button reads the step when tapped and submits only at steps 1 and 3.
 */
package com.renvozo.wearwow.ui.userinfo

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.renvozo.wearwow.MainActivity
import com.renvozo.wearwow.R
import com.renvozo.wearwow.base.BaseActivity
import com.renvozo.wearwow.databinding.ActivityUserInfoBinding
import kotlinx.coroutines.launch

class UserInfoActivity : BaseActivity<ActivityUserInfoBinding>() {

    /**
     * Scoped to this activity, so both flows keep their last values across a configuration change
     * and collectors pick them up again.
     */
    private val viewModel: UserInfoViewModel by viewModels()

    companion object {
        // Passes no extras; the starting step comes entirely from the view model.
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, UserInfoActivity::class.java))
        }
    }

    override fun createBinding(inflater: LayoutInflater): ActivityUserInfoBinding =
        ActivityUserInfoBinding.inflate(inflater)

    override fun initView() {
        lifecycleScope.launch {
            // This collect suspends for as long as lifecycleScope lives. A step outside 1–3
            // changes nothing, so the last panel stays shown.
            viewModel.currentStep.collect { step ->
                when (step) {
                    1 -> showGenderSelection()
                    2 -> showStyleSelection()
                    3 -> showBodyTypeSelection()
                }
            }
        }

        binding.btnNext.setOnClickListener {
            // Reads the current value at tap time, not the last one collected; at step 2 a tap
            // does nothing here.
            when (viewModel.currentStep.value) {
                1 -> viewModel.submitUserInfo()
                3 -> viewModel.submitUserInfo()
            }
        }

        observeState()
    }

    private fun showGenderSelection() {
        binding.tvTitle.text = getString(R.string.user_info_submit_data_temp)
        binding.layoutGender.visibility = View.VISIBLE
        binding.layoutStyle.visibility = View.GONE
        binding.layoutBodyType.visibility = View.GONE

        // Each time step 1 is shown these listeners replace the earlier ones instead of stacking.
        binding.btnMale.setOnClickListener { viewModel.selectGender(1) }
        binding.btnFemale.setOnClickListener { viewModel.selectGender(2) }
        binding.btnBoth.setOnClickListener { viewModel.selectGender(3) }
    }

    private fun showStyleSelection() {
        binding.tvTitle.text = getString(R.string.user_info_select_style)
        binding.layoutGender.visibility = View.GONE
        binding.layoutStyle.visibility = View.VISIBLE
        binding.layoutBodyType.visibility = View.GONE

        binding.btnStyle1.setOnClickListener { viewModel.selectStyle("style1") }
        binding.btnStyle2.setOnClickListener { viewModel.selectStyle("style2") }
    }

    private fun showBodyTypeSelection() {
        binding.tvTitle.text = getString(R.string.user_info_select_body_type)
        binding.layoutGender.visibility = View.GONE
        binding.layoutStyle.visibility = View.GONE
        binding.layoutBodyType.visibility = View.VISIBLE

        binding.btnBodyType1.setOnClickListener { viewModel.selectBodyType(1) }
        binding.btnBodyType2.setOnClickListener { viewModel.selectBodyType(2) }
        // Only this panel changes the next button's label.
        binding.btnNext.text = getString(R.string.complete)
    }

    private fun observeState() {
        lifecycleScope.launch {
            viewModel.userInfoState.collect { state ->
                when (state) {
                    // Idle leaves the controls as they are.
                    UserInfoUiState.Idle -> { }
                    UserInfoUiState.Loading -> {
                        // With the button disabled during Loading, further taps cannot start
                        // another submit while one is running.
                        binding.btnNext.isEnabled = false
                        binding.progressBar.visibility = View.VISIBLE
                    }
                    UserInfoUiState.Success -> {
                        binding.btnNext.isEnabled = true
                        binding.progressBar.visibility = View.GONE
                        MainActivity.start(this@UserInfoActivity)
                        // Finishing after the start removes this screen from the back stack, so
                        // Back does not return to it.
                        finish()
                    }
                    is UserInfoUiState.Error -> {
                        binding.btnNext.isEnabled = true
                        binding.progressBar.visibility = View.GONE
                        // Re-enabling the button lets the user try again, and the toast shows the
                        // message from the Error state.
                        Toast.makeText(this@UserInfoActivity, state.message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
