/*
 * Builds and holds the view references for the home add bottom sheet: a close button, four option
 * cards (album import, camera upload, free match, try same style), and the sheet container.
 * inflate creates the layout detached, optionally attaches it, and passes the root to bind. bind
 * checks all six views in order and either wraps them with the root in a holder whose fields never
 * change, or throws, naming the first missing view.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class BottomSheetHomeAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final CardView cardAlbumImport;

  @NonNull
  public final CardView cardCameraUpload;

  @NonNull
  public final CardView cardFreeMatch;

  @NonNull
  public final CardView cardTrySameStyle;

  @NonNull
  public final LinearLayout sheetContainer;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private BottomSheetHomeAddBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull CardView cardAlbumImport,
      @NonNull CardView cardCameraUpload, @NonNull CardView cardFreeMatch,
      @NonNull CardView cardTrySameStyle, @NonNull LinearLayout sheetContainer) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.cardAlbumImport = cardAlbumImport;
    this.cardCameraUpload = cardCameraUpload;
    this.cardFreeMatch = cardFreeMatch;
    this.cardTrySameStyle = cardTrySameStyle;
    this.sheetContainer = sheetContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetHomeAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params from the layout are not applied until the caller
    // places the view in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetHomeAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so its layout params apply; attach stays false so inflate returns the
    // sheet's own root rather than parent. With attachToParent true, a null parent makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.bottom_sheet_home_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetHomeAddBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step sets id before looking up its view, so a break exits with id on the missing one.
    // If card_free_match is missing, id stays at R.id.card_free_match and the try-same-style and
    // sheet-container lookups never run.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.card_album_import;
      CardView cardAlbumImport = ViewBindings.findChildViewById(rootView, id);
      if (cardAlbumImport == null) {
        break missingId;
      }

      id = R.id.card_camera_upload;
      CardView cardCameraUpload = ViewBindings.findChildViewById(rootView, id);
      if (cardCameraUpload == null) {
        break missingId;
      }

      id = R.id.card_free_match;
      CardView cardFreeMatch = ViewBindings.findChildViewById(rootView, id);
      if (cardFreeMatch == null) {
        break missingId;
      }

      id = R.id.card_try_same_style;
      CardView cardTrySameStyle = ViewBindings.findChildViewById(rootView, id);
      if (cardTrySameStyle == null) {
        break missingId;
      }

      id = R.id.sheet_container;
      LinearLayout sheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (sheetContainer == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if rootView
      // is not a LinearLayout.
      return new BottomSheetHomeAddBinding((LinearLayout) rootView, btnClose, cardAlbumImport,
          cardCameraUpload, cardFreeMatch, cardTrySameStyle, sheetContainer);
    }
    // getResourceName turns the numeric ID into its full resource name, so the exception
    // identifies which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
