/*
 * Builds and holds the view references for the terms-of-service screen. inflate creates the layout
 * detached from any parent, optionally attaches it, and hands the root to bind. bind finds the
 * list, the scroll container and the title header beneath that root, then wraps them with the root
 * in one holder whose fields never change after construction.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivityTermsOfServiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvTermsList;

  @NonNull
  public final NestedScrollView scrollContainer;

  @NonNull
  public final TitleHeaderView titleHeader;

  private ActivityTermsOfServiceBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvTermsList, @NonNull NestedScrollView scrollContainer,
      @NonNull TitleHeaderView titleHeader) {
    this.rootView = rootView;
    this.rvTermsList = rvTermsList;
    this.scrollContainer = scrollContainer;
    this.titleHeader = titleHeader;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root has no parent to supply layout params, so the caller must set
    // them when adding it elsewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsOfServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets it supply layout params, while attach stays false so inflate returns the
    // layout's own root rather than parent, which bind needs. If attachToParent is true, parent
    // must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_terms_of_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsOfServiceBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // Each step sets id before its lookup, so a break leaves id on the view that was not found; a
    // missing title_header leaves id at R.id.title_header.
    missingId: {
      id = R.id.rv_terms_list;
      RecyclerView rvTermsList = ViewBindings.findChildViewById(rootView, id);
      if (rvTermsList == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      NestedScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.title_header;
      TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
      if (titleHeader == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast throws ClassCastException if
      // rootView is not a LinearLayout.
      return new ActivityTermsOfServiceBinding((LinearLayout) rootView, rvTermsList,
          scrollContainer, titleHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
