/*
 * Exposes the size layout as one object with non-null fields: a LinearLayout root, three
 * MaterialButton fields and a title text view. inflate creates the tree and delegates to bind.
 * bind finds btn_size_petite, btn_size_plus, btn_size_regular and tv_title in that order, returns
 * the instance only when all four exist, and throws otherwise.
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

public final class FragmentInfoCollectionSizeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSizePetite;

  @NonNull
  public final MaterialButton btnSizePlus;

  @NonNull
  public final MaterialButton btnSizeRegular;

  @NonNull
  public final TextView tvTitle;

  private FragmentInfoCollectionSizeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSizePetite, @NonNull MaterialButton btnSizePlus,
      @NonNull MaterialButton btnSizeRegular, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSizePetite = btnSizePetite;
    this.btnSizePlus = btnSizePlus;
    this.btnSizeRegular = btnSizeRegular;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCollectionSizeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the root comes back detached and without
    // layout params derived from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoCollectionSizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_collection_size, parent, false);
    // Attaching happens here rather than inside the inflater, so that the inflated root, not the
    // parent, is still what gets passed to bind.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCollectionSizeBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up. It is declared outside the labeled block so the code
    // after the block can still name the missing view.
    int id;
    missingId: {
      id = R.id.btn_size_petite;
      MaterialButton btnSizePetite = ViewBindings.findChildViewById(rootView, id);
      if (btnSizePetite == null) {
        break missingId;
      }

      id = R.id.btn_size_plus;
      MaterialButton btnSizePlus = ViewBindings.findChildViewById(rootView, id);
      if (btnSizePlus == null) {
        break missingId;
      }

      id = R.id.btn_size_regular;
      MaterialButton btnSizeRegular = ViewBindings.findChildViewById(rootView, id);
      if (btnSizeRegular == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentInfoCollectionSizeBinding((LinearLayout) rootView, btnSizePetite,
          btnSizePlus, btnSizeRegular, tvTitle);
    }
    // Reached only through a break. For example, when all three buttons are found but tv_title is
    // not, id equals R.id.tv_title and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
