/*
 * Binds the item_outfit_scene_tab layout, whose root is a FrameLayout holding an icon, a
 * LinearLayout and two text views, into one object with typed fields. Both inflate overloads load
 * the layout and pass its root to bind. bind looks up each child by ID and either builds the
 * binding or throws, naming the first view it could not find. Callers then use the public fields
 * for the children and getRoot for the top view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemOutfitSceneTabBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivSceneIcon;

  @NonNull
  public final LinearLayout layoutSceneTab;

  @NonNull
  public final TextView tvSceneCount;

  @NonNull
  public final TextView tvSceneTitle;

  /**
   * The constructor is private, so an instance can only come from bind, which has already checked
   * that none of these views is null.
   */
  private ItemOutfitSceneTabBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSceneIcon,
      @NonNull LinearLayout layoutSceneTab, @NonNull TextView tvSceneCount,
      @NonNull TextView tvSceneTitle) {
    this.rootView = rootView;
    this.ivSceneIcon = ivSceneIcon;
    this.layoutSceneTab = layoutSceneTab;
    this.tvSceneCount = tvSceneCount;
    this.tvSceneTitle = tvSceneTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOutfitSceneTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOutfitSceneTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root gets layout params suited to it, but it is not
    // attached here. Attaching happens in the addView call below, so calling with attachToParent
    // true and a null parent fails at that call.
    View root = inflater.inflate(R.layout.item_outfit_scene_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOutfitSceneTabBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.iv_scene_icon;
      ImageView ivSceneIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSceneIcon == null) {
        break missingId;
      }

      id = R.id.layout_scene_tab;
      LinearLayout layoutSceneTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutSceneTab == null) {
        break missingId;
      }

      id = R.id.tv_scene_count;
      TextView tvSceneCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneCount == null) {
        break missingId;
      }

      id = R.id.tv_scene_title;
      TextView tvSceneTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSceneTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a FrameLayout; binding any other kind of view throws
      // ClassCastException here.
      return new ItemOutfitSceneTabBinding((FrameLayout) rootView, ivSceneIcon, layoutSceneTab,
          tvSceneCount, tvSceneTitle);
    }
    // Control reaches this line only through a break, so id still holds the ID that failed. For
    // example, if tv_scene_count is absent, the message names tv_scene_count and tv_scene_title is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
