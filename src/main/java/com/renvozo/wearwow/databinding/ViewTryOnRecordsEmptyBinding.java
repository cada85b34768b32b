/*
 * Binds the view_try_on_records_empty layout, whose LinearLayout root carries a single required
 * Button. inflate builds the tree and hands it to bind, which checks that the button exists before
 * wrapping the root and the button together.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * View binding for the view_try_on_records_empty layout.
 */
public final class ViewTryOnRecordsEmptyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGoTryOn;

  private ViewTryOnRecordsEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnGoTryOn) {
    this.rootView = rootView;
    this.btnGoTryOn = btnGoTryOn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTryOnRecordsEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTryOnRecordsEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. When attachToParent is true it must be non-null,
    // since the root is added to it afterward.
    View root = inflater.inflate(R.layout.view_try_on_records_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With a single lookup, id can only hold R.id.btn_go_try_on when the exception is built. A view
   * lacking that descendant ends in a NullPointerException rather than a binding with a null
   * field.
   */
  @NonNull
  public static ViewTryOnRecordsEmptyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.btn_go_try_on;
      Button btnGoTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnGoTryOn == null) {
        break missingId;
      }

      // The cast requires the given view to be a LinearLayout, the type getRoot returns.
      return new ViewTryOnRecordsEmptyBinding((LinearLayout) rootView, btnGoTryOn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
