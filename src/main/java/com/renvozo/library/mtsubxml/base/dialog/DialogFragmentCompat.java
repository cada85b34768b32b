/*
 * The dialog this fragment creates is a LeakSafeDialog built from the fragment's context and
 * theme, so listeners set on it are held only weakly.
 */
package com.renvozo.library.mtsubxml.base.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public class DialogFragmentCompat extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new LeakSafeDialog(requireContext(), getTheme());
    }
}
