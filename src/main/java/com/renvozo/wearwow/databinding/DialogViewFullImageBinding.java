package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

/**
 * DialogViewFullImageBinding - View Binding 类（通过 Gradle 自动生成）
 * 
 * ViewBinding 是 Android Jetpack 的一部分，它为每个布局文件自动生成一个 Binding 类。
 * 通过这个类，我们可以类型安全地访问布局中的所有视图，避免了传统 findViewById 的麻烦和错误。
 * 
 * 这个类不需要手动编写，它由 Gradle 在编译时根据布局文件自动生成。
 * 生成的类位于 com.renvozo.wearwow.databinding 包下。
 */
public final class DialogViewFullImageBinding implements ViewBinding {
  // rootView 是布局文件的根视图 (FrameLayout)
  @NonNull
  private final FrameLayout rootView;

  // 以下是布局中各个视图的引用，变量名与布局中的 android:id 对应

  // btn_back - 返回按钮
  @NonNull
  public final ImageButton btnBack;

  // iv_full_image - 全屏图片
  @NonNull
  public final ImageView ivFullImage;

  // suit_pin_card_full - SuitPin 大卡片
  @NonNull
  public final SuitPinCardView suitPinCardFull;

  /**
   * 私有构造函数
   * 由 bind 方法调用，不应该直接调用
   */
  private DialogViewFullImageBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull ImageView ivFullImage, @NonNull SuitPinCardView suitPinCardFull) {
    // Each field is assigned once here and never reassigned, so a binding keeps pointing at the
    // views it was built with.
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.ivFullImage = ivFullImage;
    this.suitPinCardFull = suitPinCardFull;
  }

  /**
   * getRoot() 方法实现 ViewBinding 接口
   * 返回布局文件的根视图
   * 这样我们就可以直接使用 Binding 对象来获取根视图
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * 静态方法：从布局文件创建 Binding 对象
   * 类似于 LayoutInflater.inflate()，但返回的是类型安全的 Binding 对象
   * 
   * @param inflater LayoutInflater 实例
   * @return DialogViewFullImageBinding 实例，包含所有视图的引用
   */
  @NonNull
  public static DialogViewFullImageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_* attributes have nothing to resolve
    // against, and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  /**
   * 静态方法：从布局文件创建 Binding 对象（带父容器）
   * 
   * @param inflater   LayoutInflater 实例
   * @param parent     父容器（可以为 null）
   * @param attachToRoot 是否将 inflate 的根视图添加到父容器中
   * @return DialogViewFullImageBinding 实例
   */
  @NonNull
  public static DialogViewFullImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // 使用 LayoutInflater 加载布局文件 R.layout.dialog_view_full_image
    View root = inflater.inflate(R.layout.dialog_view_full_image, parent, false);
    // 如果需要添加到父容器
    if (attachToRoot) {
      // attachToRoot true requires a non-null parent, or addView throws NullPointerException.
      // Because inflate passed false and attaching happens here, root stays the layout's own
      // FrameLayout, which bind needs.
      parent.addView(root);
    }
    // 绑定视图并返回 Binding 对象
    return bind(root);
  }

  /**
   * 静态方法：将已 inflate 的 View 绑定到 Binding 对象
   * 
   * @param rootView 已经 inflate 的根视图
   * @return DialogViewFullImageBinding 实例
   */
  @NonNull
  public static DialogViewFullImageBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the first
    // missing view. Lookups run in the order below and stop at the first miss.
    int id;
    // rootView must be the layout's root FrameLayout. Any other view that still contains all three
    // ids reaches the cast and throws ClassCastException there.
    missingId: {
      // R.id.btn_back - 返回按钮 ImageButton
      id = R.id.btn_back;
      // findChildViewById only searches below rootView, so a view with this id elsewhere in the
      // window is not found.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // R.id.iv_full_image - 全屏图片 ImageView
      id = R.id.iv_full_image;
      ImageView ivFullImage = ViewBindings.findChildViewById(rootView, id);
      if (ivFullImage == null) {
        break missingId;
      }

      // R.id.suit_pin_card_full - SuitPin 卡片 SuitPinCardView
      id = R.id.suit_pin_card_full;
      SuitPinCardView suitPinCardFull = ViewBindings.findChildViewById(rootView, id);
      if (suitPinCardFull == null) {
        break missingId;
      }

      // 所有视图都找到了，创建并返回 Binding 对象
      return new DialogViewFullImageBinding((FrameLayout) rootView, btnBack, ivFullImage,
          suitPinCardFull);
    }
    // 如果某个视图找不到，抛出异常（这种情况不应该发生，除非布局文件有问题）
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives "package:type/entry", so a missing back button yields a message ending
    // in ":id/btn_back".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
