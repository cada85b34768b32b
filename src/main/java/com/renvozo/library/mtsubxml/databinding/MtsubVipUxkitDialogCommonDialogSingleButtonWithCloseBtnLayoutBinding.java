/*
 * Binds the views of the single-button dialog layout with a close button to typed final fields:
 * two ImageViews and the LinearLayout content area under a RelativeLayout root. inflate builds the
 * tree and passes its root to bind, which looks up each child by id in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;

public final class MtsubVipUxkitDialogCommonDialogSingleButtonWithCloseBtnLayoutBinding implements
    ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * A second close image with its own id, btn_close_1; both close views are required, so a layout
   * that has only one of them fails to bind.
   */
  @NonNull
  public final ImageView btnClose1;

  @NonNull
  public final LinearLayout llDialogContent;

  private MtsubVipUxkitDialogCommonDialogSingleButtonWithCloseBtnLayoutBinding(
      @NonNull RelativeLayout rootView, @NonNull ImageView btnClose, @NonNull ImageView btnClose1,
      @NonNull LinearLayout llDialogContent) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnClose1 = btnClose1;
    this.llDialogContent = llDialogContent;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipUxkitDialogCommonDialogSingleButtonWithCloseBtnLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipUxkitDialogCommonDialogSingleButtonWithCloseBtnLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so bind receives the layout's root and parent only
    // supplies its layout params; addView below requires parent to be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(
        R.layout.mtsub_vip__uxkit_dialog__common_dialog__single_button_with_close_btn_layout, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipUxkitDialogCommonDialogSingleButtonWithCloseBtnLayoutBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Here btn_close is cast to ImageView, while the redeem-ok binding reads the same id as a
      // Button, so each layout must supply the view class its binding expects.
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_close_1;
      ImageView btnClose1 = ViewBindings.findChildViewById(rootView, id);
      if (btnClose1 == null) {
        break missingId;
      }

      id = R.id.ll_dialog_content;
      LinearLayout llDialogContent = ViewBindings.findChildViewById(rootView, id);
      if (llDialogContent == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires the top view to be a
      // RelativeLayout.
      return new MtsubVipUxkitDialogCommonDialogSingleButtonWithCloseBtnLayoutBinding(
          (RelativeLayout) rootView, btnClose, btnClose1, llDialogContent);
    }
    // Turns the missing id into its package:id/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
