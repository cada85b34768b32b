/*
 * Binds the dialog_replace_outfit layout. bind finds seven required children by id, two of them
 * app-defined SuitPinCardView widgets, and keeps them in final fields with the FrameLayout root.
 * inflate builds the tree from the resource and defers to bind. A child that is not found ends
 * bind with a NullPointerException naming that id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class DialogReplaceOutfitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnConfirmReplace;

  @NonNull
  public final ImageView ivCurrentOutfit;

  @NonNull
  public final ImageView ivReplaceOutfit;

  /**
   * Declared as the app's SuitPinCardView type, so the layout must use that class, or a subclass,
   * for this id.
   */
  @NonNull
  public final SuitPinCardView suitPinCurrentOutfit;

  @NonNull
  public final SuitPinCardView suitPinReplaceOutfit;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvTitle;

  private DialogReplaceOutfitBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnConfirmReplace, @NonNull ImageView ivCurrentOutfit,
      @NonNull ImageView ivReplaceOutfit, @NonNull SuitPinCardView suitPinCurrentOutfit,
      @NonNull SuitPinCardView suitPinReplaceOutfit, @NonNull TextView tvCancel,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirmReplace = btnConfirmReplace;
    this.ivCurrentOutfit = ivCurrentOutfit;
    this.ivReplaceOutfit = ivReplaceOutfit;
    this.suitPinCurrentOutfit = suitPinCurrentOutfit;
    this.suitPinReplaceOutfit = suitPinReplaceOutfit;
    this.tvCancel = tvCancel;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReplaceOutfitBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReplaceOutfitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; addView below runs only when attachToParent is
    // true and then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_replace_outfit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReplaceOutfitBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Breaking out of this block skips construction and reaches the single error path after it.
    missingId: {
      id = R.id.btn_confirm_replace;
      TextView btnConfirmReplace = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmReplace == null) {
        break missingId;
      }

      id = R.id.iv_current_outfit;
      ImageView ivCurrentOutfit = ViewBindings.findChildViewById(rootView, id);
      if (ivCurrentOutfit == null) {
        break missingId;
      }

      id = R.id.iv_replace_outfit;
      ImageView ivReplaceOutfit = ViewBindings.findChildViewById(rootView, id);
      if (ivReplaceOutfit == null) {
        break missingId;
      }

      // findChildViewById is generic, so its result is cast on assignment. A view with this id but
      // another type throws ClassCastException instead of reaching the missing-view path.
      id = R.id.suit_pin_current_outfit;
      SuitPinCardView suitPinCurrentOutfit = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCurrentOutfit == null) {
        break missingId;
      }

      id = R.id.suit_pin_replace_outfit;
      SuitPinCardView suitPinReplaceOutfit = ViewBindings.findChildViewById(rootView, id);
      if (suitPinReplaceOutfit == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new DialogReplaceOutfitBinding((FrameLayout) rootView, btnConfirmReplace,
          ivCurrentOutfit, ivReplaceOutfit, suitPinCurrentOutfit, suitPinReplaceOutfit, tvCancel,
          tvTitle);
    }
    // The last id tried is the one that failed, and its resource name goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
