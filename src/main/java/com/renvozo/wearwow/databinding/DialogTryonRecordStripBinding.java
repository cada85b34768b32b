/*
 * Binds the try-on record strip layout: a LinearLayout root holding a FrameLayout drag handle and
 * a RecyclerView for the strip. inflate builds the tree and passes it to bind, which checks that
 * both children exist before calling the private constructor, so neither field is null on a
 * returned instance.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogTryonRecordStripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameDragHandle;

  @NonNull
  public final RecyclerView recyclerStrip;

  private DialogTryonRecordStripBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameDragHandle, @NonNull RecyclerView recyclerStrip) {
    this.rootView = rootView;
    this.frameDragHandle = frameDragHandle;
    this.recyclerStrip = recyclerStrip;
  }

  /**
   * Get the root view.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of the layout.
   */
  @NonNull
  public static DialogTryonRecordStripBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the inflated root gets no layout parameters from a container; the
    // three-argument overload is needed when the host's parameters matter.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of the layout, optionally attaching to a parent.
   */
  @NonNull
  public static DialogTryonRecordStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // Inflation never attaches here; addView runs afterwards only when attachToRoot is true, and
    // then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_tryon_record_strip, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an inflated root view to a new instance of the layout.
   */
  @NonNull
  public static DialogTryonRecordStripBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // frame_drag_handle is checked first; if it is absent, the recycler_strip lookup is skipped
    // and the error names the handle alone.
    missingId: {
      id = R.id.frame_drag_handle;
      FrameLayout frameDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (frameDragHandle == null) {
        break missingId;
      }

      id = R.id.recycler_strip;
      RecyclerView recyclerStrip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStrip == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout, or ClassCastException is
      // thrown.
      return new DialogTryonRecordStripBinding((LinearLayout) rootView, frameDragHandle,
          recyclerStrip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
