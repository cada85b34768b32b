/*
 * Maps the views of R.layout.activity_category_edit, a ConstraintLayout-rooted tree, to typed
 * fields. inflate builds the tree and defers to bind. bind resolves five required children (an
 * ImageView, a LinearLayout, a ProgressBar, a RecyclerView and a TextView) and keeps them with the
 * root in final fields. The first absent child stops binding with an exception naming its ID.
 */
package com.renvozo.wearwow.databinding;

import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * 分类编辑页面视图绑定类
 */
public final class ActivityCategoryEditBinding implements androidx.viewbinding.ViewBinding {
  @androidx.annotation.NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  /**
   * An ImageView here, whereas the AI match binding uses an ImageButton under the same btn_back
   * ID. Code handling both screens cannot assume one type.
   */
  @androidx.annotation.NonNull
  public final android.widget.ImageView btnBack;

  @androidx.annotation.NonNull
  public final android.widget.LinearLayout layoutToolbar;

  @androidx.annotation.NonNull
  public final android.widget.ProgressBar progressBar;

  @androidx.annotation.NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewSections;

  @androidx.annotation.NonNull
  public final android.widget.TextView tvTitle;

  private ActivityCategoryEditBinding(@androidx.annotation.NonNull
  androidx.constraintlayout.widget.ConstraintLayout rootView,
      @androidx.annotation.NonNull android.widget.ImageView btnBack,
      @androidx.annotation.NonNull android.widget.LinearLayout layoutToolbar,
      @androidx.annotation.NonNull android.widget.ProgressBar progressBar,
      @androidx.annotation.NonNull androidx.recyclerview.widget.RecyclerView recyclerViewSections,
      @androidx.annotation.NonNull android.widget.TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.layoutToolbar = layoutToolbar;
    this.progressBar = progressBar;
    this.recyclerViewSections = recyclerViewSections;
    this.tvTitle = tvTitle;
  }

  @Override
  @androidx.annotation.NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @androidx.annotation.NonNull
  public static ActivityCategoryEditBinding inflate(@androidx.annotation.NonNull
  android.view.LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false.
    return inflate(inflater, null, false);
  }

  @androidx.annotation.NonNull
  public static ActivityCategoryEditBinding inflate(@androidx.annotation.NonNull
  android.view.LayoutInflater inflater, @androidx.annotation.Nullable
  android.view.ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params for the root. Attaching is done separately
    // below and needs a non-null parent.
    android.view.View root = inflater.inflate(R.layout.activity_category_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @androidx.annotation.NonNull
  public static ActivityCategoryEditBinding bind(@androidx.annotation.NonNull
  android.view.View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Five lookups in alphabetical ID order, leaving the block on the first null. A layout missing
    // both progress_bar and tv_title would therefore report progress_bar.
    missingId: {
      id = R.id.btn_back;
      android.widget.ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      android.widget.LinearLayout layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      android.widget.ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view_sections;
      // Found even when nested, since the lookup searches the subtrees of rootView's children
      // rather than only the direct children.
      androidx.recyclerview.widget.RecyclerView recyclerViewSections = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewSections == null) {
        break missingId;
      }

      id = R.id.tv_title;
      android.widget.TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Unchecked cast: a root that is not a ConstraintLayout throws ClassCastException here,
      // after all five children were found.
      return new ActivityCategoryEditBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          btnBack, layoutToolbar, progressBar, recyclerViewSections, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
