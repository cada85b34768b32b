/*
 * Binds the fragment_closet_category layout. Its FrameLayout root contains sub-category and
 * clothing RecyclerViews, a SwipeRefreshLayout, a content LinearLayout, an empty-state group with
 * icon, title and description, and a skeleton FrameLayout. The inflate overloads inflate the
 * layout without attaching it, optionally add it to a parent, and delegate to bind, which resolves
 * all nine required children before calling the private constructor. The fields are final and set
 * once, so an instance always refers to the views it was bound to; a newly inflated layout needs a
 * new binding.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class FragmentClosetCategoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEmptyIcon;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final RecyclerView rvClothingList;

  @NonNull
  public final RecyclerView rvSubCategories;

  /**
   * The skeleton placeholder is bound only as a FrameLayout; none of its inner views has a field
   * of its own.
   */
  @NonNull
  public final FrameLayout skeletonLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmptyDesc;

  @NonNull
  public final TextView tvEmptyTitle;

  private FragmentClosetCategoryBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivEmptyIcon, @NonNull LinearLayout layoutContent,
      @NonNull LinearLayout layoutEmpty, @NonNull RecyclerView rvClothingList,
      @NonNull RecyclerView rvSubCategories, @NonNull FrameLayout skeletonLayout,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmptyDesc,
      @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.ivEmptyIcon = ivEmptyIcon;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.rvClothingList = rvClothingList;
    this.rvSubCategories = rvSubCategories;
    this.skeletonLayout = skeletonLayout;
    this.swipeRefresh = swipeRefresh;
    this.tvEmptyDesc = tvEmptyDesc;
    this.tvEmptyTitle = tvEmptyTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClosetCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClosetCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed so the returned view is the FrameLayout root rather than parent; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_closet_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClosetCategoryBinding bind(@NonNull View rootView) {
    int id;
    // A break leaves id at the first unresolved view in lookup order, so if tv_empty_desc is
    // missing the exception names it, and tv_empty_title is never looked up even if it is also
    // missing.
    missingId: {
      id = R.id.iv_empty_icon;
      ImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.rv_clothing_list;
      RecyclerView rvClothingList = ViewBindings.findChildViewById(rootView, id);
      if (rvClothingList == null) {
        break missingId;
      }

      id = R.id.rv_sub_categories;
      RecyclerView rvSubCategories = ViewBindings.findChildViewById(rootView, id);
      if (rvSubCategories == null) {
        break missingId;
      }

      id = R.id.skeleton_layout;
      FrameLayout skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_empty_desc;
      TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tv_empty_title;
      TextView tvEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast requires a FrameLayout root and
      // throws ClassCastException otherwise.
      return new FragmentClosetCategoryBinding((FrameLayout) rootView, ivEmptyIcon, layoutContent,
          layoutEmpty, rvClothingList, rvSubCategories, skeletonLayout, swipeRefresh, tvEmptyDesc,
          tvEmptyTitle);
    }
    // getResourceName converts the numeric id into its resource name, so the message identifies
    // the view by its layout id instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
