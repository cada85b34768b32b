/*
 * Connects the layout shown when there are saved models to typed references for a thumbnail
 * RecyclerView and a main ViewPager2. inflate builds the view tree and hands its root to bind.
 * bind looks up both views by id, and the private constructor stores them in final fields. If
 * either id is absent, an exception names it.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

public final class ViewMyModelsHasDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerMyModelsThumbs;

  @NonNull
  public final ViewPager2 viewPagerMyModelsMain;

  private ViewMyModelsHasDataBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerMyModelsThumbs, @NonNull ViewPager2 viewPagerMyModelsMain) {
    this.rootView = rootView;
    this.recyclerMyModelsThumbs = recyclerMyModelsThumbs;
    this.viewPagerMyModelsMain = viewPagerMyModelsMain;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMyModelsHasDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMyModelsHasDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root for bind to cast, rather than parent. When
    // attachToParent is true, parent must be non-null because the root is added to it next.
    View root = inflater.inflate(R.layout.view_my_models_has_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMyModelsHasDataBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // A break skips the return and reaches the throw with id holding the failed lookup. If
    // recycler_my_models_thumbs is absent, view_pager_my_models_main is never searched.
    missingId: {
      id = R.id.recycler_my_models_thumbs;
      RecyclerView recyclerMyModelsThumbs = ViewBindings.findChildViewById(rootView, id);
      if (recyclerMyModelsThumbs == null) {
        break missingId;
      }

      id = R.id.view_pager_my_models_main;
      ViewPager2 viewPagerMyModelsMain = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMyModelsMain == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ViewMyModelsHasDataBinding((LinearLayout) rootView, recyclerMyModelsThumbs,
          viewPagerMyModelsMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
