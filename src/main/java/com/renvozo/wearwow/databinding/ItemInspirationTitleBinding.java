/*
 * Binds a layout that is a single TextView, reachable as both the root and tvInspirationTitle, so
 * bind only checks for null and casts.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvozo.wearwow.R;

public final class ItemInspirationTitleBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView tvInspirationTitle;

    private ItemInspirationTitleBinding(@NonNull TextView rootView,
            @NonNull TextView tvInspirationTitle) {
        this.rootView = rootView;
        this.tvInspirationTitle = tvInspirationTitle;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInspirationTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInspirationTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is passed as false so the addView below is the only attach. parent must then be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_inspiration_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInspirationTitleBinding bind(@NonNull View rootView) {
        // An explicit guard, because @NonNull is not enforced at runtime. Without it, a null would
        // pass the cast and produce a binding with null fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root of another view class fails here with ClassCastException.
        TextView tvInspirationTitle = (TextView) rootView;

        return new ItemInspirationTitleBinding((TextView) rootView, tvInspirationTitle);
    }
}
