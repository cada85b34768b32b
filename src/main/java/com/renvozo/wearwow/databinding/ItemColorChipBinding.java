/*
 * Binds the item_color_chip layout: a LinearLayout root, also exposed as root, with a check icon,
 * a color name text and a plain View for the color. inflate inflates the layout and calls bind.
 * bind resolves the children in the order iv_check, tv_color_name, view_color and throws a
 * NullPointerException naming the first missing one.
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

public final class ItemColorChipBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  /**
   * Holds the same object as rootView; it comes from a cast of the root, not from an id lookup.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvColorName;

  @NonNull
  public final View viewColor;

  private ItemColorChipBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck,
      @NonNull LinearLayout root, @NonNull TextView tvColorName, @NonNull View viewColor) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.root = root;
    this.tvColorName = tvColorName;
    this.viewColor = viewColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters. Attaching is done by addView below and needs a
    // non-null parent if attachToParent is true.
    View root = inflater.inflate(R.layout.item_color_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorChipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.iv_check;
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      // The cast comes after the iv_check lookup, so a missing iv_check is reported before a root
      // of the wrong type can cause a ClassCastException.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_color_name;
      TextView tvColorName = ViewBindings.findChildViewById(rootView, id);
      if (tvColorName == null) {
        break missingId;
      }

      id = R.id.view_color;
      // viewColor is typed only as View, so the layout may use any view class for this id.
      View viewColor = ViewBindings.findChildViewById(rootView, id);
      if (viewColor == null) {
        break missingId;
      }

      return new ItemColorChipBinding((LinearLayout) rootView, ivCheck, root, tvColorName,
          viewColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
