/*
 * Wraps the item_tryon_record_pager_page layout: a FrameLayout root holding one ImageView. Both
 * inflate overloads end in bind, which finds that image by id or throws NullPointerException
 * naming the id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemTryonRecordPagerPageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivTryonPage;

  private ItemTryonRecordPagerPageBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivTryonPage) {
    this.rootView = rootView;
    this.ivTryonPage = ivTryonPage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTryonRecordPagerPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTryonRecordPagerPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below on request, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_tryon_record_pager_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTryonRecordPagerPageBinding bind(@NonNull View rootView) {
    // With a single required child the check throws directly, since there is no earlier lookup
    // whose id would need to be carried to a shared throw.
    int id = R.id.iv_tryon_page;
    ImageView ivTryonPage = ViewBindings.findChildViewById(rootView, id);
    if (ivTryonPage == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // The cast throws ClassCastException if the root is not a FrameLayout.
    return new ItemTryonRecordPagerPageBinding((FrameLayout) rootView, ivTryonPage);
  }
}
