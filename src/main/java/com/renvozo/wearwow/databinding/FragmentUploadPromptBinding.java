/*
 * Binds a FrameLayout-rooted layout to nineteen required children: a ConstraintLayout Barrier,
 * three buttons, six CardViews, eight TextViews and one plain View. The inflate overloads hand the
 * inflated root to bind, which checks each child by ID in the order the fields are declared. The
 * first absent ID stops binding with a NullPointerException that carries its resource name. A
 * returned binding therefore has every field set, so code that uses it can read any of them
 * without null checks. getRoot returns the root as a FrameLayout for attaching or returning to the
 * host.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.renvozo.wearwow.R;

/**
 * Binding for Fragment Upload Prompt.
 */
public final class FragmentUploadPromptBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot.
     */
    @NonNull
    private final FrameLayout rootView;

    /**
     * A Barrier is itself a View with an ID, so it is looked up and required just like the visible
     * children.
     */
    @NonNull
    public final Barrier barrierNgBottom;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final MaterialButton btnOpenAlbum;

    @NonNull
    public final MaterialButton btnTakePhoto;

    /**
     * First of four CardViews, each paired by number with a textNg field; bind checks all four
     * frames before any of those texts.
     */
    @NonNull
    public final CardView frameNg1;

    @NonNull
    public final CardView frameNg2;

    @NonNull
    public final CardView frameNg3;

    @NonNull
    public final CardView frameNg4;

    /**
     * First of two CardViews, each paired by number with a textOk field; both frames are checked
     * before those texts.
     */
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
     * Typed only as View, so any view class with this ID passes the lookup without a cast failure.
     */
    @NonNull
    public final View titleSpacer;

    @NonNull
    public final TextView tvSubtitle;

    @NonNull
    public final TextView tvTitle;

    /**
     * Private; it takes the root plus all nineteen children, and bind calls it only once every
     * lookup has succeeded.
     */
    private FragmentUploadPromptBinding(@NonNull FrameLayout rootView,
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
     * Returns the root typed as FrameLayout, so callers need no cast.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach; the root gets default layout params until added
     * to a container.
     */
    @NonNull
    public static FragmentUploadPromptBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentUploadPromptBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; with attaching off, the inflater returns the
        // root itself, which bind then casts.
        View root = inflater.inflate(R.layout.fragment_upload_prompt, parent, false);
        if (attachToParent) {
            // A true flag requires a non-null parent, since addView is called on it directly.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Runs nineteen lookups in field order; when the last succeeds, every earlier one has too, and
     * only then is the binding built.
     */
    @NonNull
    public static FragmentUploadPromptBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID of the lookup just attempted, which is what the error after this
        // block reports.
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
            // Each frame lookup is cast to CardView at assignment, so a view with this ID but
            // another class throws ClassCastException instead of being reported missing.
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

            // Casts the root to FrameLayout; any other root class throws ClassCastException even
            // after every child was found.
            return new FragmentUploadPromptBinding((FrameLayout) rootView, barrierNgBottom,
                    btnClose, btnOpenAlbum, btnTakePhoto, frameNg1, frameNg2, frameNg3, frameNg4,
                    frameOk1, frameOk2, textNg1, textNg2, textNg3, textNg4, textOk1, textOk2,
                    titleSpacer, tvSubtitle, tvTitle);
        }
        // For example, if text_ok_2 and tv_title are both missing, text_ok_2 is reported, because
        // the text lookups come before the title lookups and binding stops at the first failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
