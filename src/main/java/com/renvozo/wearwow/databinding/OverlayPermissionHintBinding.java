/*
 * Binds the overlay permission hint layout, whose only required child is a text view. inflate
 * hands the new tree to bind, which finds that view, wraps it with the LinearLayout root, and
 * throws if it is absent.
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

import com.renvozo.wearwow.R;

public final class OverlayPermissionHintBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView overlayPermissionHintText;

  private OverlayPermissionHintBinding(@NonNull LinearLayout rootView,
      @NonNull TextView overlayPermissionHintText) {
    this.rootView = rootView;
    this.overlayPermissionHintText = overlayPermissionHintText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayPermissionHintBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): no parent for layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayPermissionHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.overlay_permission_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayPermissionHintBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, the id reaching the throw can only be this one.
      id = R.id.overlay_permission_hint_text;
      TextView overlayPermissionHintText = ViewBindings.findChildViewById(rootView, id);
      if (overlayPermissionHintText == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new OverlayPermissionHintBinding((LinearLayout) rootView, overlayPermissionHintText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown, not returned, so callers never receive a partly bound
    // object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
