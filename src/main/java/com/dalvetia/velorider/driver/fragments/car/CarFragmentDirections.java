/*
 * Creates the navigation step from the car screen, a NavDirections object that carries the Driver.
 * The static factory calls the private constructor, which rejects null and stores the driver in a
 * private map. getActionId gives the graph action id, and getArguments copies the driver into a
 * fresh Bundle under "driver". That is the key the insurance screen's
 * InsuranceFragmentArgs.fromBundle requires, so the two must stay in step.
 */
package com.dalvetia.velorider.driver.fragments.car;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.models.Driver;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Actions from the car step of the onboarding graph.
 */
public class CarFragmentDirections {
  private CarFragmentDirections() {
  }

  @NonNull
  public static ActionCarFragmentToInsuranceFragment actionCarFragmentToInsuranceFragment(@NonNull Driver driver) {
    // A caller passes the result to NavController.navigate, which reads the action id and
    // arguments from it.
    return new ActionCarFragmentToInsuranceFragment(driver);
  }

  public static class ActionCarFragmentToInsuranceFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionCarFragmentToInsuranceFragment(@NonNull Driver driver) {
      // @NonNull is only an annotation, so a Java caller can still pass null. This check makes
      // that fail when the action is built, not later on the receiving screen.
      if (driver == null) {
        throw new IllegalArgumentException("Argument \"driver\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("driver", driver);
    }

    @Override
    public int getActionId() {
      // This id must match an action declared in the navigation graph, or navigate cannot resolve
      // it.
      return R.id.action_carFragment_to_insuranceFragment;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // A new Bundle is built on each call, so changes a caller makes to a returned Bundle do not
      // reach the stored driver.
      Bundle __result = new Bundle();
      Driver driver = (Driver) arguments.get("driver");
      // Since the constructor rejects null, the branch taken here depends only on which interface
      // Driver implements. Parcelable is tried before Serializable.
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
