/*
 * Binds the mtsub_red_packet_page_item_one layout: three text views and two LinearLayoutCompat
 * children, all found by ID below a LinearLayoutCompat root. inflate creates the layout and calls
 * bind, which checks each child in order and throws with the first missing one's resource name.
 * Its fields match MtsubRedPacketPageItemBinding without the gradient layout, but here the ll
 * field must be a real child of the root.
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

public final class MtsubRedPacketPageItemOneBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView mtsubVipVipSubRedItemBadgeTv;

  @NonNull
  public final TextView mtsubVipVipSubRedItemDec;

  @NonNull
  public final TextView mtsubVipVipSubRedItemDec2;

  @NonNull
  public final LinearLayoutCompat mtsubVipVipSubRedItemLl;

  @NonNull
  public final LinearLayoutCompat mtsubVipVipSubRedItemLll;

  /**
   * Private; bind supplies only views it has already found.
   */
  private MtsubRedPacketPageItemOneBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView mtsubVipVipSubRedItemBadgeTv, @NonNull TextView mtsubVipVipSubRedItemDec,
      @NonNull TextView mtsubVipVipSubRedItemDec2, @NonNull LinearLayoutCompat mtsubVipVipSubRedItemLl,
      @NonNull LinearLayoutCompat mtsubVipVipSubRedItemLll) {
    this.rootView = rootView;
    this.mtsubVipVipSubRedItemBadgeTv = mtsubVipVipSubRedItemBadgeTv;
    this.mtsubVipVipSubRedItemDec = mtsubVipVipSubRedItemDec;
    this.mtsubVipVipSubRedItemDec2 = mtsubVipVipSubRedItemDec2;
    this.mtsubVipVipSubRedItemLl = mtsubVipVipSubRedItemLl;
    this.mtsubVipVipSubRedItemLll = mtsubVipVipSubRedItemLll;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubRedPacketPageItemOneBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubRedPacketPageItemOneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so the item root is returned; addView attaches it afterwards
    // only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.mtsub_red_packet_page_item_one, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubRedPacketPageItemOneBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which names it in the exception.
    int id;
    missingId: {
      // The ID goes into id before each lookup, so a break leaves the missing child's ID there; if
      // only dec2 is absent, id ends at mtsub_vip__vip_sub_red_item_dec2.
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

      id = R.id.mtsub_vip__vip_sub_red_item_dec2;
      TextView mtsubVipVipSubRedItemDec2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemDec2 == null) {
        break missingId;
      }

      // Looked up as a descendant, so this layout must hold a view with this ID below its root,
      // unlike MtsubRedPacketPageItemBinding where the root fills this field.
      id = R.id.mtsub_vip__vip_sub_red_item_ll;
      LinearLayoutCompat mtsubVipVipSubRedItemLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemLl == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__vip_sub_red_item_lll;
      LinearLayoutCompat mtsubVipVipSubRedItemLll = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipVipSubRedItemLll == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayoutCompat or the
      // cast throws ClassCastException.
      return new MtsubRedPacketPageItemOneBinding((LinearLayoutCompat) rootView,
          mtsubVipVipSubRedItemBadgeTv, mtsubVipVipSubRedItemDec, mtsubVipVipSubRedItemDec2,
          mtsubVipVipSubRedItemLl, mtsubVipVipSubRedItemLll);
    }
    // Reached only by a break; the message carries the full resource name of the child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
