/*
 * Declares the binding type for activity_onboarding and funnels every factory into one path. The
 * inflate overloads without a component pass DataBindingUtil's default component, and all of them
 * end in inflateInternal with R.layout.activity_onboarding; the forms without a parent pass null
 * and do not attach. bind goes through ViewDataBinding.bind, which asks the app's
 * DataBinderMapperImpl, and there the root's tag must be "layout/activity_onboarding_0" for
 * ActivityOnboardingBindingImpl to be built.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvetia.velorider.R;

/**
 * Exposes the toolbar of activity_onboarding; the layout declares no variables.
 */
public abstract class ActivityOnboardingBinding extends ViewDataBinding {
  /**
   * Set once by the constructor, which the implementing subclass calls, and never reassigned.
   */
  @NonNull
  public final Toolbar toolbar;

  protected ActivityOnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityOnboardingBinding>inflateInternal(inflater, R.layout.activity_onboarding, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityOnboardingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityOnboardingBinding>inflateInternal(inflater, R.layout.activity_onboarding, null, false, component);
  }

  public static ActivityOnboardingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityOnboardingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds ActivityOnboardingBindingImpl for this layout; a
    // wrong tag throws in the mapper before the cast is reached.
    return (ActivityOnboardingBinding)bind(component, view, R.layout.activity_onboarding);
  }
}
