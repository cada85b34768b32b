/*
 * Binds a FrameLayout item holding one ImageView, iv_image. inflate builds the tree from
 * item_image_scan, and bind either returns the binding or throws naming iv_image when it is
 * absent.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemImageScanBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ImageView ivImage;

    private ItemImageScanBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivImage) {
        this.rootView = rootView;
        this.ivImage = ivImage;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemImageScanBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemImageScanBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here. Attaching happens below and needs parent to be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.item_image_scan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemImageScanBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the missing view.
        int id;
        missingId: {
            id = R.id.iv_image;
            ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
            if (ivImage == null) {
                break missingId;
            }

            // The FrameLayout cast happens after the lookup, so a wrong root type surfaces as
            // ClassCastException only once iv_image has been found.
            return new ItemImageScanBinding((FrameLayout) rootView, ivImage);
        }
        // Only one lookup can break out, so id here is always iv_image.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
