/*
 * Binds the style layout, a ConstraintLayout root holding a RecyclerView and a title text view,
 * each kept as a final non-null field. The two inflate methods share one path into bind. bind
 * looks up recycler_style and then tv_title, and throws naming whichever one is missing first.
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

public final class FragmentInfoCollectionStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerStyle;

  @NonNull
  public final TextView tvTitle;

  private FragmentInfoCollectionStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerStyle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerStyle = recyclerStyle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCollectionStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form called with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoCollectionStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_collection_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCollectionStyleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recycler_style;
      // The result is assigned straight to a RecyclerView. If the layout gives this ID to some
      // other view type, this line throws ClassCastException instead of yielding null.
      RecyclerView recyclerStyle = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStyle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentInfoCollectionStyleBinding((ConstraintLayout) rootView, recyclerStyle,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, the same as in the other bind methods
    // here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
