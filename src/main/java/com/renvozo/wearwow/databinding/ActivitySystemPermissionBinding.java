/*
 * Binds the activity_system_permission layout: four setting rows and a title header. Each row is
 * found by id as a plain View and immediately wrapped with ItemSettingBinding.bind, so the holder
 * exposes nested bindings for the rows. The lookups run album, camera, desc, location, then
 * title_header. The holder is built only when every lookup succeeds, and otherwise an exception
 * names the first missing id. inflate builds the layout and passes its root to bind.
 */
package com.renvozo.wearwow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.renvozo.wearwow.R;
import com.renvozo.wearwow.ui.widget.TitleHeaderView;

public final class ActivitySystemPermissionBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ItemSettingBinding itemPermissionAlbum;

@NonNull
public final ItemSettingBinding itemPermissionCamera;

/**
 * Bound with the same ItemSettingBinding as the three permission rows, so its view must satisfy
 * ItemSettingBinding.bind like theirs.
 */
@NonNull
public final ItemSettingBinding itemPermissionDesc;

@NonNull
public final ItemSettingBinding itemPermissionLocation;

@NonNull
public final TitleHeaderView titleHeader;

/**
 * Private. bind calls it only after every row binding and the header have been resolved.
 */
private ActivitySystemPermissionBinding(@NonNull LinearLayout rootView,
    @NonNull ItemSettingBinding itemPermissionAlbum,
    @NonNull ItemSettingBinding itemPermissionCamera, @NonNull ItemSettingBinding itemPermissionDesc,
    @NonNull ItemSettingBinding itemPermissionLocation, @NonNull TitleHeaderView titleHeader) {
  this.rootView = rootView;
  this.itemPermissionAlbum = itemPermissionAlbum;
  this.itemPermissionCamera = itemPermissionCamera;
  this.itemPermissionDesc = itemPermissionDesc;
  this.itemPermissionLocation = itemPermissionLocation;
  this.titleHeader = titleHeader;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivitySystemPermissionBinding inflate(@NonNull LayoutInflater inflater) {
  // No parent, no attach: the root comes back detached and without layout params from a parent.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivitySystemPermissionBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot stays false so the inflater returns the layout root, which bind expects. The
  // attach, when requested, is done by hand below.
  View root = inflater.inflate(R.layout.activity_system_permission, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivitySystemPermissionBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  missingId: {
    id = R.id.item_permission_album;
    // Looked up as a plain View because the row is wrapped by ItemSettingBinding.bind right after
    // the null check.
    View itemPermissionAlbum = ViewBindings.findChildViewById(rootView, id);
    if (itemPermissionAlbum == null) {
      break missingId;
    }
    // The nested bind runs before the next id is set. An exception from it propagates as is, and
    // the remaining rows and the header go unchecked.
    ItemSettingBinding binding_itemPermissionAlbum = ItemSettingBinding.bind(itemPermissionAlbum);

    id = R.id.item_permission_camera;
    View itemPermissionCamera = ViewBindings.findChildViewById(rootView, id);
    if (itemPermissionCamera == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemPermissionCamera = ItemSettingBinding.bind(itemPermissionCamera);

    id = R.id.item_permission_desc;
    View itemPermissionDesc = ViewBindings.findChildViewById(rootView, id);
    if (itemPermissionDesc == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemPermissionDesc = ItemSettingBinding.bind(itemPermissionDesc);

    id = R.id.item_permission_location;
    View itemPermissionLocation = ViewBindings.findChildViewById(rootView, id);
    if (itemPermissionLocation == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemPermissionLocation = ItemSettingBinding.bind(itemPermissionLocation);

    // The header is a direct view, not a nested binding, and is looked up last.
    id = R.id.title_header;
    TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
    if (titleHeader == null) {
      break missingId;
    }

    // The cast needs a LinearLayout root. The row bindings are passed in the constructor's
    // parameter order.
    return new ActivitySystemPermissionBinding((LinearLayout) rootView,
        binding_itemPermissionAlbum, binding_itemPermissionCamera, binding_itemPermissionDesc,
        binding_itemPermissionLocation, titleHeader);
  }
  // id still holds the lookup that returned null, so the message names that row or the header.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
