/*
 * Binds the four text views of the mtsub_red_packet_item layout, whose root is a
 * LinearLayoutCompat, to typed final fields. The inflate overloads build the layout and pass its
 * root to bind, which looks up each child in turn and either constructs the binding or throws
 * naming the first child it could not find.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;

public final class MtsubRedPacketItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView mtsubMdScartItemPrice;

  @NonNull
  public final TextView mtsubVipVipSubRedItemBadgeTv;

  @NonNull
  public final TextView mtsubVipVipSubRedItemDec;

  @NonNull
  public final TextView mtsubVipVipSubRedItemName;

  /**
   * Private, so every instance has passed the lookups in bind first.
   */
  private MtsubRedPacketItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView mtsubMdScartItemPrice, @NonNull TextView mtsubVipVipSubRedItemBadgeTv,
      @NonNull TextView mtsubVipVipSubRedItemDec, @NonNull TextView mtsubVipVipSubRedItemName) {
    this.rootView = rootView;
    this.mtsubMdScartItemPrice = mtsubMdScartItemPrice;
    this.mtsubVipVipSubRedItemBadgeTv = mtsubVipVipSubRedItemBadgeTv;
    this.mtsubVipVipSubRedItemDec = mtsubVipVipSubRedItemDec;
    this.mtsubVipVipSubRedItemName = mtsubVipVipSubRedItemName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubRedPacketItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubRedPacketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is this item's own layout; attaching, when asked,
    // happens afterwards through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.mtsub_red_packet_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubRedPacketItemBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which names it in the exception.
    int id;
    missingId: {
      // Lookups run in field order and id is updated before each, so a break leaves id on the
      // missing child; with the price found but the badge absent, the exception names
      // mtsub_vip__vip_sub_red_item_badge_tv.
      id = R.id.mtsub_md_scart_item_price;
      TextView mtsubMdScartItemPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_badge_tv;
      TextView mtsubVipVipSubRedItemBadgeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemBadgeTv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_dec;
      TextView mtsubVipVipSubRedItemDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemDec == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_name;
      TextView mtsubVipVipSubRedItemName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemName == null) {
        break missingId;
      }

      // Runs only after all four children were found; the cast assumes the layout's root is a
      // LinearLayoutCompat and throws ClassCastException otherwise.
      return new MtsubRedPacketItemBinding((LinearLayoutCompat) rootView, mtsubMdScartItemPrice,
          mtsubVipVipSubRedItemBadgeTv, mtsubVipVipSubRedItemDec, mtsubVipVipSubRedItemName);
    }
    // Only a break reaches here; the resource name of id points the message at the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
