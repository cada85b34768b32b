/*
 * Wraps the views of the activity_outfit_detail layout in typed fields, so callers reach each view
 * through a field rather than by looking it up. Control runs one way: the one-argument inflate
 * forwards to the three-argument inflate, which inflates the layout, attaches it only on request
 * and hands the root to bind. bind finds every required view under that root in a fixed order and
 * stops at the first one it cannot find, throwing with that view's resource name. Only when all
 * thirty-one views are present does bind build an instance, so a binding never exists with a view
 * missing.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.home.suitpin.SuitPinCardView;

/**
 * Every field is final and set once in the private constructor, and bind is the only place shown
 * that calls it. A binding therefore always matches the one root view it was built from, and a new
 * root needs a new bind call.
 */
public final class ActivityOutfitDetailBinding implements ViewBinding {
    /**
     * Kept private and returned only through getRoot. Its ConstraintLayout type comes from the
     * cast in bind, so that cast only succeeds if the layout's root element is a ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The public view fields hold references to views inside rootView's tree. They change when
     * those views change, and they hold no copies.
     */
    @NonNull
    public final LinearLayout bottomActionBar;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final ImageButton btnOccasionRemarkEdit;

    @NonNull
    public final ImageView btnShare;

    @NonNull
    public final TextView btnTryOn;

    @NonNull
    public final LinearLayout clickFavoriteLayout;

    @NonNull
    public final LinearLayout clickJoinRiliLayout;

    @NonNull
    public final TextView clickLayoutMatch;

    @NonNull
    public final FragmentContainerView fragmentContainerFullscreen;

    @NonNull
    public final ConstraintLayout frameMainImage;

    @NonNull
    public final ImageView ivCover;

    @NonNull
    public final ImageView ivFavorite;

    @NonNull
    public final ImageView ivOccasionTagIcon;

    @NonNull
    public final ImageView ivTryonHistory;

    @NonNull
    public final ConstraintLayout layoutBox;

    @NonNull
    public final LinearLayout llContent;

    @NonNull
    public final LinearLayout llOccasionRemark;

    @NonNull
    public final LinearLayout llOccasionTag;

    @NonNull
    public final LinearLayout llTitleDescription;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rvItems;

    /**
     * Unlike the other fields, this one is typed as the app's own SuitPinCardView. The layout must
     * declare that class or a subclass at this ID, or the lookup in bind fails with a cast error.
     */
    @NonNull
    public final SuitPinCardView suitPinCard;

    @NonNull
    public final FrameLayout tryonBox;

    @NonNull
    public final TextView tvDescription;

    @NonNull
    public final TextView tvExpand;

    @NonNull
    public final TextView tvFavorite;

    @NonNull
    public final TextView tvOccasionRemarkTitle;

    @NonNull
    public final TextView tvOccasionTag;

    @NonNull
    public final TextView tvRemark;

    @NonNull
    public final TextView tvSectionOutfitItems;

    @NonNull
    public final TextView tvTitle;

    /**
     * The parameters must come in the same order as the arguments in bind's single constructor
     * call. Many share a type, such as the eleven TextViews, so swapping two of them would still
     * compile but would wire each field to the wrong view.
     */
    private ActivityOutfitDetailBinding(@NonNull ConstraintLayout rootView,
                                        @NonNull LinearLayout bottomActionBar,
                                        @NonNull ImageView btnBack,
                                        @NonNull ImageButton btnOccasionRemarkEdit,
                                        @NonNull ImageView btnShare,
                                        @NonNull TextView btnTryOn,
                                        @NonNull LinearLayout clickFavoriteLayout,
                                        @NonNull LinearLayout clickJoinRiliLayout,
                                        @NonNull TextView clickLayoutMatch,
                                        @NonNull FragmentContainerView fragmentContainerFullscreen,
                                        @NonNull ConstraintLayout frameMainImage,
                                        @NonNull ImageView ivCover,
                                        @NonNull ImageView ivFavorite,
                                        @NonNull ImageView ivOccasionTagIcon,
                                        @NonNull ImageView ivTryonHistory,
                                        @NonNull ConstraintLayout layoutBox,
                                        @NonNull LinearLayout llContent,
                                        @NonNull LinearLayout llOccasionRemark,
                                        @NonNull LinearLayout llOccasionTag,
                                        @NonNull LinearLayout llTitleDescription,
                                        @NonNull ProgressBar progressBar,
                                        @NonNull RecyclerView rvItems,
                                        @NonNull SuitPinCardView suitPinCard,
                                        @NonNull FrameLayout tryonBox,
                                        @NonNull TextView tvDescription,
                                        @NonNull TextView tvExpand,
                                        @NonNull TextView tvFavorite,
                                        @NonNull TextView tvOccasionRemarkTitle,
                                        @NonNull TextView tvOccasionTag,
                                        @NonNull TextView tvRemark,
                                        @NonNull TextView tvSectionOutfitItems,
                                        @NonNull TextView tvTitle) {
        // These are plain assignments with no null checks. Null views are screened out earlier,
        // because bind breaks out before the constructor call whenever a lookup returns null.
        this.rootView = rootView;
        this.bottomActionBar = bottomActionBar;
        this.btnBack = btnBack;
        this.btnOccasionRemarkEdit = btnOccasionRemarkEdit;
        this.btnShare = btnShare;
        this.btnTryOn = btnTryOn;
        this.clickFavoriteLayout = clickFavoriteLayout;
        this.clickJoinRiliLayout = clickJoinRiliLayout;
        this.clickLayoutMatch = clickLayoutMatch;
        this.fragmentContainerFullscreen = fragmentContainerFullscreen;
        this.frameMainImage = frameMainImage;
        this.ivCover = ivCover;
        this.ivFavorite = ivFavorite;
        this.ivOccasionTagIcon = ivOccasionTagIcon;
        this.ivTryonHistory = ivTryonHistory;
        this.layoutBox = layoutBox;
        this.llContent = llContent;
        this.llOccasionRemark = llOccasionRemark;
        this.llOccasionTag = llOccasionTag;
        this.llTitleDescription = llTitleDescription;
        this.progressBar = progressBar;
        this.rvItems = rvItems;
        this.suitPinCard = suitPinCard;
        this.tryonBox = tryonBox;
        this.tvDescription = tvDescription;
        this.tvExpand = tvExpand;
        this.tvFavorite = tvFavorite;
        this.tvOccasionRemarkTitle = tvOccasionRemarkTitle;
        this.tvOccasionTag = tvOccasionTag;
        this.tvRemark = tvRemark;
        this.tvSectionOutfitItems = tvSectionOutfitItems;
        this.tvTitle = tvTitle;
    }

    /**
     * Returns the same root on every call for the life of the binding. This is the view a caller
     * shows or adds to a container. The field views are reachable only while this tree is the one
     * displayed.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attaching. The layout root is therefore inflated without
     * parent-derived layout params and comes back detached, ready for the caller to place.
     */
    @NonNull
    public static ActivityOutfitDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOutfitDetailBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always passed as false here. With true, LayoutInflater returns the
        // parent rather than the inflated view, so bind would search from the wrong root. The
        // parent is still passed so the root gets layout params suited to it.
        View root = inflater.inflate(R.layout.activity_outfit_detail, parent, false);
        // Attaching is done by hand after inflating. A true flag with a null parent fails here
        // with a NullPointerException, so callers that pass true must supply a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        // If bind throws because a view is missing, a root attached above is left inside the
        // parent. The exception only reports the failure and does not undo the addView.
        return bind(root);
    }

    @NonNull
    public static ActivityOutfitDetailBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The labeled block gives one exit path for every failed lookup. Each step stores the ID
        // in id before searching, so after any break, id holds exactly the ID that was not found.
        missingId: {
            // Checks run in the fields' alphabetical order, and only the first failure is
            // reported. For example, if both iv_cover and tv_title were absent, iv_cover is
            // checked first and its name is the one in the exception.
            id = R.id.bottom_action_bar;
            // findChildViewById searches rootView's descendants and returns null when no view has
            // the ID. The result is cast to the declared type at the assignment, so a view that
            // exists with the wrong class throws ClassCastException rather than taking the
            // missing-ID path.
            LinearLayout bottomActionBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomActionBar == null) {
                break missingId;
            }

            id = R.id.btn_back;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_occasion_remark_edit;
            ImageButton btnOccasionRemarkEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnOccasionRemarkEdit == null) {
                break missingId;
            }

            id = R.id.btn_share;
            ImageView btnShare = ViewBindings.findChildViewById(rootView, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.btn_try_on;
            TextView btnTryOn = ViewBindings.findChildViewById(rootView, id);
            if (btnTryOn == null) {
                break missingId;
            }

            id = R.id.click_favorite_layout;
            LinearLayout clickFavoriteLayout = ViewBindings.findChildViewById(rootView, id);
            if (clickFavoriteLayout == null) {
                break missingId;
            }

            id = R.id.click_join_rili_layout;
            LinearLayout clickJoinRiliLayout = ViewBindings.findChildViewById(rootView, id);
            if (clickJoinRiliLayout == null) {
                break missingId;
            }

            id = R.id.click_layout_match;
            TextView clickLayoutMatch = ViewBindings.findChildViewById(rootView, id);
            if (clickLayoutMatch == null) {
                break missingId;
            }

            id = R.id.fragment_container_fullscreen;
            // A FragmentContainerView is looked up like any other view. Finding it here only
            // proves the container exists in the tree, and says nothing about any fragment it may
            // hold.
            FragmentContainerView fragmentContainerFullscreen = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerFullscreen == null) {
                break missingId;
            }

            id = R.id.frame_main_image;
            ConstraintLayout frameMainImage = ViewBindings.findChildViewById(rootView, id);
            if (frameMainImage == null) {
                break missingId;
            }

            id = R.id.iv_cover;
            ImageView ivCover = ViewBindings.findChildViewById(rootView, id);
            if (ivCover == null) {
                break missingId;
            }

            id = R.id.iv_favorite;
            ImageView ivFavorite = ViewBindings.findChildViewById(rootView, id);
            if (ivFavorite == null) {
                break missingId;
            }

            id = R.id.iv_occasion_tag_icon;
            ImageView ivOccasionTagIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivOccasionTagIcon == null) {
                break missingId;
            }

            id = R.id.iv_tryon_history;
            ImageView ivTryonHistory = ViewBindings.findChildViewById(rootView, id);
            if (ivTryonHistory == null) {
                break missingId;
            }

            id = R.id.layout_box;
            ConstraintLayout layoutBox = ViewBindings.findChildViewById(rootView, id);
            if (layoutBox == null) {
                break missingId;
            }

            id = R.id.ll_content;
            LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
            if (llContent == null) {
                break missingId;
            }

            id = R.id.ll_occasion_remark;
            LinearLayout llOccasionRemark = ViewBindings.findChildViewById(rootView, id);
            if (llOccasionRemark == null) {
                break missingId;
            }

            id = R.id.ll_occasion_tag;
            LinearLayout llOccasionTag = ViewBindings.findChildViewById(rootView, id);
            if (llOccasionTag == null) {
                break missingId;
            }

            id = R.id.ll_title_description;
            LinearLayout llTitleDescription = ViewBindings.findChildViewById(rootView, id);
            if (llTitleDescription == null) {
                break missingId;
            }

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.rv_items;
            RecyclerView rvItems = ViewBindings.findChildViewById(rootView, id);
            if (rvItems == null) {
                break missingId;
            }

            id = R.id.suit_pin_card;
            // The lookup returns whatever view carries this ID. Inflation must already have built
            // it as SuitPinCardView for the cast at this assignment to succeed.
            SuitPinCardView suitPinCard = ViewBindings.findChildViewById(rootView, id);
            if (suitPinCard == null) {
                break missingId;
            }

            id = R.id.tryon_box;
            FrameLayout tryonBox = ViewBindings.findChildViewById(rootView, id);
            if (tryonBox == null) {
                break missingId;
            }

            id = R.id.tv_description;
            TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvDescription == null) {
                break missingId;
            }

            id = R.id.tv_expand;
            TextView tvExpand = ViewBindings.findChildViewById(rootView, id);
            if (tvExpand == null) {
                break missingId;
            }

            id = R.id.tv_favorite;
            TextView tvFavorite = ViewBindings.findChildViewById(rootView, id);
            if (tvFavorite == null) {
                break missingId;
            }

            id = R.id.tv_occasion_remark_title;
            TextView tvOccasionRemarkTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvOccasionRemarkTitle == null) {
                break missingId;
            }

            id = R.id.tv_occasion_tag;
            TextView tvOccasionTag = ViewBindings.findChildViewById(rootView, id);
            if (tvOccasionTag == null) {
                break missingId;
            }

            id = R.id.tv_remark;
            TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
            if (tvRemark == null) {
                break missingId;
            }

            id = R.id.tv_section_outfit_items;
            TextView tvSectionOutfitItems = ViewBindings.findChildViewById(rootView, id);
            if (tvSectionOutfitItems == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast of rootView to ConstraintLayout happens only here, after all lookups have
            // passed. A layout whose views are all present but whose root is another class throws
            // ClassCastException at this point rather than the missing-view exception.
            return new ActivityOutfitDetailBinding((ConstraintLayout) rootView, bottomActionBar,
                    btnBack, btnOccasionRemarkEdit, btnShare, btnTryOn, clickFavoriteLayout,
                    clickJoinRiliLayout, clickLayoutMatch, fragmentContainerFullscreen,
                    frameMainImage, ivCover, ivFavorite, ivOccasionTagIcon, ivTryonHistory,
                    layoutBox, llContent, llOccasionRemark, llOccasionTag, llTitleDescription,
                    progressBar, rvItems, suitPinCard, tryonBox, tvDescription, tvExpand, tvFavorite,
                    tvOccasionRemarkTitle, tvOccasionTag, tvRemark, tvSectionOutfitItems, tvTitle);
        }
        // Turns the numeric ID into its full resource name, in package:type/entry form. A missing
        // tv_title would be reported as "com.renvozo.wearwow:id/tv_title".
        String missingId = rootView.getResources().getResourceName(id);
        // Only this one missing view is named, even when several are absent. The caller gets a
        // NullPointerException whose message is the fixed prefix followed by the full resource
        // name worked out just above.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
