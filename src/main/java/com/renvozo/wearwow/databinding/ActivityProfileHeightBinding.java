/*
 * Binds the views of the activity_profile_height layout to typed fields: a confirm button, a
 * height seek bar, a title header, and two text views for the height value and its unit. Callers
 * either use inflate, which builds the layout and hands the new root to bind, or pass an existing
 * root to bind directly. bind looks up each child by id and creates the holder only when all five
 * are found. Otherwise it throws, naming the id that was missing.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityProfileHeightBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final MaterialButton btnConfirm;

@NonNull
public final AppCompatSeekBar seekbarHeight;

@NonNull
public final TitleHeaderView titleHeader;

@NonNull
public final TextView tvHeightUnit;

@NonNull
public final TextView tvHeightValue;

private ActivityProfileHeightBinding(@NonNull LinearLayout rootView,
    @NonNull MaterialButton btnConfirm, @NonNull AppCompatSeekBar seekbarHeight,
    @NonNull TitleHeaderView titleHeader, @NonNull TextView tvHeightUnit,
    @NonNull TextView tvHeightValue) {
  this.rootView = rootView;
  this.btnConfirm = btnConfirm;
  this.seekbarHeight = seekbarHeight;
  this.titleHeader = titleHeader;
  this.tvHeightUnit = tvHeightUnit;
  this.tvHeightValue = tvHeightValue;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityProfileHeightBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityProfileHeightBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is false even when a parent is given. The inflater can still take layout params
  // from the parent, and the return value is the inflated layout root rather than the parent,
  // which is what bind needs.
  View root = inflater.inflate(R.layout.activity_profile_height, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityProfileHeightBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  missingId: {
    // id is set before each lookup, so on a break it still holds the id that failed. For example,
    // if tv_height_unit is absent, the first three lookups succeed and the message names
    // tv_height_unit.
    id = R.id.btn_confirm;
    MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
    if (btnConfirm == null) {
      break missingId;
    }

    id = R.id.seekbar_height;
    AppCompatSeekBar seekbarHeight = ViewBindings.findChildViewById(rootView, id);
    if (seekbarHeight == null) {
      break missingId;
    }

    id = R.id.title_header;
    TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
    if (titleHeader == null) {
      break missingId;
    }

    id = R.id.tv_height_unit;
    TextView tvHeightUnit = ViewBindings.findChildViewById(rootView, id);
    if (tvHeightUnit == null) {
      break missingId;
    }

    id = R.id.tv_height_value;
    TextView tvHeightValue = ViewBindings.findChildViewById(rootView, id);
    if (tvHeightValue == null) {
      break missingId;
    }

    // The cast assumes the layout root is a LinearLayout. A root of another type throws
    // ClassCastException here, after all lookups have passed.
    return new ActivityProfileHeightBinding((LinearLayout) rootView, btnConfirm, seekbarHeight,
        titleHeader, tvHeightUnit, tvHeightValue);
  }
  // getResourceName turns the numeric id into its full resource name, so the message shows the
  // layout id rather than a raw integer.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
