/*
 * Builds a typed holder for the views of the mtsub_vip__activity_vip_sub_all_manager layout. Both
 * inflate overloads create the view tree and pass its root to bind. bind finds three required
 * children by id, casts the root to NestedScrollView and only then calls the private constructor.
 * A missing child ends bind with a NullPointerException naming its resource, so any instance
 * returned holds three non-null views inside the root it wraps.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class MtsubVipActivityVipSubAllManagerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatTextView mtsubVipIvVipSubAllDec;

  @NonNull
  public final RecyclerView mtsubVipIvVipSubAllRecycler;

  @NonNull
  public final FontIconView mtsubVipIvVipSubMamangerTitleGoBack;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private MtsubVipActivityVipSubAllManagerBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatTextView mtsubVipIvVipSubAllDec,
      @NonNull RecyclerView mtsubVipIvVipSubAllRecycler,
      @NonNull FontIconView mtsubVipIvVipSubMamangerTitleGoBack) {
    this.rootView = rootView;
    this.mtsubVipIvVipSubAllDec = mtsubVipIvVipSubAllDec;
    this.mtsubVipIvVipSubAllRecycler = mtsubVipIvVipSubAllRecycler;
    this.mtsubVipIvVipSubMamangerTitleGoBack = mtsubVipIvVipSubMamangerTitleGoBack;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipActivityVipSubAllManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a parent and is attached to nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipActivityVipSubAllManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout's own root instead of parent;
    // parent, if given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_all_manager, parent, false);
    // Passing attachToParent as true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipActivityVipSubAllManagerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.mtsub_vip__iv_vip_sub_all_dec;
      AppCompatTextView mtsubVipIvVipSubAllDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubAllDec == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_all_recycler;
      RecyclerView mtsubVipIvVipSubAllRecycler = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubAllRecycler == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back;
      FontIconView mtsubVipIvVipSubMamangerTitleGoBack = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubMamangerTitleGoBack == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the layout's top view is a NestedScrollView.
      return new MtsubVipActivityVipSubAllManagerBinding((NestedScrollView) rootView,
          mtsubVipIvVipSubAllDec, mtsubVipIvVipSubAllRecycler, mtsubVipIvVipSubMamangerTitleGoBack);
    }
    // Reached only through a break. For example, if the recycler is missing, id holds
    // R.id.mtsub_vip__iv_vip_sub_all_recycler, the go-back view is never searched, and the
    // recycler's full resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
