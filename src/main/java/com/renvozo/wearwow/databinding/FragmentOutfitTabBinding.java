/*
 * Binds the outfit tab layout, a vertical-type LinearLayout root, to a HorizontalScrollView, a
 * LinearLayout of sub-tabs, two TextView tabs and a ViewPager2. inflate builds fragment_outfit_tab
 * and calls bind. bind checks the five child IDs in a fixed order and returns a binding with all
 * of them or throws. The binding holds the tab labels and the pager side by side but does not
 * connect them. Any syncing between tab clicks and pager pages is left to the code that uses these
 * fields.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

public final class FragmentOutfitTabBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * llSubTabs and scrollViewTabs are exposed separately, so callers can scroll the strip and
   * change the row of tabs independently.
   */
  @NonNull
  public final LinearLayout llSubTabs;

  @NonNull
  public final HorizontalScrollView scrollViewTabs;

  /**
   * The two tab labels are plain TextViews, not a TabLayout. Selection styling and click handling
   * are not set up by this class.
   */
  @NonNull
  public final TextView tvTabClosetRecommend;

  @NonNull
  public final TextView tvTabInspiration;

  /**
   * This is the ViewPager2 for sub-pages. Its adapter and page callbacks are not set here.
   */
  @NonNull
  public final ViewPager2 viewPagerOutfitSub;

  /**
   * The constructor is private, so every instance comes from bind with all five views already
   * found.
   */
  private FragmentOutfitTabBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llSubTabs, @NonNull HorizontalScrollView scrollViewTabs,
      @NonNull TextView tvTabClosetRecommend, @NonNull TextView tvTabInspiration,
      @NonNull ViewPager2 viewPagerOutfitSub) {
    this.rootView = rootView;
    this.llSubTabs = llSubTabs;
    this.scrollViewTabs = scrollViewTabs;
    this.tvTabClosetRecommend = tvTabClosetRecommend;
    this.tvTabInspiration = tvTabInspiration;
    this.viewPagerOutfitSub = viewPagerOutfitSub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutfitTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutfitTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching keeps its layout params. If attachToParent is true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_outfit_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutfitTabBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups follow alphabetical order of the field names. id is set before each lookup so a
    // break reports exactly the view that was not found.
    missingId: {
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

      id = R.id.tv_tab_closet_recommend;
      TextView tvTabClosetRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvTabClosetRecommend == null) {
        break missingId;
      }

      id = R.id.tv_tab_inspiration;
      TextView tvTabInspiration = ViewBindings.findChildViewById(rootView, id);
      if (tvTabInspiration == null) {
        break missingId;
      }

      // For example, if the first four lookups pass and the pager is missing, id stays
      // R.id.view_pager_outfit_sub and the exception names it.
      id = R.id.view_pager_outfit_sub;
      ViewPager2 viewPagerOutfitSub = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerOutfitSub == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all lookups succeed. Another root type gives
      // ClassCastException.
      return new FragmentOutfitTabBinding((LinearLayout) rootView, llSubTabs, scrollViewTabs,
          tvTabClosetRecommend, tvTabInspiration, viewPagerOutfitSub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
