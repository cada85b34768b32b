/*
 * Binds the item_my_models_main_page layout: a ConstraintLayout root with a delete button and a
 * main image. bind looks up the button and then the image. Only when both are found does it build
 * the binding. The inflate overloads reach the same point after creating the tree.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMyModelsMainPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnMyModelsDeleteMain;

  @NonNull
  public final ImageView ivMyModelsMainPage;

  private ItemMyModelsMainPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnMyModelsDeleteMain, @NonNull ImageView ivMyModelsMainPage) {
    this.rootView = rootView;
    this.btnMyModelsDeleteMain = btnMyModelsDeleteMain;
    this.ivMyModelsMainPage = ivMyModelsMainPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyModelsMainPageBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyModelsMainPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are resolved against the parent, but the tree stays detached until the
    // optional addView below.
    View root = inflater.inflate(R.layout.item_my_models_main_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyModelsMainPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is checked first, so when both children are absent the error names
      // btn_my_models_delete_main.
      id = R.id.btn_my_models_delete_main;
      ImageButton btnMyModelsDeleteMain = ViewBindings.findChildViewById(rootView, id);
      if (btnMyModelsDeleteMain == null) {
        break missingId;
      }

      id = R.id.iv_my_models_main_page;
      ImageView ivMyModelsMainPage = ViewBindings.findChildViewById(rootView, id);
      if (ivMyModelsMainPage == null) {
        break missingId;
      }

      // The cast runs only after both lookups succeed, so a wrong root type throws
      // ClassCastException, not the missing-view error.
      return new ItemMyModelsMainPageBinding((ConstraintLayout) rootView, btnMyModelsDeleteMain,
          ivMyModelsMainPage);
    }
    // Converts the failing ID into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
