/*
 * Builds and holds the view references for the user-info screen: gender buttons (male, female,
 * both), two body-type and two style buttons, each group in its own LinearLayout, plus a next
 * button, a progress bar and a title. inflate creates the layout detached, optionally attaches it,
 * and passes the root to bind. bind checks all thirteen views in a fixed order and either returns
 * a holder or throws, naming the first view it could not find. Every field is final and set once
 * in the private constructor, so callers never see a holder with a null view.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBodyType1;

  @NonNull
  public final Button btnBodyType2;

  @NonNull
  public final Button btnBoth;

  @NonNull
  public final Button btnFemale;

  @NonNull
  public final Button btnMale;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final Button btnStyle1;

  @NonNull
  public final Button btnStyle2;

  @NonNull
  public final LinearLayout layoutBodyType;

  @NonNull
  public final LinearLayout layoutGender;

  @NonNull
  public final LinearLayout layoutStyle;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only caller; it receives only views that bind has already checked for
   * null.
   */
  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBodyType1, @NonNull Button btnBodyType2, @NonNull Button btnBoth,
      @NonNull Button btnFemale, @NonNull Button btnMale, @NonNull Button btnNext,
      @NonNull Button btnStyle1, @NonNull Button btnStyle2, @NonNull LinearLayout layoutBodyType,
      @NonNull LinearLayout layoutGender, @NonNull LinearLayout layoutStyle,
      @NonNull ProgressBar progressBar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBodyType1 = btnBodyType1;
    this.btnBodyType2 = btnBodyType2;
    this.btnBoth = btnBoth;
    this.btnFemale = btnFemale;
    this.btnMale = btnMale;
    this.btnNext = btnNext;
    this.btnStyle1 = btnStyle1;
    this.btnStyle2 = btnStyle2;
    this.layoutBodyType = layoutBodyType;
    this.layoutGender = layoutGender;
    this.layoutStyle = layoutStyle;
    this.progressBar = progressBar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout params from the layout are not applied until the
    // caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false so the returned view is the layout's own root rather than parent, while
    // parent still supplies layout params. A null parent with attachToParent true makes addView
    // throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step writes id before its lookup, so when a break exits the block, id holds the ID that
    // failed. If btn_next is missing, the first five lookups succeed, id is left at R.id.btn_next,
    // and the style, layout, progress and title lookups never run.
    missingId: {
      id = R.id.btn_body_type1;
      Button btnBodyType1 = ViewBindings.findChildViewById(rootView, id);
      if (btnBodyType1 == null) {
        break missingId;
      }

      id = R.id.btn_body_type2;
      Button btnBodyType2 = ViewBindings.findChildViewById(rootView, id);
      if (btnBodyType2 == null) {
        break missingId;
      }

      id = R.id.btn_both;
      Button btnBoth = ViewBindings.findChildViewById(rootView, id);
      if (btnBoth == null) {
        break missingId;
      }

      id = R.id.btn_female;
      Button btnFemale = ViewBindings.findChildViewById(rootView, id);
      if (btnFemale == null) {
        break missingId;
      }

      id = R.id.btn_male;
      Button btnMale = ViewBindings.findChildViewById(rootView, id);
      if (btnMale == null) {
        break missingId;
      }

      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.btn_style1;
      Button btnStyle1 = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle1 == null) {
        break missingId;
      }

      id = R.id.btn_style2;
      Button btnStyle2 = ViewBindings.findChildViewById(rootView, id);
      if (btnStyle2 == null) {
        break missingId;
      }

      id = R.id.layout_body_type;
      LinearLayout layoutBodyType = ViewBindings.findChildViewById(rootView, id);
      if (layoutBodyType == null) {
        break missingId;
      }

      id = R.id.layout_gender;
      LinearLayout layoutGender = ViewBindings.findChildViewById(rootView, id);
      if (layoutGender == null) {
        break missingId;
      }

      id = R.id.layout_style;
      LinearLayout layoutStyle = ViewBindings.findChildViewById(rootView, id);
      if (layoutStyle == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups return non-null; the cast throws ClassCastException
      // if the given root is not a ConstraintLayout.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, btnBodyType1, btnBodyType2,
          btnBoth, btnFemale, btnMale, btnNext, btnStyle1, btnStyle2, layoutBodyType, layoutGender,
          layoutStyle, progressBar, tvTitle);
    }
    // getResourceName maps the numeric ID back to its full resource name so the exception message
    // identifies the view; the exception is thrown rather than returning a holder with null
    // fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
