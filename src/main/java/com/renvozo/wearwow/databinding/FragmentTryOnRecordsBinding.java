/*
 * Binds a LinearLayout-rooted layout to seven required children, including a SwipeRefreshLayout
 * and two widget types from the app's own ui.widget package. Inflation happens detached and the
 * root is added to the parent only on request, then bind resolves every child by ID in field
 * order. bind returns a binding whose fields are all non-null or throws a NullPointerException
 * naming the first absent ID. Callers then reach the views through the public fields, and the root
 * through getRoot.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.EmptyStateView;
import com.renvozo.wearwow.ui.widget.NestedScrollableRecyclerView;

/**
 * Binding for Fragment Try On Records.
 */
public final class FragmentTryOnRecordsBinding implements ViewBinding {
    /**
     * Private; callers reach it through getRoot, which returns it as a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivEditIcon;

    @NonNull
    public final LinearLayout layoutEditRecords;

    /**
     * Declared as the app's EmptyStateView, so bind accepts only a view of that class under
     * layout_empty.
     */
    @NonNull
    public final EmptyStateView layoutEmpty;

    /**
     * Declared as NestedScrollableRecyclerView rather than a plain RecyclerView, so its own
     * methods are reachable without a cast.
     */
    @NonNull
    public final NestedScrollableRecyclerView recyclerView;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView tvEditRecords;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; only bind creates instances, after every child lookup has returned a view.
     */
    private FragmentTryOnRecordsBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivEditIcon, @NonNull LinearLayout layoutEditRecords,
            @NonNull EmptyStateView layoutEmpty,
            @NonNull NestedScrollableRecyclerView recyclerView,
            @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEditRecords,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivEditIcon = ivEditIcon;
        this.layoutEditRecords = layoutEditRecords;
        this.layoutEmpty = layoutEmpty;
        this.recyclerView = recyclerView;
        this.swipeRefresh = swipeRefresh;
        this.tvEditRecords = tvEditRecords;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent and no attach; the caller places the root itself.
     */
    @NonNull
    public static FragmentTryOnRecordsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentTryOnRecordsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so it returns the layout root and bind can cast
        // that to LinearLayout.
        View root = inflater.inflate(R.layout.fragment_try_on_records, parent, false);
        // attachToParent true with a null parent fails at addView, so a parent is required in that
        // case.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTryOnRecordsBinding bind(@NonNull View rootView) {
        int id;
        // The generic lookup is cast to each declared type at assignment, so a view with the right
        // ID but another class throws ClassCastException instead of being reported missing.
        missingId: {
            id = R.id.iv_edit_icon;
            ImageView ivEditIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivEditIcon == null) {
                break missingId;
            }

            id = R.id.layout_edit_records;
            LinearLayout layoutEditRecords = ViewBindings.findChildViewById(rootView, id);
            if (layoutEditRecords == null) {
                break missingId;
            }

            id = R.id.layout_empty;
            EmptyStateView layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            NestedScrollableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.swipe_refresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.tv_edit_records;
            TextView tvEditRecords = ViewBindings.findChildViewById(rootView, id);
            if (tvEditRecords == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Cast of the root itself; a root of another class throws ClassCastException here.
            return new FragmentTryOnRecordsBinding((LinearLayout) rootView, ivEditIcon,
                    layoutEditRecords, layoutEmpty, recyclerView, swipeRefresh, tvEditRecords,
                    tvTitle);
        }
        // For example, if swipe_refresh is missing but everything before it exists, id still holds
        // swipe_refresh's ID and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
