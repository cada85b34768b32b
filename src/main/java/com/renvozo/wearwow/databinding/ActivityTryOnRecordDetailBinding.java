/*
 * Builds and holds the view references for the try-on record detail screen: a pager and an image,
 * back, download and share buttons, and a bottom strip with its own list, drag handle and expand
 * control. inflate creates the layout detached, optionally adds it to a parent, and passes the
 * root to bind. bind looks up all ten views in a fixed order and either builds the holder or
 * throws for the first view it cannot find. Every field is final, so a holder always points at the
 * tree it was built from.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

public final class ActivityTryOnRecordDetailBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomSheetStrip;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnDownload;

  @NonNull
  public final FrameLayout btnExpandStrip;

  @NonNull
  public final ImageButton btnShare;

  @NonNull
  public final FrameLayout frameDragHandle;

  @NonNull
  public final ImageView ivTryonImage;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final RecyclerView recyclerStrip;

  @NonNull
  public final ViewPager2 viewPagerTryon;

  /**
   * Private, so bind is the only way to build a holder and every reference it stores has already
   * been checked for null.
   */
  private ActivityTryOnRecordDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomSheetStrip, @NonNull ImageButton btnBack,
      @NonNull ImageButton btnDownload, @NonNull FrameLayout btnExpandStrip,
      @NonNull ImageButton btnShare, @NonNull FrameLayout frameDragHandle,
      @NonNull ImageView ivTryonImage, @NonNull ConstraintLayout mainContent,
      @NonNull RecyclerView recyclerStrip, @NonNull ViewPager2 viewPagerTryon) {
    this.rootView = rootView;
    this.bottomSheetStrip = bottomSheetStrip;
    this.btnBack = btnBack;
    this.btnDownload = btnDownload;
    this.btnExpandStrip = btnExpandStrip;
    this.btnShare = btnShare;
    this.frameDragHandle = frameDragHandle;
    this.ivTryonImage = ivTryonImage;
    this.mainContent = mainContent;
    this.recyclerStrip = recyclerStrip;
    this.viewPagerTryon = viewPagerTryon;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTryOnRecordDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the layout's root gets no parent layout params until the caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTryOnRecordDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's own root; inflate with
    // attach true would return parent instead. parent is still passed so its layout params apply.
    // With attachToParent true, a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_try_on_record_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTryOnRecordDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    // id is updated before every lookup, so after a break it names the missing view. If btn_share
    // is absent, id stays at R.id.btn_share and frame_drag_handle through view_pager_tryon are
    // never looked up.
    missingId: {
      id = R.id.bottom_sheet_strip;
      LinearLayout bottomSheetStrip = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetStrip == null) {
        break missingId;
      }

      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_download;
      ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnDownload == null) {
        break missingId;
      }

      id = R.id.btn_expand_strip;
      FrameLayout btnExpandStrip = ViewBindings.findChildViewById(rootView, id);
      if (btnExpandStrip == null) {
        break missingId;
      }

      id = R.id.btn_share;
      ImageButton btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.frame_drag_handle;
      FrameLayout frameDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (frameDragHandle == null) {
        break missingId;
      }

      id = R.id.iv_tryon_image;
      ImageView ivTryonImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTryonImage == null) {
        break missingId;
      }

      id = R.id.main_content;
      ConstraintLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.recycler_strip;
      RecyclerView recyclerStrip = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStrip == null) {
        break missingId;
      }

      id = R.id.view_pager_tryon;
      ViewPager2 viewPagerTryon = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerTryon == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null; the cast throws ClassCastException if
      // the root is not a CoordinatorLayout.
      return new ActivityTryOnRecordDetailBinding((CoordinatorLayout) rootView, bottomSheetStrip,
          btnBack, btnDownload, btnExpandStrip, btnShare, frameDragHandle, ivTryonImage,
          mainContent, recyclerStrip, viewPagerTryon);
    }
    // getResourceName turns the numeric ID into its full resource name so the message says which
    // view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
