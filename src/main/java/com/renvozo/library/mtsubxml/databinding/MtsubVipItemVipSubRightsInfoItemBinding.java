/*
 * Binds a small layout rooted in a LinearLayout that holds two TextViews. inflate creates the tree
 * from the layout resource and passes it to bind. bind casts the root, finds both text views by
 * id, and hands them to the private constructor, which keeps the root twice, as rootView and as
 * mtsubVipRightsInfoItemLl. If either text view is missing, bind throws with the absent id's name
 * instead of returning a binding.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;

public final class MtsubVipItemVipSubRightsInfoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mtsubVipRightsInfoItemLl;

  @NonNull
  public final TextView mtsubVipRightsInfoItemTv1;

  @NonNull
  public final TextView mtsubVipRightsInfoItemTv2;

  private MtsubVipItemVipSubRightsInfoItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout mtsubVipRightsInfoItemLl,
      @NonNull TextView mtsubVipRightsInfoItemTv1, @NonNull TextView mtsubVipRightsInfoItemTv2) {
    this.rootView = rootView;
    this.mtsubVipRightsInfoItemLl = mtsubVipRightsInfoItemLl;
    this.mtsubVipRightsInfoItemTv1 = mtsubVipRightsInfoItemTv1;
    this.mtsubVipRightsInfoItemTv2 = mtsubVipRightsInfoItemTv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipItemVipSubRightsInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubRightsInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated against the parent without attaching, so its LayoutParams fit that
    // parent; attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_rights_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubRightsInfoItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookup order decides which id is reported. If both text views are missing, the message names
    // only mtsub_vip__rights_info_item_tv1, because the block exits at the first null.
    missingId: {
      LinearLayout mtsubVipRightsInfoItemLl = (LinearLayout) rootView;

      id = R.id.mtsub_vip__rights_info_item_tv1;
      TextView mtsubVipRightsInfoItemTv1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRightsInfoItemTv1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__rights_info_item_tv2;
      TextView mtsubVipRightsInfoItemTv2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipRightsInfoItemTv2 == null) {
        break missingId;
      }

      return new MtsubVipItemVipSubRightsInfoItemBinding((LinearLayout) rootView,
          mtsubVipRightsInfoItemLl, mtsubVipRightsInfoItemTv1, mtsubVipRightsInfoItemTv2);
    }
    // id holds the last id tried, which is the one whose lookup returned null; its
    // package-qualified resource name goes into the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
