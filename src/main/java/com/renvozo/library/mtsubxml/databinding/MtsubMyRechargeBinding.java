/*
 * Binds the fifteen views of mtsub_my_recharge to public final fields, so the fragment reads them
 * directly instead of looking them up. inflate creates the view tree without attaching it, adds it
 * to the parent only when asked, and passes the root to bind. bind resolves the ids one at a time
 * and builds the binding only when every one is found. Otherwise it throws, naming the first id
 * that is absent, so no caller ever holds a binding with a missing view.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;
import com.renvozo.library.mtsubxml.widget.MarqueeTextView;
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout;

/**
 * View binding for mtsub_my_recharge: the views that MYRechargeFragment binds, plus the FrameLayout root.
 */
public final class MtsubMyRechargeBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind supplies it by casting the view it is given to
   * FrameLayout, after all fifteen lookups have succeeded.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  @NonNull
  public final ImageView mtsubMdScartMainHeadBg;

  @NonNull
  public final TextView mtsubMdRechargeTitle;

  @NonNull
  public final TextView mtsubMdRechargeMyCount;

  @NonNull
  public final TextView mtsubMdRechargeMyResidueCount;

  @NonNull
  public final TextView mtsubMdRechargeMyResidueCountDown;

  @NonNull
  public final LinearLayout mtsubMdRechargeMyResidueCountDownLl;

  /**
   * Typed as LinearLayoutCompat, which is its own ViewGroup and not a LinearLayout, so the layout
   * must declare this id on that class.
   */
  @NonNull
  public final LinearLayoutCompat mtsubMdScartMainContainer;

  @NonNull
  public final RelativeLayout mtsubMdScartMainContainerRl;

  @NonNull
  public final RecyclerView mtsubMdRechargeRv;

  @NonNull
  public final TextView mtsubVipTvVipProtocolAgreement;

  @NonNull
  public final MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit;

  @NonNull
  public final TextView mtsubVipTvVipSubProductSubmitTitle;

  /**
   * The only MarqueeTextView here; the submit title above it is a plain TextView.
   */
  @NonNull
  public final MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle;

  /**
   * Bound as a plain View, so only View members such as visibility or layout params are available
   * on it.
   */
  @NonNull
  public final View mtsubVipTvVipBottomSpace;

  private MtsubMyRechargeBinding(@NonNull FrameLayout rootView, @NonNull FontIconView mtsubVipIvVipSubClose, @NonNull ImageView mtsubMdScartMainHeadBg, @NonNull TextView mtsubMdRechargeTitle, @NonNull TextView mtsubMdRechargeMyCount, @NonNull TextView mtsubMdRechargeMyResidueCount, @NonNull TextView mtsubMdRechargeMyResidueCountDown, @NonNull LinearLayout mtsubMdRechargeMyResidueCountDownLl, @NonNull LinearLayoutCompat mtsubMdScartMainContainer, @NonNull RelativeLayout mtsubMdScartMainContainerRl, @NonNull RecyclerView mtsubMdRechargeRv, @NonNull TextView mtsubVipTvVipProtocolAgreement, @NonNull MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit, @NonNull TextView mtsubVipTvVipSubProductSubmitTitle, @NonNull MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle, @NonNull View mtsubVipTvVipBottomSpace) {
    this.rootView = rootView;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
    this.mtsubMdScartMainHeadBg = mtsubMdScartMainHeadBg;
    this.mtsubMdRechargeTitle = mtsubMdRechargeTitle;
    this.mtsubMdRechargeMyCount = mtsubMdRechargeMyCount;
    this.mtsubMdRechargeMyResidueCount = mtsubMdRechargeMyResidueCount;
    this.mtsubMdRechargeMyResidueCountDown = mtsubMdRechargeMyResidueCountDown;
    this.mtsubMdRechargeMyResidueCountDownLl = mtsubMdRechargeMyResidueCountDownLl;
    this.mtsubMdScartMainContainer = mtsubMdScartMainContainer;
    this.mtsubMdScartMainContainerRl = mtsubMdScartMainContainerRl;
    this.mtsubMdRechargeRv = mtsubMdRechargeRv;
    this.mtsubVipTvVipProtocolAgreement = mtsubVipTvVipProtocolAgreement;
    this.mtsubVipLlVipSubProductSubmit = mtsubVipLlVipSubProductSubmit;
    this.mtsubVipTvVipSubProductSubmitTitle = mtsubVipTvVipSubProductSubmitTitle;
    this.mtsubVipTvVipSubProductSubmitSubtitle = mtsubVipTvVipSubProductSubmitSubtitle;
    this.mtsubVipTvVipBottomSpace = mtsubVipTvVipBottomSpace;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are not turned into LayoutParams; use
   * the three-argument form when a parent is known.
   */
  @NonNull
  public static MtsubMyRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubMyRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because inflate would then return the parent
    // instead of the layout's own root, and bind needs the root.
    View root = inflater.inflate(R.layout.mtsub_my_recharge, parent, false);
    // A true attachToParent with a null parent reaches addView on null and throws
    // NullPointerException, so callers pass a parent whenever they ask for attaching.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubMyRechargeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it is the id that was not found, which
    // the throw below reports.
    int id;
    // Every failed lookup breaks out of this labeled block, skipping the constructor; the block
    // only ends normally through the return at its bottom.
    missingId: {
      id = R.id.mtsub_vip__iv_vip_sub_close;
      // findChildViewById searches the views below rootView and returns a type inferred from the
      // variable, so an id found on a view of another class fails here with ClassCastException
      // rather than returning null.
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_main_head_bg;
      ImageView mtsubMdScartMainHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartMainHeadBg == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_title;
      TextView mtsubMdRechargeTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_my_count;
      TextView mtsubMdRechargeMyCount = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeMyCount == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_my_residue_count;
      TextView mtsubMdRechargeMyResidueCount = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeMyResidueCount == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_my_residue_count_down;
      TextView mtsubMdRechargeMyResidueCountDown = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeMyResidueCountDown == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_my_residue_count_down_ll;
      LinearLayout mtsubMdRechargeMyResidueCountDownLl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeMyResidueCountDownLl == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_main_container;
      LinearLayoutCompat mtsubMdScartMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartMainContainer == null) {
        break missingId;
      }

      id = R.id.mtsub_md_scart_main_container_rl;
      RelativeLayout mtsubMdScartMainContainerRl = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdScartMainContainerRl == null) {
        break missingId;
      }

      id = R.id.mtsub_md_recharge_rv;
      // Lookups run in field order and stop at the first miss: if both the title and this list
      // were absent, only mtsub_md_recharge_title would be reported.
      RecyclerView mtsubMdRechargeRv = ViewBindings.findChildViewById(rootView, id);
      if (mtsubMdRechargeRv == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_protocol_agreement;
      TextView mtsubVipTvVipProtocolAgreement = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipProtocolAgreement == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__ll_vip_sub_product_submit;
      MtSubGradientBackgroundLayout mtsubVipLlVipSubProductSubmit = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipLlVipSubProductSubmit == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_title;
      TextView mtsubVipTvVipSubProductSubmitTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle;
      MarqueeTextView mtsubVipTvVipSubProductSubmitSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipSubProductSubmitSubtitle == null) {
        break missingId;
      }

      id = R.id.mtsub_vip__tv_vip_bottom_space;
      View mtsubVipTvVipBottomSpace = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipTvVipBottomSpace == null) {
        break missingId;
      }

      // Reached only after all fifteen views were found; the cast throws ClassCastException if the
      // given root is not a FrameLayout.
      return new MtsubMyRechargeBinding((FrameLayout) rootView, mtsubVipIvVipSubClose, mtsubMdScartMainHeadBg, mtsubMdRechargeTitle, mtsubMdRechargeMyCount, mtsubMdRechargeMyResidueCount, mtsubMdRechargeMyResidueCountDown, mtsubMdRechargeMyResidueCountDownLl, mtsubMdScartMainContainer, mtsubMdScartMainContainerRl, mtsubMdRechargeRv, mtsubVipTvVipProtocolAgreement, mtsubVipLlVipSubProductSubmit, mtsubVipTvVipSubProductSubmitTitle, mtsubVipTvVipSubProductSubmitSubtitle, mtsubVipTvVipBottomSpace);
    }
    // getResourceName returns the full name in the form package:id/entry, for example one ending
    // in id/mtsub_vip__tv_vip_bottom_space when the last lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with the resource name, so a layout that lost an id fails at
    // bind with a message naming it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
