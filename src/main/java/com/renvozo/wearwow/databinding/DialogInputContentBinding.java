/*
 * Holds typed references to the close button, confirm and cancel texts, the edit field and the
 * title of the dialog_input_content layout, rooted at a LinearLayout. Both inflate overloads
 * inflate the layout and pass the root to bind, which resolves every id and throws on the first
 * one not found. A constructed binding therefore never holds a null view, and it keeps no other
 * state: reading etInput or setting listeners is left to the caller.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogInputContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Only the reference is kept; the binding never reads or clears the entered text.
   */
  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogInputContentBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel,
      @NonNull ImageButton btnClose, @NonNull TextView btnConfirm, @NonNull EditText etInput,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.etInput = etInput;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputContentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no layout params come from a container; the dialog that hosts the root
    // decides its size.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the new root itself, which bind needs; attaching through
    // the inflater would return the parent instead.
    View root = inflater.inflate(R.layout.dialog_input_content, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputContentBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is cancel, close, confirm, input, title. For example, if et_input is absent,
    // the first three succeed, id is left as R.id.et_input at the break, and the exception below
    // names it.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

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

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // The layout's top-level view must be a LinearLayout for this cast to succeed.
      return new DialogInputContentBinding((LinearLayout) rootView, btnCancel, btnClose, btnConfirm,
          etInput, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName yields the package-qualified name, so the message ends in id/ followed by
    // the missing entry.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
