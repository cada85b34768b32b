/*
 * Shows a centred, fixed-width dialog where the user types a scene name, then confirms or cancels.
 * The companion show puts the title, starting text and rid into arguments, attaches onConfirm, and
 * shows the fragment. onViewCreated fills the views from those arguments and wires the buttons.
 * Confirm trims and checks the name, passes it to onConfirm and dismisses. The binding exists only
 * between onCreateView and onDestroyView, so the delayed focus task and the text watcher must not
 * outlive it.
 */
package com.renvozo.wearwow.ui.outfitdetail

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.renvozo.wearwow.R
import com.renvozo.wearwow.databinding.DialogAddSceneBinding
import com.renvozo.wearwow.utils.dp

class AddSceneDialogFragment : DialogFragment() {

    companion object {
        private const val ARG_DIALOG_TITLE = "arg_dialog_title"
        private const val ARG_INITIAL_SCENE_NAME = "arg_initial_scene_name"
        private const val ARG_SCENE_RID = "arg_scene_rid"
        const val TAG = "AddSceneDialog"
        /**
         * Confirm rejects a trimmed name longer than this many String chars, so a 21-character
         * name keeps the dialog open.
         */
        private const val MAX_SCENE_NAME_LENGTH = 20

        fun show(
            fragmentManager: FragmentManager,
            dialogTitle: String,
            initialSceneName: String = "",
            sceneRid: Long = 0L,
            onConfirm: (String) -> Unit
        ) {
            val fragment = AddSceneDialogFragment()
            // Title, initial name and rid go into arguments so a recreated fragment still has them.
            fragment.arguments = Bundle().apply {
                putString(ARG_DIALOG_TITLE, dialogTitle)
                putString(ARG_INITIAL_SCENE_NAME, initialSceneName)
                putLong(ARG_SCENE_RID, sceneRid)
            }
            fragment.onConfirm = onConfirm
            fragment.show(fragmentManager, TAG)
        }
    }

    private var _binding: DialogAddSceneBinding? = null
    /**
     * Throws outside the view's lifetime; code that may run after onDestroyView reads _binding
     * instead.
     */
    private val binding get() = _binding!!

    /**
     * Not kept across recreation: the host sets it again on the restored fragment, from [sceneRid].
     */
    var onConfirm: ((String) -> Unit)? = null
    /** The custom scene being renamed, or 0 when a new one is named. */
    val sceneRid: Long get() = arguments?.getLong(ARG_SCENE_RID) ?: 0L
    /**
     * Read once from arguments; a missing or blank title falls back to the default title string in
     * onViewCreated.
     */
    private val dialogTitle: String by lazy { arguments?.getString(ARG_DIALOG_TITLE).orEmpty() }
    private val initialSceneName: String by lazy { arguments?.getString(ARG_INITIAL_SCENE_NAME).orEmpty() }

    private val sceneNameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The clear icon is visible only while the field has text. Because this reads binding,
            // the watcher is removed in onDestroyView before _binding is nulled.
            binding.ivClearSceneName.isVisible = !s.isNullOrEmpty()
        }

        override fun afterTextChanged(s: Editable?) = Unit
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The title feature is requested here, before any content is set, so the window shows no
        // system title bar.
        return super.onCreateDialog(savedInstanceState).also { it.window?.requestFeature(Window.FEATURE_NO_TITLE) }
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout draw its own background. Width, height
        // and gravity are applied in onStart, once the dialog window exists.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.let { window: Window ->
            val layoutParams = dialog?.window?.attributes
            layoutParams?.apply {
                width = 280.dp
                height = WRAP_CONTENT
                gravity = Gravity.CENTER
            }
            window.attributes = layoutParams
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogAddSceneBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.tvTitle.text = dialogTitle.ifBlank { getString(R.string.scene_custom_add_dialog_title) }
        binding.etSceneName.hint = getString(R.string.scene_custom_add_dialog_hint)
        binding.etSceneName.setText(initialSceneName)
        // Places the cursor after any prefilled name.
        binding.etSceneName.setSelection(binding.etSceneName.text?.length ?: 0)
        binding.etSceneName.addTextChangedListener(sceneNameWatcher)
        // The watcher was added after setText, so it missed the initial text; this sets the icon's
        // first state by hand.
        binding.ivClearSceneName.isVisible = initialSceneName.isNotEmpty()

        binding.ivClearSceneName.setOnClickListener {
            binding.etSceneName.text?.clear()
        }

        binding.btnCancel.setOnClickListener {
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            // Trimming makes a whitespace-only entry count as empty; for example, "  Beach  "
            // becomes "Beach" with length 5.
            val name = binding.etSceneName.text?.toString()?.trim().orEmpty()
            if (name.isEmpty()) {
                Toast.makeText(requireContext(), getString(R.string.scene_custom_add_dialog_hint), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // Both failures show the hint text as a toast and return without dismissing, so the
            // user can edit again.
            if (name.length > MAX_SCENE_NAME_LENGTH) {
                Toast.makeText(requireContext(), getString(R.string.scene_custom_add_dialog_hint), Toast.LENGTH_SHORT)
                    .show()
                return@setOnClickListener
            }
            // After recreation this stays null unless the host sets it again, and confirm then
            // only dismisses.
            onConfirm?.invoke(name)
            dismiss()
        }

        binding.etSceneName.postDelayed({
            // The view may already be destroyed if the dialog was closed before the delay elapsed
            val etSceneName = _binding?.etSceneName ?: return@postDelayed
            etSceneName.requestFocus()
            // This runs only when _binding is still set, so the view, and with it the context, is
            // still present.
            ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
                ?.showSoftInput(etSceneName, InputMethodManager.SHOW_IMPLICIT)
        }, 200)
    }

    override fun onDestroyView() {
        // Hides the keyboard before the binding is dropped; if the binding is already gone, the
        // token passed is null.
        ContextCompat.getSystemService(requireContext(), InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(_binding?.etSceneName?.windowToken, 0)

        _binding?.etSceneName?.removeTextChangedListener(sceneNameWatcher)
        super.onDestroyView()
        // Cleared after super so that no view references are kept once the view is destroyed.
        _binding = null
    }

}
