/*
 * Gives typed access to the fragment_closet layout: a ConstraintLayout root with a settings icon,
 * two tab LinearLayouts, outfit and single-item tab labels, a tab indicator view and a ViewPager2.
 * Creation runs from inflate to bind. bind builds an instance only after all seven required
 * children are found, so the final public fields stay non-null for the instance's life.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

public final class FragmentClosetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnSettings;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final LinearLayout layoutTopTabs;

  /**
   * The indicator is bound as a plain View, so only View-level properties such as position or size
   * are available without a cast.
   */
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final TextView tabOutfit;

  @NonNull
  public final TextView tabSingleItem;

  @NonNull
  public final ViewPager2 viewPagerMain;

  private FragmentClosetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnSettings,
      @NonNull LinearLayout layoutTabs, @NonNull LinearLayout layoutTopTabs,
      @NonNull View tabIndicator, @NonNull TextView tabOutfit, @NonNull TextView tabSingleItem,
      @NonNull ViewPager2 viewPagerMain) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.layoutTabs = layoutTabs;
    this.layoutTopTabs = layoutTopTabs;
    this.tabIndicator = tabIndicator;
    this.tabOutfit = tabOutfit;
    this.tabSingleItem = tabSingleItem;
    this.viewPagerMain = viewPagerMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClosetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentClosetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching, so root is the ConstraintLayout itself rather than
    // the parent; attachment, when requested, happens through addView, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_closet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClosetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order below and stop at the first null, leaving id at that view; for
    // example, a layout that lacks only view_pager_main reaches the throw with id set to
    // R.id.view_pager_main after the other six lookups succeed.
    missingId: {
      id = R.id.btn_settings;
      ImageView btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.layout_top_tabs;
      LinearLayout layoutTopTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopTabs == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tab_outfit;
      TextView tabOutfit = ViewBindings.findChildViewById(rootView, id);
      if (tabOutfit == null) {
        break missingId;
      }

      id = R.id.tab_single_item;
      TextView tabSingleItem = ViewBindings.findChildViewById(rootView, id);
      if (tabSingleItem == null) {
        break missingId;
      }

      id = R.id.view_pager_main;
      ViewPager2 viewPagerMain = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerMain == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, matching the field type, or this cast throws
      // ClassCastException.
      return new FragmentClosetBinding((ConstraintLayout) rootView, btnSettings, layoutTabs,
          layoutTopTabs, tabIndicator, tabOutfit, tabSingleItem, viewPagerMain);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
