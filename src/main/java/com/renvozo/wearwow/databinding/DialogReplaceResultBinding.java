/*
 * Wraps the dialog_replace_result layout: bind resolves seven required children by id, including a
 * SuitPinCardView and a loading overlay, and stores them with the FrameLayout root. Both inflate
 * overloads finish in bind, so every binding has passed the same lookups. If a child is missing,
 * bind throws a NullPointerException naming the first absent id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

public final class DialogReplaceResultBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnSaveOutfit;

  @NonNull
  public final TextView btnTryon;

  @NonNull
  public final LinearLayout contentPanel;

  /**
   * Bound as a separate FrameLayout child; nothing in this class changes its visibility.
   */
  @NonNull
  public final FrameLayout loadingOverlay;

  @NonNull
  public final SuitPinCardView suitPinCard;

  @NonNull
  public final TextView tvTitle;

  private DialogReplaceResultBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnSaveOutfit, @NonNull TextView btnTryon,
      @NonNull LinearLayout contentPanel, @NonNull FrameLayout loadingOverlay,
      @NonNull SuitPinCardView suitPinCard, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSaveOutfit = btnSaveOutfit;
    this.btnTryon = btnTryon;
    this.contentPanel = contentPanel;
    this.loadingOverlay = loadingOverlay;
    this.suitPinCard = suitPinCard;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReplaceResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, without a parent to resolve the root's layout params against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReplaceResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; the addView below needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_replace_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReplaceResultBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each break leaves this block with id set to the view that was missing.
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_save_outfit;
      TextView btnSaveOutfit = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveOutfit == null) {
        break missingId;
      }

      id = R.id.btn_tryon;
      TextView btnTryon = ViewBindings.findChildViewById(rootView, id);
      if (btnTryon == null) {
        break missingId;
      }

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.loading_overlay;
      FrameLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // The assignment casts to SuitPinCardView, so a view of another type under this id fails
      // with ClassCastException rather than the missing-view error.
      id = R.id.suit_pin_card;
      SuitPinCardView suitPinCard = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCard == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All seven lookups succeeded by this point; the root is cast to FrameLayout for the
      // constructor.
      return new DialogReplaceResultBinding((FrameLayout) rootView, btnBack, btnSaveOutfit,
          btnTryon, contentPanel, loadingOverlay, suitPinCard, tvTitle);
    }
    // The failed id is resolved to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
