/*
 * Holds typed references to the gender step of the info collection flow: three MaterialButtons and
 * a title text inside a LinearLayout root. Either inflate overload builds the layout and passes
 * its root to bind. bind finds the four children in a fixed order and returns a binding holding
 * them, or throws naming the first id it could not find. getRoot returns the LinearLayout given to
 * bind.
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
 * FragmentInfoCollectionGenderBinding
 *
 * 信息收集-性别选择 Fragment ViewBinding
 *
 * @package com.renvozo.wearwow.databinding
 */
public final class FragmentInfoCollectionGenderBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so another root type fails with a ClassCastException
   * once all lookups have succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnGenderFemale;

  @NonNull
  public final MaterialButton btnGenderMale;

  @NonNull
  public final MaterialButton btnGenderPreferNot;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances exist only after bind has null-checked each of these views.
   */
  private FragmentInfoCollectionGenderBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnGenderFemale, @NonNull MaterialButton btnGenderMale,
      @NonNull MaterialButton btnGenderPreferNot, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGenderFemale = btnGenderFemale;
    this.btnGenderMale = btnGenderMale;
    this.btnGenderPreferNot = btnGenderPreferNot;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCollectionGenderBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater drops layout_ attributes on the root element.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoCollectionGenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a true attachToParent is handled by addView below, and a null
    // parent then throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_info_collection_gender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCollectionGenderBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break keeps the absent one. If btn_gender_female
    // is found but btn_gender_male is not, the message names btn_gender_male and the last two ids
    // are never searched.
    missingId: {
      id = R.id.btn_gender_female;
      MaterialButton btnGenderFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderFemale == null) {
        break missingId;
      }

      id = R.id.btn_gender_male;
      MaterialButton btnGenderMale = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderMale == null) {
        break missingId;
      }

      id = R.id.btn_gender_prefer_not;
      MaterialButton btnGenderPreferNot = ViewBindings.findChildViewById(rootView, id);
      if (btnGenderPreferNot == null) {
        break missingId;
      }

      // tv_title is searched only under this rootView, so other layouts using the same id cannot
      // interfere.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentInfoCollectionGenderBinding((LinearLayout) rootView, btnGenderFemale,
          btnGenderMale, btnGenderPreferNot, tvTitle);
    }
    // Builds the exception message from the full resource name of the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
