/*
 * Holds the views of the dialog_my_wardrobe layout: the root plus nine named children in final
 * fields, so callers use them without repeated lookups. inflate builds the view tree from the
 * layout resource and hands its root to bind. bind finds each required child by id and creates the
 * binding only when all are present. If any is missing, it throws a NullPointerException that
 * names the resource, so a layout edit that drops or renames an id fails at bind time.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Only bind creates instances, so every public field is non-null once a binding exists.
 */
public final class DialogMyWardrobeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnConfirmAdd;

  /**
   * Same object as the root: bind assigns the root here instead of searching for a child, so
   * contentPanel and getRoot() return one FrameLayout.
   */
  @NonNull
  public final FrameLayout contentPanel;

  @NonNull
  public final HorizontalScrollView hsvCategories;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout llCategories;

  @NonNull
  public final LinearLayout panelBottomSelection;

  @NonNull
  public final RecyclerView rvClothes;

  @NonNull
  public final RecyclerView rvSelectedClothes;

  @NonNull
  public final TextView tvTitle;

  private DialogMyWardrobeBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnClose,
      @NonNull TextView btnConfirmAdd, @NonNull FrameLayout contentPanel,
      @NonNull HorizontalScrollView hsvCategories, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout llCategories, @NonNull LinearLayout panelBottomSelection,
      @NonNull RecyclerView rvClothes, @NonNull RecyclerView rvSelectedClothes,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirmAdd = btnConfirmAdd;
    this.contentPanel = contentPanel;
    this.hsvCategories = hsvCategories;
    this.layoutEmpty = layoutEmpty;
    this.llCategories = llCategories;
    this.panelBottomSelection = panelBottomSelection;
    this.rvClothes = rvClothes;
    this.rvSelectedClothes = rvSelectedClothes;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMyWardrobeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMyWardrobeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the parent only supplies layout params; the
    // manual addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_my_wardrobe, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMyWardrobeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break leaves this block before the constructor runs and falls to the error path, with id
    // still set to the view that was not found.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm_add;
      TextView btnConfirmAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmAdd == null) {
        break missingId;
      }

      // Not a lookup: this step cannot hit the missing-view path, but a root of any other type
      // throws ClassCastException here.
      FrameLayout contentPanel = (FrameLayout) rootView;

      id = R.id.hsv_categories;
      HorizontalScrollView hsvCategories = ViewBindings.findChildViewById(rootView, id);
      if (hsvCategories == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.ll_categories;
      LinearLayout llCategories = ViewBindings.findChildViewById(rootView, id);
      if (llCategories == null) {
        break missingId;
      }

      id = R.id.panel_bottom_selection;
      LinearLayout panelBottomSelection = ViewBindings.findChildViewById(rootView, id);
      if (panelBottomSelection == null) {
        break missingId;
      }

      id = R.id.rv_clothes;
      RecyclerView rvClothes = ViewBindings.findChildViewById(rootView, id);
      if (rvClothes == null) {
        break missingId;
      }

      id = R.id.rv_selected_clothes;
      RecyclerView rvSelectedClothes = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectedClothes == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogMyWardrobeBinding((FrameLayout) rootView, btnClose, btnConfirmAdd,
          contentPanel, hsvCategories, layoutEmpty, llCategories, panelBottomSelection, rvClothes,
          rvSelectedClothes, tvTitle);
    }
    // getResourceName turns the numeric id into its qualified resource name, so the message names
    // the layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
