/*
 * Declares the typed view handle for the content_general_setting layout. It holds eight public
 * final view fields, filled once by the constructor, and two bindable variables, form and
 * presenter, whose setters a concrete subclass must supply. Callers get an instance from the
 * static inflate or bind factories, which pass the layout id to the data binding base class.
 * getForm and getPresenter return whatever the subclass last stored in mForm and mPresenter.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter;
import com.google.android.material.textfield.TextInputLayout;

public abstract class ContentGeneralSettingBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout appVersionContainer;

  @NonNull
  public final LinearLayout clientIdContainer;

  @NonNull
  public final TextInputLayout clientIdTextInput;

  @NonNull
  public final RelativeLayout contentGeneralSetting;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button saveBtn;

  @NonNull
  public final LinearLayout versionContainer;

  @NonNull
  public final ProgressBar versionLoading;

  /**
   * Stored by the subclass's setForm, and null until a form is set; getForm returns it unchanged
   * and the subclass reads it when refreshing views.
   */
  @Bindable
  protected GeneralSettingForm mForm;

  @Bindable
  protected GeneralSettingPresenter mPresenter;

  /**
   * _localFieldCount sizes the base class's table of observed slots. Each view argument must be
   * the instance found in the inflated layout, because the fields are final and are never
   * reassigned afterwards.
   */
  protected ContentGeneralSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout appVersionContainer, LinearLayout clientIdContainer,
      TextInputLayout clientIdTextInput, RelativeLayout contentGeneralSetting,
      ProgressBar loading, Button saveBtn, LinearLayout versionContainer,
      ProgressBar versionLoading) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appVersionContainer = appVersionContainer;
    this.clientIdContainer = clientIdContainer;
    this.clientIdTextInput = clientIdTextInput;
    this.contentGeneralSetting = contentGeneralSetting;
    this.loading = loading;
    this.saveBtn = saveBtn;
    this.versionContainer = versionContainer;
    this.versionLoading = versionLoading;
  }

  public abstract void setForm(@Nullable GeneralSettingForm form);

  @Nullable
  public GeneralSettingForm getForm() {
    return mForm;
  }

  public abstract void setPresenter(@Nullable GeneralSettingPresenter presenter);

  @Nullable
  public GeneralSettingPresenter getPresenter() {
    return mPresenter;
  }

  /**
   * Uses the default component registered with DataBindingUtil. With attachToRoot false, root only
   * supplies layout parameters and the caller must add the returned root view itself.
   */
  @NonNull
  public static ContentGeneralSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentGeneralSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ContentGeneralSettingBinding>inflateInternal(inflater, R.layout.content_general_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ContentGeneralSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root view gets no parent layout parameters and is attached
   * nowhere.
   */
  @NonNull
  @Deprecated
  public static ContentGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ContentGeneralSettingBinding>inflateInternal(inflater, R.layout.content_general_setting, null, false, component);
  }

  public static ContentGeneralSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view passed in must be the root of an inflated content_general_setting layout for the
   * result to be this binding type.
   */
  @Deprecated
  public static ContentGeneralSettingBinding bind(@NonNull View view, @Nullable Object component) {
    return (ContentGeneralSettingBinding)bind(component, view, R.layout.content_general_setting);
  }
}
