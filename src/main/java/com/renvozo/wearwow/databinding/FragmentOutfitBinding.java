/*
 * Holds typed references to the outfit screen's views: a scene-tab list and an outfit list, a
 * SwipeRefreshLayout, an empty-state group of icon, title and description, and three FrameLayouts
 * named for loading and skeleton display. inflate builds the tree from fragment_outfit and hands
 * it to bind. bind checks all eleven child IDs in a fixed order and either returns a binding with
 * every field set or throws. Because of this, fields never need null checks once an instance
 * exists. The binding only exposes views and never changes their visibility or content.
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

public final class FragmentOutfitBinding implements ViewBinding {
  /**
   * The root here is a FrameLayout. The refresh layout is a separate child found by ID, not the
   * root as on the favorites screen.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivEmptyIcon;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutEmpty;

  /**
   * These three loading-related containers are just exposed as found. Showing or hiding them is
   * left to whoever holds the binding.
   */
  @NonNull
  public final FrameLayout layoutSimpleLoading;

  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final RecyclerView rvOutfitList;

  @NonNull
  public final RecyclerView rvSceneTabs;

  @NonNull
  public final FrameLayout skeletonLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmptyDesc;

  @NonNull
  public final TextView tvEmptyTitle;

  /**
   * The constructor is private, so instances come only through bind, which passes it eleven views
   * that were all found.
   */
  private FragmentOutfitBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivEmptyIcon,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutEmpty,
      @NonNull FrameLayout layoutSimpleLoading, @NonNull FrameLayout loadingOverlay,
      @NonNull RecyclerView rvOutfitList, @NonNull RecyclerView rvSceneTabs,
      @NonNull FrameLayout skeletonLayout, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmptyDesc, @NonNull TextView tvEmptyTitle) {
    this.rootView = rootView;
    this.ivEmptyIcon = ivEmptyIcon;
    this.layoutContent = layoutContent;
    this.layoutEmpty = layoutEmpty;
    this.layoutSimpleLoading = layoutSimpleLoading;
    this.loadingOverlay = loadingOverlay;
    this.rvOutfitList = rvOutfitList;
    this.rvSceneTabs = rvSceneTabs;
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
  public static FragmentOutfitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutfitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout params only. If attachToParent is true, parent must be non-null
    // for addView.
    View root = inflater.inflate(R.layout.fragment_outfit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutfitBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in alphabetical order of field name. id is overwritten before each one, so a
    // break leaves the failing ID in it for the message below.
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

      id = R.id.layout_simple_loading;
      FrameLayout layoutSimpleLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutSimpleLoading == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.rv_outfit_list;
      RecyclerView rvOutfitList = ViewBindings.findChildViewById(rootView, id);
      if (rvOutfitList == null) {
        break missingId;
      }

      id = R.id.rv_scene_tabs;
      RecyclerView rvSceneTabs = ViewBindings.findChildViewById(rootView, id);
      if (rvSceneTabs == null) {
        break missingId;
      }

      id = R.id.skeleton_layout;
      FrameLayout skeletonLayout = ViewBindings.findChildViewById(rootView, id);
      if (skeletonLayout == null) {
        break missingId;
      }

      // The refresh layout is found by ID like the others, so the layout must give it
      // swipe_refresh even though it wraps other content.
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

      // The root is cast only after every lookup succeeds. If fragment_outfit's root were not a
      // FrameLayout, this would throw ClassCastException instead of the missing-ID error.
      return new FragmentOutfitBinding((FrameLayout) rootView, ivEmptyIcon, layoutContent,
          layoutEmpty, layoutSimpleLoading, loadingOverlay, rvOutfitList, rvSceneTabs,
          skeletonLayout, swipeRefresh, tvEmptyDesc, tvEmptyTitle);
    }
    // Suppose the first ten views are found and tv_empty_title is not. Then id is
    // R.id.tv_empty_title, and getResourceName turns it into that entry's full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
