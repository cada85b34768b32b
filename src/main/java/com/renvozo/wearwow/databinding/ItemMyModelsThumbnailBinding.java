/*
 * Binds the item_my_models_thumbnail layout, whose root is a MaterialCardView. The root is exposed
 * twice, through getRoot() and through cardBodyType, so both return the same object. Only the
 * thumbnail image and the shadow view are looked up by ID. Because the root cast comes first in
 * bind, a root of the wrong type throws ClassCastException before any child lookup.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;

public final class ItemMyModelsThumbnailBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardBodyType;

  @NonNull
  public final AppCompatImageView ivThumbnail;

  @NonNull
  public final View vShadow;

  private ItemMyModelsThumbnailBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardBodyType, @NonNull AppCompatImageView ivThumbnail,
      @NonNull View vShadow) {
    this.rootView = rootView;
    this.cardBodyType = cardBodyType;
    this.ivThumbnail = ivThumbnail;
    this.vShadow = vShadow;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyModelsThumbnailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is unattached and has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyModelsThumbnailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always detaches. The flag below decides whether the root is added to parent, which
    // must be non-null in that case.
    View root = inflater.inflate(R.layout.item_my_models_thumbnail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyModelsThumbnailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root card itself is the body-type card.
      MaterialCardView cardBodyType = (MaterialCardView) rootView;

      // The card is not looked up, so a layout lacking a card_body_type ID still binds as long as
      // these two children exist.
      id = R.id.iv_thumbnail;
      AppCompatImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.v_shadow;
      // The shadow is typed as plain View, so its widget class is not constrained.
      View vShadow = ViewBindings.findChildViewById(rootView, id);
      if (vShadow == null) {
        break missingId;
      }

      return new ItemMyModelsThumbnailBinding((MaterialCardView) rootView, cardBodyType,
          ivThumbnail, vShadow);
    }
    // Only iv_thumbnail or v_shadow can appear in this message, since the root is never looked up
    // by ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
