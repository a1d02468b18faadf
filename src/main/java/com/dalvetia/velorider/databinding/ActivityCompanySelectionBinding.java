/*
 * Declares the binding type for activity_company_selection and funnels every factory into one
 * path. The inflate overloads without a component pass DataBindingUtil's default component, and
 * all of them end in inflateInternal with R.layout.activity_company_selection; the forms without a
 * parent pass null and do not attach. bind goes through ViewDataBinding.bind, which asks the app's
 * DataBinderMapperImpl, and there the root's tag must be "layout/activity_company_selection_0" for
 * ActivityCompanySelectionBindingImpl to be built.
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
 * Exposes the toolbar of activity_company_selection; the layout declares no variables.
 */
public abstract class ActivityCompanySelectionBinding extends ViewDataBinding {
  /**
   * Set once by the constructor, which the implementing subclass calls, and never reassigned.
   */
  @NonNull
  public final Toolbar toolbar1;

  protected ActivityCompanySelectionBinding(Object _bindingComponent, View _root, int _localFieldCount, Toolbar toolbar1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar1 = toolbar1;
  }

  @NonNull
  public static ActivityCompanySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompanySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityCompanySelectionBinding>inflateInternal(inflater, R.layout.activity_company_selection, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompanySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompanySelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityCompanySelectionBinding>inflateInternal(inflater, R.layout.activity_company_selection, null, false, component);
  }

  public static ActivityCompanySelectionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompanySelectionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper builds ActivityCompanySelectionBindingImpl for this
    // layout; a wrong tag throws in the mapper before the cast is reached.
    return (ActivityCompanySelectionBinding)bind(component, view, R.layout.activity_company_selection);
  }
}
