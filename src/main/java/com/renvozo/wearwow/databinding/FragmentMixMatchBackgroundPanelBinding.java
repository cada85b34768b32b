/*
 * Holds typed references to the views of the background-panel layout, so callers reach them
 * without doing their own lookups. A binding comes from inflate, which builds the layout and hands
 * its root to bind, or from bind alone on a tree already inflated. bind finds the twelve required
 * children by ID and passes them, with the root, to the private constructor. Every field is final
 * and set once, so a binding stays tied to the one view tree it was built from. If any required
 * child is absent, no binding is made and bind throws instead.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.mixmatch.MixMatchColorPickerBoardView;
import com.renvozo.wearwow.ui.mixmatch.MixMatchHueGradientView;

public final class FragmentMixMatchBackgroundPanelBinding implements ViewBinding {
    /**
     * Kept private and handed out through getRoot, which narrows the return type to
     * ConstraintLayout so callers need no cast.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView btnAddColor;

    @NonNull
    public final ImageView btnPanelClose;

    @NonNull
    public final ImageView btnPanelConfirm;

    @NonNull
    public final FrameLayout cardColorBoard;

    @NonNull
    public final FrameLayout frameHueSlider;

    @NonNull
    public final FrameLayout layoutPanelToolbar;

    @NonNull
    public final LinearLayout layoutSavedRow;

    @NonNull
    public final RecyclerView recyclerSavedColors;

    @NonNull
    public final SeekBar seekHue;

    @NonNull
    public final TextView tvPanelTitle;

    @NonNull
    public final MixMatchColorPickerBoardView viewColorBoard;

    @NonNull
    public final MixMatchHueGradientView viewHueGradient;

    /**
     * Only bind calls this, and only after checking every argument for null, so each public field
     * is non-null for the life of the binding.
     */
    private FragmentMixMatchBackgroundPanelBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAddColor,
            @NonNull ImageView btnPanelClose, @NonNull ImageView btnPanelConfirm,
            @NonNull FrameLayout cardColorBoard, @NonNull FrameLayout frameHueSlider,
            @NonNull FrameLayout layoutPanelToolbar, @NonNull LinearLayout layoutSavedRow,
            @NonNull RecyclerView recyclerSavedColors, @NonNull SeekBar seekHue,
            @NonNull TextView tvPanelTitle, @NonNull MixMatchColorPickerBoardView viewColorBoard,
            @NonNull MixMatchHueGradientView viewHueGradient) {
        this.rootView = rootView;
        this.btnAddColor = btnAddColor;
        this.btnPanelClose = btnPanelClose;
        this.btnPanelConfirm = btnPanelConfirm;
        this.cardColorBoard = cardColorBoard;
        this.frameHueSlider = frameHueSlider;
        this.layoutPanelToolbar = layoutPanelToolbar;
        this.layoutSavedRow = layoutSavedRow;
        this.recyclerSavedColors = recyclerSavedColors;
        this.seekHue = seekHue;
        this.tvPanelTitle = tvPanelTitle;
        this.viewColorBoard = viewColorBoard;
        this.viewHueGradient = viewHueGradient;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMixMatchBackgroundPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the layout's root gets no layout parameters from a container; use
        // the three-argument form when the parent is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMixMatchBackgroundPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here because with true LayoutInflater returns the parent
        // instead of the layout's root, and bind needs the root itself; the parent, if given,
        // still supplies the root's layout parameters.
        View root = inflater.inflate(R.layout.fragment_mix_match_background_panel, parent, false);
        // With attachToParent true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMixMatchBackgroundPanelBinding bind(@NonNull View rootView) {
        // Look up each required child; leave the block at the first missing one.
        int id;
        // The labeled block sends every failed lookup to the one error path below. id always holds
        // the ID tried last, so after a break it names the view that was not found. Lookups run in
        // the order written, so when several views are missing only the first in this order is
        // reported.
        missingId: {
            id = R.id.btn_add_color;
            // ViewBindings.findChildViewById searches the views beneath rootView and returns null
            // when none has this ID.
            TextView btnAddColor = ViewBindings.findChildViewById(rootView, id);
            if (btnAddColor == null) {
                break missingId;
            }

            id = R.id.btn_panel_close;
            ImageView btnPanelClose = ViewBindings.findChildViewById(rootView, id);
            if (btnPanelClose == null) {
                break missingId;
            }

            id = R.id.btn_panel_confirm;
            ImageView btnPanelConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnPanelConfirm == null) {
                break missingId;
            }

            id = R.id.card_color_board;
            FrameLayout cardColorBoard = ViewBindings.findChildViewById(rootView, id);
            if (cardColorBoard == null) {
                break missingId;
            }

            id = R.id.frame_hue_slider;
            FrameLayout frameHueSlider = ViewBindings.findChildViewById(rootView, id);
            if (frameHueSlider == null) {
                break missingId;
            }

            id = R.id.layout_panel_toolbar;
            FrameLayout layoutPanelToolbar = ViewBindings.findChildViewById(rootView, id);
            if (layoutPanelToolbar == null) {
                break missingId;
            }

            id = R.id.layout_saved_row;
            LinearLayout layoutSavedRow = ViewBindings.findChildViewById(rootView, id);
            if (layoutSavedRow == null) {
                break missingId;
            }

            id = R.id.recycler_saved_colors;
            RecyclerView recyclerSavedColors = ViewBindings.findChildViewById(rootView, id);
            if (recyclerSavedColors == null) {
                break missingId;
            }

            id = R.id.seek_hue;
            SeekBar seekHue = ViewBindings.findChildViewById(rootView, id);
            if (seekHue == null) {
                break missingId;
            }

            id = R.id.tv_panel_title;
            TextView tvPanelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPanelTitle == null) {
                break missingId;
            }

            id = R.id.view_color_board;
            MixMatchColorPickerBoardView viewColorBoard = ViewBindings.findChildViewById(rootView, id);
            if (viewColorBoard == null) {
                break missingId;
            }

            id = R.id.view_hue_gradient;
            MixMatchHueGradientView viewHueGradient = ViewBindings.findChildViewById(rootView, id);
            if (viewHueGradient == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so a view whose root is not a
            // ConstraintLayout makes bind throw ClassCastException here, after all twelve lookups
            // have passed.
            return new FragmentMixMatchBackgroundPanelBinding((ConstraintLayout) rootView, btnAddColor,
                    btnPanelClose, btnPanelConfirm, cardColorBoard, frameHueSlider, layoutPanelToolbar,
                    layoutSavedRow, recyclerSavedColors, seekHue, tvPanelTitle, viewColorBoard,
                    viewHueGradient);
        }
        // getResourceName turns the numeric ID into its full resource name, in the form
        // package:id/btn_add_color. Callers that want to handle a missing view must catch
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
