/*
 * Binds item_season_chip, whose root view is itself the only bound view: one TextView serves as
 * both rootView and tvChip. bind therefore does no child lookup and only checks for null and
 * casts.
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

/**
 * 季节标签
 */
public final class ItemSeasonChipBinding implements ViewBinding {

  @NonNull
  private final TextView rootView;

  /**
   * 季节文本
   */
  @NonNull
  public final TextView tvChip;

  private ItemSeasonChipBinding(@NonNull TextView rootView, @NonNull TextView tvChip) {
    this.rootView = rootView;
    this.tvChip = tvChip;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonChipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonChipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_season_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonChipBinding bind(@NonNull View rootView) {
    // Casting null would succeed and produce a binding with null fields, so null is rejected here
    // first with a message naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvChip and rootView are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView tvChip = (TextView) rootView;

    return new ItemSeasonChipBinding((TextView) rootView, tvChip);
  }
}
