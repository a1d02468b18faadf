/*
 * Gives typed access to the completed rides screen's progress bar and list, and to the view model
 * variable the layout declares. The inflate and bind factories resolve a subclass for
 * completed_rides_fragment. That subclass locates the two views and hands them to this
 * constructor, which keeps them in final fields. The view model is not passed in with the views:
 * callers set it through the abstract setter and read it with the getter.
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
import com.dalvetia.velorider.driver.ui.completedrides.CompletedRidesViewModel;

/**
 * Exposes the views of completed_rides_fragment and the view model it holds; CompletedRidesFragmentBindingImpl wires them.
 */
public abstract class CompletedRidesFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarCompletedRides;

  @NonNull
  public final RecyclerView recyclerViewCompletedRide;

  @Bindable
  protected CompletedRidesViewModel mCompletedViewModel;

  /**
   * _localFieldCount is the number of observable fields the base class tracks; the views are
   * stored exactly as passed.
   */
  protected CompletedRidesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBarCompletedRides, RecyclerView recyclerViewCompletedRide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarCompletedRides = progressBarCompletedRides;
    this.recyclerViewCompletedRide = recyclerViewCompletedRide;
  }

  /**
   * The subclass keeps the argument as given, including null.
   */
  public abstract void setCompletedViewModel(@Nullable CompletedRidesViewModel completedViewModel);

  @Nullable
  public CompletedRidesViewModel getCompletedViewModel() {
    // Null until the setter has been called.
    return mCompletedViewModel;
  }

  @NonNull
  public static CompletedRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompletedRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root, when given, supplies layout parameters; with attachToRoot true the inflated root is
    // also added to it.
    return ViewDataBinding.<CompletedRidesFragmentBinding>inflateInternal(inflater, R.layout.completed_rides_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static CompletedRidesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root view has no parent layout parameters until it is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CompletedRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the parent-taking overload with root null and attachToRoot false.
    return ViewDataBinding.<CompletedRidesFragmentBinding>inflateInternal(inflater, R.layout.completed_rides_fragment, null, false, component);
  }

  public static CompletedRidesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CompletedRidesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from completed_rides_fragment.
    return (CompletedRidesFragmentBinding)bind(component, view, R.layout.completed_rides_fragment);
  }
}
