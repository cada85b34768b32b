/*
 * Binds the dialog_outfit_occasion_remark layout. inflate creates the tree from the resource and
 * passes the root to bind, which resolves seven required children by id and stores them with the
 * root in final fields. A binding is built only when every child is found; otherwise bind throws a
 * NullPointerException naming the first id, in lookup order, that was absent.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogOutfitOccasionRemarkBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final EditText etRemark;

  /**
   * Bound only as a view: nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvOccasionTags;

  @NonNull
  public final TextView tvDialogTitle;

  @NonNull
  public final TextView tvSectionOccasion;

  @NonNull
  public final TextView tvSectionRemark;

  private DialogOutfitOccasionRemarkBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton btnClose, @NonNull TextView btnSave, @NonNull EditText etRemark,
      @NonNull RecyclerView rvOccasionTags, @NonNull TextView tvDialogTitle,
      @NonNull TextView tvSectionOccasion, @NonNull TextView tvSectionRemark) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.etRemark = etRemark;
    this.rvOccasionTags = rvOccasionTags;
    this.tvDialogTitle = tvDialogTitle;
    this.tvSectionOccasion = tvSectionOccasion;
    this.tvSectionRemark = tvSectionRemark;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOutfitOccasionRemarkBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment; the caller decides where the returned root goes, for
    // example as a dialog's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOutfitOccasionRemarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never delegated to the inflater. When attachToParent is true, the view is
    // added by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_outfit_occasion_remark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOutfitOccasionRemarkBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Every failed lookup breaks out of this labelled block, so only one error path exists below
    // it.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_remark;
      EditText etRemark = ViewBindings.findChildViewById(rootView, id);
      if (etRemark == null) {
        break missingId;
      }

      id = R.id.rv_occasion_tags;
      RecyclerView rvOccasionTags = ViewBindings.findChildViewById(rootView, id);
      if (rvOccasionTags == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tv_section_occasion;
      TextView tvSectionOccasion = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionOccasion == null) {
        break missingId;
      }

      id = R.id.tv_section_remark;
      TextView tvSectionRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionRemark == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; a root that is not a FrameLayout still
      // fails here with ClassCastException.
      return new DialogOutfitOccasionRemarkBinding((FrameLayout) rootView, btnClose, btnSave,
          etRemark, rvOccasionTags, tvDialogTitle, tvSectionOccasion, tvSectionRemark);
    }
    // The id left from the failed lookup is turned into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
