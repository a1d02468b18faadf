/*
 * Gives fragments typed access to the progress bar, list and info text of
 * scheduled_rides_fragment, and to its ScheduledRidesViewModel variable. The constructor receives
 * the views once and keeps them in final fields. The model is kept in a protected field written by
 * the subclass setter and returned by getScheduledRidesViewModel. The inflate overloads all end in
 * inflateInternal with scheduled_rides_fragment, and bind wraps a view already inflated from it.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.ui.scheduledrides.ScheduledRidesViewModel;

/**
 * Exposes the views of scheduled_rides_fragment and the view model it holds; ScheduledRidesFragmentBindingImpl wires them.
 */
public abstract class ScheduledRidesFragmentBinding extends ViewDataBinding {
  /**
   * Named after the progressBar_ride_now id, which ScheduledRidesFragmentBindingImpl maps into
   * slot 3.
   */
  @NonNull
  public final ProgressBar progressBarRideNow;

  @NonNull
  public final RecyclerView recyclerViewRideNow;

  @NonNull
  public final TextView textViewRideInfo;

  /**
   * Layout variable; null until setScheduledRidesViewModel stores a model.
   */
  @Bindable
  protected ScheduledRidesViewModel mScheduledRidesViewModel;

  protected ScheduledRidesFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBarRideNow, RecyclerView recyclerViewRideNow, TextView textViewRideInfo) {
    // _localFieldCount sets how many observed fields the base class tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarRideNow = progressBarRideNow;
    this.recyclerViewRideNow = recyclerViewRideNow;
    this.textViewRideInfo = textViewRideInfo;
  }

  public abstract void setScheduledRidesViewModel(@Nullable ScheduledRidesViewModel scheduledRidesViewModel);

  @Nullable
  public ScheduledRidesViewModel getScheduledRidesViewModel() {
    return mScheduledRidesViewModel;
  }

  @NonNull
  public static ScheduledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot true adds the inflated layout to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ScheduledRidesFragmentBinding>inflateInternal(inflater, R.layout.scheduled_rides_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ScheduledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and does not attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScheduledRidesFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ScheduledRidesFragmentBinding>inflateInternal(inflater, R.layout.scheduled_rides_fragment, null, false, component);
  }

  public static ScheduledRidesFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScheduledRidesFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id determines the binding class, so the view must come from
    // scheduled_rides_fragment.
    return (ScheduledRidesFragmentBinding)bind(component, view, R.layout.scheduled_rides_fragment);
  }
}
