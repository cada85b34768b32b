/*
 * Binds the dialog_replace_item layout, which includes a nested layout alongside eleven directly
 * found children. bind looks up each id in a fixed order. For the include, it passes the found
 * root to IncludeReplaceEmptyBinding.bind and stores the returned binding instead of the raw view.
 * inflate builds the tree from the resource and then calls bind, so both entry points apply the
 * same checks. Any direct child that is not found makes bind throw a NullPointerException that
 * names its resource id.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.renvozo.wearwow.R;

public final class DialogReplaceItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bottomReplaceLayout;

  @NonNull
  public final TextView btnAiMatch;

  /**
   * Typed as AppCompatButton, so the layout must declare this id as that class or a subclass.
   */
  @NonNull
  public final AppCompatButton btnCancelLoading;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final LinearLayout contentPanel;

  @NonNull
  public final FrameLayout flLoading;

  /**
   * A nested binding rather than a view; the included layout's own children are reached through
   * it.
   */
  @NonNull
  public final IncludeReplaceEmptyBinding includeEmpty;

  @NonNull
  public final LottieAnimationView lottieLoading;

  @NonNull
  public final RecyclerView rvItems;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvTitle;

  private DialogReplaceItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bottomReplaceLayout, @NonNull TextView btnAiMatch,
      @NonNull AppCompatButton btnCancelLoading, @NonNull ImageButton btnClose,
      @NonNull TextView btnConfirm, @NonNull LinearLayout contentPanel,
      @NonNull FrameLayout flLoading, @NonNull IncludeReplaceEmptyBinding includeEmpty,
      @NonNull LottieAnimationView lottieLoading, @NonNull RecyclerView rvItems,
      @NonNull TextView tvLoadingText, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomReplaceLayout = bottomReplaceLayout;
    this.btnAiMatch = btnAiMatch;
    this.btnCancelLoading = btnCancelLoading;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.contentPanel = contentPanel;
    this.flLoading = flLoading;
    this.includeEmpty = includeEmpty;
    this.lottieLoading = lottieLoading;
    this.rvItems = rvItems;
    this.tvLoadingText = tvLoadingText;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReplaceItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree; with no parent, the root's layout params are not resolved against a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReplaceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. If attachToParent is true, the root is added manually, which
    // makes a non-null parent a precondition in that case.
    View root = inflater.inflate(R.layout.dialog_replace_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReplaceItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block; id then still holds the view that was not
    // found.
    missingId: {
      id = R.id.bottom_replace_layout;
      LinearLayout bottomReplaceLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomReplaceLayout == null) {
        break missingId;
      }

      id = R.id.btn_ai_match;
      TextView btnAiMatch = ViewBindings.findChildViewById(rootView, id);
      if (btnAiMatch == null) {
        break missingId;
      }

      id = R.id.btn_cancel_loading;
      AppCompatButton btnCancelLoading = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelLoading == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.content_panel;
      LinearLayout contentPanel = ViewBindings.findChildViewById(rootView, id);
      if (contentPanel == null) {
        break missingId;
      }

      id = R.id.fl_loading;
      FrameLayout flLoading = ViewBindings.findChildViewById(rootView, id);
      if (flLoading == null) {
        break missingId;
      }

      id = R.id.include_empty;
      // Looked up as a plain View, because only the include's root is needed here; its inner views
      // are resolved by the nested bind call.
      View includeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (includeEmpty == null) {
        break missingId;
      }
      // Runs only after the include's root was found, so a missing include is reported here under
      // include_empty.
      IncludeReplaceEmptyBinding binding_includeEmpty = IncludeReplaceEmptyBinding.bind(includeEmpty);

      id = R.id.lottie_loading;
      LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
      if (lottieLoading == null) {
        break missingId;
      }

      id = R.id.rv_items;
      RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
      if (rvItems == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Passes the nested binding, not the raw include view, into the constructor.
      return new DialogReplaceItemBinding((FrameLayout) rootView, bottomReplaceLayout, btnAiMatch,
          btnCancelLoading, btnClose, btnConfirm, contentPanel, flLoading, binding_includeEmpty,
          lottieLoading, rvItems, tvLoadingText, tvTitle);
    }
    // The numeric id is converted to its resource name so the message identifies the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
