/*
 * Binds the upload-hint dialog layout, whose ConstraintLayout root holds a title and subtitle, a
 * close button, two MaterialButtons, a Barrier, a spacer, and card-and-text pairs in a group of
 * four and a group of two. inflate creates the view tree and forwards it to bind, and bind
 * resolves all nineteen child ids in sequence, building the binding only when every one is found.
 * A missing id ends the lookups at once and is reported by name in the exception. Fields are final
 * and public, so callers read them directly once the binding exists.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;

public final class DialogUploadHintBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper that is itself a View but draws nothing; it positions
   * other children from the edges of the views it references, and is bound like any other child.
   */
  @NonNull
  public final Barrier barrierNgBottom;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final MaterialButton btnOpenAlbum;

  @NonNull
  public final MaterialButton btnTakePhoto;

  @NonNull
  public final CardView frameNg1;

  @NonNull
  public final CardView frameNg2;

  @NonNull
  public final CardView frameNg3;

  @NonNull
  public final CardView frameNg4;

  @NonNull
  public final CardView frameOk1;

  @NonNull
  public final CardView frameOk2;

  @NonNull
  public final TextView textNg1;

  @NonNull
  public final TextView textNg2;

  @NonNull
  public final TextView textNg3;

  @NonNull
  public final TextView textNg4;

  @NonNull
  public final TextView textOk1;

  @NonNull
  public final TextView textOk2;

  /**
   * Typed as plain View, so only base View methods are reachable through this field without a
   * cast.
   */
  @NonNull
  public final View titleSpacer;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  private DialogUploadHintBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierNgBottom, @NonNull ImageButton btnClose,
      @NonNull MaterialButton btnOpenAlbum, @NonNull MaterialButton btnTakePhoto,
      @NonNull CardView frameNg1, @NonNull CardView frameNg2, @NonNull CardView frameNg3,
      @NonNull CardView frameNg4, @NonNull CardView frameOk1, @NonNull CardView frameOk2,
      @NonNull TextView textNg1, @NonNull TextView textNg2, @NonNull TextView textNg3,
      @NonNull TextView textNg4, @NonNull TextView textOk1, @NonNull TextView textOk2,
      @NonNull View titleSpacer, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.barrierNgBottom = barrierNgBottom;
    this.btnClose = btnClose;
    this.btnOpenAlbum = btnOpenAlbum;
    this.btnTakePhoto = btnTakePhoto;
    this.frameNg1 = frameNg1;
    this.frameNg2 = frameNg2;
    this.frameNg3 = frameNg3;
    this.frameNg4 = frameNg4;
    this.frameOk1 = frameOk1;
    this.frameOk2 = frameOk2;
    this.textNg1 = textNg1;
    this.textNg2 = textNg2;
    this.textNg3 = textNg3;
    this.textNg4 = textNg4;
    this.textOk1 = textOk1;
    this.textOk2 = textOk2;
    this.titleSpacer = titleSpacer;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, the top of the tree holding every
   * bound child.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attach, so the root's XML layout parameters are not
   * applied against any container.
   */
  @NonNull
  public static DialogUploadHintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent behaves like attachToRoot elsewhere: inflation never attaches, and addView runs
   * afterwards only when it is true, which then requires a non-null parent.
   */
  @NonNull
  public static DialogUploadHintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent while passing false lets the inflater build layout parameters suited to
    // that parent without adding the view yet.
    View root = inflater.inflate(R.layout.dialog_upload_hint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any already inflated tree; its top view must be a ConstraintLayout or the final cast
   * fails.
   */
  @NonNull
  public static DialogUploadHintBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Lookups follow the field order; with nineteen checks, a layout missing both frame_ng_3 and
    // tv_title fails on frame_ng_3 alone, since the block breaks out at the first null.
    missingId: {
      id = R.id.barrier_ng_bottom;
      Barrier barrierNgBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierNgBottom == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_open_album;
      MaterialButton btnOpenAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenAlbum == null) {
        break missingId;
      }

      id = R.id.btn_take_photo;
      MaterialButton btnTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnTakePhoto == null) {
        break missingId;
      }

      id = R.id.frame_ng_1;
      CardView frameNg1 = ViewBindings.findChildViewById(rootView, id);
      if (frameNg1 == null) {
        break missingId;
      }

      id = R.id.frame_ng_2;
      CardView frameNg2 = ViewBindings.findChildViewById(rootView, id);
      if (frameNg2 == null) {
        break missingId;
      }

      id = R.id.frame_ng_3;
      CardView frameNg3 = ViewBindings.findChildViewById(rootView, id);
      if (frameNg3 == null) {
        break missingId;
      }

      id = R.id.frame_ng_4;
      CardView frameNg4 = ViewBindings.findChildViewById(rootView, id);
      if (frameNg4 == null) {
        break missingId;
      }

      id = R.id.frame_ok_1;
      CardView frameOk1 = ViewBindings.findChildViewById(rootView, id);
      if (frameOk1 == null) {
        break missingId;
      }

      id = R.id.frame_ok_2;
      CardView frameOk2 = ViewBindings.findChildViewById(rootView, id);
      if (frameOk2 == null) {
        break missingId;
      }

      id = R.id.text_ng_1;
      TextView textNg1 = ViewBindings.findChildViewById(rootView, id);
      if (textNg1 == null) {
        break missingId;
      }

      id = R.id.text_ng_2;
      TextView textNg2 = ViewBindings.findChildViewById(rootView, id);
      if (textNg2 == null) {
        break missingId;
      }

      id = R.id.text_ng_3;
      TextView textNg3 = ViewBindings.findChildViewById(rootView, id);
      if (textNg3 == null) {
        break missingId;
      }

      id = R.id.text_ng_4;
      TextView textNg4 = ViewBindings.findChildViewById(rootView, id);
      if (textNg4 == null) {
        break missingId;
      }

      id = R.id.text_ok_1;
      TextView textOk1 = ViewBindings.findChildViewById(rootView, id);
      if (textOk1 == null) {
        break missingId;
      }

      id = R.id.text_ok_2;
      TextView textOk2 = ViewBindings.findChildViewById(rootView, id);
      if (textOk2 == null) {
        break missingId;
      }

      id = R.id.title_spacer;
      // findChildViewById is generic, so the result is assigned to View with no visible cast; for
      // the typed fields the inferred type is cast implicitly, and a view of the wrong class would
      // throw ClassCastException at that assignment.
      View titleSpacer = ViewBindings.findChildViewById(rootView, id);
      if (titleSpacer == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; swapping two with the same type,
      // such as textNg1 and textOk1, would still compile but bind the wrong views.
      return new DialogUploadHintBinding((ConstraintLayout) rootView, barrierNgBottom, btnClose,
          btnOpenAlbum, btnTakePhoto, frameNg1, frameNg2, frameNg3, frameNg4, frameOk1, frameOk2,
          textNg1, textNg2, textNg3, textNg4, textOk1, textOk2, titleSpacer, tvSubtitle, tvTitle);
    }
    // id still holds the value set just before the failed lookup, because each step assigns it
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
