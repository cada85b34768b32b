/*
 * Binds the try-on closet category layout, rooted in a TryOnGestureHostLayout, to a gesture-aware
 * closet list and two empty-state pieces: an included block wrapped in IncludeReplaceEmpty2Binding
 * and a separate TextView. inflate builds the tree and calls bind. bind finds the include and
 * wraps it, then finds the list and the text, and throws on the first missing ID. The binding does
 * not choose between the two empty-state views; which one is shown is left to its user.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TryOnGestureHostLayout;
import com.renvozo.wearwow.ui.widget.TryOnGestureRecyclerView;

public final class FragmentOutfitTryonClosetCategoryBinding implements ViewBinding {
  @NonNull
  private final TryOnGestureHostLayout rootView;

  /**
   * This nested binding covers the included empty layout, whose inner views are reached through
   * it.
   */
  @NonNull
  public final IncludeReplaceEmpty2Binding includeEmpty;

  @NonNull
  public final TryOnGestureRecyclerView rvCloset;

  /**
   * This empty-state text is a direct child view, apart from the included block above.
   */
  @NonNull
  public final TextView tvEmpty;

  private FragmentOutfitTryonClosetCategoryBinding(@NonNull TryOnGestureHostLayout rootView,
      @NonNull IncludeReplaceEmpty2Binding includeEmpty,
      @NonNull TryOnGestureRecyclerView rvCloset, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.includeEmpty = includeEmpty;
    this.rvCloset = rvCloset;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public TryOnGestureHostLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutfitTryonClosetCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutfitTryonClosetCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is only used for layout params unless attachToParent is true, in which case it
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_outfit_tryon_closet_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutfitTryonClosetCategoryBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.include_empty;
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // The included view is bound before rv_closet and tv_empty are checked, so an exception from
      // inside it comes before their checks.
      IncludeReplaceEmpty2Binding binding_includeEmpty = IncludeReplaceEmpty2Binding.bind(includeEmpty);

      id = R.id.rv_closet;
      TryOnGestureRecyclerView rvCloset = ViewBindings.findChildViewById(rootView, id);
      if (rvCloset == null) {
        break missingId;
      }

      // If this is the only view absent, id holds R.id.tv_empty, and the message gives that
      // entry's full resource name.
      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast happens after all three lookups. A root that is not a TryOnGestureHostLayout
      // throws ClassCastException.
      return new FragmentOutfitTryonClosetCategoryBinding((TryOnGestureHostLayout) rootView,
          binding_includeEmpty, rvCloset, tvEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
