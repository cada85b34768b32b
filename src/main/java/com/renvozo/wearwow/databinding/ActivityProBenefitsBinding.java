/*
 * Turns the views of the activity_pro_benefits layout into one object with a typed, non-null field
 * for each view, so callers never search the view tree themselves. Either inflate overload creates
 * the tree and hands its root to bind. bind looks up nineteen IDs in a fixed order, stops at the
 * first one that is absent and throws, and otherwise passes every reference to the private
 * constructor. The root itself fills the parent field, so no lookup is made for it. All fields are
 * final and set once, so a binding always reflects the tree it was built from.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.mmin18.widget.RealtimeBlurView;
import com.renvozo.wearwow.R;

/**
 * Holds the root and twenty child references; bind is the only place that creates instances,
 * because the constructor is private.
 */
public final class ActivityProBenefitsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot to meet the ViewBinding contract; it is the same
   * object as the public parent field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView benefit1Icon;

  @NonNull
  public final TextView benefit1Sub1;

  @NonNull
  public final TextView benefit1Sub2;

  @NonNull
  public final TextView benefit1Title;

  @NonNull
  public final ImageView benefit2Icon;

  @NonNull
  public final TextView benefit2Text;

  @NonNull
  public final ImageView benefit3Icon;

  @NonNull
  public final TextView benefit3Text;

  @NonNull
  public final RealtimeBlurView blurView;

  @NonNull
  public final AppCompatButton btnSubscribe;

  @NonNull
  public final LinearLayout contentBottom;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final ImageButton flClose;

  @NonNull
  public final LinearLayout logoContainer;

  @NonNull
  public final ConstraintLayout navBar;

  /**
   * Not looked up by ID: bind fills it with the root view cast to ConstraintLayout, so parent and
   * getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final CardView sheetBenefits;

  @NonNull
  public final ConstraintLayout sheetContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores references and checks nothing itself; the non-null guarantee comes from bind
   * having rejected every missing view before this call.
   */
  private ActivityProBenefitsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView benefit1Icon, @NonNull TextView benefit1Sub1, @NonNull TextView benefit1Sub2,
      @NonNull TextView benefit1Title, @NonNull ImageView benefit2Icon,
      @NonNull TextView benefit2Text, @NonNull ImageView benefit3Icon,
      @NonNull TextView benefit3Text, @NonNull RealtimeBlurView blurView,
      @NonNull AppCompatButton btnSubscribe, @NonNull LinearLayout contentBottom,
      @NonNull View divider1, @NonNull View divider2, @NonNull ImageButton flClose,
      @NonNull LinearLayout logoContainer, @NonNull ConstraintLayout navBar,
      @NonNull ConstraintLayout parent, @NonNull CardView sheetBenefits,
      @NonNull ConstraintLayout sheetContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.benefit1Icon = benefit1Icon;
    this.benefit1Sub1 = benefit1Sub1;
    this.benefit1Sub2 = benefit1Sub2;
    this.benefit1Title = benefit1Title;
    this.benefit2Icon = benefit2Icon;
    this.benefit2Text = benefit2Text;
    this.benefit3Icon = benefit3Icon;
    this.benefit3Text = benefit3Text;
    this.blurView = blurView;
    this.btnSubscribe = btnSubscribe;
    this.contentBottom = contentBottom;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.flClose = flClose;
    this.logoContainer = logoContainer;
    this.navBar = navBar;
    this.parent = parent;
    this.sheetBenefits = sheetBenefits;
    this.sheetContent = sheetContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the inflater builds the root's layout params
   * without a container to base them on.
   */
  @NonNull
  public static ActivityProBenefitsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only so that layout params are built for it, and attachToRoot
   * is always false, so bind receives the layout's own root and not parent. Attaching is done here
   * with addView instead, so parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityProBenefitsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_pro_benefits, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also accepts a root inflated elsewhere, as long as it is a ConstraintLayout that holds every
   * ID below; a root of another type makes the casts throw ClassCastException instead of the
   * NullPointerException used for a missing view.
   */
  @NonNull
  public static ActivityProBenefitsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is declared before this labelled block so that it survives the break. Each step assigns
    // id before it searches, so after any break id names the view that was not found. For example,
    // if benefit1_icon is found but benefit1_sub1 is not, the break leaves id equal to
    // R.id.benefit1_sub1.
    missingId: {
      // Lookups run in this order, which decides which ID the error names when several are absent;
      // only the first missing one is reported.
      id = R.id.benefit1_icon;
      ImageView benefit1Icon = ViewBindings.findChildViewById(rootView, id);
      if (benefit1Icon == null) {
        break missingId;
      }

      id = R.id.benefit1_sub1;
      TextView benefit1Sub1 = ViewBindings.findChildViewById(rootView, id);
      if (benefit1Sub1 == null) {
        break missingId;
      }

      id = R.id.benefit1_sub2;
      TextView benefit1Sub2 = ViewBindings.findChildViewById(rootView, id);
      if (benefit1Sub2 == null) {
        break missingId;
      }

      id = R.id.benefit1_title;
      TextView benefit1Title = ViewBindings.findChildViewById(rootView, id);
      if (benefit1Title == null) {
        break missingId;
      }

      id = R.id.benefit2_icon;
      ImageView benefit2Icon = ViewBindings.findChildViewById(rootView, id);
      if (benefit2Icon == null) {
        break missingId;
      }

      id = R.id.benefit2_text;
      TextView benefit2Text = ViewBindings.findChildViewById(rootView, id);
      if (benefit2Text == null) {
        break missingId;
      }

      id = R.id.benefit3_icon;
      ImageView benefit3Icon = ViewBindings.findChildViewById(rootView, id);
      if (benefit3Icon == null) {
        break missingId;
      }

      id = R.id.benefit3_text;
      TextView benefit3Text = ViewBindings.findChildViewById(rootView, id);
      if (benefit3Text == null) {
        break missingId;
      }

      id = R.id.blur_view;
      RealtimeBlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.btn_subscribe;
      AppCompatButton btnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (btnSubscribe == null) {
        break missingId;
      }

      id = R.id.content_bottom;
      LinearLayout contentBottom = ViewBindings.findChildViewById(rootView, id);
      if (contentBottom == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.fl_close;
      ImageButton flClose = ViewBindings.findChildViewById(rootView, id);
      if (flClose == null) {
        break missingId;
      }

      id = R.id.logo_container;
      LinearLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      // The root is reused as parent through a plain cast with no lookup; a root of another type
      // throws ClassCastException here, before sheet_benefits and the later IDs are checked.
      ConstraintLayout parent = (ConstraintLayout) rootView;

      id = R.id.sheet_benefits;
      CardView sheetBenefits = ViewBindings.findChildViewById(rootView, id);
      if (sheetBenefits == null) {
        break missingId;
      }

      id = R.id.sheet_content;
      ConstraintLayout sheetContent = ViewBindings.findChildViewById(rootView, id);
      if (sheetContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups have succeeded, so every argument is non-null.
      return new ActivityProBenefitsBinding((ConstraintLayout) rootView, benefit1Icon, benefit1Sub1,
          benefit1Sub2, benefit1Title, benefit2Icon, benefit2Text, benefit3Icon, benefit3Text,
          blurView, btnSubscribe, contentBottom, divider1, divider2, flClose, logoContainer,
          navBar, parent, sheetBenefits, sheetContent, tvTitle);
    }
    // getResourceName turns the int ID into a name of the form package:id/entry, so the message
    // shows id/benefit1_sub1 instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate and bind get either a complete
    // binding or none.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
