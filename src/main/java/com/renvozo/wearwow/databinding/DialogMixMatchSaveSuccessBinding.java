/*
 * Binds the dialog_mix_match_save_success layout, rooted at a LinearLayout, to fourteen required
 * views. They are four controls (close, edit-outfit, remark-edit, try-on), a cover image, an
 * occasion tag row with its icon and text, a remark text, section titles, and a schedule list
 * inside its own section. Callers either inflate the layout, which always ends in bind, or call
 * bind on an existing root. bind resolves the ids in alphabetical order and throws on the first
 * absent one, so every public field is non-null after construction. Nothing here sets text,
 * images, listeners or an adapter; the caller fills the views through these fields.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

public final class DialogMixMatchSaveSuccessBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnEditOutfit;

  /**
   * An ImageButton, unlike the TextView-based btnEditOutfit and btnTryOn, so it shows a drawable
   * rather than a label.
   */
  @NonNull
  public final ImageButton btnOccasionRemarkEdit;

  @NonNull
  public final TextView btnTryOn;

  /**
   * Looked up as a LinearLayout, like llOccasionTag and the root; any other view class under this
   * id fails with ClassCastException during bind.
   */
  @NonNull
  public final LinearLayout groupScheduleSection;

  @NonNull
  public final ImageView ivCover;

  @NonNull
  public final ImageView ivOccasionTagIcon;

  @NonNull
  public final LinearLayout llOccasionTag;

  /**
   * Only the reference is bound; this class sets no adapter or layout manager, so the list shows
   * nothing until the caller supplies them.
   */
  @NonNull
  public final RecyclerView rvSchedule;

  @NonNull
  public final TextView tvJoinScheduleTitle;

  @NonNull
  public final TextView tvOccasionTag;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvSectionApplicableScene;

  @NonNull
  public final TextView tvTitle;

  private DialogMixMatchSaveSuccessBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnClose, @NonNull TextView btnEditOutfit,
      @NonNull ImageButton btnOccasionRemarkEdit, @NonNull TextView btnTryOn,
      @NonNull LinearLayout groupScheduleSection, @NonNull ImageView ivCover,
      @NonNull ImageView ivOccasionTagIcon, @NonNull LinearLayout llOccasionTag,
      @NonNull RecyclerView rvSchedule, @NonNull TextView tvJoinScheduleTitle,
      @NonNull TextView tvOccasionTag, @NonNull TextView tvRemark,
      @NonNull TextView tvSectionApplicableScene, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnEditOutfit = btnEditOutfit;
    this.btnOccasionRemarkEdit = btnOccasionRemarkEdit;
    this.btnTryOn = btnTryOn;
    this.groupScheduleSection = groupScheduleSection;
    this.ivCover = ivCover;
    this.ivOccasionTagIcon = ivOccasionTagIcon;
    this.llOccasionTag = llOccasionTag;
    this.rvSchedule = rvSchedule;
    this.tvJoinScheduleTitle = tvJoinScheduleTitle;
    this.tvOccasionTag = tvOccasionTag;
    this.tvRemark = tvRemark;
    this.tvSectionApplicableScene = tvSectionApplicableScene;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMixMatchSaveSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no parent-derived layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMixMatchSaveSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false so the inflater returns the new root rather than the parent, while a
    // non-null parent still shapes its layout params; the add happens below only on request.
    View root = inflater.inflate(R.layout.dialog_mix_match_save_success, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMixMatchSaveSuccessBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so it names the view that caused a break. For example,
    // if rv_schedule is absent, the first eight lookups succeed, id holds R.id.rv_schedule at the
    // break, and the exception names it.
    missingId: {
      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_edit_outfit;
      TextView btnEditOutfit = ViewBindings.findChildViewById(rootView, id);
      if (btnEditOutfit == null) {
        break missingId;
      }

      id = R.id.btn_occasion_remark_edit;
      ImageButton btnOccasionRemarkEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnOccasionRemarkEdit == null) {
        break missingId;
      }

      id = R.id.btn_try_on;
      TextView btnTryOn = ViewBindings.findChildViewById(rootView, id);
      if (btnTryOn == null) {
        break missingId;
      }

      id = R.id.group_schedule_section;
      LinearLayout groupScheduleSection = ViewBindings.findChildViewById(rootView, id);
      if (groupScheduleSection == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_occasion_tag_icon;
      ImageView ivOccasionTagIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOccasionTagIcon == null) {
        break missingId;
      }

      id = R.id.ll_occasion_tag;
      LinearLayout llOccasionTag = ViewBindings.findChildViewById(rootView, id);
      if (llOccasionTag == null) {
        break missingId;
      }

      id = R.id.rv_schedule;
      RecyclerView rvSchedule = ViewBindings.findChildViewById(rootView, id);
      if (rvSchedule == null) {
        break missingId;
      }

      id = R.id.tv_join_schedule_title;
      TextView tvJoinScheduleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinScheduleTitle == null) {
        break missingId;
      }

      id = R.id.tv_occasion_tag;
      TextView tvOccasionTag = ViewBindings.findChildViewById(rootView, id);
      if (tvOccasionTag == null) {
        break missingId;
      }

      id = R.id.tv_remark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tv_section_applicable_scene;
      TextView tvSectionApplicableScene = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionApplicableScene == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; the root is cast to LinearLayout, so
      // the layout's top-level view must be one.
      return new DialogMixMatchSaveSuccessBinding((LinearLayout) rootView, btnClose, btnEditOutfit,
          btnOccasionRemarkEdit, btnTryOn, groupScheduleSection, ivCover, ivOccasionTagIcon,
          llOccasionTag, rvSchedule, tvJoinScheduleTitle, tvOccasionTag, tvRemark,
          tvSectionApplicableScene, tvTitle);
    }
    // Only the first missing view is reported, even when several are absent; the name comes back
    // package-qualified, ending in id/ and the entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
