/*
 * Maps Android layout resource ids and view tags to the binding classes for ten layouts, so the
 * data-binding runtime can build a binding for an inflated view. A layout resource id is first
 * translated through INTERNAL_LAYOUT_ID_LOOKUP to a local number from 1 to 10, which selects a
 * switch case. The view's tag must then equal the expected "layout/<name>_0" string, or an
 * exception is thrown. getLayoutId runs the reverse path, from tag to resource id, and
 * convertBrIdToString turns a binding property number into its name. All tables are static and
 * filled once at class load, and collectDependencies hands back the base adapters mapper.
 */
package com.arcsoft.arcfacedemo;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.arcsoft.arcfacedemo.databinding.ActivityActivationBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityCameraConfigureBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityChooseFaceTrackOrientBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityDataLengthCalculatorBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityFaceManageBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityHomeBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityLivenessDetectBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityRecognizeDebugBindingImpl;
import com.arcsoft.arcfacedemo.databinding.ActivityRegisterAndRecognizeBindingImpl;
import com.arcsoft.arcfacedemo.databinding.RecyclerItemFacePhotoBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local layout numbers start at 1 because SparseIntArray.get returns 0 for an absent key, so 0
   * can mean "layout not handled here".
   */
  private static final int LAYOUT_ACTIVITYACTIVATION = 1;

  private static final int LAYOUT_ACTIVITYCAMERACONFIGURE = 2;

  private static final int LAYOUT_ACTIVITYCHOOSEFACETRACKORIENT = 3;

  private static final int LAYOUT_ACTIVITYDATALENGTHCALCULATOR = 4;

  private static final int LAYOUT_ACTIVITYFACEMANAGE = 5;

  private static final int LAYOUT_ACTIVITYHOME = 6;

  private static final int LAYOUT_ACTIVITYLIVENESSDETECT = 7;

  private static final int LAYOUT_ACTIVITYRECOGNIZEDEBUG = 8;

  private static final int LAYOUT_ACTIVITYREGISTERANDRECOGNIZE = 9;

  private static final int LAYOUT_RECYCLERITEMFACEPHOTO = 10;

  /**
   * Maps each layout resource id to its local layout number and is sized for the ten entries
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(10);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_activation, LAYOUT_ACTIVITYACTIVATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_camera_configure, LAYOUT_ACTIVITYCAMERACONFIGURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_choose_face_track_orient, LAYOUT_ACTIVITYCHOOSEFACETRACKORIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_data_length_calculator, LAYOUT_ACTIVITYDATALENGTHCALCULATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_face_manage, LAYOUT_ACTIVITYFACEMANAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_home, LAYOUT_ACTIVITYHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_liveness_detect, LAYOUT_ACTIVITYLIVENESSDETECT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_recognize_debug, LAYOUT_ACTIVITYRECOGNIZEDEBUG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.activity_register_and_recognize, LAYOUT_ACTIVITYREGISTERANDRECOGNIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.arcsoft.arcfacedemo.R.layout.recycler_item_face_photo, LAYOUT_RECYCLERITEMFACEPHOTO);
  }

  /**
   * Resolves a binding for a single root view. An unknown layout id gives null, and a known one
   * whose view has no tag throws RuntimeException. A known one whose tag differs from the expected
   * string throws IllegalArgumentException. For example, R.layout.activity_home maps to 6, and a
   * view tagged "layout/activity_home_0" gets a new ActivityHomeBindingImpl.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Zero is the lookup's default for ids absent from the table, so only the ten registered
    // layouts go further.
    if(localizedLayoutId > 0) {
      // The tag check comes before the switch so that every known layout fails the same way when
      // the tag is missing.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYACTIVATION: {
          if ("layout/activity_activation_0".equals(tag)) {
            return new ActivityActivationBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_activation is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCAMERACONFIGURE: {
          if ("layout/activity_camera_configure_0".equals(tag)) {
            return new ActivityCameraConfigureBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_camera_configure is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYCHOOSEFACETRACKORIENT: {
          if ("layout/activity_choose_face_track_orient_0".equals(tag)) {
            return new ActivityChooseFaceTrackOrientBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_choose_face_track_orient is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDATALENGTHCALCULATOR: {
          if ("layout/activity_data_length_calculator_0".equals(tag)) {
            return new ActivityDataLengthCalculatorBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_data_length_calculator is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYFACEMANAGE: {
          if ("layout/activity_face_manage_0".equals(tag)) {
            return new ActivityFaceManageBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_face_manage is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYHOME: {
          if ("layout/activity_home_0".equals(tag)) {
            return new ActivityHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_home is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLIVENESSDETECT: {
          if ("layout/activity_liveness_detect_0".equals(tag)) {
            return new ActivityLivenessDetectBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_liveness_detect is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRECOGNIZEDEBUG: {
          if ("layout/activity_recognize_debug_0".equals(tag)) {
            return new ActivityRecognizeDebugBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_recognize_debug is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTERANDRECOGNIZE: {
          if ("layout/activity_register_and_recognize_0".equals(tag)) {
            return new ActivityRegisterAndRecognizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_and_recognize is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERITEMFACEPHOTO: {
          if ("layout/recycler_item_face_photo_0".equals(tag)) {
            return new RecyclerItemFacePhotoBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_item_face_photo is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for layout ids absent from INTERNAL_LAYOUT_ID_LOOKUP, since each switch case
    // either returns or throws.
    return null;
  }

  /**
   * Multi-root variant that returns null for a null or empty array. It throws if the first view of
   * a registered layout has no tag, and otherwise returns null.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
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

  /**
   * Reverse lookup from a view tag to its layout resource id; a null tag, or one not in the table,
   * yields 0.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // Unboxing the result of get directly would throw on a missing key, hence the null check
    // before returning.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the property name for a binding property number, or null when the number is not in
   * InnerBrLookup.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Returns a one-element list so the runtime also consults the base adapters mapper for bindings
   * this class does not cover.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Maps property numbers to names; in data binding, entry 0 ("_all") denotes a change to every
   * property at once.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(14);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "hasFace");
      sKeys.put(2, "faceEntityList");
      sKeys.put(3, "sdkKey");
      sKeys.put(4, "dataLengthNotice");
      sKeys.put(5, "appId");
      sKeys.put(6, "compareResultList");
      sKeys.put(7, "activeKey");
      sKeys.put(8, "sdkVersion");
      sKeys.put(9, "position");
      sKeys.put(10, "errorDumpConfig");
      sKeys.put(11, "faceEntity");
      sKeys.put(12, "notice");
    }
  }

  /**
   * Maps tags to layout resource ids for getLayoutId. Its keys are the same strings getDataBinder
   * compares each tag against, so a layout added here must also get a switch case and an
   * INTERNAL_LAYOUT_ID_LOOKUP entry.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(10);

    static {
      sKeys.put("layout/activity_activation_0", com.arcsoft.arcfacedemo.R.layout.activity_activation);
      sKeys.put("layout/activity_camera_configure_0", com.arcsoft.arcfacedemo.R.layout.activity_camera_configure);
      sKeys.put("layout/activity_choose_face_track_orient_0", com.arcsoft.arcfacedemo.R.layout.activity_choose_face_track_orient);
      sKeys.put("layout/activity_data_length_calculator_0", com.arcsoft.arcfacedemo.R.layout.activity_data_length_calculator);
      sKeys.put("layout/activity_face_manage_0", com.arcsoft.arcfacedemo.R.layout.activity_face_manage);
      sKeys.put("layout/activity_home_0", com.arcsoft.arcfacedemo.R.layout.activity_home);
      sKeys.put("layout/activity_liveness_detect_0", com.arcsoft.arcfacedemo.R.layout.activity_liveness_detect);
      sKeys.put("layout/activity_recognize_debug_0", com.arcsoft.arcfacedemo.R.layout.activity_recognize_debug);
      sKeys.put("layout/activity_register_and_recognize_0", com.arcsoft.arcfacedemo.R.layout.activity_register_and_recognize);
      sKeys.put("layout/recycler_item_face_photo_0", com.arcsoft.arcfacedemo.R.layout.recycler_item_face_photo);
    }
  }
}
