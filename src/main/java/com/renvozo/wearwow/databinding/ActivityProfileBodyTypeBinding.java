/*
 * Binds the activity_profile_body_type layout, a LinearLayout holding a confirm button, a
 * RecyclerView and a TitleHeaderView, to typed fields. inflate creates the tree and delegates to
 * bind. bind checks the three IDs in order and either builds the binding or throws a
 * NullPointerException that names the first absent ID.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityProfileBodyTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * Only the RecyclerView itself is referenced; this class sets no adapter or layout manager on
   * it.
   */
  @NonNull
  public final RecyclerView recyclerBodyType;

  @NonNull
  public final TitleHeaderView titleHeader;

  private ActivityProfileBodyTypeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull RecyclerView recyclerBodyType,
      @NonNull TitleHeaderView titleHeader) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.recyclerBodyType = recyclerBodyType;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileBodyTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used only for layout params, with attachToRoot false; addView is called on parent
   * when attachToParent is true, so parent must be non-null then.
   */
  @NonNull
  public static ActivityProfileBodyTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_profile_body_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBodyTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that after a break it holds the missing ID. For
    // example, if btn_confirm is found but recycler_body_type is not, id is
    // R.id.recycler_body_type and title_header is never searched.
    missingId: {
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.recycler_body_type;
      RecyclerView recyclerBodyType = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBodyType == null) {
        break missingId;
      }

      id = R.id.title_header;
      TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a LinearLayout.
      return new ActivityProfileBodyTypeBinding((LinearLayout) rootView, btnConfirm,
          recyclerBodyType, titleHeader);
    }
    // Resolves the failing ID to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
