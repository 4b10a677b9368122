/*
 * Turns a layout resource id and its inflated root view into the matching binding class for five
 * layouts. A layout id is first mapped to a small local code. The root view's tag is then checked
 * against the expected tag string before a binding is built. Unknown layouts give null, while
 * missing or mismatched tags throw. Two nested lookup tables serve the reverse queries: tag to
 * layout id, and binding-variable id to name.
 */
package com.mellevel.hrandroidmobile;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mellevel.hrandroidmobile.databinding.ActivityGeneralSettingBindingImpl;
import com.mellevel.hrandroidmobile.databinding.ActivityNotificationSettingBindingImpl;
import com.mellevel.hrandroidmobile.databinding.ContentGeneralSettingBindingImpl;
import com.mellevel.hrandroidmobile.databinding.FormApplicationUrlActivityBindingImpl;
import com.mellevel.hrandroidmobile.databinding.NoConnectionActivityBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, and the binder
   * methods read 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYGENERALSETTING = 1;

  private static final int LAYOUT_ACTIVITYNOTIFICATIONSETTING = 2;

  private static final int LAYOUT_CONTENTGENERALSETTING = 3;

  private static final int LAYOUT_FORMAPPLICATIONURLACTIVITY = 4;

  private static final int LAYOUT_NOCONNECTIONACTIVITY = 5;

  /**
   * Sized for exactly the five entries put in the static block below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mellevel.hrandroidmobile.R.layout.activity_general_setting, LAYOUT_ACTIVITYGENERALSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mellevel.hrandroidmobile.R.layout.activity_notification_setting, LAYOUT_ACTIVITYNOTIFICATIONSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mellevel.hrandroidmobile.R.layout.content_general_setting, LAYOUT_CONTENTGENERALSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mellevel.hrandroidmobile.R.layout.form_application_url_activity, LAYOUT_FORMAPPLICATIONURLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.mellevel.hrandroidmobile.R.layout.no_connection_activity, LAYOUT_NOCONNECTIONACTIVITY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: the no_connection_activity layout id maps to 5, and a tag of
    // "layout/no_connection_activity_0" yields a NoConnectionActivityBindingImpl. An id not in the
    // table maps to 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // A known layout's root must carry a tag; a missing tag fails before any case is checked.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYGENERALSETTING: {
          // Only the exact tag ending in _0 is accepted; any other tag, even on a known layout,
          // throws IllegalArgumentException.
          if ("layout/activity_general_setting_0".equals(tag)) {
            return new ActivityGeneralSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_general_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYNOTIFICATIONSETTING: {
          if ("layout/activity_notification_setting_0".equals(tag)) {
            return new ActivityNotificationSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_notification_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_CONTENTGENERALSETTING: {
          if ("layout/content_general_setting_0".equals(tag)) {
            return new ContentGeneralSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for content_general_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_FORMAPPLICATIONURLACTIVITY: {
          if ("layout/form_application_url_activity_0".equals(tag)) {
            return new FormApplicationUrlActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for form_application_url_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_NOCONNECTIONACTIVITY: {
          if ("layout/no_connection_activity_0".equals(tag)) {
            return new NoConnectionActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for no_connection_activity is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays give null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined, and a null tag still throws here.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so a known layout with a tagged first view always falls through
      // to null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0, the same value used for "not handled" in the binder
    // lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns the name for a binding-variable id, matching the values in BR. SparseArray.get gives
    // null for an unknown id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the data-binding library's base-adapter mapper as this mapper's one dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Keys 0 to 2 mirror the BR constants; a change to one needs the same change in the other.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "form");
      sKeys.put(2, "presenter");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * Reverse of INTERNAL_LAYOUT_ID_LOOKUP's input: each accepted tag string maps back to its
     * layout resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_general_setting_0", com.mellevel.hrandroidmobile.R.layout.activity_general_setting);
      sKeys.put("layout/activity_notification_setting_0", com.mellevel.hrandroidmobile.R.layout.activity_notification_setting);
      sKeys.put("layout/content_general_setting_0", com.mellevel.hrandroidmobile.R.layout.content_general_setting);
      sKeys.put("layout/form_application_url_activity_0", com.mellevel.hrandroidmobile.R.layout.form_application_url_activity);
      sKeys.put("layout/no_connection_activity_0", com.mellevel.hrandroidmobile.R.layout.no_connection_activity);
    }
  }
}
