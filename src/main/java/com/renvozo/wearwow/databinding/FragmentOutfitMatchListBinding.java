/*
 * Binds the outfit-match list layout, rooted in a FrameLayout, to a RecyclerView and an included
 * empty-state layout wrapped in LayoutEmptyOutfitMatchBinding. inflate produces the tree and calls
 * bind. bind resolves the include, wraps it, then finds the list, and throws for the first ID that
 * is missing.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class FragmentOutfitMatchListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included empty layout. Its inner views are reached through this object.
   */
  @NonNull
  public final LayoutEmptyOutfitMatchBinding layoutEmpty;

  @NonNull
  public final RecyclerView rvOutfitMatch;

  private FragmentOutfitMatchListBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutEmptyOutfitMatchBinding layoutEmpty, @NonNull RecyclerView rvOutfitMatch) {
    this.rootView = rootView;
    this.layoutEmpty = layoutEmpty;
    this.rvOutfitMatch = rvOutfitMatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutfitMatchListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutfitMatchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. It must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_outfit_match_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutfitMatchListBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.layout_empty;
      View layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }
      // The include's own bind runs right after it is found and before the list lookup, so a
      // problem inside the include is raised first.
      LayoutEmptyOutfitMatchBinding binding_layoutEmpty = LayoutEmptyOutfitMatchBinding.bind(layoutEmpty);

      // Overwriting id keeps the error message pointing at the list when the list is the missing
      // piece.
      id = R.id.rv_outfit_match;
      RecyclerView rvOutfitMatch = ViewBindings.findChildViewById(rootView, id);
      if (rvOutfitMatch == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after both lookups pass.
      return new FragmentOutfitMatchListBinding((FrameLayout) rootView, binding_layoutEmpty,
          rvOutfitMatch);
    }
    // If layout_empty is present and rv_outfit_match is not, the message carries the full resource
    // name of rv_outfit_match.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
