/*
 * Wraps the view_trend_tags layout, whose HorizontalScrollView root holds three LinearLayout tags,
 * each paired with two TextViews, so callers reach every child through final fields instead of
 * repeated lookups. Either inflate overload builds the view tree and hands its root to bind. bind
 * resolves each required child by id and either returns a fully populated binding or throws,
 * naming the first child it could not find. Instances never change after construction, and getRoot
 * exposes the scroller for adding to a hierarchy or setting as content.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;

/**
 * View binding for the view_trend_tags layout.
 */
public final class ViewTrendTagsBinding implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LinearLayout llTagsContainer;

  @NonNull
  public final LinearLayout tagAutumn;

  @NonNull
  public final LinearLayout tagMore;

  @NonNull
  public final LinearLayout tagTrending;

  @NonNull
  public final TextView tvTagAutumn;

  @NonNull
  public final TextView tvTagAutumnEmoji;

  @NonNull
  public final TextView tvTagMore;

  @NonNull
  public final TextView tvTagMoreEmoji;

  @NonNull
  public final TextView tvTagTrending;

  @NonNull
  public final TextView tvTagTrendingEmoji;

  /**
   * Private, so instances come only from bind, which passes every view only after checking it is
   * non-null.
   */
  private ViewTrendTagsBinding(@NonNull HorizontalScrollView rootView,
      @NonNull LinearLayout llTagsContainer, @NonNull LinearLayout tagAutumn,
      @NonNull LinearLayout tagMore, @NonNull LinearLayout tagTrending,
      @NonNull TextView tvTagAutumn, @NonNull TextView tvTagAutumnEmoji,
      @NonNull TextView tvTagMore, @NonNull TextView tvTagMoreEmoji,
      @NonNull TextView tvTagTrending, @NonNull TextView tvTagTrendingEmoji) {
    this.rootView = rootView;
    this.llTagsContainer = llTagsContainer;
    this.tagAutumn = tagAutumn;
    this.tagMore = tagMore;
    this.tagTrending = tagTrending;
    this.tvTagAutumn = tvTagAutumn;
    this.tvTagAutumnEmoji = tvTagAutumnEmoji;
    this.tvTagMore = tvTagMore;
    this.tvTagMoreEmoji = tvTagMoreEmoji;
    this.tvTagTrending = tvTagTrending;
    this.tvTagTrendingEmoji = tvTagTrendingEmoji;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout params for the root, so the
   * caller adds the returned root with its own params.
   */
  @NonNull
  public static ViewTrendTagsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrendTagsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater create layout params that suit it, while false keeps the
    // tree detached. Attaching happens separately below, so bind always receives this layout's own
    // root rather than the parent.
    View root = inflater.inflate(R.layout.view_trend_tags, parent, false);
    // When attachToParent is true the caller must pass a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the ten children in a fixed order, stopping at the first null. Example: if tag_more
   * is absent, the container and tag_autumn lookups succeed, the break leaves id holding
   * R.id.tag_more, and the exception names that id even if later views are also missing.
   */
  @NonNull
  public static ViewTrendTagsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The order of these lookups decides which id gets reported when several views are missing.
      id = R.id.ll_tags_container;
      LinearLayout llTagsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTagsContainer == null) {
        break missingId;
      }

      id = R.id.tag_autumn;
      LinearLayout tagAutumn = ViewBindings.findChildViewById(rootView, id);
      if (tagAutumn == null) {
        break missingId;
      }

      id = R.id.tag_more;
      LinearLayout tagMore = ViewBindings.findChildViewById(rootView, id);
      if (tagMore == null) {
        break missingId;
      }

      id = R.id.tag_trending;
      LinearLayout tagTrending = ViewBindings.findChildViewById(rootView, id);
      if (tagTrending == null) {
        break missingId;
      }

      id = R.id.tv_tag_autumn;
      TextView tvTagAutumn = ViewBindings.findChildViewById(rootView, id);
      if (tvTagAutumn == null) {
        break missingId;
      }

      id = R.id.tv_tag_autumn_emoji;
      TextView tvTagAutumnEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvTagAutumnEmoji == null) {
        break missingId;
      }

      id = R.id.tv_tag_more;
      TextView tvTagMore = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMore == null) {
        break missingId;
      }

      id = R.id.tv_tag_more_emoji;
      TextView tvTagMoreEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvTagMoreEmoji == null) {
        break missingId;
      }

      id = R.id.tv_tag_trending;
      TextView tvTagTrending = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTrending == null) {
        break missingId;
      }

      id = R.id.tv_tag_trending_emoji;
      TextView tvTagTrendingEmoji = ViewBindings.findChildViewById(rootView, id);
      if (tvTagTrendingEmoji == null) {
        break missingId;
      }

      // The cast requires the given view to be a HorizontalScrollView, the type that getRoot
      // returns, otherwise a ClassCastException is thrown here.
      return new ViewTrendTagsBinding((HorizontalScrollView) rootView, llTagsContainer, tagAutumn,
          tagMore, tagTrending, tvTagAutumn, tvTagAutumnEmoji, tvTagMore, tvTagMoreEmoji,
          tvTagTrending, tvTagTrendingEmoji);
    }
    // Reached only through a break. getResourceName turns the numeric id into its readable
    // resource name for the message, and the throw means no half-filled binding ever reaches the
    // caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
