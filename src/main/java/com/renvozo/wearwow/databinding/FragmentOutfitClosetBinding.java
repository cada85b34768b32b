/*
 * Binds the closet layout, rooted in a TryOnGestureHostLayout, to a TryOnGestureRecyclerView of
 * closet items and an included empty-state block. The include is located by its include ID and
 * wrapped in its own IncludeReplaceEmpty2Binding, so its children are reached through includeEmpty
 * rather than through fields here. inflate creates the tree and delegates to bind.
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

public final class FragmentOutfitClosetBinding implements ViewBinding {
  @NonNull
  private final TryOnGestureHostLayout rootView;

  /**
   * This is a nested binding for the included layout, built from the view that carries the
   * include's ID.
   */
  @NonNull
  public final IncludeReplaceEmpty2Binding includeEmpty;

  @NonNull
  public final TryOnGestureRecyclerView rvCloset;

  private FragmentOutfitClosetBinding(@NonNull TryOnGestureHostLayout rootView,
      @NonNull IncludeReplaceEmpty2Binding includeEmpty,
      @NonNull TryOnGestureRecyclerView rvCloset) {
    this.rootView = rootView;
    this.includeEmpty = includeEmpty;
    this.rvCloset = rvCloset;
  }

  @Override
  @NonNull
  public TryOnGestureHostLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutfitClosetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutfitClosetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done only when asked, and then parent must not be null.
    View root = inflater.inflate(R.layout.fragment_outfit_closet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutfitClosetBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // The nested bind runs before rv_closet is looked up, so any exception from inside the
      // included layout is raised before this binding's own check for the list.
      IncludeReplaceEmpty2Binding binding_includeEmpty = IncludeReplaceEmpty2Binding.bind(includeEmpty);

      id = R.id.rv_closet;
      TryOnGestureRecyclerView rvCloset = ViewBindings.findChildViewById(rootView, id);
      if (rvCloset == null) {
        break missingId;
      }

      // The root cast comes last. A root of another type throws ClassCastException.
      return new FragmentOutfitClosetBinding((TryOnGestureHostLayout) rootView, binding_includeEmpty,
          rvCloset);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
