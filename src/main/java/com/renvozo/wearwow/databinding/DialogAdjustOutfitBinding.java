/*
 * Typed view references for the adjust-outfit dialog. inflate creates dialog_adjust_outfit, and
 * bind resolves nine required children: the add-tryon, change-batch and close buttons, a loading
 * overlay with its Lottie animation, cancel button and text, the item RecyclerView and an
 * empty-state text. The private constructor stores them with the FrameLayout root, and a missing
 * child aborts binding with an exception.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.wearwow.R;

/**
 * Fields and lookups follow the same alphabetical order of ids, so when several are absent the
 * first one alphabetically is reported.
 */
public final class DialogAdjustOutfitBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnAddTryon;

  @NonNull
  public final TextView btnCancelLoading;

  @NonNull
  public final TextView btnChangeBatch;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final FrameLayout flLoading;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvLoadingText;

  private DialogAdjustOutfitBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddTryon, @NonNull TextView btnCancelLoading, @NonNull TextView btnChangeBatch, @NonNull ImageButton btnClose, @NonNull FrameLayout flLoading, @NonNull LottieAnimationView lottieLoading, @NonNull RecyclerView rvItems, @NonNull TextView tvEmpty, @NonNull TextView tvLoadingText) {
    this.rootView = rootView;
    this.btnAddTryon = btnAddTryon;
    this.btnCancelLoading = btnCancelLoading;
    this.btnChangeBatch = btnChangeBatch;
    this.btnClose = btnClose;
    this.flLoading = flLoading;
    this.lottieLoading = lottieLoading;
    this.rvItems = rvItems;
    this.tvEmpty = tvEmpty;
    this.tvLoadingText = tvLoadingText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAdjustOutfitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is unattached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAdjustOutfitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is a separate addView step; attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_adjust_outfit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAdjustOutfitBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a single exit: any lookup that returns null breaks out with id set to
    // that view's id, and only the path where all nine are found constructs the binding.
    missingId: {
      id = R.id.btn_add_tryon;
      TextView btnAddTryon = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTryon == null) {
        break missingId;
      }

      id = R.id.btn_cancel_loading;
      TextView btnCancelLoading = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelLoading == null) {
        break missingId;
      }

      id = R.id.btn_change_batch;
      TextView btnChangeBatch = ViewBindings.findChildViewById(rootView, id);
      if (btnChangeBatch == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.lottie_loading;
      // A child of another type under this id would make the assignment throw ClassCastException.
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, matching getRoot's return type.
      return new DialogAdjustOutfitBinding((FrameLayout) rootView, btnAddTryon, btnCancelLoading, btnChangeBatch, btnClose, flLoading, lottieLoading, rvItems, tvEmpty, tvLoadingText);
    }
    // Names the first missing child; for example, fl_loading when the loading overlay is absent
    // but the buttons before it were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
