package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Holds the views of R.layout.dialog_schedule_mood. Both fields are set once in bind() and are
 * never null afterwards.
 */
public final class DialogScheduleMoodBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText etMood;

  private DialogScheduleMoodBinding(@NonNull FrameLayout rootView, @NonNull EditText etMood) {
    this.rootView = rootView;
    this.etMood = etMood;
  }

  /**
   * Get the root view.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of the layout.
   */
  @NonNull
  public static DialogScheduleMoodBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of the layout, optionally attaching to a parent.
   */
  @NonNull
  public static DialogScheduleMoodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // With false here, inflate returns the layout root rather than the parent, so bind() always
    // receives the right view.
    View root = inflater.inflate(R.layout.dialog_schedule_mood, parent, false);
    if (attachToRoot) {
      // Throws if attachToRoot is true while parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Bind an inflated root view to a new instance of the layout.
   */
  @NonNull
  public static DialogScheduleMoodBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_mood;
      // The lookup searches below rootView, so the root itself can never satisfy et_mood.
      EditText etMood = ViewBindings.findChildViewById(rootView, id);
      if (etMood == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast with ClassCastException.
      return new DialogScheduleMoodBinding((FrameLayout) rootView, etMood);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
