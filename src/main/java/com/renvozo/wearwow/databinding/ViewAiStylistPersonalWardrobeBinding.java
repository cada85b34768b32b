/*
 * Holds typed references to a layout whose ConstraintLayout root contains a ViewPager2 viewPager
 * and a LinearLayout indicatorContainer. inflate creates view_ai_stylist_personal_wardrobe and
 * passes the root to bind, which requires both ids and throws naming the first missing one. The
 * binding sets no adapter and adds no children; callers fill both views after binding.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

/**
 * Binding for view_ai_stylist_personal_wardrobe.xml
 *
 * 个人衣橱布局，包含：
 * - ViewPager2
 * - IndicatorContainer：指示器容器
 */
public final class ViewAiStylistPersonalWardrobeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Plain LinearLayout reference. Any children it shows are added by callers, since bind only
     * resolves it.
     */
    @NonNull
    public final LinearLayout indicatorContainer;  // 指示器容器

    @NonNull
    public final ViewPager2 viewPager;

    private ViewAiStylistPersonalWardrobeBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull LinearLayout indicatorContainer,
                                                 @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.indicatorContainer = indicatorContainer;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewAiStylistPersonalWardrobeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewAiStylistPersonalWardrobeBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent,
                                                                boolean attachToParent) {
        // Inflating unattached returns the layout's own root, which bind needs. Attaching
        // afterwards with addView requires a non-null parent.
        View root = inflater.inflate(R.layout.view_ai_stylist_personal_wardrobe, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewAiStylistPersonalWardrobeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // indicatorContainer is resolved before viewPager, so if both are missing the error
            // names indicatorContainer.
            id = R.id.indicatorContainer;
            LinearLayout indicatorContainer = ViewBindings.findChildViewById(rootView, id);
            if (indicatorContainer == null) break missingId;

            id = R.id.viewPager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) break missingId;

            // The cast assumes the layout root is a ConstraintLayout; a root of another type
            // passed to bind throws ClassCastException.
            return new ViewAiStylistPersonalWardrobeBinding((ConstraintLayout) rootView,
                    indicatorContainer, viewPager);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
