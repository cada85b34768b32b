/*
 * Declares the data-binding holder for the crop screen: a title, a UCropView, and a bottom bar
 * with cancel and select texts. The class is abstract; the static factories go through
 * ViewDataBinding and DataBindingUtil, which build the concrete subclass and pass the found views
 * to the constructor. The overloads without a component use DataBindingUtil's default component,
 * while the deprecated ones accept an explicit component object.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.wearwow.R;
import com.yalantis.ucrop.view.UCropView;

public abstract class ActivityUcropBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clBottom;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final UCropView ucropView;

  /**
   * _localFieldCount is passed to ViewDataBinding as the number of observable fields the binding
   * tracks; the five views are stored once and never reassigned.
   */
  protected ActivityUcropBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clBottom, TextView tvCancel, TextView tvSelect, TextView tvTitle,
      UCropView ucropView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clBottom = clBottom;
    this.tvCancel = tvCancel;
    this.tvSelect = tvSelect;
    this.tvTitle = tvTitle;
    this.ucropView = ucropView;
  }

  @NonNull
  public static ActivityUcropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Delegates to the deprecated overload with the default component, so both paths share a
    // single inflation route.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUcropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_ucrop and binds it; attachToParent is handed
    // through to the inflater rather than applied here.
    return ViewDataBinding.<ActivityUcropBinding>inflateInternal(inflater, R.layout.activity_ucrop, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityUcropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityUcropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and no attach, so the root gets no parent layout params.
    return ViewDataBinding.<ActivityUcropBinding>inflateInternal(inflater, R.layout.activity_ucrop, null, false, component);
  }

  public static ActivityUcropBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityUcropBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding registered for R.layout.activity_ucrop being an
    // ActivityUcropBinding.
    return (ActivityUcropBinding)bind(component, view, R.layout.activity_ucrop);
  }
}
