/*
 * Connects the suit pin card layout to typed references for a single image and a pin container.
 * inflate builds the view tree and hands its root to bind. bind looks up both children by id and
 * stores them in final fields. If either id is absent, an exception names it, and the root must be
 * a FrameLayout.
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

public final class ViewSuitPinCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSingleImage;

  @NonNull
  public final FrameLayout pinContainer;

  private ViewSuitPinCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSingleImage,
      @NonNull FrameLayout pinContainer) {
    this.rootView = rootView;
    this.ivSingleImage = ivSingleImage;
    this.pinContainer = pinContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSuitPinCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSuitPinCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root for bind to cast, rather than parent. When
    // attachToParent is true, parent must be non-null because the root is added to it next.
    View root = inflater.inflate(R.layout.view_suit_pin_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSuitPinCardBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // A break skips the return and reaches the throw with id holding the failed lookup. If
    // ivSingleImage is absent, pinContainer is never searched.
    missingId: {
      id = R.id.ivSingleImage;
      ImageView ivSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSingleImage == null) {
        break missingId;
      }

      id = R.id.pinContainer;
      FrameLayout pinContainer = ViewBindings.findChildViewById(rootView, id);
      if (pinContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a FrameLayout.
      return new ViewSuitPinCardBinding((FrameLayout) rootView, ivSingleImage, pinContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
