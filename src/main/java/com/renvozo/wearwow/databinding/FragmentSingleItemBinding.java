/*
 * Holds typed references to a LinearLayout root and its three required children: a back
 * ImageButton, a RecyclerView and a TextView. The inflate overloads pass the inflated view to
 * bind, which finds each child by ID in turn. It throws a NullPointerException naming the first
 * child that is absent, so a returned binding never has a null field.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for Fragment Single Item.
 */
public final class FragmentSingleItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final RecyclerView rvSingleItems;

    @NonNull
    public final TextView tvEmpty;

    private FragmentSingleItemBinding(@NonNull LinearLayout rootView,
            @NonNull ImageButton btnBack, @NonNull RecyclerView rvSingleItems,
            @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.rvSingleItems = rvSingleItems;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached with no parent; the root is not placed in any container.
     */
    @NonNull
    public static FragmentSingleItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSingleItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater returns the layout root itself rather than the
        // parent, so bind receives the view it expects; attaching happens separately below.
        View root = inflater.inflate(R.layout.fragment_single_item, parent, false);
        // A true flag needs a non-null parent, because addView is called on it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSingleItemBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out here with id still set to that view's ID, so the message
        // after the block names it.
        missingId: {
            id = R.id.btn_back;
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.rv_single_items;
            RecyclerView rvSingleItems = ViewBindings.findChildViewById(rootView, id);
            if (rvSingleItems == null) {
                break missingId;
            }

            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            // Throws ClassCastException if the view passed to bind is not a LinearLayout.
            return new FragmentSingleItemBinding((LinearLayout) rootView, btnBack, rvSingleItems,
                    tvEmpty);
        }
        // For example, a layout lacking rv_single_items passes the btn_back lookup, stops at the
        // second, and the message ends with the resource name of rv_single_items.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
