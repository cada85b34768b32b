/*
 * Wraps a layout whose LinearLayout root has no children that need binding, so bind does no ID
 * lookups and only checks and casts the given view.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvozo.wearwow.R;

/**
 * Binding for Fragment Wishlist.
 */
public final class FragmentWishlistBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private FragmentWishlistBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentWishlistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentWishlistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_wishlist, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentWishlistBinding bind(@NonNull View rootView) {
        // An explicit null check stands in for the per-child missing-view error used by other
        // bindings; the message names the parameter rather than a resource.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new FragmentWishlistBinding((LinearLayout) rootView);
    }
}
