/*
 * Gives typed, non-null access to nineteen views of fragment_insurance and to the
 * InsuranceViewModel variable the layout declares. The nineteen views are a button, three text
 * inputs with three input layouts, a NestedScrollView, five image views, a progress bar and five
 * text views. A subclass for that layout, reached through the inflate and bind factories, finds
 * these views and hands all of them to the constructor at once. The view model travels separately,
 * through the abstract setter and the getter.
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.fragments.insurance.InsuranceViewModel;

/**
 * Exposes the views of fragment_insurance and the InsuranceViewModel they read. The order of the
 * constructor's views must match the casts in FragmentInsuranceBindingImpl.
 */
public abstract class FragmentInsuranceBinding extends ViewDataBinding {
  /**
   * The field name starts with a capital letter, so code refers to it as binding.Submit; that
   * capital also puts it first in the constructor's parameter order.
   */
  @NonNull
  public final Button Submit;

  @NonNull
  public final TextInputEditText editTextInsuranceCompany;

  @NonNull
  public final TextInputEditText editTextPolicy;

  @NonNull
  public final TextInputEditText editTextState;

  /**
   * Declared as a NestedScrollView, so code that stores this reference must use that type.
   */
  @NonNull
  public final NestedScrollView frameLayout;

  /**
   * Five image views are exposed; nothing in this class loads an image into them.
   */
  @NonNull
  public final ImageView imageViewHack;

  @NonNull
  public final ImageView imageViewHackLicense;

  @NonNull
  public final ImageView imageViewInsurance;

  @NonNull
  public final ImageView imageViewTlc;

  @NonNull
  public final ImageView imageViewTlcLicense;

  @NonNull
  public final ProgressBar progressBarSubmit;

  @NonNull
  public final TextInputLayout textInputLayout11;

  @NonNull
  public final TextInputLayout textInputLayout15;

  @NonNull
  public final TextInputLayout textInputLayout21;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  @NonNull
  public final TextView textView23;

  /**
   * Assigned only by the subclass's setter; the getter exposes it.
   */
  @Bindable
  protected InsuranceViewModel mInsuranceViewModel;

  /**
   * Parameters follow the field names sorted as plain strings: Submit comes first because
   * uppercase letters sort before lowercase, and textInputLayout11, 15 and 21 keep their string
   * order. Views are stored unchanged, so exchanging two arguments of one type, such as two of the
   * image views, compiles but swaps the fields.
   */
  protected FragmentInsuranceBinding(Object _bindingComponent, View _root, int _localFieldCount, Button Submit, TextInputEditText editTextInsuranceCompany, TextInputEditText editTextPolicy, TextInputEditText editTextState, NestedScrollView frameLayout, ImageView imageViewHack, ImageView imageViewHackLicense, ImageView imageViewInsurance, ImageView imageViewTlc, ImageView imageViewTlcLicense, ProgressBar progressBarSubmit, TextInputLayout textInputLayout11, TextInputLayout textInputLayout15, TextInputLayout textInputLayout21, TextView textView18, TextView textView19, TextView textView20, TextView textView21, TextView textView23) {
    super(_bindingComponent, _root, _localFieldCount);
    this.Submit = Submit;
    this.editTextInsuranceCompany = editTextInsuranceCompany;
    this.editTextPolicy = editTextPolicy;
    this.editTextState = editTextState;
    this.frameLayout = frameLayout;
    this.imageViewHack = imageViewHack;
    this.imageViewHackLicense = imageViewHackLicense;
    this.imageViewInsurance = imageViewInsurance;
    this.imageViewTlc = imageViewTlc;
    this.imageViewTlcLicense = imageViewTlcLicense;
    this.progressBarSubmit = progressBarSubmit;
    this.textInputLayout11 = textInputLayout11;
    this.textInputLayout15 = textInputLayout15;
    this.textInputLayout21 = textInputLayout21;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
    this.textView23 = textView23;
  }

  /**
   * Implemented by the subclass; null is allowed.
   */
  public abstract void setInsuranceViewModel(@Nullable InsuranceViewModel insuranceViewModel);

  @Nullable
  public InsuranceViewModel getInsuranceViewModel() {
    // Null until a model has been set.
    return mInsuranceViewModel;
  }

  @NonNull
  public static FragmentInsuranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInsuranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root, if present, supplies layout parameters; attachToRoot decides whether the inflated root
    // is also added to it.
    return ViewDataBinding.<FragmentInsuranceBinding>inflateInternal(inflater, R.layout.fragment_insurance, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInsuranceBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no parent layout parameters are applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInsuranceBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent-taking overload with root null and attachToRoot false.
    return ViewDataBinding.<FragmentInsuranceBinding>inflateInternal(inflater, R.layout.fragment_insurance, null, false, component);
  }

  public static FragmentInsuranceBinding bind(@NonNull View view) {
    // Binds to an already inflated view with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInsuranceBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from fragment_insurance.
    return (FragmentInsuranceBinding)bind(component, view, R.layout.fragment_insurance);
  }
}
