/*
 * Binds the mtsub_vip__activity_vip_sub_manager_google layout, whose root is a LinearLayout, to
 * two required children: a FontIconView and a TextView. Inflation passes through bind, which finds
 * both by id in order and throws a NullPointerException naming the first one missing, so a
 * returned instance never holds a null view.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class MtsubVipActivityVipSubManagerGoogleBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the root to it; a layout with another top view fails
   * that cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FontIconView mtsubVipIvVipSubMamangerTitleGoBack;

  @NonNull
  public final TextView tvGotoGoogleDec;

  private MtsubVipActivityVipSubManagerGoogleBinding(@NonNull LinearLayout rootView,
      @NonNull FontIconView mtsubVipIvVipSubMamangerTitleGoBack,
      @NonNull TextView tvGotoGoogleDec) {
    this.rootView = rootView;
    this.mtsubVipIvVipSubMamangerTitleGoBack = mtsubVipIvVipSubMamangerTitleGoBack;
    this.tvGotoGoogleDec = tvGotoGoogleDec;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MtsubVipActivityVipSubManagerGoogleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipActivityVipSubManagerGoogleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so root is the layout's top view; when attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.mtsub_vip__activity_vip_sub_manager_google, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipActivityVipSubManagerGoogleBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.mtsub_vip__iv_vip_sub_mamanger_title_go_back;
      FontIconView mtsubVipIvVipSubMamangerTitleGoBack = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubMamangerTitleGoBack == null) {
        break missingId;
      }

      // Searched only after the go-back view was found; if both are missing, the message names the
      // go-back id.
      id = R.id.tv_goto_google_dec;
      TextView tvGotoGoogleDec = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoGoogleDec == null) {
        break missingId;
      }

      return new MtsubVipActivityVipSubManagerGoogleBinding((LinearLayout) rootView,
          mtsubVipIvVipSubMamangerTitleGoBack, tvGotoGoogleDec);
    }
    // id is the last value assigned before the break, which is the first lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
