/*
 * Wraps the item_outfit layout, which has a CardView root, two ImageViews, a TextView and a
 * SuitPinCardView. inflate builds the view tree and hands its root to bind. bind looks up the four
 * children by id in a fixed order and puts them in public final fields, so callers reach them
 * without findViewById. If a child is missing, bind throws a NullPointerException that names the
 * first absent id, and no holder is returned.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemOutfitBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView btnMore;

  /**
   * The field is typed as a TextView, not a Button, so callers get TextView methods on it.
   */
  @NonNull
  public final TextView btnTryOn;

  @NonNull
  public final ImageView ivTryonHistory;

  @NonNull
  public final SuitPinCardView suitPinCover;

  private ItemOutfitBinding(@NonNull CardView rootView, @NonNull ImageView btnMore,
      @NonNull TextView btnTryOn, @NonNull ImageView ivTryonHistory,
      @NonNull SuitPinCardView suitPinCover) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnTryOn = btnTryOn;
    this.ivTryonHistory = ivTryonHistory;
    this.suitPinCover = suitPinCover;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach. The parent, if any, only lends layout params here, and
    // attaching is handled by the check below.
    View root = inflater.inflate(R.layout.item_outfit, parent, false);
    // A true flag needs a non-null parent, since addView is then called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btn_more;
      ImageView btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_try_on;
      TextView btnTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTryOn == null) {
        break missingId;
      }

      id = R.id.iv_tryon_history;
      ImageView ivTryonHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivTryonHistory == null) {
        break missingId;
      }

      id = R.id.suit_pin_cover;
      // findChildViewById returns whatever type the assignment asks for. A view under this id that
      // is not a SuitPinCardView fails with ClassCastException rather than a null result.
      SuitPinCardView suitPinCover = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCover == null) {
        break missingId;
      }

      // The root must be a CardView, or the cast throws ClassCastException.
      return new ItemOutfitBinding((CardView) rootView, btnMore, btnTryOn, ivTryonHistory,
          suitPinCover);
    }
    // Suppose btn_more and btn_try_on are found but iv_tryon_history is not. Then id is
    // R.id.iv_tryon_history, suit_pin_cover is never looked up, and only that one name appears in
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
