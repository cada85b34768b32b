/*
 * Wraps the item_wheel_option layout, whose root is itself a TextView, so the binding's root and
 * tvOption are the same view and bind does no child lookup. Both inflate overloads end in bind,
 * which fails only on a null or non-TextView root.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvozo.wearwow.R;

public final class ItemWheelOptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvOption;

  private ItemWheelOptionBinding(@NonNull TextView rootView, @NonNull TextView tvOption) {
    this.rootView = rootView;
    this.tvOption = tvOption;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWheelOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWheelOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and done below on request, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_wheel_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWheelOptionBinding bind(@NonNull View rootView) {
    // With no child lookup to fail, a null root is the one case that gets a NullPointerException,
    // named after the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the option view, so this cast and the one below give the same object; a
    // non-TextView root throws ClassCastException.
    TextView tvOption = (TextView) rootView;

    return new ItemWheelOptionBinding((TextView) rootView, tvOption);
  }
}
