/*
 * Binds a body-type item whose ConstraintLayout root contains a MaterialCardView, an
 * AppCompatImageView and two AppCompatTextViews, tv_desc and tv_name. inflate builds the tree from
 * item_info_collection_body_type, and bind resolves card_body_type, icon, tv_desc and tv_name in
 * that order. An absent view is therefore reported only if every view before it was found. The
 * returned object just stores those references and keeps no other state.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;

public final class ItemInfoCollectionBodyTypeBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Found by lookup below the root. This differs from the same-named field in
     * ItemInfoCollectionStyleBinding, where the card is the root itself.
     */
    public final MaterialCardView cardBodyType;

    public final AppCompatImageView icon;

    public final AppCompatTextView tvDesc;

    public final AppCompatTextView tvName;

    private ItemInfoCollectionBodyTypeBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialCardView cardBodyType, @NonNull AppCompatImageView icon,
            @NonNull AppCompatTextView tvDesc, @NonNull AppCompatTextView tvName) {
        this.rootView = rootView;
        this.cardBodyType = cardBodyType;
        this.icon = icon;
        this.tvDesc = tvDesc;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInfoCollectionBodyTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemInfoCollectionBodyTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets parent for layout params only, and addView below does the attaching. A
        // null parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.item_info_collection_body_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemInfoCollectionBodyTypeBinding bind(@NonNull View rootView) {
        // Breaks out with the ID of the first missing view.
        int id;
        missingId: {
            id = R.id.card_body_type;
            // Lookups are typed by assignment, so a view with this id that is not a
            // MaterialCardView throws ClassCastException rather than breaking out.
            MaterialCardView cardBodyType = ViewBindings.findChildViewById(rootView, id);
            if (cardBodyType == null) {
                break missingId;
            }

            id = R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.tv_desc;
            AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            id = R.id.tv_name;
            AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The ConstraintLayout cast on the root runs last, after all four children are found.
            return new ItemInfoCollectionBodyTypeBinding((ConstraintLayout) rootView, cardBodyType,
                    icon, tvDesc, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
