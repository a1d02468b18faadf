/*
 * Gives typed, non-null access to thirty views of fragment_profile and to the ProfileViewModel
 * variable the layout declares. The thirty views are three buttons, eight text inputs with eight
 * input layouts, an image view, a progress bar, a radio group with two radio buttons, a spinner
 * and five text views. The inflate and bind factories resolve a subclass for that layout, which
 * finds every view and passes it to the single constructor. The view model comes from the
 * com.dalvetia.velorider.driver.fragments.profile package, which is not the package of the
 * ProfileViewModel used by ProfileFragmentBinding. It is set through the abstract setter and read
 * back through the getter.
 */
package com.dalvetia.velorider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.dalvetia.velorider.R;
import com.dalvetia.velorider.driver.fragments.profile.ProfileViewModel;

/**
 * Exposes the views of fragment_profile and the form's ProfileViewModel they read. The order of
 * the constructor's views must match the casts in FragmentProfileBindingImpl.
 */
public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonAddCompanies;

  @NonNull
  public final Button buttonAddLanguage;

  @NonNull
  public final Button buttonNext;

  /**
   * Eight text inputs follow, from here to edittextZip; the spelling "editText" versus "edittext"
   * matters, because the field names differ by that letter's case.
   */
  @NonNull
  public final TextInputEditText editTextDateOfBirth;

  @NonNull
  public final TextInputEditText editTextEmailId;

  @NonNull
  public final TextInputEditText editTextFirstName;

  @NonNull
  public final TextInputEditText editTextFullAddress;

  @NonNull
  public final TextInputEditText editTextLastName;

  @NonNull
  public final TextInputEditText edittextCity;

  @NonNull
  public final TextInputEditText edittextState;

  @NonNull
  public final TextInputEditText edittextZip;

  /**
   * Only the view is exposed; nothing here loads an image into it.
   */
  @NonNull
  public final ImageView imageViewProfile;

  @NonNull
  public final ProgressBar progressBarProfile;

  @NonNull
  public final RadioButton radioButtonFemale;

  @NonNull
  public final RadioButton radioButtonMale;

  /**
   * The group view; the two radio buttons are also fields of their own, so checked state can be
   * read from either.
   */
  @NonNull
  public final RadioGroup radioGroupGender;

  /**
   * Nothing in this class gives the spinner an adapter, so its entries depend on what the caller
   * sets.
   */
  @NonNull
  public final Spinner spinnerCompanies;

  /**
   * Eight input layouts follow; their numeric suffixes are part of the names and set their
   * position in the constructor.
   */
  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout13;

  @NonNull
  public final TextInputLayout textInputLayout18;

  @NonNull
  public final TextInputLayout textInputLayout22;

  @NonNull
  public final TextInputLayout textInputLayout3;

  @NonNull
  public final TextInputLayout textInputLayout4;

  @NonNull
  public final TextInputLayout textInputLayout6;

  @NonNull
  public final TextInputLayout textInputLayout8;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView13;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView9;

  /**
   * Typed as driver.fragments.profile.ProfileViewModel; a model from driver.ui.profile has the
   * same simple name but does not fit here.
   */
  @Bindable
  protected ProfileViewModel mProfileViewModel;

  /**
   * Parameters follow the field names sorted as plain strings. For example, editTextLastName
   * precedes edittextCity because uppercase T sorts before lowercase t, and textInputLayout22
   * precedes textInputLayout3 because "2" sorts before "3". Every view is stored unchanged, so
   * swapping two arguments of one type, such as two input layouts, compiles but mislabels the
   * fields.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonAddCompanies, Button buttonAddLanguage, Button buttonNext, TextInputEditText editTextDateOfBirth, TextInputEditText editTextEmailId, TextInputEditText editTextFirstName, TextInputEditText editTextFullAddress, TextInputEditText editTextLastName, TextInputEditText edittextCity, TextInputEditText edittextState, TextInputEditText edittextZip, ImageView imageViewProfile, ProgressBar progressBarProfile, RadioButton radioButtonFemale, RadioButton radioButtonMale, RadioGroup radioGroupGender, Spinner spinnerCompanies, TextInputLayout textInputLayout, TextInputLayout textInputLayout13, TextInputLayout textInputLayout18, TextInputLayout textInputLayout22, TextInputLayout textInputLayout3, TextInputLayout textInputLayout4, TextInputLayout textInputLayout6, TextInputLayout textInputLayout8, TextView textView11, TextView textView13, TextView textView5, TextView textView7, TextView textView9) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonAddCompanies = buttonAddCompanies;
    this.buttonAddLanguage = buttonAddLanguage;
    this.buttonNext = buttonNext;
    this.editTextDateOfBirth = editTextDateOfBirth;
    this.editTextEmailId = editTextEmailId;
    this.editTextFirstName = editTextFirstName;
    this.editTextFullAddress = editTextFullAddress;
    this.editTextLastName = editTextLastName;
    this.edittextCity = edittextCity;
    this.edittextState = edittextState;
    this.edittextZip = edittextZip;
    this.imageViewProfile = imageViewProfile;
    this.progressBarProfile = progressBarProfile;
    this.radioButtonFemale = radioButtonFemale;
    this.radioButtonMale = radioButtonMale;
    this.radioGroupGender = radioGroupGender;
    this.spinnerCompanies = spinnerCompanies;
    this.textInputLayout = textInputLayout;
    this.textInputLayout13 = textInputLayout13;
    this.textInputLayout18 = textInputLayout18;
    this.textInputLayout22 = textInputLayout22;
    this.textInputLayout3 = textInputLayout3;
    this.textInputLayout4 = textInputLayout4;
    this.textInputLayout6 = textInputLayout6;
    this.textInputLayout8 = textInputLayout8;
    this.textView11 = textView11;
    this.textView13 = textView13;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.textView9 = textView9;
  }

  /**
   * Implemented by the subclass; accepts null.
   */
  public abstract void setProfileViewModel(@Nullable ProfileViewModel profileViewModel);

  @Nullable
  public ProfileViewModel getProfileViewModel() {
    // Returns the model last set, or null if none was.
    return mProfileViewModel;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Supplies the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot false means root only lends layout parameters; the caller adds the returned
    // root view.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Matches the parent-taking overload with root null and attachToRoot false.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, null, false, component);
  }

  public static FragmentProfileBinding bind(@NonNull View view) {
    // Uses the default component for a view already inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from fragment_profile.
    return (FragmentProfileBinding)bind(component, view, R.layout.fragment_profile);
  }
}
