/*
 * Declares the typed view handles and the view-model slot for the documents_fragment layout, plus
 * the static factories that create the binding. Every inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.documents_fragment, using
 * DataBindingUtil's default component when none is given. A subclass supplies
 * setDocumentsViewModel and fills the views through the protected constructor, and
 * getDocumentsViewModel reads back the field that setter stores.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.fragments.documents.DocumentsViewModel;

public abstract class DocumentsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Button Submit;

  @NonNull
  public final NestedScrollView frameLayout;

  @NonNull
  public final ImageView imageViewHackLicense;

  @NonNull
  public final ImageView imageViewInsurance;

  @NonNull
  public final ImageView imageViewLicense;

  @NonNull
  public final ImageView imageViewRegistration;

  @NonNull
  public final ImageView imageViewTlcLicense;

  @NonNull
  public final ProgressBar progressBarSubmit;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView23;

  @Bindable
  protected DocumentsViewModel mDocumentsViewModel;

  /**
   * Receives each view already found in the layout, plus the count of observable local fields, and
   * only stores them; the final fields cannot be reassigned afterwards.
   */
  protected DocumentsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button Submit, NestedScrollView frameLayout, ImageView imageViewHackLicense,
      ImageView imageViewInsurance, ImageView imageViewLicense, ImageView imageViewRegistration,
      ImageView imageViewTlcLicense, ProgressBar progressBarSubmit, TextView textView16,
      TextView textView17, TextView textView18, TextView textView21, TextView textView23) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Submit = Submit;
    this.frameLayout = frameLayout;
    this.imageViewHackLicense = imageViewHackLicense;
    this.imageViewInsurance = imageViewInsurance;
    this.imageViewLicense = imageViewLicense;
    this.imageViewRegistration = imageViewRegistration;
    this.imageViewTlcLicense = imageViewTlcLicense;
    this.progressBarSubmit = progressBarSubmit;
    this.textView16 = textView16;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView21 = textView21;
    this.textView23 = textView23;
  }

  /**
   * Implemented by the subclass, which stores the model, sets a dirty bit and requests a rebind.
   */
  public abstract void setDocumentsViewModel(@Nullable DocumentsViewModel documentsViewModel);

  @Nullable
  public DocumentsViewModel getDocumentsViewModel() {
    return mDocumentsViewModel;
  }

  @NonNull
  public static DocumentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot true, the inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DocumentsFragmentBinding>inflateInternal(inflater, R.layout.documents_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DocumentsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DocumentsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and attachToRoot false, the returned root view is detached, and the caller
    // has to add getRoot() to a container.
    return ViewDataBinding.<DocumentsFragmentBinding>inflateInternal(inflater, R.layout.documents_fragment, null, false, component);
  }

  public static DocumentsFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DocumentsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated documents_fragment layout.
    return (DocumentsFragmentBinding)bind(component, view, R.layout.documents_fragment);
  }
}
