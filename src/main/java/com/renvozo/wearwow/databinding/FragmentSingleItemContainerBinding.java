/*
 * Binds a LinearLayout-rooted layout with five required children: two TextViews, a nested
 * LinearLayout, a RecyclerView and a ViewPager2. inflate builds the layout detached, optionally
 * adds it to the given parent, then passes it to bind. bind resolves the children by ID one after
 * another and builds the binding only when all five exist. A missing child ends binding with a
 * NullPointerException carrying that child's resource name, so the fields can be used without null
 * checks.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

/**
 * Binding for Fragment Single Item Container.
 */
public final class FragmentSingleItemContainerBinding implements ViewBinding {
    /**
     * Private and exposed only through getRoot, unlike the public child fields.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnEditCancel;

    @NonNull
    public final TextView btnEditConfirm;

    @NonNull
    public final LinearLayout layoutSingleItemEditBottom;

    @NonNull
    public final RecyclerView rvCategories;

    @NonNull
    public final ViewPager2 viewPagerCategories;

    /**
     * Only bind calls this, with views it has already confirmed are present.
     */
    private FragmentSingleItemContainerBinding(@NonNull LinearLayout rootView,
            @NonNull TextView btnEditCancel, @NonNull TextView btnEditConfirm,
            @NonNull LinearLayout layoutSingleItemEditBottom, @NonNull RecyclerView rvCategories,
            @NonNull ViewPager2 viewPagerCategories) {
        this.rootView = rootView;
        this.btnEditCancel = btnEditCancel;
        this.btnEditConfirm = btnEditConfirm;
        this.layoutSingleItemEditBottom = layoutSingleItemEditBottom;
        this.rvCategories = rvCategories;
        this.viewPagerCategories = viewPagerCategories;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach, so the root keeps default layout params until
     * placed in a container.
     */
    @NonNull
    public static FragmentSingleItemContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSingleItemContainerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to create layout params; adding to it is done below, so a true
        // flag never attaches the root twice.
        View root = inflater.inflate(R.layout.fragment_single_item_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSingleItemContainerBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in field order; the label lets any failed lookup skip the constructor and
        // fall through to the error below.
        missingId: {
            id = R.id.btn_edit_cancel;
            TextView btnEditCancel = ViewBindings.findChildViewById(rootView, id);
            if (btnEditCancel == null) {
                break missingId;
            }

            id = R.id.btn_edit_confirm;
            TextView btnEditConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnEditConfirm == null) {
                break missingId;
            }

            id = R.id.layout_single_item_edit_bottom;
            LinearLayout layoutSingleItemEditBottom = ViewBindings.findChildViewById(rootView, id);
            if (layoutSingleItemEditBottom == null) {
                break missingId;
            }

            id = R.id.rv_categories;
            RecyclerView rvCategories = ViewBindings.findChildViewById(rootView, id);
            if (rvCategories == null) {
                break missingId;
            }

            id = R.id.view_pager_categories;
            ViewPager2 viewPagerCategories = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerCategories == null) {
                break missingId;
            }

            // Throws ClassCastException if rootView is not a LinearLayout, even though all five
            // children were found.
            return new FragmentSingleItemContainerBinding((LinearLayout) rootView, btnEditCancel,
                    btnEditConfirm, layoutSingleItemEditBottom, rvCategories, viewPagerCategories);
        }
        // If both rv_categories and view_pager_categories are missing, rv_categories is reported
        // because it is looked up first and the block is left at that point.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
