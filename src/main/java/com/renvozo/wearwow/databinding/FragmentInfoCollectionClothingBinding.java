/*
 * Holds typed references to the clothing step of the info collection flow: three MaterialButtons
 * and a title text inside a LinearLayout root. Either inflate overload builds the layout and
 * passes its root to bind. bind finds the four children in a fixed order and returns a binding
 * holding them, or throws naming the first id it could not find. getRoot returns the LinearLayout
 * given to bind.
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

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;

/**
 * FragmentInfoCollectionClothingBinding
 *
 * 信息收集-服装类型选择 Fragment ViewBinding
 *
 * @package com.renvozo.wearwow.databinding
 */
public final class FragmentInfoCollectionClothingBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so another root type fails with a ClassCastException
   * after the four lookups succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnClothingBoth;

  @NonNull
  public final MaterialButton btnClothingMen;

  @NonNull
  public final MaterialButton btnClothingWomen;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so the only way in is through bind, which has already null-checked each argument.
   */
  private FragmentInfoCollectionClothingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnClothingBoth, @NonNull MaterialButton btnClothingMen,
      @NonNull MaterialButton btnClothingWomen, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClothingBoth = btnClothingBoth;
    this.btnClothingMen = btnClothingMen;
    this.btnClothingWomen = btnClothingWomen;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCollectionClothingBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means layout_ attributes on the root element are dropped by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoCollectionClothingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; if attachToParent is true, the explicit addView does it, and a
    // null parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_info_collection_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCollectionClothingBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break keeps the absent one. If btn_clothing_both
    // and btn_clothing_men are found but btn_clothing_women is not, the message names
    // btn_clothing_women and tv_title is never looked up.
    missingId: {
      id = R.id.btn_clothing_both;
      MaterialButton btnClothingBoth = ViewBindings.findChildViewById(rootView, id);
      if (btnClothingBoth == null) {
        break missingId;
      }

      id = R.id.btn_clothing_men;
      MaterialButton btnClothingMen = ViewBindings.findChildViewById(rootView, id);
      if (btnClothingMen == null) {
        break missingId;
      }

      id = R.id.btn_clothing_women;
      MaterialButton btnClothingWomen = ViewBindings.findChildViewById(rootView, id);
      if (btnClothingWomen == null) {
        break missingId;
      }

      // tv_title is looked up only under this rootView, so the same id used in other layouts does
      // not interfere.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups returned a view.
      return new FragmentInfoCollectionClothingBinding((LinearLayout) rootView, btnClothingBoth,
          btnClothingMen, btnClothingWomen, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
