/*
 * Binds the views of the mtsub_activity_comm_web layout to typed final fields. Callers either use
 * one of the inflate methods, both of which end in bind, or pass an already inflated root to bind
 * directly. bind looks up each required child by id and fails fast with a NullPointerException
 * naming the first id it cannot find. As a result, a returned instance always has all five views
 * set.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.webview.core.CommonWebView;

public final class MtsubActivityCommWebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonWebView mtsubCommWebWv;

  @NonNull
  public final FontIconView mtsubErrorWebBackFiv;

  @NonNull
  public final RelativeLayout mtsubWebActionBar;

  @NonNull
  public final FontIconView mtsubWebBackFiv;

  @NonNull
  public final TextView mtsubWebTitleTv;

  private MtsubActivityCommWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonWebView mtsubCommWebWv, @NonNull FontIconView mtsubErrorWebBackFiv,
      @NonNull RelativeLayout mtsubWebActionBar, @NonNull FontIconView mtsubWebBackFiv,
      @NonNull TextView mtsubWebTitleTv) {
    this.rootView = rootView;
    this.mtsubCommWebWv = mtsubCommWebWv;
    this.mtsubErrorWebBackFiv = mtsubErrorWebBackFiv;
    this.mtsubWebActionBar = mtsubWebActionBar;
    this.mtsubWebBackFiv = mtsubWebBackFiv;
    this.mtsubWebTitleTv = mtsubWebTitleTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubActivityCommWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubActivityCommWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params for it, and attaching is done
    // by hand below. Parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.mtsub_activity_comm_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubActivityCommWebBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this labelled block leaves id
    // holding the first id not found. The checks run in field order.
    missingId: {
      id = R.id.mtsub_comm_web_wv;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the root is not a ViewGroup.
      CommonWebView mtsubCommWebWv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubCommWebWv == null) {
        break missingId;
      }

      id = R.id.mtsub_error_web_back_fiv;
      FontIconView mtsubErrorWebBackFiv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubErrorWebBackFiv == null) {
        break missingId;
      }

      id = R.id.mtsub_web_action_bar;
      RelativeLayout mtsubWebActionBar = ViewBindings.findChildViewById(rootView, id);
      if (mtsubWebActionBar == null) {
        break missingId;
      }

      id = R.id.mtsub_web_back_fiv;
      FontIconView mtsubWebBackFiv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubWebBackFiv == null) {
        break missingId;
      }

      id = R.id.mtsub_web_title_tv;
      TextView mtsubWebTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubWebTitleTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new MtsubActivityCommWebBinding((ConstraintLayout) rootView, mtsubCommWebWv,
          mtsubErrorWebBackFiv, mtsubWebActionBar, mtsubWebBackFiv, mtsubWebTitleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
