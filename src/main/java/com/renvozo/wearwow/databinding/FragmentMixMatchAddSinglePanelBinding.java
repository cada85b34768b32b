/*
 * Gives typed, non-null access to ten child views of the fragment_mix_match_add_single_panel
 * layout under a ConstraintLayout root. These are two image views, two frame layouts, two linear
 * layouts, a horizontal scroll view, a plain view, a text view and a ViewPager2. Both inflate
 * methods end in bind. bind resolves the ten IDs in a fixed order and either builds the instance
 * in one constructor call or throws for the first ID it cannot find, so a partly filled object
 * never exists.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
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

public final class FragmentMixMatchAddSinglePanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnPanelClose;

  @NonNull
  public final ImageView btnPanelConfirm;

  @NonNull
  public final FrameLayout frameTabStrip;

  @NonNull
  public final FrameLayout layoutPanelToolbar;

  @NonNull
  public final LinearLayout layoutTabStrip;

  @NonNull
  public final LinearLayout llSubTabs;

  @NonNull
  public final HorizontalScrollView scrollViewTabs;

  /**
   * Held as a plain View, so bind accepts any view type under tab_indicator and can only fail on
   * it if the ID is absent.
   */
  @NonNull
  public final View tabIndicator;

  @NonNull
  public final TextView tvPanelTitle;

  @NonNull
  public final ViewPager2 viewPagerAddSingle;

  /**
   * Arguments follow the alphabetical order of the IDs, which is also the order bind checks them
   * in. Swapping two arguments of the same type, such as the two ImageViews, would still compile
   * but would wire the fields to the wrong views.
   */
  private FragmentMixMatchAddSinglePanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnPanelClose, @NonNull ImageView btnPanelConfirm,
      @NonNull FrameLayout frameTabStrip, @NonNull FrameLayout layoutPanelToolbar,
      @NonNull LinearLayout layoutTabStrip, @NonNull LinearLayout llSubTabs,
      @NonNull HorizontalScrollView scrollViewTabs, @NonNull View tabIndicator,
      @NonNull TextView tvPanelTitle, @NonNull ViewPager2 viewPagerAddSingle) {
    this.rootView = rootView;
    this.btnPanelClose = btnPanelClose;
    this.btnPanelConfirm = btnPanelConfirm;
    this.frameTabStrip = frameTabStrip;
    this.layoutPanelToolbar = layoutPanelToolbar;
    this.layoutTabStrip = layoutTabStrip;
    this.llSubTabs = llSubTabs;
    this.scrollViewTabs = scrollViewTabs;
    this.tabIndicator = tabIndicator;
    this.tvPanelTitle = tvPanelTitle;
    this.viewPagerAddSingle = viewPagerAddSingle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMixMatchAddSinglePanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMixMatchAddSinglePanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false, so this call returns the panel's root rather than the
    // parent, and that root is what bind must receive.
    View root = inflater.inflate(R.layout.fragment_mix_match_add_single_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMixMatchAddSinglePanelBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id first and breaks on a null result. With btn_panel_close and
    // btn_panel_confirm present but frame_tab_strip absent, the block exits with id set to
    // R.id.frame_tab_strip.
    missingId: {
      id = R.id.btn_panel_close;
      ImageView btnPanelClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelClose == null) {
        break missingId;
      }

      id = R.id.btn_panel_confirm;
      ImageView btnPanelConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPanelConfirm == null) {
        break missingId;
      }

      id = R.id.frame_tab_strip;
      FrameLayout frameTabStrip = ViewBindings.findChildViewById(rootView, id);
      if (frameTabStrip == null) {
        break missingId;
      }

      id = R.id.layout_panel_toolbar;
      FrameLayout layoutPanelToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanelToolbar == null) {
        break missingId;
      }

      id = R.id.layout_tab_strip;
      LinearLayout layoutTabStrip = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabStrip == null) {
        break missingId;
      }

      id = R.id.ll_sub_tabs;
      LinearLayout llSubTabs = ViewBindings.findChildViewById(rootView, id);
      if (llSubTabs == null) {
        break missingId;
      }

      id = R.id.scroll_view_tabs;
      HorizontalScrollView scrollViewTabs = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewTabs == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.tv_panel_title;
      TextView tvPanelTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPanelTitle == null) {
        break missingId;
      }

      id = R.id.view_pager_add_single;
      ViewPager2 viewPagerAddSingle = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerAddSingle == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. The cast to ConstraintLayout assumes the
      // inflated layout's root has that type.
      return new FragmentMixMatchAddSinglePanelBinding((ConstraintLayout) rootView, btnPanelClose,
          btnPanelConfirm, frameTabStrip, layoutPanelToolbar, layoutTabStrip, llSubTabs,
          scrollViewTabs, tabIndicator, tvPanelTitle, viewPagerAddSingle);
    }
    // The message joins the fixed prefix with the resource name of id, so the report names the
    // missing view by its layout ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
