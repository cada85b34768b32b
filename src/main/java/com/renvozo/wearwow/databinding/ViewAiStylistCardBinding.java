/*
 * Holds typed references to the AI stylist card layout: a ConstraintLayout root holding an upload
 * container with an icon and text, a title container with an AI icon, two title lines, a subtitle
 * and an underline view. inflate inflates view_ai_stylist_card and delegates to bind, which looks
 * up nine children in a fixed order and builds the binding only when all are found. Every field is
 * final and set once in the private constructor.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for view_ai_stylist_card.xml
 *
 * 待上传状态的卡片，包含标题区域和上传按钮。
 */
public final class ViewAiStylistCardBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot. bind casts the passed view to
     * ConstraintLayout, so binding any other root type throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout btnUpload;          // 上传按钮容器

    @NonNull
    public final FrameLayout flTitleContainer;    // 标题容器

    @NonNull
    public final ImageView ivAiIcon;              // AI 图标

    @NonNull
    public final ImageView ivUploadIcon;          // 上传图标

    @NonNull
    public final TextView tvSubtitle;             // 副标题

    @NonNull
    public final TextView tvTitleLine1;           // 标题第一行

    @NonNull
    public final TextView tvTitleLine2;           // 标题第二行

    @NonNull
    public final TextView tvUploadText;           // 上传文案

    @NonNull
    public final View viewUnderline;              // 下划线

    private ViewAiStylistCardBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnUpload,
                                    @NonNull FrameLayout flTitleContainer, @NonNull ImageView ivAiIcon,
                                    @NonNull ImageView ivUploadIcon, @NonNull TextView tvSubtitle,
                                    @NonNull TextView tvTitleLine1, @NonNull TextView tvTitleLine2,
                                    @NonNull TextView tvUploadText, @NonNull View viewUnderline) {
        this.rootView = rootView;
        this.btnUpload = btnUpload;
        this.flTitleContainer = flTitleContainer;
        this.ivAiIcon = ivAiIcon;
        this.ivUploadIcon = ivUploadIcon;
        this.tvSubtitle = tvSubtitle;
        this.tvTitleLine1 = tvTitleLine1;
        this.tvTitleLine2 = tvTitleLine2;
        this.tvUploadText = tvUploadText;
        this.viewUnderline = viewUnderline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAiStylistCardBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes from the XML are not turned
        // into layout params until the view is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAiStylistCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing parent but not attaching lets parent build the root's layout params while
        // inflate still returns the root itself. Attaching is done afterwards, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.view_ai_stylist_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAiStylistCardBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to the single error path below, with id
        // still holding the id that was being searched.
        missingId:
        {
            // Lookups run in this order, so when several views are missing the exception reports
            // the first one in this sequence, e.g. btn_upload before fl_title_container.
            id = R.id.btn_upload;
            // findChildViewById infers the target type from the variable, so a view with this id
            // but another class throws ClassCastException here rather than returning null.
            LinearLayout btnUpload = ViewBindings.findChildViewById(rootView, id);
            if (btnUpload == null) {
                break missingId;
            }

            id = R.id.fl_title_container;
            FrameLayout flTitleContainer = ViewBindings.findChildViewById(rootView, id);
            if (flTitleContainer == null) {
                break missingId;
            }

            id = R.id.iv_ai_icon;
            ImageView ivAiIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivAiIcon == null) {
                break missingId;
            }

            id = R.id.iv_upload_icon;
            ImageView ivUploadIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivUploadIcon == null) {
                break missingId;
            }

            id = R.id.tv_subtitle;
            TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_title_line1;
            TextView tvTitleLine1 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleLine1 == null) {
                break missingId;
            }

            id = R.id.tv_title_line2;
            TextView tvTitleLine2 = ViewBindings.findChildViewById(rootView, id);
            if (tvTitleLine2 == null) {
                break missingId;
            }

            id = R.id.tv_upload_text;
            TextView tvUploadText = ViewBindings.findChildViewById(rootView, id);
            if (tvUploadText == null) {
                break missingId;
            }

            id = R.id.view_underline;
            View viewUnderline = ViewBindings.findChildViewById(rootView, id);
            if (viewUnderline == null) {
                break missingId;
            }

            // Reached only after all nine lookups succeeded, so every view passed here is
            // non-null.
            return new ViewAiStylistCardBinding((ConstraintLayout) rootView, btnUpload, flTitleContainer, ivAiIcon,
                    ivUploadIcon, tvSubtitle, tvTitleLine1, tvTitleLine2, tvUploadText, viewUnderline);
        }
        // getResourceName turns the numeric id into its package:type/name form, so the
        // NullPointerException message names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
