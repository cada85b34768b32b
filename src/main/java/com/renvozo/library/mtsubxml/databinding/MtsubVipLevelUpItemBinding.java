/*
 * Binds the mtsub_vip_level_up_item layout, whose root also serves as mtsubItemLayout, to typed
 * fields for a checkbox icon, its container and four text views. inflate creates the tree and
 * passes its root to bind. bind casts the root, then finds the six other views by id; it throws
 * NullPointerException naming the first missing id, or otherwise builds the binding.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class MtsubVipLevelUpItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView: bind casts the root into this field instead of searching for it,
   * since a search of children never matches the root.
   */
  @NonNull
  public final LinearLayoutCompat mtsubItemLayout;

  @NonNull
  public final FontIconView mtsubMdScartItemCheckbox;

  @NonNull
  public final FrameLayout mtsubMdScartItemCheckboxContainer;

  @NonNull
  public final TextView mtsubVipTvVipSubProductName;

  @NonNull
  public final TextView mtsubVipTvVipSubProductPrice;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice1;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice1S;

  /**
   * Private; bind is the only caller, and only after confirming all six looked-up views are
   * non-null.
   */
  private MtsubVipLevelUpItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat mtsubItemLayout,
      @NonNull FontIconView mtsubMdScartItemCheckbox,
      @NonNull FrameLayout mtsubMdScartItemCheckboxContainer,
      @NonNull TextView mtsubVipTvVipSubProductName,
      @NonNull TextView mtsubVipTvVipSubProductPrice,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice1,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice1S) {
    this.rootView = rootView;
    this.mtsubItemLayout = mtsubItemLayout;
    this.mtsubMdScartItemCheckbox = mtsubMdScartItemCheckbox;
    this.mtsubMdScartItemCheckboxContainer = mtsubMdScartItemCheckboxContainer;
    this.mtsubVipTvVipSubProductName = mtsubVipTvVipSubProductName;
    this.mtsubVipTvVipSubProductPrice = mtsubVipTvVipSubProductPrice;
    this.mtsubVipTvVipSubProductTotalPrice1 = mtsubVipTvVipSubProductTotalPrice1;
    this.mtsubVipTvVipSubProductTotalPrice1S = mtsubVipTvVipSubProductTotalPrice1S;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipLevelUpItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipLevelUpItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the returned view is the layout's own root rather than
    // parent; parent still supplies LayoutParams.
    View root = inflater.inflate(R.layout.mtsub_vip_level_up_item, parent, false);
    if (attachToParent) {
      // Dereferences parent, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipLevelUpItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // In MtsubVipLevelUpBinding, mtsub_item_layout is a child found by lookup; here it is the
      // root, so this cast takes its place and throws ClassCastException if the root is another
      // type.
      LinearLayoutCompat mtsubItemLayout = (LinearLayoutCompat) rootView;

      id = R.id.mtsub_md_scart_item_checkbox;
      // Each step overwrites id before its lookup, so on a break id names exactly the view that
      // failed, and the views after it are not checked.
      FontIconView mtsubMdScartItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemCheckbox == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_item_checkbox_container;
      FrameLayout mtsubMdScartItemCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemCheckboxContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_name;
      TextView mtsubVipTvVipSubProductName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductName == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_price;
      TextView mtsubVipTvVipSubProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductPrice == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price1;
      TextView mtsubVipTvVipSubProductTotalPrice1 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice1 == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_total_price1_s;
      TextView mtsubVipTvVipSubProductTotalPrice1S = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductTotalPrice1S == null) {
        break missingId;
      }

      return new MtsubVipLevelUpItemBinding((LinearLayoutCompat) rootView, mtsubItemLayout,
          mtsubMdScartItemCheckbox, mtsubMdScartItemCheckboxContainer,
          mtsubVipTvVipSubProductName, mtsubVipTvVipSubProductPrice,
          mtsubVipTvVipSubProductTotalPrice1, mtsubVipTvVipSubProductTotalPrice1S);
    }
    // Example: a layout without mtsub_vip__tv_vip_sub_product_price gets past the checkbox,
    // container and name lookups, then breaks with that id, and the message ends in
    // id/mtsub_vip__tv_vip_sub_product_price.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
