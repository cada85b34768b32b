/*
 * Holds typed references to the top toast layout with an icon and a message: its LinearLayout
 * root, the TextView under the platform id android.R.id.message and the ImageView toast_icon. Both
 * inflate overloads end in bind, which can also take a root inflated elsewhere. bind either
 * returns an instance with both children found or throws.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for toast_wearwow_top_icon_text.xml：图标 + 文案（顶部）。
 */
public final class ToastWearwowTopIconTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView message;

    @NonNull
    public final ImageView toastIcon;

    private ToastWearwowTopIconTextBinding(@NonNull LinearLayout rootView, @NonNull TextView message, @NonNull ImageView toastIcon) {
        this.rootView = rootView;
        this.message = message;
        this.toastIcon = toastIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ToastWearwowTopIconTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToastWearwowTopIconTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToParent false returns the layout's own root rather than parent,
        // which bind needs, while parent still supplies its layout params. When attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.toast_wearwow_top_icon_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ToastWearwowTopIconTextBinding bind(@NonNull View rootView) {
        // id tracks the current lookup so the error below names the first missing view, e.g.
        // toast_icon when the message exists but the icon does not.
        int id = android.R.id.message;
        TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (message != null) {
            id = R.id.toast_icon;
            ImageView toastIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (toastIcon != null) {
                return new ToastWearwowTopIconTextBinding((LinearLayout) rootView, message,
                        toastIcon);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
