package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.wearwow.R;

/**
 * Abstract data-binding base for R.layout.dumy_databinding_layout.
 * DumyDatabindingLayoutBindingImpl extends it.
 */
public abstract class DumyDatabindingLayoutBinding extends ViewDataBinding {
  protected DumyDatabindingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      ) {
    // _localFieldCount is how many observable fields the subclass tracks. The Impl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DumyDatabindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component from DataBindingUtil.getDefaultComponent, which can be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid ClassNotFoundException, when data binding is disabled in the
   * project. Forcing project to always have DataBindingComponent class makes it impossible to exclude
   * dependencies that require data binding from the project.
   */
  @Deprecated
  @NonNull
  public static DumyDatabindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Unlike the view-binding classes, attachToRoot is passed straight through instead of being
    // handled by a separate addView call.
    return ViewDataBinding.<DumyDatabindingLayoutBinding>inflateInternal(inflater, R.layout.dumy_databinding_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DumyDatabindingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid ClassNotFoundException, when data binding is disabled in the
   * project. Forcing project to always have DataBindingComponent class makes it impossible to exclude
   * dependencies that require data binding from the project.
   */
  @Deprecated
  @NonNull
  public static DumyDatabindingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back detached and without parent-derived layout
    // params.
    return ViewDataBinding.<DumyDatabindingLayoutBinding>inflateInternal(inflater, R.layout.dumy_databinding_layout, null, false, component);
  }

  @NonNull
  public static DumyDatabindingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent to avoid ClassNotFoundException, when data binding is disabled in the
   * project. Forcing project to always have DataBindingComponent class makes it impossible to exclude
   * dependencies that require data binding from the project.
   */
  @Deprecated
  @NonNull
  public static DumyDatabindingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated dumy_databinding_layout. The cast assumes the generic
    // bind returns the class generated for that layout id.
    return (DumyDatabindingLayoutBinding)bind(component, view, R.layout.dumy_databinding_layout);
  }
}
