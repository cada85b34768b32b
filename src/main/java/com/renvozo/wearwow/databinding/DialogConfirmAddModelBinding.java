/*
 * Wraps the confirm-add-model dialog: a message text view, a CheckBox, and cancel and confirm text
 * views inside a LinearLayout root. Both inflate overloads build dialog_confirm_add_model and
 * finish in bind, which constructs the holder only after finding every child. The CheckBox's
 * checked state is neither read nor set here, so callers read or set checkboxFootnote themselves.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogConfirmAddModelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final CheckBox checkboxFootnote;

  @NonNull
  public final TextView tvDialogMessage;

  private DialogConfirmAddModelBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull CheckBox checkboxFootnote, @NonNull TextView tvDialogMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.checkboxFootnote = checkboxFootnote;
    this.tvDialogMessage = tvDialogMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmAddModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmAddModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_confirm_add_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmAddModelBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order: btn_cancel, btn_confirm, checkbox_footnote, tv_dialog_message.
    // The first null is reported and the rest are not searched. A view found under one of these
    // ids but of another class than the field's type fails with ClassCastException at its
    // assignment instead.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.checkbox_footnote;
      CheckBox checkboxFootnote = ViewBindings.findChildViewById(rootView, id);
      if (checkboxFootnote == null) {
        break missingId;
      }

      id = R.id.tv_dialog_message;
      TextView tvDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogMessage == null) {
        break missingId;
      }

      return new DialogConfirmAddModelBinding((LinearLayout) rootView, btnCancel, btnConfirm, checkboxFootnote, tvDialogMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Both inflate overloads end in bind, so they throw this too; no partly filled holder is ever
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
