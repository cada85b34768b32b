/*
 * Holds typed references to the body-type step of the info collection flow: a RecyclerView and a
 * title text inside a LinearLayout root. inflate builds the layout and passes its root to bind.
 * bind finds both children and returns a binding, or throws naming the first id it could not find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * FragmentInfoCollectionBodyTypeBinding
 *
 * 信息收集-体型选择 Fragment ViewBinding
 *
 * @package com.renvozo.wearwow.databinding
 */
public final class FragmentInfoCollectionBodyTypeBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout, so the layout's top element must be a LinearLayout or
   * a ClassCastException is thrown.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerBodyType;

  @NonNull
  public final TextView tvTitle;

  private FragmentInfoCollectionBodyTypeBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerBodyType, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerBodyType = recyclerBodyType;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoCollectionBodyTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoCollectionBodyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true, the view is added by the addView
    // below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_info_collection_body_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoCollectionBodyTypeBinding bind(@NonNull View rootView) {
    int id;
    // The id is assigned before each lookup, so a break leaves it naming the absent view. If
    // recycler_body_type is absent, tv_title is never searched and the message names
    // recycler_body_type.
    missingId: {
      id = R.id.recycler_body_type;
      RecyclerView recyclerBodyType = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBodyType == null) {
        break missingId;
      }

      // The same tv_title id appears in other info collection layouts; the lookup searches only
      // under this rootView, so those layouts cannot clash with it.
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentInfoCollectionBodyTypeBinding((LinearLayout) rootView, recyclerBodyType,
          tvTitle);
    }
    // Builds the exception message from the full resource name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
