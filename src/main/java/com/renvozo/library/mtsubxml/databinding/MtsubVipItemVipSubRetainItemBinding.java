/*
 * Wraps a layout whose only bound view is its RoundedImageView root. inflate builds it from the
 * layout resource, and bind casts the given root and stores it both as the private rootView and as
 * the public retainItemIv, so both fields refer to one view.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.RoundedImageView;

public final class MtsubVipItemVipSubRetainItemBinding implements ViewBinding {
  @NonNull
  private final RoundedImageView rootView;

  @NonNull
  public final RoundedImageView retainItemIv;

  private MtsubVipItemVipSubRetainItemBinding(@NonNull RoundedImageView rootView,
      @NonNull RoundedImageView retainItemIv) {
    this.rootView = rootView;
    this.retainItemIv = retainItemIv;
  }

  @Override
  @NonNull
  public RoundedImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipItemVipSubRetainItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipItemVipSubRetainItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mtsub_vip__item_vip_sub_retain_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipItemVipSubRetainItemBinding bind(@NonNull View rootView) {
    // The explicit check is needed because a cast of null succeeds in Java and no id lookup
    // touches rootView, so a null root would otherwise produce a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    RoundedImageView retainItemIv = (RoundedImageView) rootView;

    return new MtsubVipItemVipSubRetainItemBinding((RoundedImageView) rootView, retainItemIv);
  }
}
