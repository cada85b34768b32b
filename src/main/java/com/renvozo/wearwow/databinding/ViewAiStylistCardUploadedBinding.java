/*
 * Holds typed references to the uploaded AI stylist card layout. Its ConstraintLayout root
 * contains a nested card container, a progress area with track and fill views, a clothes icon
 * frame with its image, two star images, two badge texts, a hint text, a hanger border view and a
 * TextView btnUpload. inflate produces view_ai_stylist_card_uploaded and hands its root to bind,
 * which resolves thirteen ids in a fixed order and either returns a fully populated binding or
 * throws. In ViewAiStylistCardBinding btn_upload is a LinearLayout, while here it is a TextView,
 * so each layout needs its own binding type.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for view_ai_stylist_card_uploaded.xml
 *
 * 上传完成后的卡片，包含衣物图标、徽章、进度条和星星装饰。
 */
public final class ViewAiStylistCardUploadedBinding implements ViewBinding {
    /**
     * Outer root returned by getRoot. It is a different view from cardContainer, which is a
     * descendant ConstraintLayout found by id.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnUpload;              // 上传按钮

    @NonNull
    public final ConstraintLayout cardContainer;  // 卡片容器

    @NonNull
    public final ConstraintLayout clProgressArea; // 进度条区域

    @NonNull
    public final FrameLayout flClothesIcon;       // 衣物图标容器

    @NonNull
    public final ImageView ivClothes;             // 衣物图标

    @NonNull
    public final ImageView ivGreenStar;           // 绿色星星装饰

    @NonNull
    public final ImageView ivPurpleStar;          // 紫色星星装饰

    @NonNull
    public final TextView tvBadgeBest;            // 徽章：最佳

    @NonNull
    public final TextView tvBadgeRecommend;       // 徽章：推荐

    @NonNull
    public final TextView tvHint;                 // 提示文案

    @NonNull
    public final View viewHangerBorder;           // 衣架边框

    /**
     * Plain View reference; this binding only stores it and never changes its size or visibility
     * relative to viewProgressTrack.
     */
    @NonNull
    public final View viewProgressFill;           // 进度条填充

    @NonNull
    public final View viewProgressTrack;          // 进度条轨道

    private ViewAiStylistCardUploadedBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnUpload,
                                            @NonNull ConstraintLayout cardContainer,
                                            @NonNull ConstraintLayout clProgressArea,
                                            @NonNull FrameLayout flClothesIcon, @NonNull ImageView ivClothes,
                                            @NonNull ImageView ivGreenStar, @NonNull ImageView ivPurpleStar,
                                            @NonNull TextView tvBadgeBest, @NonNull TextView tvBadgeRecommend,
                                            @NonNull TextView tvHint, @NonNull View viewHangerBorder,
                                            @NonNull View viewProgressFill, @NonNull View viewProgressTrack) {
        this.rootView = rootView;
        this.btnUpload = btnUpload;
        this.cardContainer = cardContainer;
        this.clProgressArea = clProgressArea;
        this.flClothesIcon = flClothesIcon;
        this.ivClothes = ivClothes;
        this.ivGreenStar = ivGreenStar;
        this.ivPurpleStar = ivPurpleStar;
        this.tvBadgeBest = tvBadgeBest;
        this.tvBadgeRecommend = tvBadgeRecommend;
        this.tvHint = tvHint;
        this.viewHangerBorder = viewHangerBorder;
        this.viewProgressFill = viewProgressFill;
        this.viewProgressTrack = viewProgressTrack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAiStylistCardUploadedBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout_ attributes from the XML are not applied
        // until the view is placed in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAiStylistCardUploadedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                           boolean attachToParent) {
        // parent supplies layout params only. With attachToParent true the root is added here,
        // which needs a non-null parent.
        View root = inflater.inflate(R.layout.view_ai_stylist_card_uploaded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAiStylistCardUploadedBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this labeled block skips the return and lands on the error path with id
        // set to the lookup that failed.
        missingId:
        {
            // id is reassigned before each lookup, and this sequence fixes which missing view is
            // reported first. For example, if both tv_hint and view_progress_track are absent,
            // tv_hint is named.
            id = R.id.btn_upload;
            // The inferred TextView type must match the layout. A btn_upload of another view class
            // fails with ClassCastException instead of taking the missing-view path.
            TextView btnUpload = ViewBindings.findChildViewById(rootView, id);
            if (btnUpload == null) {
                break missingId;
            }

            id = R.id.card_container;
            ConstraintLayout cardContainer = ViewBindings.findChildViewById(rootView, id);
            if (cardContainer == null) {
                break missingId;
            }

            id = R.id.cl_progress_area;
            ConstraintLayout clProgressArea = ViewBindings.findChildViewById(rootView, id);
            if (clProgressArea == null) {
                break missingId;
            }

            id = R.id.fl_clothes_icon;
            FrameLayout flClothesIcon = ViewBindings.findChildViewById(rootView, id);
            if (flClothesIcon == null) {
                break missingId;
            }

            id = R.id.iv_clothes;
            ImageView ivClothes = ViewBindings.findChildViewById(rootView, id);
            if (ivClothes == null) {
                break missingId;
            }

            id = R.id.iv_green_star;
            ImageView ivGreenStar = ViewBindings.findChildViewById(rootView, id);
            if (ivGreenStar == null) {
                break missingId;
            }

            id = R.id.iv_purple_star;
            ImageView ivPurpleStar = ViewBindings.findChildViewById(rootView, id);
            if (ivPurpleStar == null) {
                break missingId;
            }

            id = R.id.tv_badge_best;
            TextView tvBadgeBest = ViewBindings.findChildViewById(rootView, id);
            if (tvBadgeBest == null) {
                break missingId;
            }

            id = R.id.tv_badge_recommend;
            TextView tvBadgeRecommend = ViewBindings.findChildViewById(rootView, id);
            if (tvBadgeRecommend == null) {
                break missingId;
            }

            id = R.id.tv_hint;
            TextView tvHint = ViewBindings.findChildViewById(rootView, id);
            if (tvHint == null) {
                break missingId;
            }

            id = R.id.view_hanger_border;
            View viewHangerBorder = ViewBindings.findChildViewById(rootView, id);
            if (viewHangerBorder == null) {
                break missingId;
            }

            id = R.id.view_progress_fill;
            View viewProgressFill = ViewBindings.findChildViewById(rootView, id);
            if (viewProgressFill == null) {
                break missingId;
            }

            id = R.id.view_progress_track;
            View viewProgressTrack = ViewBindings.findChildViewById(rootView, id);
            if (viewProgressTrack == null) {
                break missingId;
            }

            // Only reached once all thirteen lookups returned non-null, which upholds the @NonNull
            // annotations on every field.
            return new ViewAiStylistCardUploadedBinding((ConstraintLayout) rootView, btnUpload, cardContainer,
                    clProgressArea, flClothesIcon, ivClothes, ivGreenStar, ivPurpleStar, tvBadgeBest, tvBadgeRecommend,
                    tvHint, viewHangerBorder, viewProgressFill, viewProgressTrack);
        }
        // Resolves the failing id to its full resource name, so the exception message says which
        // view is absent from the inflated or supplied layout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
