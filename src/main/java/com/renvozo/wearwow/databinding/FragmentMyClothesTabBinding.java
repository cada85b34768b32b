/*
 * Gives typed access to the my-clothes tab layout: a LinearLayout root holding a
 * HorizontalScrollView, a LinearLayout and a ViewPager2. inflate builds the tree and calls bind.
 * bind finds the three children by ID and builds the binding, or throws naming the first one it
 * could not find.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.renvozo.wearwow.R;

public final class FragmentMyClothesTabBinding implements ViewBinding {
    /**
     * Returned by getRoot as a LinearLayout; bind casts the view it is given to this type, so a
     * root of another type fails there.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout llSubTabs;

    @NonNull
    public final HorizontalScrollView scrollViewTabs;

    @NonNull
    public final ViewPager2 viewPagerMyClothesSub;

    /**
     * Private and called only from bind, after all three children are found.
     */
    private FragmentMyClothesTabBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llSubTabs, @NonNull HorizontalScrollView scrollViewTabs,
            @NonNull ViewPager2 viewPagerMyClothesSub) {
        this.rootView = rootView;
        this.llSubTabs = llSubTabs;
        this.scrollViewTabs = scrollViewTabs;
        this.viewPagerMyClothesSub = viewPagerMyClothesSub;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMyClothesTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentMyClothesTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the layout's root, not the parent, is passed to bind. With
        // attachToParent true, parent must be non-null.
        View root = inflater.inflate(R.layout.fragment_my_clothes_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMyClothesTabBinding bind(@NonNull View rootView) {
        // Look up each required child; leave the block at the first missing one.
        int id;
        // The order is ll_sub_tabs, scroll_view_tabs, then view_pager_my_clothes_sub. If, say,
        // only the pager were missing, the first two lookups pass, id becomes
        // R.id.view_pager_my_clothes_sub, and the break jumps straight to the error path.
        missingId: {
            id = R.id.ll_sub_tabs;
            LinearLayout llSubTabs = ViewBindings.findChildViewById(rootView, id);
            if (llSubTabs == null) {
                break missingId;
            }

            id = R.id.scroll_view_tabs;
            HorizontalScrollView scrollViewTabs = ViewBindings.findChildViewById(rootView, id);
            if (scrollViewTabs == null) {
                break missingId;
            }

            id = R.id.view_pager_my_clothes_sub;
            ViewPager2 viewPagerMyClothesSub = ViewBindings.findChildViewById(rootView, id);
            if (viewPagerMyClothesSub == null) {
                break missingId;
            }

            // The root cast comes after the lookups, so a wrong root type throws
            // ClassCastException rather than the missing-view error.
            return new FragmentMyClothesTabBinding((LinearLayout) rootView, llSubTabs, scrollViewTabs,
                    viewPagerMyClothesSub);
        }
        // Runs only after a break; id holds the failed lookup's ID, which getResourceName turns
        // into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
