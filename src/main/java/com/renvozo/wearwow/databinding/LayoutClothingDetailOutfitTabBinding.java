/*
 * Gives typed access to the outfit tab layout: its two sub-tab text views and the ViewPager2 below
 * them. Both inflate overloads lead into bind, which looks up each required child once, casts the
 * root, and throws with the missing ID's name if any child is absent. The returned object only
 * holds these fixed references.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

public final class LayoutClothingDetailOutfitTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnOutfitSubAi;

  @NonNull
  public final TextView btnOutfitSubMy;

  @NonNull
  public final ViewPager2 viewPagerOutfitMatch;

  private LayoutClothingDetailOutfitTabBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnOutfitSubAi, @NonNull TextView btnOutfitSubMy,
      @NonNull ViewPager2 viewPagerOutfitMatch) {
    this.rootView = rootView;
    this.btnOutfitSubAi = btnOutfitSubAi;
    this.btnOutfitSubMy = btnOutfitSubMy;
    this.viewPagerOutfitMatch = viewPagerOutfitMatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutClothingDetailOutfitTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutClothingDetailOutfitTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so the result is the layout root
    // and not the parent. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_clothing_detail_outfit_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutClothingDetailOutfitTabBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried, so a break reports the first missing view in lookup order.
    missingId: {
      id = R.id.btn_outfit_sub_ai;
      TextView btnOutfitSubAi = ViewBindings.findChildViewById(rootView, id);
      if (btnOutfitSubAi == null) {
        break missingId;
      }

      id = R.id.btn_outfit_sub_my;
      TextView btnOutfitSubMy = ViewBindings.findChildViewById(rootView, id);
      if (btnOutfitSubMy == null) {
        break missingId;
      }

      id = R.id.view_pager_outfit_match;
      ViewPager2 viewPagerOutfitMatch = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerOutfitMatch == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException.
      return new LayoutClothingDetailOutfitTabBinding((LinearLayout) rootView, btnOutfitSubAi,
          btnOutfitSubMy, viewPagerOutfitMatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
