/*
 * Wraps the item_mine_entrance layout, whose root is a CardView. The binding holds typed
 * references to two images, a horizontal-or-vertical LinearLayout and a title text. Both inflate
 * paths create the view tree and then hand it to bind. bind resolves every child by ID and is the
 * only place that calls the private constructor. The fields are final, so a binding stays tied to
 * the one tree it was built from.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemMineEntranceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivEntranceImage;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final LinearLayout layoutLeft;

  @NonNull
  public final TextView tvTitle;

  private ItemMineEntranceBinding(@NonNull CardView rootView, @NonNull ImageView ivEntranceImage,
      @NonNull ImageView ivIcon, @NonNull LinearLayout layoutLeft, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivEntranceImage = ivEntranceImage;
    this.ivIcon = ivIcon;
    this.layoutLeft = layoutLeft;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineEntranceBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineEntranceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attachment is
    // always false here and is done by hand below, so attachToParent set to true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.item_mine_entrance, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineEntranceBinding bind(@NonNull View rootView) {
    int id;
    // The id variable keeps the last ID looked up, so a break names the first missing view.
    // Lookups run in field order, so if iv_icon and tv_title are both absent the error reports
    // iv_icon.
    missingId: {
      id = R.id.iv_entrance_image;
      ImageView ivEntranceImage = ViewBindings.findChildViewById(rootView, id);
      if (ivEntranceImage == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layout_left;
      LinearLayout layoutLeft = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeft == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException instead of the missing-view error if the root handed to bind is
      // not a CardView.
      return new ItemMineEntranceBinding((CardView) rootView, ivEntranceImage, ivIcon, layoutLeft,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
