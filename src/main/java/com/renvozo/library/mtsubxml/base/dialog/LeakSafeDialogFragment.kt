/*
 * Builds its dialog as a LeakSafeDialog with the fragment's context and the theme set through
 * setStyle.
 */
package com.renvozo.library.mtsubxml.base.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

open class LeakSafeDialogFragment: DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return LeakSafeDialog(requireContext(), getTheme())
    }
}
