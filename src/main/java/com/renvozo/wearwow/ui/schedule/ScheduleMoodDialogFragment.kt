/*
 * Shows a bottom sheet where the user edits a schedule's mood text. show() passes the initial text
 * through the arguments Bundle and holds the callback in a field. The trimmed text is submitted
 * either when the IME Done action fires or when a global-layout listener sees the visible window
 * grow by more than 150dp, which the code treats as the keyboard closing. The keyboard is
 * requested 200 ms after the view is created. onDestroyView removes the listener, hides the
 * keyboard and releases the binding.
 */
package com.renvozo.wearwow.ui.schedule

import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogScheduleMoodBinding

class ScheduleMoodDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "ScheduleMoodDialog"
        private const val ARG_INITIAL_VALUE = "arg_initial_value"

        fun show(
            fm: FragmentManager,
            initialValue: String = "",
            onConfirm: (String) -> Unit,
        ) {
            val dialog = ScheduleMoodDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_INITIAL_VALUE, initialValue)
                }
                // The callback lives only in this field, not in the Bundle. An instance recreated
                // from saved state therefore has onConfirm null, and submitting only dismisses.
                this.onConfirm = onConfirm
            }
            dialog.show(fm, TAG)
        }
    }

    private var _binding: DialogScheduleMoodBinding? = null
    /**
     * This is valid only between onCreateView and onDestroyView. Outside that window it throws.
     */
    private val binding get() = _binding!!
    var onConfirm: ((String) -> Unit)? = null
    /**
     * Zero means no height has been measured yet, so the first layout pass only records a
     * baseline.
     */
    private var lastVisibleHeight = 0
    private var keyboardVisibleObserver: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.meitu_poster_base__input_bottom_dialog)
        isCancelable = true
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogScheduleMoodBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val initialValue = arguments?.getString(ARG_INITIAL_VALUE).orEmpty()
        binding.etMood.setText(initialValue)
        // Places the cursor after the prefilled text.
        binding.etMood.setSelection(initialValue.length)
        binding.etMood.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitAndDismiss()
                true
            } else {
                false
            }
        }

        // Converts 150dp to pixels. For example, density 3 gives 450 px.
        val thresholdForKeyboard = (resources.displayMetrics.density * 150).toInt()
        binding.etMood.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // 保持软键盘动作键为「完成」。
                binding.etMood.imeOptions = EditorInfo.IME_ACTION_DONE
            }
        })

        // 可见高度明显增大视为键盘收起，此时提交并关闭。
        keyboardVisibleObserver = ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.rootView.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.bottom - rect.top

            // With a threshold of 450 px: a baseline of 1200 and a new height of 1800 differ by
            // 600, so the text is submitted. A growth of 300 or any shrink, as when the keyboard
            // opens, only updates the baseline.
            if (lastVisibleHeight > 0 &&
                visibleHeight - lastVisibleHeight > thresholdForKeyboard
            ) {
                submitAndDismiss()
                // Returning here skips the baseline update, because the dialog is being dismissed.
                return@OnGlobalLayoutListener
            }
            lastVisibleHeight = visibleHeight
        }
        view.rootView.viewTreeObserver.addOnGlobalLayoutListener(keyboardVisibleObserver)

        binding.etMood.postDelayed({
            // The delayed task can run after the view is destroyed. A null binding makes it do
            // nothing.
            val etMood = _binding?.etMood ?: return@postDelayed
            etMood.requestFocus()
            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                ?.showSoftInput(etMood, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    private fun submitAndDismiss() {
        // The text is trimmed before being passed on, so whitespace-only input arrives as "".
        onConfirm?.invoke(binding.etMood.text.toString().trim())
        dismiss()
    }

    override fun onDestroyView() {
        _binding?.root?.viewTreeObserver?.removeOnGlobalLayoutListener(keyboardVisibleObserver)
        keyboardVisibleObserver = null
        // The keyboard is hidden using the edit text's window token while the binding is still
        // set. The binding is nulled only after super.onDestroyView.
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(_binding?.etMood?.windowToken, 0)
        super.onDestroyView()
        _binding = null
    }
}
