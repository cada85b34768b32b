/*
 * Binds the activity_profile layout: eight rows, each wrapped in its own ItemProfileRowBinding,
 * plus a TitleHeaderView. bind finds the top view of each row by ID and binds it at once with
 * ItemProfileRowBinding.bind, so callers reach a row's children through the nested binding and not
 * through the raw view. Lookups follow a fixed order, and the first missing ID ends the process
 * with a NullPointerException. The binding is built only when all nine are present.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

/**
 * The root is private behind getRoot; the nine public fields are set once in the constructor.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each row field is a separate ItemProfileRowBinding over a different row view, so the same
   * child field on two rows refers to two different views.
   */
  @NonNull
  public final ItemProfileRowBinding itemApparelType;

  @NonNull
  public final ItemProfileRowBinding itemBodyShape;

  @NonNull
  public final ItemProfileRowBinding itemBodySize;

  @NonNull
  public final ItemProfileRowBinding itemGender;

  @NonNull
  public final ItemProfileRowBinding itemHeight;

  @NonNull
  public final ItemProfileRowBinding itemPhotos;

  @NonNull
  public final ItemProfileRowBinding itemPriceRange;

  @NonNull
  public final ItemProfileRowBinding itemStylePreference;

  @NonNull
  public final TitleHeaderView titleHeader;

  /**
   * Receives nested row bindings, not views, and stores them without checks.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull ItemProfileRowBinding itemApparelType, @NonNull ItemProfileRowBinding itemBodyShape,
      @NonNull ItemProfileRowBinding itemBodySize, @NonNull ItemProfileRowBinding itemGender,
      @NonNull ItemProfileRowBinding itemHeight, @NonNull ItemProfileRowBinding itemPhotos,
      @NonNull ItemProfileRowBinding itemPriceRange,
      @NonNull ItemProfileRowBinding itemStylePreference, @NonNull TitleHeaderView titleHeader) {
    this.rootView = rootView;
    this.itemApparelType = itemApparelType;
    this.itemBodyShape = itemBodyShape;
    this.itemBodySize = itemBodySize;
    this.itemGender = itemGender;
    this.itemHeight = itemHeight;
    this.itemPhotos = itemPhotos;
    this.itemPriceRange = itemPriceRange;
    this.itemStylePreference = itemStylePreference;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params during inflation, and attachToRoot is always false.
   * Attaching happens through addView, which needs a non-null parent when attachToParent is true.
   */
  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before every lookup, so after a break it names the missing view. For example, if
    // the first three rows are found but item_gender is not, id is R.id.item_gender.
    missingId: {
      id = R.id.item_apparel_type;
      View itemApparelType = ViewBindings.findChildViewById(rootView, id);
      if (itemApparelType == null) {
        break missingId;
      }
      // The row is bound only after its null check passes, so ItemProfileRowBinding.bind never
      // receives null. Only the binding built from the row is kept, not the raw view.
      ItemProfileRowBinding binding_itemApparelType = ItemProfileRowBinding.bind(itemApparelType);

      id = R.id.item_body_shape;
      View itemBodyShape = ViewBindings.findChildViewById(rootView, id);
      if (itemBodyShape == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemBodyShape = ItemProfileRowBinding.bind(itemBodyShape);

      id = R.id.item_body_size;
      View itemBodySize = ViewBindings.findChildViewById(rootView, id);
      if (itemBodySize == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemBodySize = ItemProfileRowBinding.bind(itemBodySize);

      id = R.id.item_gender;
      View itemGender = ViewBindings.findChildViewById(rootView, id);
      if (itemGender == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemGender = ItemProfileRowBinding.bind(itemGender);

      id = R.id.item_height;
      View itemHeight = ViewBindings.findChildViewById(rootView, id);
      if (itemHeight == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemHeight = ItemProfileRowBinding.bind(itemHeight);

      id = R.id.item_photos;
      View itemPhotos = ViewBindings.findChildViewById(rootView, id);
      if (itemPhotos == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemPhotos = ItemProfileRowBinding.bind(itemPhotos);

      id = R.id.item_price_range;
      View itemPriceRange = ViewBindings.findChildViewById(rootView, id);
      if (itemPriceRange == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemPriceRange = ItemProfileRowBinding.bind(itemPriceRange);

      id = R.id.item_style_preference;
      View itemStylePreference = ViewBindings.findChildViewById(rootView, id);
      if (itemStylePreference == null) {
        break missingId;
      }
      ItemProfileRowBinding binding_itemStylePreference = ItemProfileRowBinding.bind(itemStylePreference);

      // titleHeader is the only field here that holds a view directly, and it is looked up last,
      // after all eight rows.
      id = R.id.title_header;
      TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind was given anything other than a
      // LinearLayout.
      return new ActivityProfileBinding((LinearLayout) rootView, binding_itemApparelType,
          binding_itemBodyShape, binding_itemBodySize, binding_itemGender, binding_itemHeight,
          binding_itemPhotos, binding_itemPriceRange, binding_itemStylePreference, titleHeader);
    }
    // Turns the failing ID into its resource name, for example package:id/item_gender, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
