/*
 * Declares the typed view fields and bindable variables for the general-setting layout, leaving
 * both setters abstract for ActivityGeneralSettingBindingImpl. Every static inflate and bind
 * overload ends in ViewDataBinding.inflateInternal or bind with R.layout.activity_general_setting.
 * The overloads without a component pass DataBindingUtil.getDefaultComponent(). The view fields
 * are final and filled once in the constructor from the views the implementation located.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm;
import com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter;

/**
 * Typed view holder for R.layout.activity_general_setting. contentGeneralSetting is the binding of
 * the included content_general_setting, which receives this binding's form and presenter.
 */
public abstract class ActivityGeneralSettingBinding extends ViewDataBinding {
  /**
   * The included layout's own binding. Setting form or presenter here reaches its views only
   * through the implementation's executeBindings.
   */
  @NonNull
  public final ContentGeneralSettingBinding contentGeneralSetting;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Written by the implementation's setters and returned by the getters. Each is null until its
   * setter runs.
   */
  @Bindable
  protected GeneralSettingForm mForm;

  @Bindable
  protected GeneralSettingPresenter mPresenter;

  protected ActivityGeneralSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ContentGeneralSettingBinding contentGeneralSetting,
      CoordinatorLayout coordinatorLayout, Toolbar toolbar) {
    // The local field count tells ViewDataBinding how many observable slots to track. The
    // implementation passes 1, for the included binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.contentGeneralSetting = contentGeneralSetting;
    this.coordinatorLayout = coordinatorLayout;
    this.toolbar = toolbar;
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

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. When attachToRoot is true, the inflated tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGeneralSettingBinding>inflateInternal(inflater, R.layout.activity_general_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGeneralSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and no attach, so the tree comes back detached for the caller to place, for
    // example with setContentView.
    return ViewDataBinding.<ActivityGeneralSettingBinding>inflateInternal(inflater, R.layout.activity_general_setting, null, false, component);
  }

  public static ActivityGeneralSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGeneralSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated activity_general_setting layout. The layout id tells
    // the mapper which binding class to create.
    return (ActivityGeneralSettingBinding)bind(component, view, R.layout.activity_general_setting);
  }
}
