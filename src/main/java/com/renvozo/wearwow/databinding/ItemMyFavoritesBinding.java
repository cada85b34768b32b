/*
 * Binds the item_my_favorites layout: a CardView root with a more button, a try-on button and a
 * SuitPinCardView. bind confirms all three children exist before the binding is built. The inflate
 * overloads only add creation and optional attachment in front of that.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class ItemMyFavoritesBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final AppCompatButton btnTryOn;

  @NonNull
  public final SuitPinCardView suitPinCard;

  private ItemMyFavoritesBinding(@NonNull CardView rootView, @NonNull ImageButton btnMore,
      @NonNull AppCompatButton btnTryOn, @NonNull SuitPinCardView suitPinCard) {
    this.rootView = rootView;
    this.btnMore = btnMore;
    this.btnTryOn = btnTryOn;
    this.suitPinCard = suitPinCard;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyFavoritesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the caller must attach getRoot() itself if the view should be
    // shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyFavoritesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Adding to the parent is left to the flag check so bind always
    // runs on the detached root.
    View root = inflater.inflate(R.layout.item_my_favorites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyFavoritesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = R.id.btn_try_on;
      // The target type is AppCompatButton, so the view under btn_try_on must be that class or a
      // subclass, or the generic cast inside the lookup fails.
      AppCompatButton btnTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTryOn == null) {
        break missingId;
      }

      id = R.id.suit_pin_card;
      SuitPinCardView suitPinCard = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCard == null) {
        break missingId;
      }

      // The three lookups must all succeed first. The root cast then needs a CardView, or
      // ClassCastException is thrown.
      return new ItemMyFavoritesBinding((CardView) rootView, btnMore, btnTryOn, suitPinCard);
    }
    // For a missing suit_pin_card, id still holds R.id.suit_pin_card, so the message ends in
    // id/suit_pin_card.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
