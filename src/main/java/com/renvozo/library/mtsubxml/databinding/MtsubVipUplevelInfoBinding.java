/*
 * Binds the views of the uplevel info layout, with a RelativeLayout root, to twenty-two typed
 * final fields: twenty TextViews, one LinearLayout and one FontIconView. inflate builds the tree
 * from R.layout.mtsub_vip__uplevel_info and passes its root to bind, which looks up each child by
 * id in a fixed order and passes them all to the private constructor. The first id that cannot be
 * found aborts binding with a NullPointerException naming that id, so no instance ever holds a
 * null field. Instances share no state, and each refers only to views of its own tree.
 */
package com.renvozo.library.mtsubxml.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.library.mtsubxml.R;
import com.renvozo.library.mtsubxml.widget.FontIconView;

public final class MtsubVipUplevelInfoBinding implements ViewBinding {
  /**
   * Top view of the tree, exposed through getRoot; bind casts the given view to RelativeLayout, so
   * this is always the root that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds the view whose id is R.id.layout; the field name does not match the id, so when editing
   * the XML, search for the id layout rather than layout_2.
   */
  @NonNull
  public final LinearLayout layout_2;

  @NonNull
  public final TextView mtsubDialogCountRuleDesc;

  @NonNull
  public final TextView mtsubDialogExplainList;

  @NonNull
  public final TextView mtsubDialogExplainTitle;

  /**
   * The high group has five views (HighVip, Dec, Duration, Name, S); bind looks them up in this
   * declared order, right after the explain views.
   */
  @NonNull
  public final TextView mtsubDialogHighVip;

  @NonNull
  public final TextView mtsubDialogHighVipDec;

  @NonNull
  public final TextView mtsubDialogHighVipDuration;

  @NonNull
  public final TextView mtsubDialogHighVipName;

  @NonNull
  public final TextView mtsubDialogHighVipS;

  /**
   * The low group mirrors the high group but adds LowVipExpire, giving six views, all of which are
   * required just like the rest.
   */
  @NonNull
  public final TextView mtsubDialogLowVip;

  @NonNull
  public final TextView mtsubDialogLowVipDec;

  @NonNull
  public final TextView mtsubDialogLowVipDuration;

  @NonNull
  public final TextView mtsubDialogLowVipExpire;

  @NonNull
  public final TextView mtsubDialogLowVipName;

  @NonNull
  public final TextView mtsubDialogLowVipS;

  /**
   * The up group has five views (Desc, Duration, Duration2, Duration2S, Period2); each one must
   * exist in the layout even if a caller leaves it empty or hidden.
   */
  @NonNull
  public final TextView mtsubDialogUpVipDesc;

  @NonNull
  public final TextView mtsubDialogUpVipDuration;

  @NonNull
  public final TextView mtsubDialogUpVipDuration2;

  @NonNull
  public final TextView mtsubDialogUpVipDuration2S;

  @NonNull
  public final TextView mtsubDialogUpVipPeriod2;

  @NonNull
  public final TextView mtsubDialogUplevelInfoTitle;

  /**
   * Close icon bound from id mtsub_vip__iv_vip_sub_close, typed as this library's FontIconView; a
   * view of any other class under that id fails the cast in bind.
   */
  @NonNull
  public final FontIconView mtsubVipIvVipSubClose;

  /**
   * The parameter layout2 is stored in the field layout_2; the constructor is private, so only
   * bind, which has checked every argument, can create instances.
   */
  private MtsubVipUplevelInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout layout2, @NonNull TextView mtsubDialogCountRuleDesc,
      @NonNull TextView mtsubDialogExplainList, @NonNull TextView mtsubDialogExplainTitle,
      @NonNull TextView mtsubDialogHighVip, @NonNull TextView mtsubDialogHighVipDec,
      @NonNull TextView mtsubDialogHighVipDuration, @NonNull TextView mtsubDialogHighVipName,
      @NonNull TextView mtsubDialogHighVipS, @NonNull TextView mtsubDialogLowVip,
      @NonNull TextView mtsubDialogLowVipDec, @NonNull TextView mtsubDialogLowVipDuration,
      @NonNull TextView mtsubDialogLowVipExpire, @NonNull TextView mtsubDialogLowVipName,
      @NonNull TextView mtsubDialogLowVipS, @NonNull TextView mtsubDialogUpVipDesc,
      @NonNull TextView mtsubDialogUpVipDuration, @NonNull TextView mtsubDialogUpVipDuration2,
      @NonNull TextView mtsubDialogUpVipDuration2S, @NonNull TextView mtsubDialogUpVipPeriod2,
      @NonNull TextView mtsubDialogUplevelInfoTitle,
      @NonNull FontIconView mtsubVipIvVipSubClose) {
    this.rootView = rootView;
    this.layout_2 = layout2;
    this.mtsubDialogCountRuleDesc = mtsubDialogCountRuleDesc;
    this.mtsubDialogExplainList = mtsubDialogExplainList;
    this.mtsubDialogExplainTitle = mtsubDialogExplainTitle;
    this.mtsubDialogHighVip = mtsubDialogHighVip;
    this.mtsubDialogHighVipDec = mtsubDialogHighVipDec;
    this.mtsubDialogHighVipDuration = mtsubDialogHighVipDuration;
    this.mtsubDialogHighVipName = mtsubDialogHighVipName;
    this.mtsubDialogHighVipS = mtsubDialogHighVipS;
    this.mtsubDialogLowVip = mtsubDialogLowVip;
    this.mtsubDialogLowVipDec = mtsubDialogLowVipDec;
    this.mtsubDialogLowVipDuration = mtsubDialogLowVipDuration;
    this.mtsubDialogLowVipExpire = mtsubDialogLowVipExpire;
    this.mtsubDialogLowVipName = mtsubDialogLowVipName;
    this.mtsubDialogLowVipS = mtsubDialogLowVipS;
    this.mtsubDialogUpVipDesc = mtsubDialogUpVipDesc;
    this.mtsubDialogUpVipDuration = mtsubDialogUpVipDuration;
    this.mtsubDialogUpVipDuration2 = mtsubDialogUpVipDuration2;
    this.mtsubDialogUpVipDuration2S = mtsubDialogUpVipDuration2S;
    this.mtsubDialogUpVipPeriod2 = mtsubDialogUpVipPeriod2;
    this.mtsubDialogUplevelInfoTitle = mtsubDialogUplevelInfoTitle;
    this.mtsubVipIvVipSubClose = mtsubVipIvVipSubClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no container layout params; the
   * caller must add it to a hierarchy itself.
   */
  @NonNull
  public static MtsubVipUplevelInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MtsubVipUplevelInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own RelativeLayout root;
    // a non-null parent is used here only to build that root's layout params.
    View root = inflater.inflate(R.layout.mtsub_vip__uplevel_info, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MtsubVipUplevelInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each assignment to id comes before its lookup, so the breaks leave id on the first view not
    // found; for example, a layout lacking both low_vip_expire and up_vip_desc reports only
    // low_vip_expire, since the search stops there.
    missingId: {
      id = R.id.layout;
      // findChildViewById returns null when the id is absent, which triggers the break; its
      // generic result is cast to LinearLayout at this assignment.
      LinearLayout layout2 = ViewBindings.findChildViewById(rootView, id);
      if (layout2 == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_count_rule_desc;
      TextView mtsubDialogCountRuleDesc = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogCountRuleDesc == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_explain_list;
      TextView mtsubDialogExplainList = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogExplainList == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_explain_title;
      TextView mtsubDialogExplainTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogExplainTitle == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_high_vip;
      TextView mtsubDialogHighVip = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogHighVip == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_high_vip_dec;
      TextView mtsubDialogHighVipDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogHighVipDec == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_high_vip_duration;
      TextView mtsubDialogHighVipDuration = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogHighVipDuration == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_high_vip_name;
      TextView mtsubDialogHighVipName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogHighVipName == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_high_vip_s;
      TextView mtsubDialogHighVipS = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogHighVipS == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_low_vip;
      TextView mtsubDialogLowVip = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogLowVip == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_low_vip_dec;
      TextView mtsubDialogLowVipDec = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogLowVipDec == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_low_vip_duration;
      TextView mtsubDialogLowVipDuration = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogLowVipDuration == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_low_vip_expire;
      TextView mtsubDialogLowVipExpire = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogLowVipExpire == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_low_vip_name;
      TextView mtsubDialogLowVipName = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogLowVipName == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_low_vip_s;
      TextView mtsubDialogLowVipS = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogLowVipS == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_up_vip_desc;
      TextView mtsubDialogUpVipDesc = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogUpVipDesc == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_up_vip_duration;
      TextView mtsubDialogUpVipDuration = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogUpVipDuration == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_up_vip_duration2;
      TextView mtsubDialogUpVipDuration2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogUpVipDuration2 == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_up_vip_duration2_s;
      TextView mtsubDialogUpVipDuration2S = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogUpVipDuration2S == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_up_vip_period2;
      TextView mtsubDialogUpVipPeriod2 = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogUpVipPeriod2 == null) {
        break missingId;
      }

      id = R.id.mtsub_dialog_uplevel_info_title;
      TextView mtsubDialogUplevelInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (mtsubDialogUplevelInfoTitle == null) {
        break missingId;
      }

      // Last lookup; if a layout change adds or removes required views, this sequence, the fields
      // and the constructor's parameter order must all be changed together.
      id = R.id.mtsub_vip__iv_vip_sub_close;
      FontIconView mtsubVipIvVipSubClose = ViewBindings.findChildViewById(rootView, id);
      if (mtsubVipIvVipSubClose == null) {
        break missingId;
      }

      // Reached only after all twenty-two lookups succeed; the cast throws ClassCastException if
      // the layout's top view is not a RelativeLayout.
      return new MtsubVipUplevelInfoBinding((RelativeLayout) rootView, layout2,
          mtsubDialogCountRuleDesc, mtsubDialogExplainList, mtsubDialogExplainTitle,
          mtsubDialogHighVip, mtsubDialogHighVipDec, mtsubDialogHighVipDuration,
          mtsubDialogHighVipName, mtsubDialogHighVipS, mtsubDialogLowVip, mtsubDialogLowVipDec,
          mtsubDialogLowVipDuration, mtsubDialogLowVipExpire, mtsubDialogLowVipName,
          mtsubDialogLowVipS, mtsubDialogUpVipDesc, mtsubDialogUpVipDuration,
          mtsubDialogUpVipDuration2, mtsubDialogUpVipDuration2S, mtsubDialogUpVipPeriod2,
          mtsubDialogUplevelInfoTitle, mtsubVipIvVipSubClose);
    }
    // Converts the int id into its package:id/entry resource name, so the exception message
    // identifies the view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
