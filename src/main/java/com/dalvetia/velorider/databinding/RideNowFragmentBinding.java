/*
 * Gives fragments typed access to the progress bar, list and info text of ride_now_fragment, and
 * to the RideNowViewModel variable. The views arrive through the constructor and are final. The
 * view model sits in a protected field that the subclass setter writes and the getter returns. The
 * inflate overloads all reach inflateInternal with the ride_now_fragment layout, and bind wraps a
 * view already inflated from that layout.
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
import com.dalvetia.velorider.driver.ui.ridenow.RideNowViewModel;

/**
 * Exposes the views of ride_now_fragment and the view model it holds; RideNowFragmentBindingImpl wires them.
 */
public abstract class RideNowFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarRideNow;

  @NonNull
  public final RecyclerView recyclerViewRideNow;

  @NonNull
  public final TextView textViewRideInfo;

  /**
   * A layout variable, null until setRideNowViewModel stores a model.
   */
  @Bindable
  protected RideNowViewModel mRideNowViewModel;

  protected RideNowFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBarRideNow, RecyclerView recyclerViewRideNow, TextView textViewRideInfo) {
    // The base class uses _localFieldCount to size its table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarRideNow = progressBarRideNow;
    this.recyclerViewRideNow = recyclerViewRideNow;
    this.textViewRideInfo = textViewRideInfo;
  }

  public abstract void setRideNowViewModel(@Nullable RideNowViewModel rideNowViewModel);

  @Nullable
  public RideNowViewModel getRideNowViewModel() {
    return mRideNowViewModel;
  }

  @NonNull
  public static RideNowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; when attachToRoot is true, the inflated root is added
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RideNowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RideNowFragmentBinding>inflateInternal(inflater, R.layout.ride_now_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RideNowFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used and nothing is attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RideNowFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RideNowFragmentBinding>inflateInternal(inflater, R.layout.ride_now_fragment, null, false, component);
  }

  public static RideNowFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RideNowFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding class, so the view has to come from ride_now_fragment.
    return (RideNowFragmentBinding)bind(component, view, R.layout.ride_now_fragment);
  }
}
