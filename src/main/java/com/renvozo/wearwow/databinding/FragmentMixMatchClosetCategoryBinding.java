/*
 * Wraps the closet-category layout, whose root is a SwipeRefreshLayout holding a list, an
 * empty-state text view and an included empty-state layout. inflate builds the tree and delegates
 * to bind. bind finds each child by ID, binds the included layout through its own binding class,
 * and passes everything to the private constructor, or throws naming the first view it could not
 * find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.NestedScrollableRecyclerView;

public final class FragmentMixMatchClosetCategoryBinding implements ViewBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    /**
     * Stored as a nested binding rather than a raw view, so the included layout's own children are
     * reachable through it.
     */
    @NonNull
    public final IncludeMixMatchAddSingleEmptyBinding includeEmpty;

    @NonNull
    public final NestedScrollableRecyclerView rvCloset;

    @NonNull
    public final SwipeRefreshLayout swipeRefresh;

    @NonNull
    public final TextView tvEmpty;

    private FragmentMixMatchClosetCategoryBinding(@NonNull SwipeRefreshLayout rootView,
            @NonNull IncludeMixMatchAddSingleEmptyBinding includeEmpty,
            @NonNull NestedScrollableRecyclerView rvCloset, @NonNull SwipeRefreshLayout swipeRefresh,
            @NonNull TextView tvEmpty) {
        this.rootView = rootView;
        this.includeEmpty = includeEmpty;
        this.rvCloset = rvCloset;
        this.swipeRefresh = swipeRefresh;
        this.tvEmpty = tvEmpty;
    }

    @Override
    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMixMatchClosetCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMixMatchClosetCategoryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so that the returned view is the layout's root, which
        // bind casts to SwipeRefreshLayout. With attachToParent true the parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_mix_match_closet_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMixMatchClosetCategoryBinding bind(@NonNull View rootView) {
        // Look up each required child; leave the block at the first missing one.
        int id;
        missingId: {
            id = R.id.include_empty;
            View includeEmpty = ViewBindings.findChildViewById(rootView, id);
            if (includeEmpty == null) {
                break missingId;
            }
            // The nested binding is built as soon as the include's root is found, before rv_closet
            // and tv_empty are checked, so it runs even when a later lookup fails.
            IncludeMixMatchAddSingleEmptyBinding binding_includeEmpty = IncludeMixMatchAddSingleEmptyBinding.bind(includeEmpty);

            id = R.id.rv_closet;
            NestedScrollableRecyclerView rvCloset = ViewBindings.findChildViewById(rootView, id);
            if (rvCloset == null) {
                break missingId;
            }

            // The root is the swipe container itself, so it is cast instead of searched for. There
            // is no ID to report here, and a root of another type throws ClassCastException.
            SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

            id = R.id.tv_empty;
            TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            return new FragmentMixMatchClosetCategoryBinding((SwipeRefreshLayout) rootView, binding_includeEmpty,
                    rvCloset, swipeRefresh, tvEmpty);
        }
        // id still holds the last ID tried, so the message names the first missing view in lookup
        // order.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
