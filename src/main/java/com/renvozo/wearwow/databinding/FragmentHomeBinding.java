/*
 * Holds typed references to the views of the home screen layout so callers can use them without
 * repeated id lookups. Either inflate overload builds the layout and passes its root to bind. bind
 * looks up nine child views in a fixed order and either returns a binding holding all of them or
 * throws, naming the first id it could not find. getRoot returns the same FrameLayout that bind
 * received, so a fragment can hand it to the framework and keep using the public fields.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.widget.HomeHeaderView;
import com.renvozo.wearwow.ui.widget.NestedScrollableRecyclerView;

/**
 * FragmentHomeBinding
 *
 * 首页 Fragment ViewBinding
 *
 * @package com.renvozo.wearwow.databinding
 */
public final class FragmentHomeBinding implements ViewBinding {
  /**
   * bind casts the view it receives to FrameLayout, so the layout's top element must be a
   * FrameLayout or a ClassCastException is thrown, even after every child was found.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView homeCardBgBottom;

  @NonNull
  public final FrameLayout homeCardBgContainer;

  @NonNull
  public final ImageView homeCardBgStatic;

  @NonNull
  public final ImageView homeCardBgTop;

  @NonNull
  public final LinearLayout homeContentContainer;

  @NonNull
  public final HomeHeaderView homeHeader;

  @NonNull
  public final NestedScrollableRecyclerView recyclerView;

  @NonNull
  public final FrameLayout skeletonLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Private, so instances come only from bind, which null-checks every view before calling here;
   * every field is therefore non-null.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView homeCardBgBottom,
      @NonNull FrameLayout homeCardBgContainer, @NonNull ImageView homeCardBgStatic,
      @NonNull ImageView homeCardBgTop, @NonNull LinearLayout homeContentContainer,
      @NonNull HomeHeaderView homeHeader, @NonNull NestedScrollableRecyclerView recyclerView,
      @NonNull FrameLayout skeletonLayout, @NonNull SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.homeCardBgBottom = homeCardBgBottom;
    this.homeCardBgContainer = homeCardBgContainer;
    this.homeCardBgStatic = homeCardBgStatic;
    this.homeCardBgTop = homeCardBgTop;
    this.homeContentContainer = homeContentContainer;
    this.homeHeader = homeHeader;
    this.recyclerView = recyclerView;
    this.skeletonLayout = skeletonLayout;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to resolve layout_ attributes on the root element
    // against, so they are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are built for it; attaching is
    // always left to the addView below. A true attachToParent with a null parent therefore fails
    // there with a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that failed.
    // If home_card_bg_bottom is found but home_card_bg_container is not, the block exits at the
    // second check and the message names home_card_bg_container; later views are never searched.
    missingId: {
      id = R.id.home_card_bg_bottom;
      ImageView homeCardBgBottom = ViewBindings.findChildViewById(rootView, id);
      if (homeCardBgBottom == null) {
        break missingId;
      }

      id = R.id.home_card_bg_container;
      FrameLayout homeCardBgContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeCardBgContainer == null) {
        break missingId;
      }

      id = R.id.home_card_bg_static;
      ImageView homeCardBgStatic = ViewBindings.findChildViewById(rootView, id);
      if (homeCardBgStatic == null) {
        break missingId;
      }

      id = R.id.home_card_bg_top;
      ImageView homeCardBgTop = ViewBindings.findChildViewById(rootView, id);
      if (homeCardBgTop == null) {
        break missingId;
      }

      id = R.id.home_content_container;
      LinearLayout homeContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (homeContentContainer == null) {
        break missingId;
      }

      id = R.id.home_header;
      HomeHeaderView homeHeader = ViewBindings.findChildViewById(rootView, id);
      if (homeHeader == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      NestedScrollableRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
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

      // Reached only after all nine lookups returned a view.
      return new FragmentHomeBinding((FrameLayout) rootView, homeCardBgBottom, homeCardBgContainer,
          homeCardBgStatic, homeCardBgTop, homeContentContainer, homeHeader, recyclerView,
          skeletonLayout, swipeRefresh);
    }
    // getResourceName turns the int id into its package:type/entry name, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
