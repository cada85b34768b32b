/*
 * Binds the item_preset_model layout, with a ConstraintLayout root, to an image view and a plain
 * View by ID. inflate loads the layout and calls bind. bind returns the binding when both children
 * exist, or throws a NullPointerException naming the first one missing.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemPresetModelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivModel;

  @NonNull
  public final View viewSelectedBorder;

  /**
   * The constructor is private, so a binding exists only after bind has found both children.
   */
  private ItemPresetModelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivModel,
      @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivModel = ivModel;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPresetModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPresetModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; with attachToParent true, the addView below needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_preset_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPresetModelBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_model;
      ImageView ivModel = ViewBindings.findChildViewById(rootView, id);
      if (ivModel == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      // view_selected_border is fetched as a plain View, so any view class with this ID satisfies
      // the lookup.
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ItemPresetModelBinding((ConstraintLayout) rootView, ivModel, viewSelectedBorder);
    }
    // id still holds whichever of the two constants failed, so iv_model is reported ahead of
    // view_selected_border when both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
