/*
 * Binds the item_mix_match_bg_saved_color layout: a FrameLayout root with one child registered
 * under view_color_swatch. Every path ends in bind, which rejects a tree that lacks the swatch.
 * The swatch is held as a plain View, so any widget type with that ID is accepted without a cast.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMixMatchBgSavedColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View viewColorSwatch;

  private ItemMixMatchBgSavedColorBinding(@NonNull FrameLayout rootView,
      @NonNull View viewColorSwatch) {
    this.rootView = rootView;
    this.viewColorSwatch = viewColorSwatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMixMatchBgSavedColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMixMatchBgSavedColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. When attachToParent is true it is added to the
    // parent afterwards, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_mix_match_bg_saved_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMixMatchBgSavedColorBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_color_swatch;
      // Because the target type is View, the lookup cannot fail on type, only on absence.
      View viewColorSwatch = ViewBindings.findChildViewById(rootView, id);
      if (viewColorSwatch == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes this cast throw ClassCastException.
      return new ItemMixMatchBgSavedColorBinding((FrameLayout) rootView, viewColorSwatch);
    }
    // Reached only by the break above, so id still holds R.id.view_color_swatch here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
