/*
 * Turns the season-selection dialog layout into an object holding typed references to its
 * LinearLayout root and five child views, so callers reach them without repeated lookups. Either
 * inflate overload builds the view tree and hands it to bind, and bind is the only path to the
 * private constructor. bind requires every listed child to be present and throws, naming the first
 * one it cannot find, so no field is null on a returned instance.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.renvozo.wearwow.R;

public final class DialogSeasonSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final FlexboxLayout flexSeasons;

  @NonNull
  public final TextView tvTitle;

  private DialogSeasonSelectBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull TextView btnConfirm, @NonNull TextView btnReset,
      @NonNull FlexboxLayout flexSeasons, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.btnReset = btnReset;
    this.flexSeasons = flexSeasons;
    this.tvTitle = tvTitle;
  }

  /**
   * Get the root view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of the layout.
   */
  @NonNull
  public static DialogSeasonSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of the layout, optionally attaching to a parent.
   */
  @NonNull
  public static DialogSeasonSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The parent is passed with attach set to false so the inflater can build layout parameters
    // suited to it, while attaching stays a separate step below; when attachToRoot is true, parent
    // must not be null or addView fails.
    View root = inflater.inflate(R.layout.dialog_season_select, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an inflated root view to a new instance of the layout.
   */
  @NonNull
  public static DialogSeasonSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups run in this fixed order, so if both btn_confirm and tv_title were absent, id still
    // holds btn_confirm's value at the break and only that view is named.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_reset;
      TextView btnReset = ViewBindings.findChildViewById(rootView, id);
      if (btnReset == null) {
        break missingId;
      }

      id = R.id.flex_seasons;
      FlexboxLayout flexSeasons = ViewBindings.findChildViewById(rootView, id);
      if (flexSeasons == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast needs the layout's top element to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new DialogSeasonSelectBinding((LinearLayout) rootView, btnClose, btnConfirm, btnReset,
          flexSeasons, tvTitle);
    }
    // getResourceName turns the numeric id into its full package, type and entry name, so the
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
