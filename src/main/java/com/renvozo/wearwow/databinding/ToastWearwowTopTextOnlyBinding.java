/*
 * Holds typed references to the text-only top toast layout: its LinearLayout root and the TextView
 * under the platform id android.R.id.message. The inflate overloads inflate that layout and pass
 * its root to bind, which either returns a binding with the message view found or throws.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for toast_wearwow_top_text_only.xml：仅文案（顶部）。
 */
public final class ToastWearwowTopTextOnlyBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView message;

    private ToastWearwowTopTextOnlyBinding(@NonNull LinearLayout rootView, @NonNull TextView message) {
        this.rootView = rootView;
        this.message = message;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToastWearwowTopTextOnlyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastWearwowTopTextOnlyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed only for layout params and the view is added by hand afterwards, so
        // with attachToParent true a null parent fails at addView.
        View root = inflater.inflate(R.layout.toast_wearwow_top_text_only, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToastWearwowTopTextOnlyBinding bind(@NonNull View rootView) {
        // The search covers the root's descendants, not the root itself, and the cast fails if
        // that id belongs to a view that is not a TextView.
        TextView message = (TextView) ViewBindings.findChildViewById(rootView, android.R.id.message);
        if (message == null) {
            String missingId = rootView.getResources().getResourceName(android.R.id.message);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new ToastWearwowTopTextOnlyBinding((LinearLayout) rootView, message);
    }
}
