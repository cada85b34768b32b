/*
 * Binds the activity_profile_select_pill layout: a confirm button, three pill buttons and a title
 * header. inflate builds the layout and forwards its root to bind. bind checks the five ids in a
 * fixed order and constructs the holder only when every one resolves. Otherwise it throws with the
 * name of the first absent id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityProfileSelectPillBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final MaterialButton btnConfirm;

@NonNull
public final MaterialButton btnPill1;

@NonNull
public final MaterialButton btnPill2;

@NonNull
public final MaterialButton btnPill3;

@NonNull
public final TitleHeaderView titleHeader;

/**
 * Only bind calls this, after each argument has been found, so the three pill fields are never
 * null on a live instance.
 */
private ActivityProfileSelectPillBinding(@NonNull LinearLayout rootView,
    @NonNull MaterialButton btnConfirm, @NonNull MaterialButton btnPill1,
    @NonNull MaterialButton btnPill2, @NonNull MaterialButton btnPill3,
    @NonNull TitleHeaderView titleHeader) {
  this.rootView = rootView;
  this.btnConfirm = btnConfirm;
  this.btnPill1 = btnPill1;
  this.btnPill2 = btnPill2;
  this.btnPill3 = btnPill3;
  this.titleHeader = titleHeader;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityProfileSelectPillBinding inflate(@NonNull LayoutInflater inflater) {
  // No parent is passed, so the root gets no layout params from a parent and is never attached.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityProfileSelectPillBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // The root is inflated detached and, when requested, added as the parent's last child on the
  // next line. That way bind receives the layout's own root, not the parent.
  View root = inflater.inflate(R.layout.activity_profile_select_pill, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityProfileSelectPillBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  missingId: {
    id = R.id.btn_confirm;
    MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
    if (btnConfirm == null) {
      break missingId;
    }

    // The pills are checked in the order 1, 2, 3. If btn_pill_1 exists but btn_pill_2 does not,
    // the exception names btn_pill_2 and btn_pill_3 is never looked up.
    id = R.id.btn_pill_1;
    MaterialButton btnPill1 = ViewBindings.findChildViewById(rootView, id);
    if (btnPill1 == null) {
      break missingId;
    }

    id = R.id.btn_pill_2;
    MaterialButton btnPill2 = ViewBindings.findChildViewById(rootView, id);
    if (btnPill2 == null) {
      break missingId;
    }

    id = R.id.btn_pill_3;
    MaterialButton btnPill3 = ViewBindings.findChildViewById(rootView, id);
    if (btnPill3 == null) {
      break missingId;
    }

    id = R.id.title_header;
    TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
    if (titleHeader == null) {
      break missingId;
    }

    // The cast to LinearLayout throws ClassCastException if the layout root is of another type.
    return new ActivityProfileSelectPillBinding((LinearLayout) rootView, btnConfirm, btnPill1,
        btnPill2, btnPill3, titleHeader);
  }
  String missingId = rootView.getResources().getResourceName(id);
  // A missing view ends binding with an exception rather than a partly filled holder, so callers
  // either get all five views or none.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
