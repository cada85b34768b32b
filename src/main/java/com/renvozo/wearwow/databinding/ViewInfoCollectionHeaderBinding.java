/*
 * Holds typed references to the info-collection header layout: a FrameLayout root with an
 * ImageButton btnBack, a LinearLayout progressContainer and two plain views, progressTrack and
 * progressFilled. inflate creates view_info_collection_header and passes its root to bind, which
 * resolves the four ids in order and throws naming the first one missing. The binding only
 * resolves the views; it sets no sizes, listeners or progress values.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * Binding for view_info_collection_header.xml
 *
 * 信息采集页顶部进度条区域
 */
public final class ViewInfoCollectionHeaderBinding implements ViewBinding {
    /**
     * Root returned by getRoot. bind casts to FrameLayout, so binding a root of another type
     * throws ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnBack;

    @NonNull
    public final LinearLayout progressContainer;

    @NonNull
    public final View progressFilled;

    @NonNull
    public final View progressTrack;

    private ViewInfoCollectionHeaderBinding(@NonNull FrameLayout rootView,
                                            @NonNull ImageButton btnBack,
                                            @NonNull LinearLayout progressContainer,
                                            @NonNull View progressFilled,
                                            @NonNull View progressTrack) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.progressContainer = progressContainer;
        this.progressFilled = progressFilled;
        this.progressTrack = progressTrack;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewInfoCollectionHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent, so the root's layout_ attributes from the XML are not applied until the view
        // is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewInfoCollectionHeaderBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {
        // Inflating unattached returns the root itself for bind. The addView call afterwards needs
        // a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.view_info_collection_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewInfoCollectionHeaderBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block, skipping the return, with id left at the
        // one that was not found.
        missingId:
        {
            id = R.id.btn_back;
            // The inferred type is ImageButton, so a btn_back of another class fails with
            // ClassCastException rather than reaching the missing-view path.
            ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.progress_container;
            LinearLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.id.progress_filled;
            View progressFilled = ViewBindings.findChildViewById(rootView, id);
            if (progressFilled == null) {
                break missingId;
            }

            id = R.id.progress_track;
            View progressTrack = ViewBindings.findChildViewById(rootView, id);
            if (progressTrack == null) {
                break missingId;
            }

            return new ViewInfoCollectionHeaderBinding((FrameLayout) rootView, btnBack, progressContainer,
                    progressFilled, progressTrack);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
