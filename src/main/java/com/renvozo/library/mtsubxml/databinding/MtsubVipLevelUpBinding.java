/*
 * Binds the mtsub_vip_level_up layout to typed view references, so callers reach its views without
 * repeated id lookups. Either inflate overload builds the view tree and hands its root to bind.
 * bind looks up each required child by id and stops at the first one absent, throwing a
 * NullPointerException that names it; otherwise it builds the binding, whose fields never change.
 * The root LinearLayoutCompat is held twice, as rootView and as mtsubUplevelContainerRl, because
 * bind reuses the cast root rather than searching for it.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class MtsubVipLevelUpBinding implements ViewBinding {
  /**
   * Root of the inflated tree and the value getRoot returns; bind also stores this same object in
   * mtsubUplevelContainerRl.
   */
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayoutCompat mtsubItemLayout;

  @NonNull
  public final FontIconView mtsubMdScartItemCheckbox;

  @NonNull
  public final FrameLayout mtsubMdScartItemCheckboxContainer;

  @NonNull
  public final LinearLayoutCompat mtsubUplevelContainer;

  /**
   * Not looked up by id: bind assigns the root view itself here, so this is always the same object
   * as rootView.
   */
  @NonNull
  public final LinearLayoutCompat mtsubUplevelContainerRl;

  @NonNull
  public final View mtsubUplevelLine;

  @NonNull
  public final LinearLayoutCompat mtsubUplevelOpen;

  @NonNull
  public final RecyclerView mtsubUplevelRv;

  @NonNull
  public final TextView mtsubUplevelTitle;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final FontIconView mtsubVipIvVipSubInfo;

  @NonNull
  public final TextView mtsubVipTvVipSubProductName;

  @NonNull
  public final TextView mtsubVipTvVipSubProductPrice;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice1;

  @NonNull
  public final TextView mtsubVipTvVipSubProductTotalPrice1S;

  /**
   * Only bind calls this, and only after every looked-up view has been found non-null, so each
   * field is set once and never reassigned.
   */
  private MtsubVipLevelUpBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat mtsubItemLayout,
      @NonNull FontIconView mtsubMdScartItemCheckbox,
      @NonNull FrameLayout mtsubMdScartItemCheckboxContainer,
      @NonNull LinearLayoutCompat mtsubUplevelContainer,
      @NonNull LinearLayoutCompat mtsubUplevelContainerRl, @NonNull View mtsubUplevelLine,
      @NonNull LinearLayoutCompat mtsubUplevelOpen, @NonNull RecyclerView mtsubUplevelRv,
      @NonNull TextView mtsubUplevelTitle, @NonNull FontIconView mtsubVipIvVipSubClose,
      @NonNull FontIconView mtsubVipIvVipSubInfo, @NonNull TextView mtsubVipTvVipSubProductName,
      @NonNull TextView mtsubVipTvVipSubProductPrice,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice1,
      @NonNull TextView mtsubVipTvVipSubProductTotalPrice1S) {
    this.rootView = rootView;
    this.mtsubItemLayout = mtsubItemLayout;
    this.mtsubMdScartItemCheckbox = mtsubMdScartItemCheckbox;
    this.mtsubMdScartItemCheckboxContainer = mtsubMdScartItemCheckboxContainer;
    this.mtsubUplevelContainer = mtsubUplevelContainer;
    this.mtsubUplevelContainerRl = mtsubUplevelContainerRl;
    this.mtsubUplevelLine = mtsubUplevelLine;
    this.mtsubUplevelOpen = mtsubUplevelOpen;
    this.mtsubUplevelRv = mtsubUplevelRv;
    this.mtsubUplevelTitle = mtsubUplevelTitle;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubVipIvVipSubInfo = mtsubVipIvVipSubInfo;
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
  public static MtsubVipLevelUpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipLevelUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the inflater can build the root's LayoutParams. Attaching is left to
    // the next step, so bind receives the layout's own root rather than the parent that inflating
    // with attach set to true would return.
    View root = inflater.inflate(R.layout.mtsub_vip_level_up, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true; with a null parent this call
      // throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipLevelUpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.mtsub_item_layout;
      // findChildViewById searches only below rootView and returns null when nothing matches. Its
      // generic result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException here.
      LinearLayoutCompat mtsubItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (mtsubItemLayout == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_item_checkbox;
      FontIconView mtsubMdScartItemCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemCheckbox == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_item_checkbox_container;
      FrameLayout mtsubMdScartItemCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartItemCheckboxContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_uplevel_container;
      LinearLayoutCompat mtsubUplevelContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubUplevelContainer == null) {
        break missingId;
      }

      // The root itself fills this role. A cast replaces the lookup, so there is no null check,
      // and a root that is not a LinearLayoutCompat throws ClassCastException.
      LinearLayoutCompat mtsubUplevelContainerRl = (LinearLayoutCompat) rootView;

      id = R.id.mtsub_uplevel_line;
      View mtsubUplevelLine = ViewBindings.findChildViewById(rootView, id);
      if (mtsubUplevelLine == null) {
        break missingId;
      }

      id = R.id.mtsub_uplevel_open;
      LinearLayoutCompat mtsubUplevelOpen = ViewBindings.findChildViewById(rootView, id);
      if (mtsubUplevelOpen == null) {
        break missingId;
      }

      id = R.id.mtsub_uplevel_rv;
      RecyclerView mtsubUplevelRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubUplevelRv == null) {
        break missingId;
      }

      id = R.id.mtsub_uplevel_title;
      TextView mtsubUplevelTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubUplevelTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_info;
      FontIconView mtsubVipIvVipSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubInfo == null) {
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

      // Reached only when every lookup succeeded; the root goes in both as rootView and again as
      // mtsubUplevelContainerRl.
      return new MtsubVipLevelUpBinding((LinearLayoutCompat) rootView, mtsubItemLayout,
          mtsubMdScartItemCheckbox, mtsubMdScartItemCheckboxContainer, mtsubUplevelContainer,
          mtsubUplevelContainerRl, mtsubUplevelLine, mtsubUplevelOpen, mtsubUplevelRv,
          mtsubUplevelTitle, mtsubVipIvVipSubClose, mtsubVipIvVipSubInfo,
          mtsubVipTvVipSubProductName, mtsubVipTvVipSubProductPrice,
          mtsubVipTvVipSubProductTotalPrice1, mtsubVipTvVipSubProductTotalPrice1S);
    }
    // Only reached through a break, so id holds the first missing view's id; getResourceName turns
    // it into the package:id/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required view fails at bind time as a NullPointerException, rather than later when
    // a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
