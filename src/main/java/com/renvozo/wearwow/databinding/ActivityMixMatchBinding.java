/*
 * Typed view references for activity_mix_match: inflate builds the layout, bind checks that the
 * back button, save button, flatten-loading overlay and title are present, and the private
 * constructor stores them with the FrameLayout root.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ActivityMixMatchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final FrameLayout layoutFlattenLoadingOverlay;

  @NonNull
  public final TextView tvTitle;

  private ActivityMixMatchBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack, @NonNull TextView btnSave, @NonNull FrameLayout layoutFlattenLoadingOverlay, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSave = btnSave;
    this.layoutFlattenLoadingOverlay = layoutFlattenLoadingOverlay;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMixMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the layout is created standalone and never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMixMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, then attaches only on request; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_mix_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMixMatchBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and stop at the first absent child, leaving its id in id for the
    // error message below.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.layout_flatten_loading_overlay;
      FrameLayout layoutFlattenLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (layoutFlattenLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the root to FrameLayout, matching getRoot's declared type.
      return new ActivityMixMatchBinding((FrameLayout) rootView, btnBack, btnSave, layoutFlattenLoadingOverlay, tvTitle);
    }
    // Builds the message from the first missing id's resource name; the NullPointerException takes
    // the place of a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
