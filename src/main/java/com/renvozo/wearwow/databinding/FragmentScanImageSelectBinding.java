/*
 * Wraps an inflated layout whose root is a ConstraintLayout and exposes that root plus nine child
 * views as typed final fields. Both inflate overloads end in bind, which looks up each required
 * child by resource ID in a fixed order. It then either builds the binding or throws, naming the
 * first ID it could not find. Callers keep the returned instance and reach views through its
 * fields instead of repeating lookups, and getRoot hands back the root to attach or return.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for Fragment Scan Image Select.
 */
public final class FragmentScanImageSelectBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; the public container field refers to this
     * same object.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnAddToCloset;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final TextView btnSelectAll;

    @NonNull
    public final TextView btnTryOnAndAdd;

    /**
     * Not found by ID: bind casts the root itself into this field, so it can never be the view
     * reported as missing.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final LinearLayout layoutBottomBar;

    @NonNull
    public final LinearLayout layoutNavigationBar;

    @NonNull
    public final ProgressBar progressLoading;

    @NonNull
    public final RecyclerView rvImages;

    @NonNull
    public final View spacerTryOnAdd;

    /**
     * Private, so instances come only from bind, after every required lookup has returned a view.
     */
    private FragmentScanImageSelectBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView btnAddToCloset, @NonNull ImageView btnBack,
            @NonNull TextView btnSelectAll, @NonNull TextView btnTryOnAndAdd,
            @NonNull ConstraintLayout container, @NonNull LinearLayout layoutBottomBar,
            @NonNull LinearLayout layoutNavigationBar, @NonNull ProgressBar progressLoading,
            @NonNull RecyclerView rvImages, @NonNull View spacerTryOnAdd) {
        this.rootView = rootView;
        this.btnAddToCloset = btnAddToCloset;
        this.btnBack = btnBack;
        this.btnSelectAll = btnSelectAll;
        this.btnTryOnAndAdd = btnTryOnAndAdd;
        this.container = container;
        this.layoutBottomBar = layoutBottomBar;
        this.layoutNavigationBar = layoutNavigationBar;
        this.progressLoading = progressLoading;
        this.rvImages = rvImages;
        this.spacerTryOnAdd = spacerTryOnAdd;
    }

    /**
     * Returns the root already typed as ConstraintLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Same as passing a null parent and false, so the root gets default layout params until
     * someone adds it to a container.
     */
    @NonNull
    public static FragmentScanImageSelectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentScanImageSelectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build matching layout params; attaching is
        // left to the step below, so the root is added at most once.
        View root = inflater.inflate(R.layout.fragment_scan_image_select, parent, false);
        // When attachToParent is true the caller must supply a non-null parent, since addView is
        // called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up nine children in field order, then wraps rootView; the result has every field
     * non-null, otherwise a NullPointerException is thrown.
     */
    @NonNull
    public static FragmentScanImageSelectBinding bind(@NonNull View rootView) {
        int id;
        // id holds the ID of the lookup just tried, so breaking out of this block lets the code
        // after it report exactly which view was absent; reaching the return inside means every
        // lookup succeeded.
        missingId: {
            id = R.id.btn_add_to_closet;
            TextView btnAddToCloset = ViewBindings.findChildViewById(rootView, id);
            if (btnAddToCloset == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_select_all;
            TextView btnSelectAll = ViewBindings.findChildViewById(rootView, id);
            if (btnSelectAll == null) {
                break missingId;
            }

            id = R.id.btn_try_on_and_add;
            TextView btnTryOnAndAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnTryOnAndAdd == null) {
                break missingId;
            }

            // Reuses the root instead of searching for it; a root that is not a ConstraintLayout
            // throws ClassCastException here, after the first four lookups have passed.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.layout_bottom_bar;
            LinearLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutBottomBar == null) {
                break missingId;
            }

            id = R.id.layout_navigation_bar;
            LinearLayout layoutNavigationBar = ViewBindings.findChildViewById(rootView, id);
            if (layoutNavigationBar == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.rv_images;
            RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
            if (rvImages == null) {
                break missingId;
            }

            id = R.id.spacer_try_on_add;
            View spacerTryOnAdd = ViewBindings.findChildViewById(rootView, id);
            if (spacerTryOnAdd == null) {
                break missingId;
            }

            return new FragmentScanImageSelectBinding((ConstraintLayout) rootView, btnAddToCloset,
                    btnBack, btnSelectAll, btnTryOnAndAdd, container, layoutBottomBar,
                    layoutNavigationBar, progressLoading, rvImages, spacerTryOnAdd);
        }
        // Converts the numeric ID to its full resource name for the message; for example, if
        // btn_back is missing, lookups stop at the second step and btn_back is named even if later
        // views are also missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
