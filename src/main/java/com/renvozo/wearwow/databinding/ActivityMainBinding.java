/*
 * Holds typed references to the main screen's views from activity_main. inflate creates the layout
 * and hands it to bind, which looks up each required child by id, and the private constructor only
 * stores what bind found: a ConstraintLayout root and four children.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.main.MainTabHostView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnAdd;

  @NonNull
  public final TextView btnClosetFreeMatch;

  @NonNull
  public final FragmentContainerView fragmentContainerFullscreen;

  @NonNull
  public final MainTabHostView mainTabHost;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnAdd, @NonNull TextView btnClosetFreeMatch, @NonNull FragmentContainerView fragmentContainerFullscreen, @NonNull MainTabHostView mainTabHost) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnClosetFreeMatch = btnClosetFreeMatch;
    this.fragmentContainerFullscreen = fragmentContainerFullscreen;
    this.mainTabHost = mainTabHost;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so a null parent
    // with attachToParent true throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup break out with id still holding the missing view's
    // id; reaching the return means all four were found.
    missingId: {
      id = R.id.btn_add;
      ImageView btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_closet_free_match;
      TextView btnClosetFreeMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnClosetFreeMatch == null) {
        break missingId;
      }

      id = R.id.fragment_container_fullscreen;
      FragmentContainerView fragmentContainerFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerFullscreen == null) {
        break missingId;
      }

      id = R.id.main_tab_host;
      MainTabHostView mainTabHost = ViewBindings.findChildViewById(rootView, id);
      if (mainTabHost == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root type
      // throws ClassCastException.
      return new ActivityMainBinding((ConstraintLayout) rootView, btnAdd, btnClosetFreeMatch, fragmentContainerFullscreen, mainTabHost);
    }
    // Turns the numeric id into its resource name so the exception names the view, in the form
    // package:id/btn_add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
