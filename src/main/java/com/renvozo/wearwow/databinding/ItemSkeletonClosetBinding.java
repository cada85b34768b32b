/*
 * Wraps the item_skeleton_closet layout: a LinearLayout root holding a header view, six item views
 * and a LinearLayout category column. Both inflate overloads end in bind, which looks up all eight
 * children in a fixed order and returns a binding only when each one is found. Otherwise it throws
 * NullPointerException naming the first id that failed. Fields are public final and set once in
 * the private constructor, so a binding holds views from one root for its whole life.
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

public final class ItemSkeletonClosetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View skeletonHeader;

  @NonNull
  public final View skeletonItem1;

  @NonNull
  public final View skeletonItem2;

  @NonNull
  public final View skeletonItem3;

  @NonNull
  public final View skeletonItem4;

  @NonNull
  public final View skeletonItem5;

  @NonNull
  public final View skeletonItem6;

  /**
   * Declared as LinearLayout rather than View, so if the view found for this id is of another
   * type, the assignment in bind fails with ClassCastException instead of yielding null.
   */
  @NonNull
  public final LinearLayout skeletonLeftCategory;

  /**
   * Private; bind is the only caller, and it calls it only after every lookup has returned a view.
   */
  private ItemSkeletonClosetBinding(@NonNull LinearLayout rootView, @NonNull View skeletonHeader,
      @NonNull View skeletonItem1, @NonNull View skeletonItem2, @NonNull View skeletonItem3,
      @NonNull View skeletonItem4, @NonNull View skeletonItem5, @NonNull View skeletonItem6,
      @NonNull LinearLayout skeletonLeftCategory) {
    this.rootView = rootView;
    this.skeletonHeader = skeletonHeader;
    this.skeletonItem1 = skeletonItem1;
    this.skeletonItem2 = skeletonItem2;
    this.skeletonItem3 = skeletonItem3;
    this.skeletonItem4 = skeletonItem4;
    this.skeletonItem5 = skeletonItem5;
    this.skeletonItem6 = skeletonItem6;
    this.skeletonLeftCategory = skeletonLeftCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSkeletonClosetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a parent until
    // a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSkeletonClosetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; attach is passed as false and done below only when
    // asked, so attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_skeleton_closet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSkeletonClosetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup, so when a break leaves the block it still holds the id that
    // failed; for example, if skeleton_item3 is absent, id equals R.id.skeleton_item3 and the
    // lookups for item4 onwards never run.
    missingId: {
      id = R.id.skeleton_header;
      View skeletonHeader = ViewBindings.findChildViewById(rootView, id);
      if (skeletonHeader == null) {
        break missingId;
      }

      id = R.id.skeleton_item1;
      View skeletonItem1 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonItem1 == null) {
        break missingId;
      }

      id = R.id.skeleton_item2;
      View skeletonItem2 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonItem2 == null) {
        break missingId;
      }

      id = R.id.skeleton_item3;
      View skeletonItem3 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonItem3 == null) {
        break missingId;
      }

      id = R.id.skeleton_item4;
      View skeletonItem4 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonItem4 == null) {
        break missingId;
      }

      id = R.id.skeleton_item5;
      View skeletonItem5 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonItem5 == null) {
        break missingId;
      }

      id = R.id.skeleton_item6;
      View skeletonItem6 = ViewBindings.findChildViewById(rootView, id);
      if (skeletonItem6 == null) {
        break missingId;
      }

      id = R.id.skeleton_left_category;
      LinearLayout skeletonLeftCategory = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLeftCategory == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded; the cast needs the root to be a
      // LinearLayout.
      return new ItemSkeletonClosetBinding((LinearLayout) rootView, skeletonHeader, skeletonItem1,
          skeletonItem2, skeletonItem3, skeletonItem4, skeletonItem5, skeletonItem6,
          skeletonLeftCategory);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
