/*
 * Binds the dialog_model_check_fail layout, rooted at a ConstraintLayout, to two Material buttons,
 * the column holding them, a description and a title. inflate inflates the layout and passes its
 * root to bind, which looks up each id in turn and throws on the first one absent. A constructed
 * binding therefore holds five non-null views and no other state; text and click handling are set
 * by the caller through the public fields.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;

public final class DialogModelCheckFailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as MaterialButton, so the view under btn_later must be a MaterialButton or a subclass
   * for the lookup in bind to succeed; the same holds for btnReupload.
   */
  @NonNull
  public final MaterialButton btnLater;

  @NonNull
  public final MaterialButton btnReupload;

  @NonNull
  public final LinearLayout buttonsColumn;

  /**
   * An AppCompatTextView, while tvTitle is a plain TextView; each lookup checks against its own
   * declared type.
   */
  @NonNull
  public final AppCompatTextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private DialogModelCheckFailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLater, @NonNull MaterialButton btnReupload,
      @NonNull LinearLayout buttonsColumn, @NonNull AppCompatTextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.btnReupload = btnReupload;
    this.buttonsColumn = buttonsColumn;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModelCheckFailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to supply layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModelCheckFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the returned view is the layout's root, which bind needs;
    // attaching here would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_model_check_fail, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModelCheckFailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order later, reupload, column, description, title; id keeps the last one
    // tried, so after a break it names the first absent view.
    missingId: {
      id = R.id.btn_later;
      MaterialButton btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btn_reupload;
      MaterialButton btnReupload = ViewBindings.findChildViewById(rootView, id);
      if (btnReupload == null) {
        break missingId;
      }

      id = R.id.buttons_column;
      LinearLayout buttonsColumn = ViewBindings.findChildViewById(rootView, id);
      if (buttonsColumn == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      AppCompatTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast; any other top-level type throws
      // ClassCastException.
      return new DialogModelCheckFailBinding((ConstraintLayout) rootView, btnLater, btnReupload,
          buttonsColumn, tvDesc, tvTitle);
    }
    // For example, a missing description gives a message ending in id/tv_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
