/*
 * Wraps the Bundle the company screen receives, giving typed access to its Driver. Instances come
 * only from fromBundle, because the constructor is private. fromBundle throws
 * IllegalArgumentException when "driver" is absent or null, and otherwise stores the Driver in a
 * private map for getDriver. The key read here is the one that ProfileFragment's navigation action
 * is expected to fill.
 */
package com.dalvetia.velorider.driver.fragments.company;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dalvetia.velorider.models.Driver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation arguments of CompanyFragment: the Driver being edited, under "driver".
 */
public class CompanyFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private CompanyFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CompanyFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CompanyFragmentArgs __result = new CompanyFragmentArgs();
    // The loader is set first so that a Driver kept in parcelled or serialized form can be rebuilt
    // with the app's classes when bundle.get reads it.
    bundle.setClassLoader(CompanyFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("driver")) {
      Driver driver;
      if (Parcelable.class.isAssignableFrom(Driver.class) || Serializable.class.isAssignableFrom(Driver.class)) {
        // bundle.get returns the stored object, and the cast fails only if something other than a
        // Driver was put under "driver".
        driver = (Driver) bundle.get("driver");
      } else {
        throw new UnsupportedOperationException(Driver.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key with a null value is treated as an error, just like a missing key.
      if (driver == null) {
        throw new IllegalArgumentException("Argument \"driver\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("driver", driver);
    } else {
      throw new IllegalArgumentException("Required argument \"driver\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Driver getDriver() {
    // The cast holds because only fromBundle puts into this map, and it stores only a Driver.
    return (Driver) arguments.get("driver");
  }
}
