/*
 * Binds the item_my_wardrobe_category layout: a ConstraintLayout root with a circle view, an icon,
 * a badge text and a label text. bind resolves the four children in that order and stops at the
 * first absent one. The inflate overloads create the tree, optionally attach it and then defer to
 * bind, so every binding they return has all four views.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMyWardrobeCategoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as a plain View, so no cast is applied to whatever sits under fl_circle.
   */
  @NonNull
  public final View flCircle;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvBadge;

  @NonNull
  public final TextView tvLabel;

  private ItemMyWardrobeCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull View flCircle, @NonNull ImageView ivIcon, @NonNull TextView tvBadge,
      @NonNull TextView tvLabel) {
    this.rootView = rootView;
    this.flCircle = flCircle;
    this.ivIcon = ivIcon;
    this.tvBadge = tvBadge;
    this.tvLabel = tvLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyWardrobeCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate. The caller decides later where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyWardrobeCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. attachToParent true with a null parent fails
    // at the addView call below.
    View root = inflater.inflate(R.layout.item_my_wardrobe_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyWardrobeCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order fixes which ID the error reports: with fl_circle and tv_label both absent,
      // the message names fl_circle.
      id = R.id.fl_circle;
      View flCircle = ViewBindings.findChildViewById(rootView, id);
      if (flCircle == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_badge;
      TextView tvBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvBadge == null) {
        break missingId;
      }

      id = R.id.tv_label;
      TextView tvLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLabel == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root. Any other type throws ClassCastException once all four
      // children are found.
      return new ItemMyWardrobeCategoryBinding((ConstraintLayout) rootView, flCircle, ivIcon,
          tvBadge, tvLabel);
    }
    // Uses the root's resources, so the name comes from the resources that inflated the tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
