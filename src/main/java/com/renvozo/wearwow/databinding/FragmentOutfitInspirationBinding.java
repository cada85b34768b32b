/*
 * Connects the inspiration layout, rooted in a TryOnGestureHostLayout, to its inspiration list and
 * an included empty-state block. bind finds the include by ID and converts it with
 * IncludeReplaceEmpty2Binding.bind, then finds the list. It either returns a binding holding both
 * or throws with the name of the first ID it could not find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TryOnGestureHostLayout;
import com.renvozo.wearwow.ui.widget.TryOnGestureRecyclerView;

public final class FragmentOutfitInspirationBinding implements ViewBinding {
  @NonNull
  private final TryOnGestureHostLayout rootView;

  /**
   * The included empty state is reached through this nested binding, not by separate fields on
   * this class.
   */
  @NonNull
  public final IncludeReplaceEmpty2Binding includeEmpty;

  @NonNull
  public final TryOnGestureRecyclerView rvInspiration;

  private FragmentOutfitInspirationBinding(@NonNull TryOnGestureHostLayout rootView,
      @NonNull IncludeReplaceEmpty2Binding includeEmpty,
      @NonNull TryOnGestureRecyclerView rvInspiration) {
    this.rootView = rootView;
    this.includeEmpty = includeEmpty;
    this.rvInspiration = rvInspiration;
  }

  @Override
  @NonNull
  public TryOnGestureHostLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutfitInspirationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutfitInspirationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate leaves parent unattached unless asked, so a parent is needed only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_outfit_inspiration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutfitInspirationBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // The included view is wrapped before the list lookup, so this nested bind and its possible
      // failure happen first.
      IncludeReplaceEmpty2Binding binding_includeEmpty = IncludeReplaceEmpty2Binding.bind(includeEmpty);

      // id is reassigned here so that, if the list is absent, the message names rv_inspiration and
      // not include_empty.
      id = R.id.rv_inspiration;
      TryOnGestureRecyclerView rvInspiration = ViewBindings.findChildViewById(rootView, id);
      if (rvInspiration == null) {
        break missingId;
      }

      // The cast to TryOnGestureHostLayout assumes the layout's root has that type. Any other root
      // throws ClassCastException.
      return new FragmentOutfitInspirationBinding((TryOnGestureHostLayout) rootView, binding_includeEmpty,
          rvInspiration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
