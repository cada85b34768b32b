/*
 * Wraps the item_tryon_inspiration layout: a MaterialCardView root holding a full-image ImageView,
 * a SuitPinCardView and a selected-border view. Both inflate overloads end in bind, which looks up
 * the three children in that order and builds a binding only when each is found. If one is
 * missing, it throws NullPointerException naming the first id that failed, so callers never get a
 * binding with a null field.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemTryonInspirationBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * 查看完整 SUIT/PIN 图
   */
  @NonNull
  public final ImageView ivViewFullImage;

  /**
   * 通用SUIT/PIN卡片视图
   */
  @NonNull
  public final SuitPinCardView suitPinCardView;

  /**
   * 选中边框
   */
  @NonNull
  public final View viewSelectedBorder;

  /**
   * Private; the only route to an instance is bind, after all three views have been found.
   */
  private ItemTryonInspirationBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivViewFullImage, @NonNull SuitPinCardView suitPinCardView,
      @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivViewFullImage = ivViewFullImage;
    this.suitPinCardView = suitPinCardView;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTryonInspirationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so no layout params come from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTryonInspirationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; the parent only supplies layout params, and attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_tryon_inspiration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTryonInspirationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id first, so a break carries the failing id out; for example, if
    // suit_pin_card_view is absent, the message names it and view_selected_border is not checked.
    missingId: {
      id = R.id.iv_view_full_image;
      ImageView ivViewFullImage = ViewBindings.findChildViewById(rootView, id);
      if (ivViewFullImage == null) {
        break missingId;
      }

      id = R.id.suit_pin_card_view;
      SuitPinCardView suitPinCardView = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCardView == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // The cast requires the root to be a MaterialCardView.
      return new ItemTryonInspirationBinding((MaterialCardView) rootView, ivViewFullImage,
          suitPinCardView, viewSelectedBorder);
    }
    // Only reached through a break, so id is the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
