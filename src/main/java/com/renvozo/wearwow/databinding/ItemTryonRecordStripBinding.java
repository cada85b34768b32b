/*
 * Wraps the item_tryon_record_strip layout: a FrameLayout root holding a strip ImageView and a
 * selected-border view. Both inflate overloads end in bind, which looks up the image and then the
 * border and returns a binding only when both are found; otherwise it throws NullPointerException
 * with the resource name of the first missing id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemTryonRecordStripBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivStrip;

  @NonNull
  public final View viewSelectedBorder;

  /**
   * Private; bind is the only caller, and only after both lookups succeed.
   */
  private ItemTryonRecordStripBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivStrip,
      @NonNull View viewSelectedBorder) {
    this.rootView = rootView;
    this.ivStrip = ivStrip;
    this.viewSelectedBorder = viewSelectedBorder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTryonRecordStripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTryonRecordStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call; the parent is used for layout params, and attaching
    // below with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_tryon_record_strip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTryonRecordStripBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id holds the id of the lookup in progress, so a break leaves it on the failed one; if
    // iv_strip is absent, the message names iv_strip and the border is never looked up.
    missingId: {
      id = R.id.iv_strip;
      ImageView ivStrip = ViewBindings.findChildViewById(rootView, id);
      if (ivStrip == null) {
        break missingId;
      }

      id = R.id.view_selected_border;
      View viewSelectedBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedBorder == null) {
        break missingId;
      }

      // The cast needs the root to be a FrameLayout.
      return new ItemTryonRecordStripBinding((FrameLayout) rootView, ivStrip, viewSelectedBorder);
    }
    // Converts the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
