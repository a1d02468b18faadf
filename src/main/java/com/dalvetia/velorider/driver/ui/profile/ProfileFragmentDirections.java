/*
 * Builds the navigation actions that leave the profile tab: one without arguments for the profile
 * settings screen, and four that carry the Driver on show, to insurance, account, car and
 * documents. Each driver-carrying action holds the driver in its own map under "driver" and
 * returns its action id. When the navigation component calls getArguments, it copies the driver
 * into a new Bundle under the same key. The four classes share one shape and differ only in the id
 * they return.
 */
package com.dalvetia.velorider.driver.ui.profile;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.models.Driver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Actions from the profile tab (navigation_profile) to its settings destinations.
 */
public class ProfileFragmentDirections {
  /**
   * Private, so the class serves only as a namespace for the static factories.
   */
  private ProfileFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionNavigationProfileToSettingsProfileFragment() {
    // With no arguments to carry, the library's ActionOnlyNavDirections holding just the id is
    // enough, so no class of its own is needed.
    return new ActionOnlyNavDirections(R.id.action_navigation_profile_to_settingsProfileFragment);
  }

  @NonNull
  public static ActionNavigationProfileToSettingsInsuranceFragment actionNavigationProfileToSettingsInsuranceFragment(@NonNull Driver driver) {
    // Goes through the private constructor, the only way to build this action, so its null check
    // covers every instance.
    return new ActionNavigationProfileToSettingsInsuranceFragment(driver);
  }

  @NonNull
  public static ActionNavigationProfileToSettingsAccountFragment actionNavigationProfileToSettingsAccountFragment(@NonNull Driver driver) {
    return new ActionNavigationProfileToSettingsAccountFragment(driver);
  }

  @NonNull
  public static ActionNavigationProfileToSettingsCarFragment actionNavigationProfileToSettingsCarFragment(@NonNull Driver driver) {
    return new ActionNavigationProfileToSettingsCarFragment(driver);
  }

  @NonNull
  public static ActionNavigationProfileToDocumentsFragment actionNavigationProfileToDocumentsFragment(@NonNull Driver driver) {
    return new ActionNavigationProfileToDocumentsFragment(driver);
  }

  public static class ActionNavigationProfileToSettingsInsuranceFragment implements NavDirections {
    /**
     * A raw map with at most one entry, "driver", filled once in the constructor and never
     * changed. The constructor, getArguments and getDriver all use the same key, so all three
     * strings must stay equal.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavigationProfileToSettingsInsuranceFragment(@NonNull Driver driver) {
      // The @NonNull annotation is not enforced at run time, so a null driver is rejected here,
      // before it is stored, and getDriver never returns null.
      if (driver == null) {
        throw new IllegalArgumentException("Argument \"driver\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("driver", driver);
    }

    @Override
    public int getActionId() {
      // navigate resolves this id against the current destination, so using this action from
      // elsewhere in the graph can fail.
      return R.id.action_navigation_profile_to_settingsInsuranceFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on every call, so changes to a returned Bundle never reach the
      // stored map.
      Bundle __result = new Bundle();
      Driver driver = (Driver) arguments.get("driver");
      // Driver implements Serializable but not Parcelable, so this branch is taken only for null,
      // which the constructor already rules out; a real driver goes to putSerializable.
      if (Parcelable.class.isAssignableFrom(Driver.class) || driver == null) {
        __result.putParcelable("driver", Parcelable.class.cast(driver));
      } else if (Serializable.class.isAssignableFrom(Driver.class)) {
        __result.putSerializable("driver", Serializable.class.cast(driver));
      } else {
        throw new UnsupportedOperationException(Driver.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Driver getDriver() {
      // Returns the stored object itself, not a copy, so edits made through it show up in later
      // getArguments calls.
      return (Driver) arguments.get("driver");
    }
  }

  public static class ActionNavigationProfileToSettingsAccountFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavigationProfileToSettingsAccountFragment(@NonNull Driver driver) {
      if (driver == null) {
        throw new IllegalArgumentException("Argument \"driver\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("driver", driver);
    }

    @Override
    public int getActionId() {
      return R.id.action_navigation_profile_to_settingsAccountFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      Driver driver = (Driver) arguments.get("driver");
      // Driver.class is fixed, so both isAssignableFrom tests give the same answer on every call;
      // only the null check could vary.
      if (Parcelable.class.isAssignableFrom(Driver.class) || driver == null) {
        __result.putParcelable("driver", Parcelable.class.cast(driver));
      } else if (Serializable.class.isAssignableFrom(Driver.class)) {
        // Serialization writes every Driver field, including the string lists, whose element and
        // list types are Serializable as well.
        __result.putSerializable("driver", Serializable.class.cast(driver));
      } else {
        throw new UnsupportedOperationException(Driver.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Driver getDriver() {
      return (Driver) arguments.get("driver");
    }
  }

  public static class ActionNavigationProfileToSettingsCarFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavigationProfileToSettingsCarFragment(@NonNull Driver driver) {
      if (driver == null) {
        throw new IllegalArgumentException("Argument \"driver\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("driver", driver);
    }

    @Override
    public int getActionId() {
      return R.id.action_navigation_profile_to_settingsCarFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      Driver driver = (Driver) arguments.get("driver");
      if (Parcelable.class.isAssignableFrom(Driver.class) || driver == null) {
        __result.putParcelable("driver", Parcelable.class.cast(driver));
      } else if (Serializable.class.isAssignableFrom(Driver.class)) {
        __result.putSerializable("driver", Serializable.class.cast(driver));
      } else {
        throw new UnsupportedOperationException(Driver.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Driver getDriver() {
      // The cast cannot fail, because only a Driver is ever put under this key.
      return (Driver) arguments.get("driver");
    }
  }

  public static class ActionNavigationProfileToDocumentsFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionNavigationProfileToDocumentsFragment(@NonNull Driver driver) {
      if (driver == null) {
        throw new IllegalArgumentException("Argument \"driver\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("driver", driver);
    }

    @Override
    public int getActionId() {
      return R.id.action_navigation_profile_to_documentsFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      Driver driver = (Driver) arguments.get("driver");
      if (Parcelable.class.isAssignableFrom(Driver.class) || driver == null) {
        __result.putParcelable("driver", Parcelable.class.cast(driver));
      } else if (Serializable.class.isAssignableFrom(Driver.class)) {
        __result.putSerializable("driver", Serializable.class.cast(driver));
      } else {
        throw new UnsupportedOperationException(Driver.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      return __result;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Driver getDriver() {
      return (Driver) arguments.get("driver");
    }
  }
}
