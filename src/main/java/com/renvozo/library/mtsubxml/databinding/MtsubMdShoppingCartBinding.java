/*
 * Gives typed access to the views of the mtsub_md_shopping_cart layout, whose root is a
 * FrameLayout. inflate builds the tree and hands the root to bind, which looks up sixteen required
 * children by id in a fixed order, takes the mask from the root itself, and throws on the first
 * lookup that fails. Only a fully resolved set reaches the private constructor, so every public
 * field of an instance refers to a view. The root appears twice, as getRoot and as
 * mtsubMdScartMask, so changes made through either affect the same view.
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
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * The constructor is private, so bind is the only way to obtain an instance, and only after all
 * lookups pass.
 */
public final class MtsubMdShoppingCartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FontIconView mtsubMdScartAllCheckbox;

  @NonNull
  public final FrameLayout mtsubMdScartAllCheckboxContainer;

  @NonNull
  public final FontIconView mtsubMdScartClose;

  @NonNull
  public final TextView mtsubMdScartCost;

  @NonNull
  public final LinearLayoutCompat mtsubMdScartCostLl;

  @NonNull
  public final LinearLayoutCompat mtsubMdScartMainContainer;

  /**
   * Not a child view: bind assigns the root FrameLayout here, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final FrameLayout mtsubMdScartMask;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubMdScartPayOrRecharge;

  @NonNull
  public final MarqueeTextView mtsubMdScartPayOrRechargeTv;

  @NonNull
  public final TextView mtsubMdScartTotalCost;

  @NonNull
  public final LinearLayoutCompat mtsubMdScartTotalCostLl;

  @NonNull
  public final TextView mtsubMdScartTotalTv;

  /**
   * Only the reference is held; nothing in this binding sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView mtsubMdScatMaterialRv;

  @NonNull
  public final TextView mtsubMyScartCost;

  @NonNull
  public final LinearLayoutCompat mtsubMyScartCostLl;

  @NonNull
  public final TextView mtsubMyScartTotalCost;

  @NonNull
  public final LinearLayoutCompat mtsubMyScartTotalCostLl;

  /**
   * Parameters follow the same order as the fields and the argument list in bind; reordering one
   * without the other would silently swap views of equal type, since many share the TextView or
   * LinearLayoutCompat type.
   */
  private MtsubMdShoppingCartBinding(@NonNull FrameLayout rootView,
      @NonNull FontIconView mtsubMdScartAllCheckbox,
      @NonNull FrameLayout mtsubMdScartAllCheckboxContainer, @NonNull FontIconView mtsubMdScartClose,
      @NonNull TextView mtsubMdScartCost, @NonNull LinearLayoutCompat mtsubMdScartCostLl,
      @NonNull LinearLayoutCompat mtsubMdScartMainContainer,
      @NonNull FrameLayout mtsubMdScartMask,
      @NonNull MtSubGradientBackgroundLayout mtsubMdScartPayOrRecharge,
      @NonNull MarqueeTextView mtsubMdScartPayOrRechargeTv, @NonNull TextView mtsubMdScartTotalCost,
      @NonNull LinearLayoutCompat mtsubMdScartTotalCostLl, @NonNull TextView mtsubMdScartTotalTv,
      @NonNull RecyclerView mtsubMdScatMaterialRv, @NonNull TextView mtsubMyScartCost,
      @NonNull LinearLayoutCompat mtsubMyScartCostLl, @NonNull TextView mtsubMyScartTotalCost,
      @NonNull LinearLayoutCompat mtsubMyScartTotalCostLl) {
    this.rootView = rootView;
    this.mtsubMdScartAllCheckbox = mtsubMdScartAllCheckbox;
    this.mtsubMdScartAllCheckboxContainer = mtsubMdScartAllCheckboxContainer;
    this.mtsubMdScartClose = mtsubMdScartClose;
    this.mtsubMdScartCost = mtsubMdScartCost;
    this.mtsubMdScartCostLl = mtsubMdScartCostLl;
    this.mtsubMdScartMainContainer = mtsubMdScartMainContainer;
    this.mtsubMdScartMask = mtsubMdScartMask;
    this.mtsubMdScartPayOrRecharge = mtsubMdScartPayOrRecharge;
    this.mtsubMdScartPayOrRechargeTv = mtsubMdScartPayOrRechargeTv;
    this.mtsubMdScartTotalCost = mtsubMdScartTotalCost;
    this.mtsubMdScartTotalCostLl = mtsubMdScartTotalCostLl;
    this.mtsubMdScartTotalTv = mtsubMdScartTotalTv;
    this.mtsubMdScatMaterialRv = mtsubMdScatMaterialRv;
    this.mtsubMyScartCost = mtsubMyScartCost;
    this.mtsubMyScartCostLl = mtsubMyScartCostLl;
    this.mtsubMyScartTotalCost = mtsubMyScartTotalCost;
    this.mtsubMyScartTotalCostLl = mtsubMyScartTotalCostLl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubMdShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the cart view detached and without layout params from any container; the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubMdShoppingCartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params; attachToRoot is false so the returned view is the
    // layout's own root, added by hand when attachToParent is true.
    View root = inflater.inflate(R.layout.mtsub_md_shopping_cart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubMdShoppingCartBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    missingId: {
      // Unlike the recharge bindings, the root is not cast first, so a root of the wrong type is
      // only noticed after the first six views are found.
      id = R.id.mtsub_md_scart_all_checkbox;
      FontIconView mtsubMdScartAllCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartAllCheckbox == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_all_checkbox_container;
      FrameLayout mtsubMdScartAllCheckboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartAllCheckboxContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_close;
      FontIconView mtsubMdScartClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartClose == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_cost;
      TextView mtsubMdScartCost = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartCost == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_cost_ll;
      LinearLayoutCompat mtsubMdScartCostLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartCostLl == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_main_container;
      LinearLayoutCompat mtsubMdScartMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartMainContainer == null) {
        break missingId;
      }

      // The mask is the root itself, cast between lookups; a non-FrameLayout root throws
      // ClassCastException here, but if one of the six earlier views is missing the missing-view
      // exception is thrown instead.
      FrameLayout mtsubMdScartMask = (FrameLayout) rootView;

      id = R.id.mtsub_md_scart_pay_or_recharge;
      MtSubGradientBackgroundLayout mtsubMdScartPayOrRecharge = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartPayOrRecharge == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_pay_or_recharge_tv;
      MarqueeTextView mtsubMdScartPayOrRechargeTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartPayOrRechargeTv == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_total_cost;
      TextView mtsubMdScartTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartTotalCost == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_total_cost_ll;
      LinearLayoutCompat mtsubMdScartTotalCostLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartTotalCostLl == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_total_tv;
      TextView mtsubMdScartTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartTotalTv == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scat_material_rv;
      RecyclerView mtsubMdScatMaterialRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScatMaterialRv == null) {
        break missingId;
      }

      // These four ids carry a different prefix from the rest, yet each is checked and required in
      // the same way, so a layout variant without them fails in bind.
      id = R.id.mtsub_my_scart_cost;
      TextView mtsubMyScartCost = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMyScartCost == null) {
        break missingId;
      }

      id = R.id.mtsub_my_scart_cost_ll;
      LinearLayoutCompat mtsubMyScartCostLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMyScartCostLl == null) {
        break missingId;
      }

      id = R.id.mtsub_my_scart_total_cost;
      TextView mtsubMyScartTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMyScartTotalCost == null) {
        break missingId;
      }

      id = R.id.mtsub_my_scart_total_cost_ll;
      LinearLayoutCompat mtsubMyScartTotalCostLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMyScartTotalCostLl == null) {
        break missingId;
      }

      // Reached only with all sixteen lookups non-null; rootView is cast again, yielding the same
      // object already held as the mask.
      return new MtsubMdShoppingCartBinding((FrameLayout) rootView, mtsubMdScartAllCheckbox,
          mtsubMdScartAllCheckboxContainer, mtsubMdScartClose, mtsubMdScartCost,
          mtsubMdScartCostLl, mtsubMdScartMainContainer, mtsubMdScartMask,
          mtsubMdScartPayOrRecharge, mtsubMdScartPayOrRechargeTv, mtsubMdScartTotalCost,
          mtsubMdScartTotalCostLl, mtsubMdScartTotalTv, mtsubMdScatMaterialRv, mtsubMyScartCost,
          mtsubMyScartCostLl, mtsubMyScartTotalCost, mtsubMyScartTotalCostLl);
    }
    // Reports the first view absent in lookup order, since id keeps the last value set before the
    // break; for example, if the close icon and the recycler view are both missing, only the close
    // icon's full resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
