/*
 * Binds the clothing status popup: three selectable rows for the normal, idle and discard states,
 * each with a matching check-mark image. inflate builds the tree and bind resolves all six
 * children, rows first and check marks second. bind returns a holder of fixed references or throws
 * with the first missing ID. The binding stores only view references and keeps no state of its
 * own.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class PopupClothingStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout itemDiscard;

  @NonNull
  public final LinearLayout itemIdle;

  @NonNull
  public final LinearLayout itemNormal;

  @NonNull
  public final ImageView ivCheckDiscard;

  @NonNull
  public final ImageView ivCheckIdle;

  @NonNull
  public final ImageView ivCheckNormal;

  /**
   * Private; bind is the only route in, so each argument is already non-null.
   */
  private PopupClothingStatusBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout itemDiscard, @NonNull LinearLayout itemIdle,
      @NonNull LinearLayout itemNormal, @NonNull ImageView ivCheckDiscard,
      @NonNull ImageView ivCheckIdle, @NonNull ImageView ivCheckNormal) {
    this.rootView = rootView;
    this.itemDiscard = itemDiscard;
    this.itemIdle = itemIdle;
    this.itemNormal = itemNormal;
    this.ivCheckDiscard = ivCheckDiscard;
    this.ivCheckIdle = ivCheckIdle;
    this.ivCheckNormal = ivCheckNormal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupClothingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupClothingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but does not attach, so the popup root is
    // what bind receives.
    View root = inflater.inflate(R.layout.popup_clothing_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupClothingStatusBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is the discard, idle and normal rows, then their checks. With iv_check_idle
    // missing, for example, the first four succeed, id becomes iv_check_idle, and the block breaks
    // before iv_check_normal is tried.
    missingId: {
      id = R.id.item_discard;
      LinearLayout itemDiscard = ViewBindings.findChildViewById(rootView, id);
      if (itemDiscard == null) {
        break missingId;
      }

      id = R.id.item_idle;
      LinearLayout itemIdle = ViewBindings.findChildViewById(rootView, id);
      if (itemIdle == null) {
        break missingId;
      }

      id = R.id.item_normal;
      LinearLayout itemNormal = ViewBindings.findChildViewById(rootView, id);
      if (itemNormal == null) {
        break missingId;
      }

      id = R.id.iv_check_discard;
      ImageView ivCheckDiscard = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckDiscard == null) {
        break missingId;
      }

      id = R.id.iv_check_idle;
      ImageView ivCheckIdle = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckIdle == null) {
        break missingId;
      }

      id = R.id.iv_check_normal;
      ImageView ivCheckNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckNormal == null) {
        break missingId;
      }

      // All six references are non-null here; the root still has to be a LinearLayout for the
      // cast.
      return new PopupClothingStatusBinding((LinearLayout) rootView, itemDiscard, itemIdle,
          itemNormal, ivCheckDiscard, ivCheckIdle, ivCheckNormal);
    }
    // getResourceName gives the full resource name of the absent ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
