package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Holds the views of R.layout.dialog_schedule_delete. Every field is set once in bind() and is
 * never null afterwards.
 */
public final class DialogScheduleDeleteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton itemDelete;

  private DialogScheduleDeleteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton itemDelete) {
    this.rootView = rootView;
    this.itemDelete = itemDelete;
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
  public static DialogScheduleDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of the layout, optionally attaching to a parent.
   */
  @NonNull
  public static DialogScheduleDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflating with attachToRoot false returns the layout's own root, which bind() needs. Passing
    // the parent still applies its layout params.
    View root = inflater.inflate(R.layout.dialog_schedule_delete, parent, false);
    if (attachToRoot) {
      // parent must be non-null whenever attachToRoot is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an inflated root view to a new instance of the layout.
   */
  @NonNull
  public static DialogScheduleDeleteBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.item_delete;
      AppCompatButton itemDelete = ViewBindings.findChildViewById(rootView, id);
      if (itemDelete == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other type throws ClassCastException here, and only
      // after the child was found.
      return new DialogScheduleDeleteBinding((LinearLayout) rootView, itemDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
