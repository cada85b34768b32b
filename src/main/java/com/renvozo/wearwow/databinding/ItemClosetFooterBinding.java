/*
 * Binds the item_closet_footer layout, a LinearLayout root with a single footer text. inflate
 * inflates the layout and calls bind, which finds tv_footer and throws a NullPointerException
 * naming it when it is absent.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ItemClosetFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFooter;

  private ItemClosetFooterBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFooter) {
    this.rootView = rootView;
    this.tvFooter = tvFooter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemClosetFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemClosetFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view, so the parent only contributes layout parameters.
    // Attachment is done below, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_closet_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemClosetFooterBinding bind(@NonNull View rootView) {
    // With only one lookup there is no labeled block; the missing id is already known and is
    // reported directly.
    int id = R.id.tv_footer;
    TextView tvFooter = ViewBindings.findChildViewById(rootView, id);
    if (tvFooter == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Throws ClassCastException if the root is not a LinearLayout.
    return new ItemClosetFooterBinding((LinearLayout) rootView, tvFooter);
  }
}
