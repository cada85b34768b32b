/*
 * Maps the views of R.layout.activity_about to typed fields. Both inflate overloads build the tree
 * and hand its root to bind. bind looks up the four required children, checks that each one is
 * present, and wraps them with the root in a holder whose fields are set once. Code that already
 * has the tree can call bind directly. Either path fails at once on a missing child instead of
 * leaving a field null.
 */
package com.renvozo.wearwow.databinding;

import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * 关于页面视图绑定类
 */
public final class ActivityAboutBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the given root to that type, and getRoot hands it
   * back unchanged.
   */
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout contentContainer;

  @androidx.annotation.NonNull
  public final android.widget.ImageView ivLogo;

  @androidx.annotation.NonNull
  public final com.renvozo.wearwow.ui.widget.TitleHeaderView titleHeader;

  @androidx.annotation.NonNull
  public final android.widget.TextView tvVersion;

  private ActivityAboutBinding(@androidx.annotation.NonNull
  androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull android.widget.LinearLayout contentContainer,
      @androidx.annotation.NonNull android.widget.ImageView ivLogo,
      @androidx.annotation.NonNull com.renvozo.wearwow.ui.widget.TitleHeaderView titleHeader,
      @androidx.annotation.NonNull android.widget.TextView tvVersion) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.ivLogo = ivLogo;
    this.titleHeader = titleHeader;
    this.tvVersion = tvVersion;
  }

  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityAboutBinding inflate(@androidx.annotation.NonNull
  android.view.LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no parent layout params and is not attached to
    // anything by this call.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityAboutBinding inflate(@androidx.annotation.NonNull
  android.view.LayoutInflater inflater, @androidx.annotation.Nullable
  android.view.ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToRoot false lets parent build layout params for the
    // root, while attaching is left to the explicit step below. When attachToParent is true,
    // parent must be non-null.
    android.view.View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityAboutBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id still holding that ID. So if iv_logo and tv_version were
    // both absent, only iv_logo would be reported.
    missingId: {
      id = R.id.content_container;
      android.widget.LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      android.widget.ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.title_header;
      com.renvozo.wearwow.ui.widget.TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      id = R.id.tv_version;
      android.widget.TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      return new ActivityAboutBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          contentContainer, ivLogo, titleHeader, tvVersion);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
