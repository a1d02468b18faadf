/*
 * Provides InsuranceFragment with a typed view of its argument Bundle, which it reads through
 * fromBundle(requireArguments()). Since the constructor is private, instances exist only through
 * fromBundle. That method throws IllegalArgumentException when "driver" is missing or holds null,
 * and otherwise stores the Driver in a private map. getDriver returns it from there, and
 * InsuranceFragment passes it to InsuranceViewModelFactory.
 */
package com.dalvetia.velorider.driver.fragments.insurance;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import com.dalvetia.velorider.models.Driver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation arguments of InsuranceFragment: the Driver being edited, under "driver".
 */
public class InsuranceFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private InsuranceFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static InsuranceFragmentArgs fromBundle(@NonNull Bundle bundle) {
    InsuranceFragmentArgs __result = new InsuranceFragmentArgs();
    // The Bundle needs the app's class loader to rebuild a Driver that was parcelled or
    // serialized, so it is set before the read.
    bundle.setClassLoader(InsuranceFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("driver")) {
      Driver driver;
      // Driver's interfaces decide this branch, so the outcome is the same on every call.
      if (Parcelable.class.isAssignableFrom(Driver.class) || Serializable.class.isAssignableFrom(Driver.class)) {
        driver = (Driver) bundle.get("driver");
      } else {
        throw new UnsupportedOperationException(Driver.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present but null value is rejected as well, which is what lets getDriver be marked
      // @NonNull.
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
    // The cast cannot fail, since fromBundle is the only place that puts a value here, and it puts
    // a Driver.
    return (Driver) arguments.get("driver");
  }
}
