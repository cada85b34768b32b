/*
 * Binds the AI match "more" popup: a favorite row with its icon and label, plus save, schedule and
 * share rows. inflate builds the tree and passes it to bind, which resolves all six children in
 * sequence. Every child is required, so the holder is returned only when all exist; otherwise a
 * NullPointerException names the first missing ID. The fields are final, so a binding always
 * points at the views it was built with.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class PopupAiMatchMoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iconFavorite;

  @NonNull
  public final LinearLayout itemFavorite;

  @NonNull
  public final LinearLayout itemSave;

  @NonNull
  public final LinearLayout itemSchedule;

  @NonNull
  public final LinearLayout itemShare;

  @NonNull
  public final TextView textFavorite;

  /**
   * Seven references, all checked non-null by bind before this private constructor runs.
   */
  private PopupAiMatchMoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconFavorite,
      @NonNull LinearLayout itemFavorite, @NonNull LinearLayout itemSave,
      @NonNull LinearLayout itemSchedule, @NonNull LinearLayout itemShare,
      @NonNull TextView textFavorite) {
    this.rootView = rootView;
    this.iconFavorite = iconFavorite;
    this.itemFavorite = itemFavorite;
    this.itemSave = itemSave;
    this.itemSchedule = itemSchedule;
    this.itemShare = itemShare;
    this.textFavorite = textFavorite;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupAiMatchMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupAiMatchMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params. When attachToParent is true the view is added below,
    // so the returned root is the popup layout either way.
    View root = inflater.inflate(R.layout.popup_ai_match_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupAiMatchMoreBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup. If item_save is absent, for example, the block breaks
    // with id equal to item_save and the later three lookups never run.
    missingId: {
      id = R.id.icon_favorite;
      ImageView iconFavorite = ViewBindings.findChildViewById(rootView, id);
      if (iconFavorite == null) {
        break missingId;
      }

      id = R.id.item_favorite;
      LinearLayout itemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (itemFavorite == null) {
        break missingId;
      }

      id = R.id.item_save;
      LinearLayout itemSave = ViewBindings.findChildViewById(rootView, id);
      if (itemSave == null) {
        break missingId;
      }

      id = R.id.item_schedule;
      LinearLayout itemSchedule = ViewBindings.findChildViewById(rootView, id);
      if (itemSchedule == null) {
        break missingId;
      }

      id = R.id.item_share;
      LinearLayout itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }

      id = R.id.text_favorite;
      TextView textFavorite = ViewBindings.findChildViewById(rootView, id);
      if (textFavorite == null) {
        break missingId;
      }

      // The cast to LinearLayout assumes that root type; any other type ends in
      // ClassCastException.
      return new PopupAiMatchMoreBinding((LinearLayout) rootView, iconFavorite, itemFavorite,
          itemSave, itemSchedule, itemShare, textFavorite);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
