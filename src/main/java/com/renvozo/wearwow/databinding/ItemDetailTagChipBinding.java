/*
 * Binds a layout whose whole tree is one TextView, so tvTag and the root are the same object and
 * bind needs no child lookup.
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

public final class ItemDetailTagChipBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView tvTag;

    private ItemDetailTagChipBinding(@NonNull TextView rootView, @NonNull TextView tvTag) {
        this.rootView = rootView;
        this.tvTag = tvTag;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemDetailTagChipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemDetailTagChipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must be non-null, since addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.item_detail_tag_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemDetailTagChipBinding bind(@NonNull View rootView) {
        // @NonNull is not checked at runtime, and casting null succeeds. This test therefore gives
        // a null argument a NullPointerException naming rootView, instead of building a binding
        // whose fields are null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView tvTag = (TextView) rootView;

        return new ItemDetailTagChipBinding((TextView) rootView, tvTag);
    }
}
