/*
 * Binds the activity_profile_style layout: a confirm button, two ChipGroups each paired with a
 * section TextView, and a title header. inflate creates the layout and passes its root to bind.
 * bind resolves the six children by id in a fixed order and returns a holder only if all are
 * present. If one is missing, it throws with that id's resource name, so a holder never carries a
 * null view.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityProfileStyleBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final MaterialButton btnConfirm;

/**
 * Only the group itself is bound, not its chips, so any chip inside it has to be reached through
 * the ChipGroup.
 */
@NonNull
public final ChipGroup chipGroupMainstream;

@NonNull
public final ChipGroup chipGroupSubculture;

@NonNull
public final TitleHeaderView titleHeader;

@NonNull
public final TextView tvSectionMainstream;

@NonNull
public final TextView tvSectionSubculture;

/**
 * Private. Instances come only from bind, which supplies views it has already checked for null.
 */
private ActivityProfileStyleBinding(@NonNull LinearLayout rootView,
    @NonNull MaterialButton btnConfirm, @NonNull ChipGroup chipGroupMainstream,
    @NonNull ChipGroup chipGroupSubculture, @NonNull TitleHeaderView titleHeader,
    @NonNull TextView tvSectionMainstream, @NonNull TextView tvSectionSubculture) {
  this.rootView = rootView;
  this.btnConfirm = btnConfirm;
  this.chipGroupMainstream = chipGroupMainstream;
  this.chipGroupSubculture = chipGroupSubculture;
  this.titleHeader = titleHeader;
  this.tvSectionMainstream = tvSectionMainstream;
  this.tvSectionSubculture = tvSectionSubculture;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityProfileStyleBinding inflate(@NonNull LayoutInflater inflater) {
  // Delegates with no parent and attachToParent false, so the returned root is detached and has no
  // layout params from a parent.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityProfileStyleBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflated without attaching so the returned view is the layout root. When attachToParent is
  // true, the add happens on the next line before binding.
  View root = inflater.inflate(R.layout.activity_profile_style, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityProfileStyleBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  // The order of lookups is btn_confirm, both chip groups, title_header, then the two section
  // labels. A layout missing both a chip group and a label therefore reports the chip group.
  missingId: {
    id = R.id.btn_confirm;
    MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
    if (btnConfirm == null) {
      break missingId;
    }

    id = R.id.chip_group_mainstream;
    ChipGroup chipGroupMainstream = ViewBindings.findChildViewById(rootView, id);
    if (chipGroupMainstream == null) {
      break missingId;
    }

    id = R.id.chip_group_subculture;
    ChipGroup chipGroupSubculture = ViewBindings.findChildViewById(rootView, id);
    if (chipGroupSubculture == null) {
      break missingId;
    }

    id = R.id.title_header;
    TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
    if (titleHeader == null) {
      break missingId;
    }

    id = R.id.tv_section_mainstream;
    TextView tvSectionMainstream = ViewBindings.findChildViewById(rootView, id);
    if (tvSectionMainstream == null) {
      break missingId;
    }

    id = R.id.tv_section_subculture;
    TextView tvSectionSubculture = ViewBindings.findChildViewById(rootView, id);
    if (tvSectionSubculture == null) {
      break missingId;
    }

    // The cast requires the layout root to be a LinearLayout. Any other root type throws
    // ClassCastException here.
    return new ActivityProfileStyleBinding((LinearLayout) rootView, btnConfirm, chipGroupMainstream,
        chipGroupSubculture, titleHeader, tvSectionMainstream, tvSectionSubculture);
  }
  // Converts the failing numeric id into its resource name for the exception message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
