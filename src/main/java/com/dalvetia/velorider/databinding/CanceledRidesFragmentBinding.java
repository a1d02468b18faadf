/*
 * Gives typed access to the canceled rides screen's progress bar and list, and to the view model
 * variable the layout declares. Callers get an instance through the inflate or bind factories,
 * which resolve a subclass for canceled_rides_fragment. That subclass finds the two views in the
 * inflated tree and passes them to this constructor, which keeps them in final fields for the
 * binding's lifetime. The view model moves separately: the abstract setter stores it and the
 * getter reads it back.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.ui.canceledrides.CanceledRidesViewModel;

/**
 * Exposes the views of canceled_rides_fragment and the view model it holds; CanceledRidesFragmentBindingImpl wires them.
 */
public abstract class CanceledRidesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarCanceledRides;

  @NonNull
  public final RecyclerView recyclerViewCanceledRides;

  @Bindable
  protected CanceledRidesViewModel mCanceledRideViewModel;

  /**
   * _localFieldCount tells the base class how many observable fields it must watch; the two views
   * arrive already located in the inflated tree.
   */
  protected CanceledRidesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBarCanceledRides, RecyclerView recyclerViewCanceledRides) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarCanceledRides = progressBarCanceledRides;
    this.recyclerViewCanceledRides = recyclerViewCanceledRides;
  }

  /**
   * The subclass stores the argument as given, so passing null leaves no model held.
   */
  public abstract void setCanceledRideViewModel(@Nullable CanceledRidesViewModel canceledRideViewModel);

  @Nullable
  public CanceledRidesViewModel getCanceledRideViewModel() {
    // Returns whatever the setter last stored, or null before any call.
    return mCanceledRideViewModel;
  }

  @NonNull
  public static CanceledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CanceledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only lends its layout parameters and the caller adds the
    // returned root view itself.
    return ViewDataBinding.<CanceledRidesFragmentBinding>inflateInternal(inflater, R.layout.canceled_rides_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CanceledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no parent layout parameters until it is added
    // somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CanceledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CanceledRidesFragmentBinding>inflateInternal(inflater, R.layout.canceled_rides_fragment, null, false, component);
  }

  public static CanceledRidesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CanceledRidesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from canceled_rides_fragment; the cast
    // assumes the view came from that layout.
    return (CanceledRidesFragmentBinding)bind(component, view, R.layout.canceled_rides_fragment);
  }
}
