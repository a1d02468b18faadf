/*
 * Turns a layout resource id and its inflated root view into the matching generated binding, and
 * turns binding tags and variable ids back into layout ids and names. Each of the 14 data-binding
 * layouts gets a small local id in INTERNAL_LAYOUT_ID_LOOKUP, built once when the class loads.
 * getDataBinder switches on that local id and then checks the root view's tag before constructing
 * the binding. The androidx mapper of the same class name merges this one, and collectDependencies
 * adds the base adapters mapper to that merge. InnerLayoutIdLookup and InnerBrLookup are nested
 * holders, so each map is built only when its lookup method first touches it.
 */
package com.dalvetia.velorider;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalvetia.velorider.databinding.ActivityCompanySelectionBindingImpl;
import com.dalvetia.velorider.databinding.ActivityLanguageSelectionBindingImpl;
import com.dalvetia.velorider.databinding.ActivityOnboardingBindingImpl;
import com.dalvetia.velorider.databinding.CanceledRidesFragmentBindingImpl;
import com.dalvetia.velorider.databinding.CompletedRidesFragmentBindingImpl;
import com.dalvetia.velorider.databinding.DocumentsFragmentBindingImpl;
import com.dalvetia.velorider.databinding.FragmentCarBindingImpl;
import com.dalvetia.velorider.databinding.FragmentCompanyBindingImpl;
import com.dalvetia.velorider.databinding.FragmentInsuranceBindingImpl;
import com.dalvetia.velorider.databinding.FragmentProfileBindingImpl;
import com.dalvetia.velorider.databinding.ProfileFragmentBindingImpl;
import com.dalvetia.velorider.databinding.RideLaterFragmentBindingImpl;
import com.dalvetia.velorider.databinding.RideNowFragmentBindingImpl;
import com.dalvetia.velorider.databinding.ScheduledRidesFragmentBindingImpl;

import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each data-binding layout of the app, found by its root tag, to its binding class.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run 1 to 14 with no gap, and they must stay above 0, because SparseIntArray.get
   * returns 0 for a layout it does not hold and getDataBinder reads 0 as a layout that is not this
   * module's.
   */
  private static final int LAYOUT_ACTIVITYCOMPANYSELECTION = 1;

  private static final int LAYOUT_ACTIVITYLANGUAGESELECTION = 2;

  private static final int LAYOUT_ACTIVITYONBOARDING = 3;

  private static final int LAYOUT_CANCELEDRIDESFRAGMENT = 4;

  private static final int LAYOUT_COMPLETEDRIDESFRAGMENT = 5;

  private static final int LAYOUT_DOCUMENTSFRAGMENT = 6;

  private static final int LAYOUT_FRAGMENTCAR = 7;

  private static final int LAYOUT_FRAGMENTCOMPANY = 8;

  private static final int LAYOUT_FRAGMENTINSURANCE = 9;

  private static final int LAYOUT_FRAGMENTPROFILE = 10;

  private static final int LAYOUT_PROFILEFRAGMENT = 11;

  private static final int LAYOUT_RIDELATERFRAGMENT = 12;

  private static final int LAYOUT_RIDENOWFRAGMENT = 13;

  private static final int LAYOUT_SCHEDULEDRIDESFRAGMENT = 14;

  /**
   * Maps each public R.layout id to its local id; the capacity 14 matches the number of puts
   * below, and getDataBinder consults this table before it reads any tag.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(14);

  static {
    // Adding a layout means adding a constant, a put here, a case in getDataBinder and an entry in
    // InnerLayoutIdLookup; a layout missing from this table makes getDataBinder return null for it
    // even if the other parts exist.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.activity_company_selection, LAYOUT_ACTIVITYCOMPANYSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.activity_language_selection, LAYOUT_ACTIVITYLANGUAGESELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.activity_onboarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.canceled_rides_fragment, LAYOUT_CANCELEDRIDESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.completed_rides_fragment, LAYOUT_COMPLETEDRIDESFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.documents_fragment, LAYOUT_DOCUMENTSFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.fragment_car, LAYOUT_FRAGMENTCAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.fragment_company, LAYOUT_FRAGMENTCOMPANY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.fragment_insurance, LAYOUT_FRAGMENTINSURANCE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.profile_fragment, LAYOUT_PROFILEFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.ride_later_fragment, LAYOUT_RIDELATERFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.ride_now_fragment, LAYOUT_RIDENOWFRAGMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.dalvetia.velorider.R.layout.scheduled_rides_fragment, LAYOUT_SCHEDULEDRIDESFRAGMENT);
  }

  /**
   * Resolves the binding for a single-root layout. For example, R.layout.fragment_car looks up to
   * 7, so the root's tag must equal "layout/fragment_car_0" and a FragmentCarBindingImpl is built;
   * any other tag throws IllegalArgumentException. A layout id not in the table returns null,
   * which lets the merging mapper ask its other mappers.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag throws before the switch, so even a known layout inflated without its binding
      // tag fails here rather than returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Every expected tag ends in _0, and the same strings are the keys of InnerLayoutIdLookup,
      // so a renamed layout must change both places.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYCOMPANYSELECTION: {
          if ("layout/activity_company_selection_0".equals(tag)) {
            return new ActivityCompanySelectionBindingImpl(component, view);
          }
          // The message carries the received tag, which shows which layout's root actually reached
          // this case.
          throw new IllegalArgumentException("The tag for activity_company_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYLANGUAGESELECTION: {
          if ("layout/activity_language_selection_0".equals(tag)) {
            return new ActivityLanguageSelectionBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_language_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYONBOARDING: {
          if ("layout/activity_onboarding_0".equals(tag)) {
            return new ActivityOnboardingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
        }
        case  LAYOUT_CANCELEDRIDESFRAGMENT: {
          if ("layout/canceled_rides_fragment_0".equals(tag)) {
            return new CanceledRidesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for canceled_rides_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPLETEDRIDESFRAGMENT: {
          if ("layout/completed_rides_fragment_0".equals(tag)) {
            return new CompletedRidesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for completed_rides_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_DOCUMENTSFRAGMENT: {
          if ("layout/documents_fragment_0".equals(tag)) {
            return new DocumentsFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for documents_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAR: {
          if ("layout/fragment_car_0".equals(tag)) {
            return new FragmentCarBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_car is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCOMPANY: {
          if ("layout/fragment_company_0".equals(tag)) {
            return new FragmentCompanyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_company is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTINSURANCE: {
          if ("layout/fragment_insurance_0".equals(tag)) {
            return new FragmentInsuranceBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_insurance is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_PROFILEFRAGMENT: {
          if ("layout/profile_fragment_0".equals(tag)) {
            return new ProfileFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for profile_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RIDELATERFRAGMENT: {
          if ("layout/ride_later_fragment_0".equals(tag)) {
            return new RideLaterFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ride_later_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_RIDENOWFRAGMENT: {
          if ("layout/ride_now_fragment_0".equals(tag)) {
            return new RideNowFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for ride_now_fragment is invalid. Received: " + tag);
        }
        case  LAYOUT_SCHEDULEDRIDESFRAGMENT: {
          if ("layout/scheduled_rides_fragment_0".equals(tag)) {
            return new ScheduledRidesFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for scheduled_rides_fragment is invalid. Received: " + tag);
        }
      }
    }
    // Reached only for ids with no local entry, because each of the 14 cases above either returns
    // a binding or throws.
    return null;
  }

  /**
   * Multi-root form. A null or empty array returns null, only the first view's tag is read, and a
   * null tag throws; otherwise this returns null for every layout id, since no layout of this
   * module is matched on this path.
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
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  /**
   * Reverses the tag check: a root tag maps back to its R.layout id, so
   * "layout/profile_fragment_0" gives R.layout.profile_fragment. A null or unknown tag returns 0,
   * because the int result cannot carry null.
   */
  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns the variable name for a BR id, so 7 gives "profileViewModel"; an id outside 0 to 10
   * gives null, which is what SparseArray.get returns for a missing key.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * The merged mapper also consults the mapper listed here, so layouts and variables of the data
   * binding base adapters resolve through it; the list holds exactly one mapper.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Its ids match BR field by field; a variable added to BR needs a put here too, or
   * convertBrIdToString returns null for it.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(11);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "canceledRideViewModel");
      sKeys.put(2, "completedViewModel");
      sKeys.put(3, "carViewModel");
      sKeys.put(4, "companyViewModel");
      sKeys.put(5, "documentsViewModel");
      sKeys.put(6, "insuranceViewModel");
      sKeys.put(7, "profileViewModel");
      sKeys.put(8, "rideLaterViewModel");
      sKeys.put(9, "rideNowViewModel");
      sKeys.put(10, "scheduledRidesViewModel");
    }
  }

  /**
   * Keys are the same tag strings getDataBinder compares against; values are the public R.layout
   * ids, not the local ids of INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

    static {
      sKeys.put("layout/activity_company_selection_0", com.dalvetia.velorider.R.layout.activity_company_selection);
      sKeys.put("layout/activity_language_selection_0", com.dalvetia.velorider.R.layout.activity_language_selection);
      sKeys.put("layout/activity_onboarding_0", com.dalvetia.velorider.R.layout.activity_onboarding);
      sKeys.put("layout/canceled_rides_fragment_0", com.dalvetia.velorider.R.layout.canceled_rides_fragment);
      sKeys.put("layout/completed_rides_fragment_0", com.dalvetia.velorider.R.layout.completed_rides_fragment);
      sKeys.put("layout/documents_fragment_0", com.dalvetia.velorider.R.layout.documents_fragment);
      sKeys.put("layout/fragment_car_0", com.dalvetia.velorider.R.layout.fragment_car);
      sKeys.put("layout/fragment_company_0", com.dalvetia.velorider.R.layout.fragment_company);
      sKeys.put("layout/fragment_insurance_0", com.dalvetia.velorider.R.layout.fragment_insurance);
      sKeys.put("layout/fragment_profile_0", com.dalvetia.velorider.R.layout.fragment_profile);
      sKeys.put("layout/profile_fragment_0", com.dalvetia.velorider.R.layout.profile_fragment);
      sKeys.put("layout/ride_later_fragment_0", com.dalvetia.velorider.R.layout.ride_later_fragment);
      sKeys.put("layout/ride_now_fragment_0", com.dalvetia.velorider.R.layout.ride_now_fragment);
      sKeys.put("layout/scheduled_rides_fragment_0", com.dalvetia.velorider.R.layout.scheduled_rides_fragment);
    }
  }
}
