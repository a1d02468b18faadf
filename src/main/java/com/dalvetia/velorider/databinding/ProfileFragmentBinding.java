/*
 * Gives typed, non-null access to the seven views of profile_fragment. These are three image
 * views, a progress bar, a list, and two text views. It also holds the ProfileViewModel from
 * com.dalvetia.velorider.driver.ui.profile. A subclass reached through the inflate and bind
 * factories finds these views and passes them to the constructor. The model is set separately
 * through the abstract setter and read through the getter.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.ui.profile.ProfileViewModel;

/**
 * Exposes the views of profile_fragment (the profile tab) and the tab's ProfileViewModel they
 * read. The order of the constructor's views must match the casts in ProfileFragmentBindingImpl.
 */
public abstract class ProfileFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewCopy;

  @NonNull
  public final ImageView imageViewProfile;

  @NonNull
  public final ImageView imageViewShare;

  @NonNull
  public final ProgressBar progressBarProfile;

  /**
   * Nothing in this class sets an adapter or layout manager on the list; the caller must supply
   * them.
   */
  @NonNull
  public final RecyclerView recyclerViewSettings;

  @NonNull
  public final TextView textViewCode;

  @NonNull
  public final TextView textViewName;

  /**
   * Typed as driver.ui.profile.ProfileViewModel; the same simple name exists under
   * driver.fragments.profile and is not interchangeable.
   */
  @Bindable
  protected ProfileViewModel mProfileViewModel;

  /**
   * Parameters follow the field names sorted as plain strings, so imageViewCopy, imageViewProfile
   * and imageViewShare come first. Because three arguments share the ImageView type, swapping any
   * two compiles but stores them in the wrong fields.
   */
  protected ProfileFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageViewCopy, ImageView imageViewProfile, ImageView imageViewShare, ProgressBar progressBarProfile, RecyclerView recyclerViewSettings, TextView textViewCode, TextView textViewName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewCopy = imageViewCopy;
    this.imageViewProfile = imageViewProfile;
    this.imageViewShare = imageViewShare;
    this.progressBarProfile = progressBarProfile;
    this.recyclerViewSettings = recyclerViewSettings;
    this.textViewCode = textViewCode;
    this.textViewName = textViewName;
  }

  /**
   * Implemented by the subclass; null is accepted.
   */
  public abstract void setProfileViewModel(@Nullable ProfileViewModel profileViewModel);

  @Nullable
  public ProfileViewModel getProfileViewModel() {
    // Null until the setter has run.
    return mProfileViewModel;
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters; the inflated root is added to it only when attachToRoot is
    // true.
    return ViewDataBinding.<ProfileFragmentBinding>inflateInternal(inflater, R.layout.profile_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent view is used.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ProfileFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent-taking overload with root null and attachToRoot false.
    return ViewDataBinding.<ProfileFragmentBinding>inflateInternal(inflater, R.layout.profile_fragment, null, false, component);
  }

  public static ProfileFragmentBinding bind(@NonNull View view) {
    // Uses the default component for an already inflated view.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProfileFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from profile_fragment.
    return (ProfileFragmentBinding)bind(component, view, R.layout.profile_fragment);
  }
}
