/*
 * Declares the notification-setting layout's typed views, six switches, two text fields and a
 * toolbar, plus the presenter variable. setPresenter is left abstract for
 * ActivityNotificationSettingBindingImpl. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.activity_notification_setting. Those
 * without a component pass DataBindingUtil.getDefaultComponent(). The view fields are final and
 * set once in the constructor, so each keeps the same view for the binding's life.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingPresenter;

/**
 * Typed view holder for R.layout.activity_notification_setting. presenter is its only variable and
 * no expression reads it.
 */
public abstract class ActivityNotificationSettingBinding extends ViewDataBinding {
  /**
   * No binding expression writes to these views. The binding only locates them once at creation.
   */
  @NonNull
  public final Switch switchClaim;

  @NonNull
  public final Switch switchDaily;

  @NonNull
  public final Switch switchLeave;

  @NonNull
  public final Switch switchNotification;

  @NonNull
  public final Switch switchOT;

  @NonNull
  public final Switch switchScheduled;

  @NonNull
  public final EditText time;

  @NonNull
  public final EditText time2;

  @NonNull
  public final Toolbar toolbar2;

  /**
   * Set by the implementation's setPresenter and returned by getPresenter. It is null until set.
   */
  @Bindable
  protected NotificationSettingPresenter mPresenter;

  protected ActivityNotificationSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Switch switchClaim, Switch switchDaily, Switch switchLeave,
      Switch switchNotification, Switch switchOT, Switch switchScheduled, EditText time,
      EditText time2, Toolbar toolbar2) {
    // The implementation passes 0 here, because nothing in this layout is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.switchClaim = switchClaim;
    this.switchDaily = switchDaily;
    this.switchLeave = switchLeave;
    this.switchNotification = switchNotification;
    this.switchOT = switchOT;
    this.switchScheduled = switchScheduled;
    this.time = time;
    this.time2 = time2;
    this.toolbar2 = toolbar2;
  }

  public abstract void setPresenter(@Nullable NotificationSettingPresenter presenter);

  @Nullable
  public NotificationSettingPresenter getPresenter() {
    return mPresenter;
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // root may be null. When attachToRoot is true, the inflated tree is also added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotificationSettingBinding>inflateInternal(inflater, R.layout.activity_notification_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null root and no attach, so the tree comes back detached for the caller to place.
    return ViewDataBinding.<ActivityNotificationSettingBinding>inflateInternal(inflater, R.layout.activity_notification_setting, null, false, component);
  }

  public static ActivityNotificationSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotificationSettingBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of an inflated activity_notification_setting layout, whose id tells
    // the mapper which binding to create.
    return (ActivityNotificationSettingBinding)bind(component, view, R.layout.activity_notification_setting);
  }
}
