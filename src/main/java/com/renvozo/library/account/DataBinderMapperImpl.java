/*
 * Resolves Android data binding objects for this module's layouts and answers the reverse queries
 * as well: tag to layout resource id, and binding property id to its name. Creating a binding
 * takes two steps. INTERNAL_LAYOUT_ID_LOOKUP turns the resource id into a small local constant,
 * then a switch on that constant checks the root view's tag before building the matching binding.
 * The two nested holder classes keep the reverse tables and are filled the first time they are
 * used. No table changes after static initialization, so the public methods may be called in any
 * order.
 */
package com.renvozo.library.account;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.library.account.databinding.AccountItemThirdPartyBindingImpl;
import com.renvozo.library.account.databinding.AccountLayoutLogoBindingImpl;
import com.renvozo.library.account.databinding.AccountLayoutQuickLoginBindingImpl;
import com.renvozo.library.account.databinding.AccountPlatformExpandableFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountSdkLoginScreenRecentFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountSdkQuickLoginDialogBindingImpl;
import com.renvozo.library.account.databinding.AccountViewVerifyCodeBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkHalfScreenTitileBarBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginAgreeLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginAnimationActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginEmailActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginEmailVerifyCodeActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginForgetPwdLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginPhoneActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginQuickActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginRecentActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginScreenSsoFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsInputFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSmsVerifyFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkLoginSsoActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkNewTopLayoutBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginActivityBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkPlatformLoginDialogFragmentBindingImpl;
import com.renvozo.library.account.databinding.AccountsdkRegisterEmailActivityBindingImpl;
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskLoginBindingImpl;
import com.renvozo.library.account.databinding.ActivityAccountCloudDiskSmsLoginBindingImpl;
import com.renvozo.library.account.databinding.CommonCloudDiskBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each public method answers one kind of query from the data binding framework. An unknown layout
 * id or tag gives null or 0, not an exception. A known layout whose root view has no tag throws,
 * and so does a handled layout whose tag differs from the one string expected for it.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout constants run from 1 to 29 and must be distinct and above zero, because
   * SparseIntArray.get reports a missing key as 0 and getDataBinder treats anything not above zero
   * as unknown. The numbers follow the alphabetical order of the layout names in the static block,
   * not the order of these declarations.
   */
  private static final int LAYOUT_ACCOUNTITEMTHIRDPARTY = 1;

  private static final int LAYOUT_ACCOUNTLAYOUTLOGO = 2;

  private static final int LAYOUT_ACCOUNTLAYOUTQUICKLOGIN = 3;

  private static final int LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT = 4;

  /**
   * The jump from 4 to 8 is because 5, 6 and 7 belong to account_sdk_login_screen_recent_fragment,
   * account_sdk_quick_login_dialog and account_view_verify_code, which sort before every
   * accountsdk_ name but are declared further down.
   */
  private static final int LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR = 8;

  private static final int LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT = 9;

  private static final int LAYOUT_ACCOUNTSDKLOGINANIMATIONACTIVITY = 10;

  private static final int LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY = 11;

  private static final int LAYOUT_ACCOUNTSDKLOGINEMAILVERIFYCODEACTIVITY = 12;

  private static final int LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT = 13;

  private static final int LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY = 14;

  private static final int LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY = 15;

  private static final int LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY = 16;

  /**
   * Value 5 keeps this layout in alphabetical place among the account_ names even though it is
   * declared between accountsdk_ constants; any new constant must avoid every value already used
   * from 1 to 29.
   */
  private static final int LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT = 5;

  private static final int LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT = 17;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY = 18;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT = 19;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT = 20;

  private static final int LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT = 21;

  private static final int LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY = 22;

  private static final int LAYOUT_ACCOUNTSDKNEWTOPLAYOUT = 23;

  private static final int LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY = 24;

  private static final int LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT = 25;

  /**
   * Together with 5 here and 7 below, this value fills the gap left between 4 and 8.
   */
  private static final int LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG = 6;

  private static final int LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY = 26;

  private static final int LAYOUT_ACCOUNTVIEWVERIFYCODE = 7;

  private static final int LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN = 27;

  private static final int LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN = 28;

  /**
   * 29 is the highest constant and also the number of layouts, which is why both the
   * SparseIntArray and the holder's HashMap are created with capacity 29.
   */
  private static final int LAYOUT_COMMONCLOUDDISK = 29;

  /**
   * Translates R.layout resource ids into the local 1 to 29 constants, because R fields in a
   * library module are not compile-time constants and so cannot be switch case labels.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(29);

  static {
    // Each entry ties one layout resource to its constant; a layout missing from this block is
    // treated as unknown by both getDataBinder overloads, even if the switch has a case for it.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_item_third_party, LAYOUT_ACCOUNTITEMTHIRDPARTY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_layout_logo, LAYOUT_ACCOUNTLAYOUTLOGO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_layout_quick_login, LAYOUT_ACCOUNTLAYOUTQUICKLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_platform_expandable_fragment, LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_sdk_login_screen_recent_fragment, LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_sdk_quick_login_dialog, LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.account_view_verify_code, LAYOUT_ACCOUNTVIEWVERIFYCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_half_screen_titile_bar, LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_agree_layout, LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_animation_activity, LAYOUT_ACCOUNTSDKLOGINANIMATIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_email_activity, LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_email_verify_code_activity, LAYOUT_ACCOUNTSDKLOGINEMAILVERIFYCODEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_forget_pwd_layout, LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_phone_activity, LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_quick_activity, LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_recent_activity, LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_screen_sso_fragment, LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_activity, LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_fragment, LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_input_fragment, LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sms_verify_fragment, LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_login_sso_activity, LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_new_top_layout, LAYOUT_ACCOUNTSDKNEWTOPLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_platform_login_activity, LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_platform_login_dialog_fragment, LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.accountsdk_register_email_activity, LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cloud_disk_login, LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_account_cloud_disk_sms_login, LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.common_cloud_disk, LAYOUT_COMMONCLOUDDISK);
  }

  /**
   * Single-view path that builds the binding for one inflated root. It looks up the local
   * constant, requires a non-null tag on the root, then compares the tag with the one string
   * expected for that layout. For example, R.layout.account_layout_logo maps to 2, the tag must
   * equal "layout/account_layout_logo_0", and the view is wrapped in a one-element array because
   * that binding is built from a View array.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Gives 0 for a resource id that is not in the table, such as a layout that belongs to another
    // module.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Only ids found in the table go on; any other id skips to the null return without reading the
    // view at all.
    if(localizedLayoutId > 0) {
      // The tag on the inflated root is what each case compares; every case accepts exactly one
      // string, the layout name between "layout/" and "_0".
      final Object tag = view.getTag();
      // A null tag is rejected with a RuntimeException before the switch, for every known layout,
      // so a root inflated without a tag can never be bound here.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // All 29 constants have a case, and each case either returns a new binding on a tag match or
      // throws IllegalArgumentException naming the layout and the tag received.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTITEMTHIRDPARTY: {
          // With the literal on the left, equals is called on the constant string, and a tag that
          // is not a String simply fails to match.
          if("layout/account_item_third_party_0".equals(tag)) {
            return new AccountItemThirdPartyBindingImpl(component, view);
          }
          // The message names the expected layout and echoes the tag actually found, so both sides
          // of the mismatch show up in the exception.
          throw new IllegalArgumentException("The tag for account_item_third_party is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTLAYOUTLOGO: {
          if("layout/account_layout_logo_0".equals(tag)) {
            // This binding takes a View array, so the single root is wrapped;
            // accountsdk_half_screen_titile_bar and accountsdk_new_top_layout are handled the same
            // way, and they are the only other layouts built from arrays.
            return new AccountLayoutLogoBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for account_layout_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTLAYOUTQUICKLOGIN: {
          if("layout/account_layout_quick_login_0".equals(tag)) {
            return new AccountLayoutQuickLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_layout_quick_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTPLATFORMEXPANDABLEFRAGMENT: {
          if("layout/account_platform_expandable_fragment_0".equals(tag)) {
            return new AccountPlatformExpandableFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_platform_expandable_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSCREENRECENTFRAGMENT: {
          if("layout/account_sdk_login_screen_recent_fragment_0".equals(tag)) {
            return new AccountSdkLoginScreenRecentFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_sdk_login_screen_recent_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKQUICKLOGINDIALOG: {
          if("layout/account_sdk_quick_login_dialog_0".equals(tag)) {
            return new AccountSdkQuickLoginDialogBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_sdk_quick_login_dialog is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTVIEWVERIFYCODE: {
          if("layout/account_view_verify_code_0".equals(tag)) {
            return new AccountViewVerifyCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for account_view_verify_code is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR: {
          if("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
            return new AccountsdkHalfScreenTitileBarBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for accountsdk_half_screen_titile_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINAGREELAYOUT: {
          if("layout/accountsdk_login_agree_layout_0".equals(tag)) {
            return new AccountsdkLoginAgreeLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_agree_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINANIMATIONACTIVITY: {
          if("layout/accountsdk_login_animation_activity_0".equals(tag)) {
            return new AccountsdkLoginAnimationActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_animation_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINEMAILACTIVITY: {
          if("layout/accountsdk_login_email_activity_0".equals(tag)) {
            return new AccountsdkLoginEmailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_email_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINEMAILVERIFYCODEACTIVITY: {
          if("layout/accountsdk_login_email_verify_code_activity_0".equals(tag)) {
            return new AccountsdkLoginEmailVerifyCodeActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_email_verify_code_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINFORGETPWDLAYOUT: {
          if("layout/accountsdk_login_forget_pwd_layout_0".equals(tag)) {
            return new AccountsdkLoginForgetPwdLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_forget_pwd_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINPHONEACTIVITY: {
          if("layout/accountsdk_login_phone_activity_0".equals(tag)) {
            return new AccountsdkLoginPhoneActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_phone_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINQUICKACTIVITY: {
          if("layout/accountsdk_login_quick_activity_0".equals(tag)) {
            return new AccountsdkLoginQuickActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_quick_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINRECENTACTIVITY: {
          if("layout/accountsdk_login_recent_activity_0".equals(tag)) {
            return new AccountsdkLoginRecentActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_recent_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSCREENSSOFRAGMENT: {
          if("layout/accountsdk_login_screen_sso_fragment_0".equals(tag)) {
            return new AccountsdkLoginScreenSsoFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_screen_sso_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSACTIVITY: {
          if("layout/accountsdk_login_sms_activity_0".equals(tag)) {
            return new AccountsdkLoginSmsActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSFRAGMENT: {
          if("layout/accountsdk_login_sms_fragment_0".equals(tag)) {
            return new AccountsdkLoginSmsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSINPUTFRAGMENT: {
          if("layout/accountsdk_login_sms_input_fragment_0".equals(tag)) {
            return new AccountsdkLoginSmsInputFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_input_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSMSVERIFYFRAGMENT: {
          if("layout/accountsdk_login_sms_verify_fragment_0".equals(tag)) {
            return new AccountsdkLoginSmsVerifyFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sms_verify_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKLOGINSSOACTIVITY: {
          if("layout/accountsdk_login_sso_activity_0".equals(tag)) {
            return new AccountsdkLoginSsoActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_login_sso_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKNEWTOPLAYOUT: {
          if("layout/accountsdk_new_top_layout_0".equals(tag)) {
            return new AccountsdkNewTopLayoutBindingImpl(component, new View[]{view});
          }
          throw new IllegalArgumentException("The tag for accountsdk_new_top_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKPLATFORMLOGINACTIVITY: {
          if("layout/accountsdk_platform_login_activity_0".equals(tag)) {
            return new AccountsdkPlatformLoginActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_platform_login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKPLATFORMLOGINDIALOGFRAGMENT: {
          if("layout/accountsdk_platform_login_dialog_fragment_0".equals(tag)) {
            return new AccountsdkPlatformLoginDialogFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_platform_login_dialog_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKREGISTEREMAILACTIVITY: {
          if("layout/accountsdk_register_email_activity_0".equals(tag)) {
            return new AccountsdkRegisterEmailActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for accountsdk_register_email_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTCLOUDDISKLOGIN: {
          if("layout/activity_account_cloud_disk_login_0".equals(tag)) {
            return new ActivityAccountCloudDiskLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_cloud_disk_login is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYACCOUNTCLOUDDISKSMSLOGIN: {
          if("layout/activity_account_cloud_disk_sms_login_0".equals(tag)) {
            return new ActivityAccountCloudDiskSmsLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_account_cloud_disk_sms_login is invalid. Received: " + tag);
        }
        // Last case, constant 29. A new layout needs its own constant, an entry in
        // INTERNAL_LAYOUT_ID_LOOKUP, a case in this switch and a tag key in InnerLayoutIdLookup,
        // or one of the lookups will miss it.
        case  LAYOUT_COMMONCLOUDDISK: {
          if("layout/common_cloud_disk_0".equals(tag)) {
            return new CommonCloudDiskBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for common_cloud_disk is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id is not in INTERNAL_LAYOUT_ID_LOOKUP, because for known ids
    // every case returns or throws.
    return null;
  }

  /**
   * Multi-root path that handles only the three layouts whose bindings take a View array, and it
   * reads the tag from the first view alone. For a known layout outside those three, the tag is
   * still checked for null, then the switch matches nothing and the method returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any lookup, which guarantees that views[0] exists
    // below.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first root's tag is inspected; the remaining views go to the binding without any
      // check.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // A tag mismatch for one of these three layouts throws IllegalArgumentException, just as in
      // the single-view overload.
      switch(localizedLayoutId) {
        case  LAYOUT_ACCOUNTLAYOUTLOGO: {
          if("layout/account_layout_logo_0".equals(tag)) {
            // The whole array is passed on here, so a layout with several root views keeps all of
            // them in its binding.
            return new AccountLayoutLogoBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for account_layout_logo is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKHALFSCREENTITILEBAR: {
          if("layout/accountsdk_half_screen_titile_bar_0".equals(tag)) {
            return new AccountsdkHalfScreenTitileBarBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for accountsdk_half_screen_titile_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_ACCOUNTSDKNEWTOPLAYOUT: {
          if("layout/accountsdk_new_top_layout_0".equals(tag)) {
            return new AccountsdkNewTopLayoutBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for accountsdk_new_top_layout is invalid. Received: " + tag);
        }
      }
    }
    // Returned for unknown layout ids and for known layouts that have no array-based binding, for
    // example account_item_third_party.
    return null;
  }

  /**
   * Reverse lookup from a root tag to its R.layout id, so "layout/common_cloud_disk_0" gives
   * R.layout.common_cloud_disk; a null tag or any string not in the table gives 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup runs its static block, so this table is built on demand
    // rather than when this class loads.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxing a null Integer would throw NullPointerException, so a miss is turned into 0
    // explicitly.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a binding property id, so 4 gives "loginViewModel"; any id
   * outside 0 to 12 gives null, because SparseArray.get returns null for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The first access runs InnerBrLookup's static block, in the same on-demand way as the layout
    // tag table.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Reports the data binding library's base-adapters mapper as the only dependency of this mapper,
   * in a new one-element list on each call.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // The fully qualified name is needed because that class has the same simple name as this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Table from binding property id to property name, filled once by its static initializer and
   * only read afterwards.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 13 matches the entries for ids 0 through 12 put below.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
      // Id 0 maps to "_all" and sits in the same table, so it converts to a name like every other
      // id.
      sKeys.put(0, "_all");
      sKeys.put(1, "areaCode");
      sKeys.put(2, "china");
      sKeys.put(3, "login");
      sKeys.put(4, "loginViewModel");
      sKeys.put(5, "passwordLoginEnable");
      sKeys.put(6, "phoneNumber");
      sKeys.put(7, "platformMarginBottom");
      sKeys.put(8, "quicklogin");
      sKeys.put(9, "sceneType");
      sKeys.put(10, "showThirdPartyLogin");
      sKeys.put(11, "smallScreen");
      sKeys.put(12, "smsLoginMarginBottom");
    }
  }

  /**
   * Inverse of the tag check in getDataBinder: each key is exactly the tag string some case
   * expects, and it maps to the resource id that INTERNAL_LAYOUT_ID_LOOKUP takes as input.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 29 matches the number of tags put below, one for each layout in the module table.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(29);

    static {
      // Keys must stay identical to the literals in the switch cases; a tag that is accepted there
      // but missing here makes getLayoutId return 0 for it.
      sKeys.put("layout/account_item_third_party_0", com.renvozo.library.account.R.layout.account_item_third_party);
      sKeys.put("layout/account_layout_logo_0", com.renvozo.library.account.R.layout.account_layout_logo);
      sKeys.put("layout/account_layout_quick_login_0", com.renvozo.library.account.R.layout.account_layout_quick_login);
      sKeys.put("layout/account_platform_expandable_fragment_0", com.renvozo.library.account.R.layout.account_platform_expandable_fragment);
      sKeys.put("layout/account_sdk_login_screen_recent_fragment_0", com.renvozo.library.account.R.layout.account_sdk_login_screen_recent_fragment);
      sKeys.put("layout/account_sdk_quick_login_dialog_0", com.renvozo.library.account.R.layout.account_sdk_quick_login_dialog);
      sKeys.put("layout/account_view_verify_code_0", com.renvozo.library.account.R.layout.account_view_verify_code);
      sKeys.put("layout/accountsdk_half_screen_titile_bar_0", com.renvozo.library.account.R.layout.accountsdk_half_screen_titile_bar);
      sKeys.put("layout/accountsdk_login_agree_layout_0", com.renvozo.library.account.R.layout.accountsdk_login_agree_layout);
      sKeys.put("layout/accountsdk_login_animation_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_animation_activity);
      sKeys.put("layout/accountsdk_login_email_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_email_activity);
      sKeys.put("layout/accountsdk_login_email_verify_code_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_email_verify_code_activity);
      sKeys.put("layout/accountsdk_login_forget_pwd_layout_0", com.renvozo.library.account.R.layout.accountsdk_login_forget_pwd_layout);
      sKeys.put("layout/accountsdk_login_phone_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_phone_activity);
      sKeys.put("layout/accountsdk_login_quick_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_quick_activity);
      sKeys.put("layout/accountsdk_login_recent_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_recent_activity);
      sKeys.put("layout/accountsdk_login_screen_sso_fragment_0", com.renvozo.library.account.R.layout.accountsdk_login_screen_sso_fragment);
      sKeys.put("layout/accountsdk_login_sms_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_sms_activity);
      sKeys.put("layout/accountsdk_login_sms_fragment_0", com.renvozo.library.account.R.layout.accountsdk_login_sms_fragment);
      sKeys.put("layout/accountsdk_login_sms_input_fragment_0", com.renvozo.library.account.R.layout.accountsdk_login_sms_input_fragment);
      sKeys.put("layout/accountsdk_login_sms_verify_fragment_0", com.renvozo.library.account.R.layout.accountsdk_login_sms_verify_fragment);
      sKeys.put("layout/accountsdk_login_sso_activity_0", com.renvozo.library.account.R.layout.accountsdk_login_sso_activity);
      sKeys.put("layout/accountsdk_new_top_layout_0", com.renvozo.library.account.R.layout.accountsdk_new_top_layout);
      sKeys.put("layout/accountsdk_platform_login_activity_0", com.renvozo.library.account.R.layout.accountsdk_platform_login_activity);
      sKeys.put("layout/accountsdk_platform_login_dialog_fragment_0", com.renvozo.library.account.R.layout.accountsdk_platform_login_dialog_fragment);
      sKeys.put("layout/accountsdk_register_email_activity_0", com.renvozo.library.account.R.layout.accountsdk_register_email_activity);
      sKeys.put("layout/activity_account_cloud_disk_login_0", com.renvozo.library.account.R.layout.activity_account_cloud_disk_login);
      sKeys.put("layout/activity_account_cloud_disk_sms_login_0", com.renvozo.library.account.R.layout.activity_account_cloud_disk_sms_login);
      sKeys.put("layout/common_cloud_disk_0", com.renvozo.library.account.R.layout.common_cloud_disk);
    }
  }
}
