/*
 * Abstract binding that holds the two child views of the verify-code layout as final fields, set
 * once in the constructor. Its only factory goes through DataBindingUtil, which builds the
 * concrete binding for this layout.
 */
package com.renvozo.library.account.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.R;

/**
 * Typed view holder for R.layout.account_view_verify_code: the hidden code field and the row of
 * digit boxes. It has no variables.
 */
public abstract class AccountViewVerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final EditText etCode;

  @NonNull
  public final LinearLayout llCode;

  protected AccountViewVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etCode, LinearLayout llCode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etCode = etCode;
    this.llCode = llCode;
  }

  /**
   * This is the only inflate, so callers always name the parent and whether to attach; with
   * attachToRoot false the parent only supplies the layout params.
   */
  @NonNull
  public static AccountViewVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.account_view_verify_code, root, attachToRoot);
  }
}
