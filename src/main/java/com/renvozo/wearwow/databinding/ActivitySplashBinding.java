/*
 * Binds the activity_splash layout, whose ConstraintLayout root holds a single ImageView. inflate
 * builds the layout and passes its root to bind. bind returns a holder only if splash_icon is
 * found, and otherwise throws naming that id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ActivitySplashBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

/**
 * The only child view bound. It is guaranteed non-null because bind refuses to build the holder
 * without it.
 */
@NonNull
public final ImageView splashIcon;

private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
    @NonNull ImageView splashIcon) {
  this.rootView = rootView;
  this.splashIcon = splashIcon;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated detached so the layout root is returned. An optional attach follows before binding.
  View root = inflater.inflate(R.layout.activity_splash, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivitySplashBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  missingId: {
    id = R.id.splash_icon;
    // With a single lookup, any failure here always reports splash_icon.
    ImageView splashIcon = ViewBindings.findChildViewById(rootView, id);
    if (splashIcon == null) {
      break missingId;
    }

    // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
    return new ActivitySplashBinding((ConstraintLayout) rootView, splashIcon);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
