/*
 * Gives fragments typed access to the progress bar, ride list and info text of
 * ride_later_fragment, and to the RideLaterViewModel variable. The views are passed in once
 * through the constructor and stay final. The view model lives in the protected field that the
 * subclass setter writes and getRideLaterViewModel reads. Each inflate overload ends in
 * inflateInternal with the ride_later_fragment layout, and bind casts the binding found for a view
 * that is already inflated.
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
import com.dalvetia.velorider.driver.ui.ridelater.RideLaterViewModel;

/**
 * Exposes the views of ride_later_fragment and the view model it holds; RideLaterFragmentBindingImpl wires them.
 */
public abstract class RideLaterFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarRideLater;

  @NonNull
  public final RecyclerView recyclerViewRideLater;

  @NonNull
  public final TextView textViewRideInfo;

  @Bindable
  protected RideLaterViewModel mRideLaterViewModel;

  protected RideLaterFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBarRideLater, RecyclerView recyclerViewRideLater, TextView textViewRideInfo) {
    // _localFieldCount sizes the base class table of observed fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarRideLater = progressBarRideLater;
    this.recyclerViewRideLater = recyclerViewRideLater;
    this.textViewRideInfo = textViewRideInfo;
  }

  public abstract void setRideLaterViewModel(@Nullable RideLaterViewModel rideLaterViewModel);

  @Nullable
  public RideLaterViewModel getRideLaterViewModel() {
    return mRideLaterViewModel;
  }

  @NonNull
  public static RideLaterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot true, the inflated layout is added to
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RideLaterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RideLaterFragmentBinding>inflateInternal(inflater, R.layout.ride_later_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static RideLaterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RideLaterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RideLaterFragmentBinding>inflateInternal(inflater, R.layout.ride_later_fragment, null, false, component);
  }

  public static RideLaterFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RideLaterFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class is created for the view, so the view must have
    // been inflated from ride_later_fragment.
    return (RideLaterFragmentBinding)bind(component, view, R.layout.ride_later_fragment);
  }
}
