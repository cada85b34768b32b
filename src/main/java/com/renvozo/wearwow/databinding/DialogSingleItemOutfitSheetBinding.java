/*
 * Wraps the single-item outfit sheet layout, exposing fourteen child views under a LinearLayout
 * root: action controls, two image views, wear value and date rows, and a history RecyclerView
 * with a separate empty-state container. Callers either use inflate, which builds the tree and
 * delegates to bind, or call bind directly on a tree inflated elsewhere. bind looks up each child
 * by id in a fixed order and builds the binding only when all fourteen are found; otherwise it
 * throws, naming the first missing one. Each call produces a fresh holder over the views it is
 * given, with no state shared between instances.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogSingleItemOutfitSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as a ConstraintLayout rather than a Button, so callers attach listeners to the container
   * view itself.
   */
  @NonNull
  public final ConstraintLayout btnAiMatch;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnFreeMatch;

  @NonNull
  public final ImageView ivItem;

  @NonNull
  public final ImageView ivPurpleStarSheet;

  /**
   * Bound together with rvOutfitHistory; both are always present, so showing one and hiding the
   * other is left to the caller.
   */
  @NonNull
  public final FrameLayout layoutOutfitHistoryEmpty;

  @NonNull
  public final LinearLayout layoutWear;

  @NonNull
  public final LinearLayout layoutWearDate;

  @NonNull
  public final RecyclerView rvOutfitHistory;

  @NonNull
  public final TextView tvAiMatchSheet;

  @NonNull
  public final TextView tvOutfitHistoryTitle;

  @NonNull
  public final TextView tvWearDate;

  @NonNull
  public final TextView tvWearUnit;

  @NonNull
  public final TextView tvWearValue;

  private DialogSingleItemOutfitSheetBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout btnAiMatch, @NonNull ImageButton btnClose,
      @NonNull TextView btnFreeMatch, @NonNull ImageView ivItem,
      @NonNull ImageView ivPurpleStarSheet, @NonNull FrameLayout layoutOutfitHistoryEmpty,
      @NonNull LinearLayout layoutWear, @NonNull LinearLayout layoutWearDate,
      @NonNull RecyclerView rvOutfitHistory, @NonNull TextView tvAiMatchSheet,
      @NonNull TextView tvOutfitHistoryTitle, @NonNull TextView tvWearDate,
      @NonNull TextView tvWearUnit, @NonNull TextView tvWearValue) {
    this.rootView = rootView;
    this.btnAiMatch = btnAiMatch;
    this.btnClose = btnClose;
    this.btnFreeMatch = btnFreeMatch;
    this.ivItem = ivItem;
    this.ivPurpleStarSheet = ivPurpleStarSheet;
    this.layoutOutfitHistoryEmpty = layoutOutfitHistoryEmpty;
    this.layoutWear = layoutWear;
    this.layoutWearDate = layoutWearDate;
    this.rvOutfitHistory = rvOutfitHistory;
    this.tvAiMatchSheet = tvAiMatchSheet;
    this.tvOutfitHistoryTitle = tvOutfitHistoryTitle;
    this.tvWearDate = tvWearDate;
    this.tvWearUnit = tvWearUnit;
    this.tvWearValue = tvWearValue;
  }

  /**
   * Get the root view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of the layout.
   */
  @NonNull
  public static DialogSingleItemOutfitSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout parameters declared on the root element are not resolved against
    // any container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of the layout, optionally attaching to a parent.
   */
  @NonNull
  public static DialogSingleItemOutfitSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // The attach step is done by hand after inflating; a true attachToRoot with a null parent
    // would fail at addView, so callers passing true must supply a parent.
    View root = inflater.inflate(R.layout.dialog_single_item_outfit_sheet, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an inflated root view to a new instance of the layout.
   */
  @NonNull
  public static DialogSingleItemOutfitSheetBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // With fourteen lookups in sequence, only the first absent view is reported; for example, if
    // iv_item and tv_wear_value were both missing, the error names iv_item and the later checks
    // never run.
    missingId: {
      id = R.id.btn_ai_match;
      ConstraintLayout btnAiMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnAiMatch == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_free_match;
      TextView btnFreeMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnFreeMatch == null) {
        break missingId;
      }

      id = R.id.iv_item;
      ImageView ivItem = ViewBindings.findChildViewById(rootView, id);
      if (ivItem == null) {
        break missingId;
      }

      id = R.id.iv_purple_star_sheet;
      ImageView ivPurpleStarSheet = ViewBindings.findChildViewById(rootView, id);
      if (ivPurpleStarSheet == null) {
        break missingId;
      }

      id = R.id.layout_outfit_history_empty;
      FrameLayout layoutOutfitHistoryEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutOutfitHistoryEmpty == null) {
        break missingId;
      }

      id = R.id.layout_wear;
      LinearLayout layoutWear = ViewBindings.findChildViewById(rootView, id);
      if (layoutWear == null) {
        break missingId;
      }

      id = R.id.layout_wear_date;
      LinearLayout layoutWearDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutWearDate == null) {
        break missingId;
      }

      id = R.id.rv_outfit_history;
      RecyclerView rvOutfitHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvOutfitHistory == null) {
        break missingId;
      }

      id = R.id.tv_ai_match_sheet;
      TextView tvAiMatchSheet = ViewBindings.findChildViewById(rootView, id);
      if (tvAiMatchSheet == null) {
        break missingId;
      }

      id = R.id.tv_outfit_history_title;
      TextView tvOutfitHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOutfitHistoryTitle == null) {
        break missingId;
      }

      id = R.id.tv_wear_date;
      TextView tvWearDate = ViewBindings.findChildViewById(rootView, id);
      if (tvWearDate == null) {
        break missingId;
      }

      id = R.id.tv_wear_unit;
      TextView tvWearUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvWearUnit == null) {
        break missingId;
      }

      id = R.id.tv_wear_value;
      TextView tvWearValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWearValue == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly; the root cast requires the
      // layout's top element to be a LinearLayout.
      return new DialogSingleItemOutfitSheetBinding((LinearLayout) rootView, btnAiMatch, btnClose,
          btnFreeMatch, ivItem, ivPurpleStarSheet, layoutOutfitHistoryEmpty, layoutWear,
          layoutWearDate, rvOutfitHistory, tvAiMatchSheet, tvOutfitHistoryTitle, tvWearDate,
          tvWearUnit, tvWearValue);
    }
    // Reached only through a break, so id holds the value assigned just before the lookup that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown instead of returning null, so the @NonNull return holds for every
    // call that completes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
