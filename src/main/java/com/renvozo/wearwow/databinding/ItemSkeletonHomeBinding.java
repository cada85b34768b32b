/*
 * Wraps the item_skeleton_home layout: a ConstraintLayout root holding an AI card view, four grid
 * views, two tag views and a title view. Both inflate overloads end in bind, which checks the
 * eight children in declaration order and builds a binding only when all of them exist. The first
 * missing one stops the search and is reported by resource name in a NullPointerException. All
 * eight fields are plain View, so any view type found for these ids is accepted.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemSkeletonHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View skeletonAiCard;

  @NonNull
  public final View skeletonGrid1;

  @NonNull
  public final View skeletonGrid2;

  @NonNull
  public final View skeletonGrid3;

  @NonNull
  public final View skeletonGrid4;

  @NonNull
  public final View skeletonTag1;

  @NonNull
  public final View skeletonTag2;

  @NonNull
  public final View skeletonTitle;

  /**
   * Private; instances are made only by bind once every required child has been found.
   */
  private ItemSkeletonHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull View skeletonAiCard, @NonNull View skeletonGrid1, @NonNull View skeletonGrid2,
      @NonNull View skeletonGrid3, @NonNull View skeletonGrid4, @NonNull View skeletonTag1,
      @NonNull View skeletonTag2, @NonNull View skeletonTitle) {
    this.rootView = rootView;
    this.skeletonAiCard = skeletonAiCard;
    this.skeletonGrid1 = skeletonGrid1;
    this.skeletonGrid2 = skeletonGrid2;
    this.skeletonGrid3 = skeletonGrid3;
    this.skeletonGrid4 = skeletonGrid4;
    this.skeletonTag1 = skeletonTag1;
    this.skeletonTag2 = skeletonTag2;
    this.skeletonTitle = skeletonTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkeletonHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkeletonHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call; the parent is only used for layout params, and
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_skeleton_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkeletonHomeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup first stores its id, so a break carries the failing id out of the block; for
    // example, with skeleton_grid2 absent, id equals R.id.skeleton_grid2 and grid3 through title
    // are not checked.
    missingId: {
      id = R.id.skeleton_ai_card;
      View skeletonAiCard = ViewBindings.findChildViewById(rootView, id);
      if (skeletonAiCard == null) {
        break missingId;
      }

      id = R.id.skeleton_grid1;
      View skeletonGrid1 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonGrid1 == null) {
        break missingId;
      }

      id = R.id.skeleton_grid2;
      View skeletonGrid2 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonGrid2 == null) {
        break missingId;
      }

      id = R.id.skeleton_grid3;
      View skeletonGrid3 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonGrid3 == null) {
        break missingId;
      }

      id = R.id.skeleton_grid4;
      View skeletonGrid4 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonGrid4 == null) {
        break missingId;
      }

      id = R.id.skeleton_tag1;
      View skeletonTag1 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonTag1 == null) {
        break missingId;
      }

      id = R.id.skeleton_tag2;
      View skeletonTag2 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonTag2 == null) {
        break missingId;
      }

      id = R.id.skeleton_title;
      View skeletonTitle = ViewBindings.findChildViewById(rootView, id);
      if (skeletonTitle == null) {
        break missingId;
      }

      // Only reached with all eight views present; the cast requires the root to be a
      // ConstraintLayout.
      return new ItemSkeletonHomeBinding((ConstraintLayout) rootView, skeletonAiCard, skeletonGrid1,
          skeletonGrid2, skeletonGrid3, skeletonGrid4, skeletonTag1, skeletonTag2, skeletonTitle);
    }
    // Only reached through a break, so id is the failed lookup's id and becomes its resource name
    // here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
