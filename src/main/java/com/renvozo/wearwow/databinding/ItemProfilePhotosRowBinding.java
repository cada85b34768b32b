/*
 * Binds the item_profile_photos_row layout, with a ConstraintLayout root, to an arrow image and
 * two text views found by ID. Either inflate overload loads the layout and passes its root to
 * bind. bind either returns a binding with all three children non-null or throws a
 * NullPointerException naming the first child it could not find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemProfilePhotosRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvPhotosSubtitle;

  @NonNull
  public final TextView tvPhotosTitle;

  /**
   * The constructor is private, so only bind creates instances, and only after every lookup has
   * passed.
   */
  private ItemProfilePhotosRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow, @NonNull TextView tvPhotosSubtitle,
      @NonNull TextView tvPhotosTitle) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvPhotosSubtitle = tvPhotosSubtitle;
    this.tvPhotosTitle = tvPhotosTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfilePhotosRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfilePhotosRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes the root's layout params while attach stays false. Attaching is done
    // explicitly below, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_profile_photos_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfilePhotosRowBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Lookups run in a fixed order: iv_arrow first, then the subtitle, then the title. A failure
      // stops the search at once, leaving later views unchecked.
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_photos_subtitle;
      TextView tvPhotosSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotosSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_photos_title;
      TextView tvPhotosTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotosTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new ItemProfilePhotosRowBinding((ConstraintLayout) rootView, ivArrow,
          tvPhotosSubtitle, tvPhotosTitle);
    }
    // id keeps the constant of the failed lookup. For example, if both text views are missing,
    // tv_photos_subtitle is reported because it is checked before tv_photos_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
