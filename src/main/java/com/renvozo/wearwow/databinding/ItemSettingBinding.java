/*
 * Holds typed references to the seven child views of the item_setting layout under a
 * ConstraintLayout root. The layout is reached through an inflate method or by passing an inflated
 * root to bind. bind finds each child by ID in order and throws on the first missing one, so every
 * field of a returned binding is set.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * 设置页通用列表项
 * 支持图标、标题、描述文字与开关
 */
public final class ItemSettingBinding implements ViewBinding {

  /**
   * bind casts whatever root it receives to ConstraintLayout; another root type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * 分隔线
   */
  @NonNull
  public final View divider;

  /**
   * 箭头图标
   */
  @NonNull
  public final ImageView ivArrow;

  /**
   * 左侧图标
   */
  @NonNull
  public final ImageView ivIcon;

  /**
   * 开关控件
   */
  @NonNull
  public final SwitchCompat switchToggle;

  /**
   * 底部描述文字
   */
  @NonNull
  public final TextView tvBottomDesc;

  /**
   * 副标题描述文字
   */
  @NonNull
  public final TextView tvSubDesc;

  /**
   * 标题文字
   */
  @NonNull
  public final TextView tvTitle;

  /**
   * Private constructor reached only from bind after every lookup has returned a view.
   */
  private ItemSettingBinding(@NonNull ConstraintLayout rootView, @NonNull View divider,
      @NonNull ImageView ivArrow, @NonNull ImageView ivIcon, @NonNull SwitchCompat switchToggle,
      @NonNull TextView tvBottomDesc, @NonNull TextView tvSubDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.ivIcon = ivIcon;
    this.switchToggle = switchToggle;
    this.tvBottomDesc = tvBottomDesc;
    this.tvSubDesc = tvSubDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes give it no LayoutParams until it
    // is placed in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is passed as false so the inflater still builds LayoutParams from the parent. The
    // view is then added by hand only when requested, and bind runs either way.
    View root = inflater.inflate(R.layout.item_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingBinding bind(@NonNull View rootView) {
    int id;
    // id records the ID of each lookup before it runs, so a break carries the missing view's ID to
    // the error below.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.switch_toggle;
      // The generic lookup casts to SwitchCompat; a view of another class under this ID throws
      // ClassCastException.
      SwitchCompat switchToggle = ViewBindings.findChildViewById(rootView, id);
      if (switchToggle == null) {
        break missingId;
      }

      id = R.id.tv_bottom_desc;
      TextView tvBottomDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDesc == null) {
        break missingId;
      }

      id = R.id.tv_sub_desc;
      TextView tvSubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSubDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Four arguments are TextView or ImageView pairs of the same type, so their order must match
      // the constructor; a swap compiles but binds the wrong views.
      return new ItemSettingBinding((ConstraintLayout) rootView, divider, ivArrow, ivIcon,
          switchToggle, tvBottomDesc, tvSubDesc, tvTitle);
    }
    // Example: if divider, iv_arrow and iv_icon are found but switch_toggle is not, id holds
    // R.id.switch_toggle and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
