/*
 * Connects the main tab host layout to typed view references. inflate builds the view tree from
 * the layout resource and passes its root to bind. bind looks up the content frame, the tab bar
 * and three tab rows by id, and wraps each tab row in an ItemMainTabBinding. All fields are final
 * and set once in the private constructor, so a binding always points at the tree it was built
 * from. bind checks the ids in a fixed order and throws on the first one it cannot find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ViewMainTabHostBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout navHostFragment;

  @NonNull
  public final LinearLayout tabBar;

  /**
   * Each tab row is held as a nested binding, so the views inside a tab are reached through it
   * rather than through fields of this class.
   */
  @NonNull
  public final ItemMainTabBinding tabCloset;

  @NonNull
  public final ItemMainTabBinding tabHome;

  @NonNull
  public final ItemMainTabBinding tabMine;

  private ViewMainTabHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout navHostFragment, @NonNull LinearLayout tabBar,
      @NonNull ItemMainTabBinding tabCloset, @NonNull ItemMainTabBinding tabHome,
      @NonNull ItemMainTabBinding tabMine) {
    this.rootView = rootView;
    this.navHostFragment = navHostFragment;
    this.tabBar = tabBar;
    this.tabCloset = tabCloset;
    this.tabHome = tabHome;
    this.tabMine = tabMine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMainTabHostBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewMainTabHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root, which bind needs to cast
    // (with true it would return parent), while parent still supplies layout params. When
    // attachToParent is true, parent must be non-null because it is dereferenced next.
    View root = inflater.inflate(R.layout.view_main_tab_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewMainTabHostBinding bind(@NonNull View rootView) {
    // Each lookup stores its id so the exception can name the missing view.
    int id;
    // A break leaves this labeled block, skips the return and reaches the throw below, with id
    // still holding the lookup that failed. For example, if tab_bar is absent, the message names
    // tab_bar and the three tab rows are never searched.
    missingId: {
      id = R.id.nav_host_fragment;
      FrameLayout navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      LinearLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
        break missingId;
      }

      id = R.id.tab_closet;
      View tabCloset = ViewBindings.findChildViewById(rootView, id);
      if (tabCloset == null) {
        break missingId;
      }
      ItemMainTabBinding binding_tabCloset = ItemMainTabBinding.bind(tabCloset);

      id = R.id.tab_home;
      View tabHome = ViewBindings.findChildViewById(rootView, id);
      if (tabHome == null) {
        break missingId;
      }
      ItemMainTabBinding binding_tabHome = ItemMainTabBinding.bind(tabHome);

      id = R.id.tab_mine;
      View tabMine = ViewBindings.findChildViewById(rootView, id);
      if (tabMine == null) {
        break missingId;
      }
      ItemMainTabBinding binding_tabMine = ItemMainTabBinding.bind(tabMine);

      // The cast requires the view given to bind to be a ConstraintLayout; any other root class
      // fails here with ClassCastException.
      return new ViewMainTabHostBinding((ConstraintLayout) rootView, navHostFragment, tabBar,
          binding_tabCloset, binding_tabHome, binding_tabMine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
