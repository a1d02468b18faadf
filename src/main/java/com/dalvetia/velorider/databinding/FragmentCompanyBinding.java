/*
 * Gives typed, non-null access to fourteen views of fragment_company and to the CompanyViewModel
 * variable the layout declares. The fourteen views are a button, two text inputs with two input
 * layouts, a progress bar, two radio groups with four radio buttons, and two text views. The
 * inflate and bind factories resolve a subclass for that layout, which locates each view and
 * passes it to the constructor in one call. The view model does not come in with the views: it is
 * set through the abstract setter and read back through the getter.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.fragments.company.CompanyViewModel;

/**
 * Exposes the views of fragment_company and the CompanyViewModel they read. The order of the
 * constructor's views must match the casts in FragmentCompanyBindingImpl.
 */
public abstract class FragmentCompanyBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSaveCompany;

  @NonNull
  public final TextInputEditText editTextSsn;

  @NonNull
  public final TextInputEditText edittextTaxId;

  @NonNull
  public final ProgressBar progressBarCompany;

  @NonNull
  public final RadioButton radioButtonCompany;

  @NonNull
  public final RadioButton radioButtonCorporation;

  @NonNull
  public final RadioButton radioButtonIndividual;

  @NonNull
  public final RadioButton radioButtonLlc;

  /**
   * These are the group views; the four radio buttons above are also exposed one by one, so
   * checked state can be read from either.
   */
  @NonNull
  public final RadioGroup radioGroupAccountType;

  @NonNull
  public final RadioGroup radioGroupCompanyType;

  @NonNull
  public final TextInputLayout textInputLayout5;

  @NonNull
  public final TextInputLayout textInputLayout7;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView6;

  /**
   * Held by the base class so the getter can return it; only the subclass's setter assigns it.
   */
  @Bindable
  protected CompanyViewModel mCompanyViewModel;

  /**
   * Parameters follow the field names sorted as plain strings, so editTextSsn comes before
   * edittextTaxId (uppercase T sorts first) and textView15 before textView6. Each view is stored
   * as given, so swapping two arguments of the same type, such as the two radio groups, compiles
   * but wires the wrong view.
   */
  protected FragmentCompanyBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonSaveCompany, TextInputEditText editTextSsn, TextInputEditText edittextTaxId, ProgressBar progressBarCompany, RadioButton radioButtonCompany, RadioButton radioButtonCorporation, RadioButton radioButtonIndividual, RadioButton radioButtonLlc, RadioGroup radioGroupAccountType, RadioGroup radioGroupCompanyType, TextInputLayout textInputLayout5, TextInputLayout textInputLayout7, TextView textView15, TextView textView6) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSaveCompany = buttonSaveCompany;
    this.editTextSsn = editTextSsn;
    this.edittextTaxId = edittextTaxId;
    this.progressBarCompany = progressBarCompany;
    this.radioButtonCompany = radioButtonCompany;
    this.radioButtonCorporation = radioButtonCorporation;
    this.radioButtonIndividual = radioButtonIndividual;
    this.radioButtonLlc = radioButtonLlc;
    this.radioGroupAccountType = radioGroupAccountType;
    this.radioGroupCompanyType = radioGroupCompanyType;
    this.textInputLayout5 = textInputLayout5;
    this.textInputLayout7 = textInputLayout7;
    this.textView15 = textView15;
    this.textView6 = textView6;
  }

  /**
   * Implemented by the subclass; null is accepted.
   */
  public abstract void setCompanyViewModel(@Nullable CompanyViewModel companyViewModel);

  @Nullable
  public CompanyViewModel getCompanyViewModel() {
    // Returns the last model stored, or null before any call to the setter.
    return mCompanyViewModel;
  }

  @NonNull
  public static FragmentCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default binding component from DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only provides layout parameters and the caller attaches the
    // returned root.
    return ViewDataBinding.<FragmentCompanyBinding>inflateInternal(inflater, R.layout.fragment_company, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent at all.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCompanyBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Equivalent to passing root null and attachToRoot false to the overload above.
    return ViewDataBinding.<FragmentCompanyBinding>inflateInternal(inflater, R.layout.fragment_company, null, false, component);
  }

  public static FragmentCompanyBinding bind(@NonNull View view) {
    // For a view already inflated from fragment_company, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCompanyBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's layout is fragment_company.
    return (FragmentCompanyBinding)bind(component, view, R.layout.fragment_company);
  }
}
