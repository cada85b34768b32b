/*
 * Binds the activity_settings layout: nine setting rows and a title header. Each row is found by
 * id as a plain View and wrapped at once with ItemSettingBinding.bind, so the holder exposes a
 * nested binding per row instead of a raw view. bind checks the rows in a fixed order with
 * title_header last, and builds the holder only when all ten lookups succeed. Otherwise it throws
 * naming the first missing id. inflate creates the layout and hands its root to bind.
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

public final class ActivitySettingsBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

/**
 * Each ItemSettingBinding field wraps one row's view, so a row's inner widgets are reached through
 * the nested binding rather than through this class.
 */
@NonNull
public final ItemSettingBinding itemAbout;

@NonNull
public final ItemSettingBinding itemAccountSecurity;

@NonNull
public final ItemSettingBinding itemContact;

@NonNull
public final ItemSettingBinding itemCustomRecommendSwitch;

@NonNull
public final ItemSettingBinding itemEditProfile;

@NonNull
public final ItemSettingBinding itemPrivacy;

@NonNull
public final ItemSettingBinding itemRecommend;

@NonNull
public final ItemSettingBinding itemSystemPermission;

@NonNull
public final ItemSettingBinding itemTerms;

@NonNull
public final TitleHeaderView titleHeader;

/**
 * Private. Only bind calls it, with nine nested row bindings and the header, all already resolved.
 */
private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ItemSettingBinding itemAbout,
    @NonNull ItemSettingBinding itemAccountSecurity, @NonNull ItemSettingBinding itemContact,
    @NonNull ItemSettingBinding itemCustomRecommendSwitch,
    @NonNull ItemSettingBinding itemEditProfile, @NonNull ItemSettingBinding itemPrivacy,
    @NonNull ItemSettingBinding itemRecommend, @NonNull ItemSettingBinding itemSystemPermission,
    @NonNull ItemSettingBinding itemTerms, @NonNull TitleHeaderView titleHeader) {
  this.rootView = rootView;
  this.itemAbout = itemAbout;
  this.itemAccountSecurity = itemAccountSecurity;
  this.itemContact = itemContact;
  this.itemCustomRecommendSwitch = itemCustomRecommendSwitch;
  this.itemEditProfile = itemEditProfile;
  this.itemPrivacy = itemPrivacy;
  this.itemRecommend = itemRecommend;
  this.itemSystemPermission = itemSystemPermission;
  this.itemTerms = itemTerms;
  this.titleHeader = titleHeader;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
  // Passes no parent, so the root is returned detached and without layout params from a parent.
  return inflate(inflater, null, false);
}

@NonNull
public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attachToRoot is false so the inflater returns the layout root. When asked, the root is
  // attached on the next line, and bind always sees the settings root.
  View root = inflater.inflate(R.layout.activity_settings, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivitySettingsBinding bind(@NonNull View rootView) {
  // Breaks out with the id of the first missing child view.
  int id;
  missingId: {
    id = R.id.item_about;
    // Fetched as a plain View because it is handed straight to ItemSettingBinding.bind, which
    // resolves the row's own children.
    View itemAbout = ViewBindings.findChildViewById(rootView, id);
    if (itemAbout == null) {
      break missingId;
    }
    // The nested bind runs before the next id is assigned. If it throws, that exception reaches
    // the caller in place of the missing-view one below, and the later rows and title_header are
    // never looked up.
    ItemSettingBinding binding_itemAbout = ItemSettingBinding.bind(itemAbout);

    id = R.id.item_account_security;
    View itemAccountSecurity = ViewBindings.findChildViewById(rootView, id);
    if (itemAccountSecurity == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemAccountSecurity = ItemSettingBinding.bind(itemAccountSecurity);

    id = R.id.item_contact;
    View itemContact = ViewBindings.findChildViewById(rootView, id);
    if (itemContact == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemContact = ItemSettingBinding.bind(itemContact);

    id = R.id.item_custom_recommend_switch;
    View itemCustomRecommendSwitch = ViewBindings.findChildViewById(rootView, id);
    if (itemCustomRecommendSwitch == null) {
      break missingId;
    }
    // Same pattern as every row: find the view, break out if it is null, then wrap it.
    ItemSettingBinding binding_itemCustomRecommendSwitch = ItemSettingBinding.bind(itemCustomRecommendSwitch);

    id = R.id.item_edit_profile;
    View itemEditProfile = ViewBindings.findChildViewById(rootView, id);
    if (itemEditProfile == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemEditProfile = ItemSettingBinding.bind(itemEditProfile);

    id = R.id.item_privacy;
    View itemPrivacy = ViewBindings.findChildViewById(rootView, id);
    if (itemPrivacy == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemPrivacy = ItemSettingBinding.bind(itemPrivacy);

    id = R.id.item_recommend;
    View itemRecommend = ViewBindings.findChildViewById(rootView, id);
    if (itemRecommend == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemRecommend = ItemSettingBinding.bind(itemRecommend);

    id = R.id.item_system_permission;
    View itemSystemPermission = ViewBindings.findChildViewById(rootView, id);
    if (itemSystemPermission == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemSystemPermission = ItemSettingBinding.bind(itemSystemPermission);

    id = R.id.item_terms;
    View itemTerms = ViewBindings.findChildViewById(rootView, id);
    if (itemTerms == null) {
      break missingId;
    }
    ItemSettingBinding binding_itemTerms = ItemSettingBinding.bind(itemTerms);

    // title_header is the only direct view in this layout and is checked last, after all nine
    // rows.
    id = R.id.title_header;
    TitleHeaderView titleHeader = ViewBindings.findChildViewById(rootView, id);
    if (titleHeader == null) {
      break missingId;
    }

    // The cast needs a LinearLayout root. Arguments follow the constructor's order, so swapping
    // two same-typed row bindings here would go unnoticed by the compiler.
    return new ActivitySettingsBinding((LinearLayout) rootView, binding_itemAbout,
        binding_itemAccountSecurity, binding_itemContact, binding_itemCustomRecommendSwitch,
        binding_itemEditProfile, binding_itemPrivacy, binding_itemRecommend,
        binding_itemSystemPermission, binding_itemTerms, titleHeader);
  }
  // Reached only through a break. id then holds the row or header id whose lookup returned null.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
