/*
 * Typed view references for activity_my_models, with a nested binding for the has-data section.
 * bind finds the empty state view, the has-data container and the title header by id, binds the
 * container with its own binding class, and the constructor stores them with the LinearLayout
 * root.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.EmptyStateView;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityMyModelsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmptyStateView emptyStateMyModels;

  /**
   * A nested binding rather than a View, giving direct access to the included layout's own
   * children.
   */
  @NonNull
  public final ViewMyModelsHasDataBinding layoutMyModelsHasData;

  @NonNull
  public final TitleHeaderView titleHeader;

  private ActivityMyModelsBinding(@NonNull LinearLayout rootView, @NonNull EmptyStateView emptyStateMyModels, @NonNull ViewMyModelsHasDataBinding layoutMyModelsHasData, @NonNull TitleHeaderView titleHeader) {
    this.rootView = rootView;
    this.emptyStateMyModels = emptyStateMyModels;
    this.layoutMyModelsHasData = layoutMyModelsHasData;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyModelsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyModelsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_my_models, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyModelsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_state_my_models;
      EmptyStateView emptyStateMyModels = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateMyModels == null) {
        break missingId;
      }

      id = R.id.layout_my_models_has_data;
      // Found as a plain View first, so a missing include is reported under this id before the
      // nested bind runs.
      View layoutMyModelsHasData = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyModelsHasData == null) {
        break missingId;
      }
      // Hands the found view to the include's own binding class, so its children are resolved
      // there rather than here.
      ViewMyModelsHasDataBinding binding_layoutMyModelsHasData = ViewMyModelsHasDataBinding.bind(layoutMyModelsHasData);

      id = R.id.title_header;
      TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; every lookup above succeeded to reach this line.
      return new ActivityMyModelsBinding((LinearLayout) rootView, emptyStateMyModels, binding_layoutMyModelsHasData, titleHeader);
    }
    // Reports the first missing child by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
