/*
 * Holds typed references to the price-range step of the info collection flow: a RecyclerView and a
 * title text inside a ConstraintLayout root. inflate builds the layout and passes its root to
 * bind. bind finds both children and returns a binding holding them, or throws naming the first id
 * it could not find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * FragmentInfoCollectionClothingPriceRangeBinding
 *
 * 信息收集-价格区间选择 Fragment ViewBinding
 *
 * @package com.renvozo.wearwow.databinding
 */
public final class FragmentInfoCollectionClothingPriceRangeBinding implements ViewBinding {
  /**
   * bind casts its argument to ConstraintLayout, so the layout's top element must be a
   * ConstraintLayout or a ClassCastException is thrown.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerPriceRange;

  @NonNull
  public final TextView tvTitle;

  private FragmentInfoCollectionClothingPriceRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerPriceRange, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerPriceRange = recyclerPriceRange;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCollectionClothingPriceRangeBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, layout_ attributes on the root element are not applied by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoCollectionClothingPriceRangeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; a true attachToParent is handled by the addView below, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_info_collection_clothing_price_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCollectionClothingPriceRangeBinding bind(@NonNull View rootView) {
    int id;
    // The id is set before each lookup, so a failed check breaks out with id naming that view. If
    // recycler_price_range is absent, the message names it and tv_title is skipped.
    missingId: {
      id = R.id.recycler_price_range;
      RecyclerView recyclerPriceRange = ViewBindings.findChildViewById(rootView, id);
      if (recyclerPriceRange == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when both lookups returned a view.
      return new FragmentInfoCollectionClothingPriceRangeBinding((ConstraintLayout) rootView,
          recyclerPriceRange, tvTitle);
    }
    // Turns the failed int id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
