/*
 * Builds a typed view of the fragment_mine layout, rooted in a CoordinatorLayout, with twelve
 * plain view fields and two nested binding objects for included sub-layouts. inflate builds the
 * tree and hands it to bind, which walks the IDs in a fixed order. For each of the two included
 * layouts, bind finds the include's root view by ID, passes it to that layout's own bind method,
 * and stores what comes back. Construction finishes only if every lookup here succeeds and both
 * nested bind calls return. The first failure ends the process with an exception.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton btnDelete;

  @NonNull
  public final ImageButton btnSettings;

  @NonNull
  public final CheckBox checkboxSelectAll;

  /**
   * Holds the object returned by ViewMineEntryRowBinding.bind for the included row, not the row's
   * view itself.
   */
  @NonNull
  public final ViewMineEntryRowBinding includeMineEntryRow;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ConstraintLayout layoutBottomBar;

  /**
   * Like includeMineEntryRow, this is a nested binding object, built from the view with ID
   * layout_pro_subscription.
   */
  @NonNull
  public final ViewProSubscriptionCardBinding layoutProSubscription;

  @NonNull
  public final LinearLayout layoutUserHeader;

  @NonNull
  public final LinearLayout layoutUserInfoLeft;

  @NonNull
  public final MagicIndicator magicIndicatorTryOnSection;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final ViewPager2 viewPagerTryOnSection;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private FragmentMineBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull MaterialButton btnDelete, @NonNull ImageButton btnSettings,
      @NonNull CheckBox checkboxSelectAll, @NonNull ViewMineEntryRowBinding includeMineEntryRow,
      @NonNull ImageView ivAvatar, @NonNull ConstraintLayout layoutBottomBar,
      @NonNull ViewProSubscriptionCardBinding layoutProSubscription,
      @NonNull LinearLayout layoutUserHeader, @NonNull LinearLayout layoutUserInfoLeft,
      @NonNull MagicIndicator magicIndicatorTryOnSection, @NonNull TextView tvSelectAll,
      @NonNull TextView tvUsername, @NonNull ViewPager2 viewPagerTryOnSection) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnDelete = btnDelete;
    this.btnSettings = btnSettings;
    this.checkboxSelectAll = checkboxSelectAll;
    this.includeMineEntryRow = includeMineEntryRow;
    this.ivAvatar = ivAvatar;
    this.layoutBottomBar = layoutBottomBar;
    this.layoutProSubscription = layoutProSubscription;
    this.layoutUserHeader = layoutUserHeader;
    this.layoutUserInfoLeft = layoutUserInfoLeft;
    this.magicIndicatorTryOnSection = magicIndicatorTryOnSection;
    this.tvSelectAll = tvSelectAll;
    this.tvUsername = tvUsername;
    this.viewPagerTryOnSection = viewPagerTryOnSection;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's root must be a CoordinatorLayout, because bind casts it to that type at the
    // end.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    int id;
    // IDs are checked in this order and only the first missing one is reported. With both
    // btn_delete and iv_avatar absent, for example, the message names btn_delete.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      MaterialButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_settings;
      ImageButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.checkbox_select_all;
      CheckBox checkboxSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSelectAll == null) {
        break missingId;
      }

      id = R.id.include_mine_entry_row;
      // Looked up as a plain View because only its presence matters here; the whole view is then
      // handed to ViewMineEntryRowBinding.bind.
      View includeMineEntryRow = ViewBindings.findChildViewById(rootView, id);
      if (includeMineEntryRow == null) {
        break missingId;
      }
      // Runs before the lookups that follow. If this nested bind throws, its exception escapes
      // before iv_avatar or any later ID is checked, and the missing-ID message below is never
      // built.
      ViewMineEntryRowBinding binding_includeMineEntryRow = ViewMineEntryRowBinding.bind(includeMineEntryRow);

      id = R.id.iv_avatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.layout_bottom_bar;
      ConstraintLayout layoutBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBar == null) {
        break missingId;
      }

      id = R.id.layout_pro_subscription;
      View layoutProSubscription = ViewBindings.findChildViewById(rootView, id);
      if (layoutProSubscription == null) {
        break missingId;
      }
      // Same pattern for the second included layout: the view found under layout_pro_subscription
      // goes to ViewProSubscriptionCardBinding.bind, and the result takes the raw view's place in
      // the constructor call.
      ViewProSubscriptionCardBinding binding_layoutProSubscription = ViewProSubscriptionCardBinding.bind(layoutProSubscription);

      id = R.id.layout_user_header;
      LinearLayout layoutUserHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserHeader == null) {
        break missingId;
      }

      id = R.id.layout_user_info_left;
      LinearLayout layoutUserInfoLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfoLeft == null) {
        break missingId;
      }

      id = R.id.magic_indicator_try_on_section;
      MagicIndicator magicIndicatorTryOnSection = ViewBindings.findChildViewById(rootView, id);
      if (magicIndicatorTryOnSection == null) {
        break missingId;
      }

      id = R.id.tv_select_all;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_username;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.view_pager_try_on_section;
      ViewPager2 viewPagerTryOnSection = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTryOnSection == null) {
        break missingId;
      }

      // binding_includeMineEntryRow and binding_layoutProSubscription go into the constructor in
      // place of the View locals with the same base names, matching the field types.
      return new FragmentMineBinding((CoordinatorLayout) rootView, appBar, btnDelete, btnSettings,
          checkboxSelectAll, binding_includeMineEntryRow, ivAvatar, layoutBottomBar,
          binding_layoutProSubscription, layoutUserHeader, layoutUserInfoLeft,
          magicIndicatorTryOnSection, tvSelectAll, tvUsername, viewPagerTryOnSection);
    }
    // Only misses found in this method arrive here. For example, if magic_indicator_try_on_section
    // is absent, every earlier lookup has passed and the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
