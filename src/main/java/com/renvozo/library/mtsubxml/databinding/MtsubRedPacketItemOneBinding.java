/*
 * Binds the mtsub_red_packet_item_one layout to the same four text view fields, with the same IDs,
 * as MtsubRedPacketItemBinding, differing only in which layout is inflated. inflate creates the
 * layout and calls bind; bind either finds every child and builds the binding or throws naming the
 * first one missing.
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

public final class MtsubRedPacketItemOneBinding implements ViewBinding {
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
   * Private; bind is the only caller, and it passes only views it has already found.
   */
  private MtsubRedPacketItemOneBinding(@NonNull LinearLayoutCompat rootView,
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
  public static MtsubRedPacketItemOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubRedPacketItemOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the item root; addView attaches it afterwards
    // only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.mtsub_red_packet_item_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubRedPacketItemOneBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which names it in the exception.
    int id;
    missingId: {
      // Each ID is stored in id before its lookup, so whichever child is first missing is the one
      // named; if only the name view is absent, id ends at mtsub_vip__vip_sub_red_item_name.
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

      // Only reached when every lookup succeeded; the root must be a LinearLayoutCompat or the
      // cast throws ClassCastException.
      return new MtsubRedPacketItemOneBinding((LinearLayoutCompat) rootView, mtsubMdScartItemPrice,
          mtsubVipVipSubRedItemBadgeTv, mtsubVipVipSubRedItemDec, mtsubVipVipSubRedItemName);
    }
    // Reached only through a break with id left on the missing child, whose full resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
