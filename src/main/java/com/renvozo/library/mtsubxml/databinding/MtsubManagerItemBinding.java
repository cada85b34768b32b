/*
 * Binds the mtsub_manager_item layout, whose root is itself the mtsubManagerLl view, plus two text
 * views found beneath it. Both inflate overloads go through bind, which throws a
 * NullPointerException naming the first missing child id. One field is therefore the root itself
 * rather than the result of a child lookup.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;

public final class MtsubManagerItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView, exposed under its layout id.
   */
  @NonNull
  public final LinearLayoutCompat mtsubManagerLl;

  @NonNull
  public final AppCompatTextView mtsubManagerVipDec;

  @NonNull
  public final AppCompatTextView mtsubManagerVipName;

  private MtsubManagerItemBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat mtsubManagerLl, @NonNull AppCompatTextView mtsubManagerVipDec,
      @NonNull AppCompatTextView mtsubManagerVipName) {
    this.rootView = rootView;
    this.mtsubManagerLl = mtsubManagerLl;
    this.mtsubManagerVipDec = mtsubManagerVipDec;
    this.mtsubManagerVipName = mtsubManagerVipName;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubManagerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent must be non-null when attachToParent is true. Even when not attaching, parent is used
    // for layout params.
    View root = inflater.inflate(R.layout.mtsub_manager_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubManagerItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up because findChildViewById only searches below the
      // root. A root of another type throws ClassCastException here.
      LinearLayoutCompat mtsubManagerLl = (LinearLayoutCompat) rootView;

      id = R.id.mtsub_manager_vip_dec;
      AppCompatTextView mtsubManagerVipDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubManagerVipDec == null) {
        break missingId;
      }

      id = R.id.mtsub_manager_vip_name;
      AppCompatTextView mtsubManagerVipName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubManagerVipName == null) {
        break missingId;
      }

      return new MtsubManagerItemBinding((LinearLayoutCompat) rootView, mtsubManagerLl,
          mtsubManagerVipDec, mtsubManagerVipName);
    }
    // Reached only by a break, with id set to the id whose lookup returned null. getResourceName
    // turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
