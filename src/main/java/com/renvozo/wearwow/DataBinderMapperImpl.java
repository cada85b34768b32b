/*
 * Turns layout resource ids and root-view tags into generated binding objects for three layouts,
 * and answers the reverse lookups that data binding asks of a mapper. getDataBinder first maps the
 * resource id to a local constant. It then requires the view's tag to equal the matching
 * "layout/<name>_0" string before it builds the binding. getLayoutId goes from tag to resource id,
 * convertBrIdToString goes from BR id to variable name, and collectDependencies returns two
 * further mappers.
 */
package com.renvozo.wearwow;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.renvozo.wearwow.databinding.ActivityUcropBindingImpl;
import com.renvozo.wearwow.databinding.DialogLoadingBindingImpl;
import com.renvozo.wearwow.databinding.DumyDatabindingLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYUCROP = 1;

  private static final int LAYOUT_DIALOGLOADING = 2;

  private static final int LAYOUT_DUMYDATABINDINGLAYOUT = 3;

  /**
   * Maps R.layout ids to the local constants 1 to 3; a missing key reads as 0, which is why
   * callers test for a value above 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_ucrop, LAYOUT_ACTIVITYUCROP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_loading, LAYOUT_DIALOGLOADING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dumy_databinding_layout, LAYOUT_DUMYDATABINDINGLAYOUT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYUCROP: {
          // Only the exact tag string passes; any other non-null tag throws
          // IllegalArgumentException naming the received value.
          if ("layout/activity_ucrop_0".equals(tag)) {
            return new ActivityUcropBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_ucrop is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLOADING: {
          if ("layout/dialog_loading_0".equals(tag)) {
            return new DialogLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_loading is invalid. Received: " + tag);
        }
        case  LAYOUT_DUMYDATABINDINGLAYOUT: {
          if ("layout/dumy_databinding_layout_0".equals(tag)) {
            return new DumyDatabindingLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dumy_databinding_layout is invalid. Received: " + tag);
        }
      }
    }
    // Reached for any layout id outside the three, leaving the caller with no binding.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For a known layout this only checks that the first view has a tag; no case builds a binding,
    // so every path that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, or a tag not among the three keys, gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for an id outside 0 to 12.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.renvozo.library.account.DataBinderMapperImpl());
    return result;
  }

  /**
   * As a nested class, the name table is filled only when it is first read; entries must follow
   * BR, e.g. id 6 is "phoneNumber" in both.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(13);

    static {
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
   * Inverse of the tag checks in getDataBinder: each tag string maps to its R.layout id, so the
   * strings in both places must match.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/activity_ucrop_0", R.layout.activity_ucrop);
      sKeys.put("layout/dialog_loading_0", R.layout.dialog_loading);
      sKeys.put("layout/dumy_databinding_layout_0", R.layout.dumy_databinding_layout);
    }
  }
}
