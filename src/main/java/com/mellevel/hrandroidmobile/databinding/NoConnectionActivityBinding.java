/*
 * Declares the typed view handle for the no_connection_activity layout. It holds five public final
 * views (a client id input, a coordinator layout, a progress bar, and the reenter and retry
 * buttons) plus bindable form and presenter variables. A concrete subclass must implement setForm
 * and setPresenter and store the values in mForm and mPresenter, which the getters return. The
 * static factories pass the no_connection_activity layout id to the data binding base class,
 * either inflating the layout or binding an existing root view.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm;
import com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter;
import com.google.android.material.textfield.TextInputLayout;

public abstract class NoConnectionActivityBinding extends ViewDataBinding {
  @NonNull
  public final TextInputLayout clientIdTextInput;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final Button reenter;

  @NonNull
  public final Button retry;

  /**
   * Holds whatever the subclass's setForm stores; it is null until a form is set, and getForm
   * returns it unchanged.
   */
  @Bindable
  protected NoConnectionForm mForm;

  @Bindable
  protected NoConnectionPresenter mPresenter;

  /**
   * _localFieldCount sizes the base class's table of observed slots. The five views are stored
   * once in final fields and must come from the inflated layout.
   */
  protected NoConnectionActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextInputLayout clientIdTextInput, CoordinatorLayout coordinatorLayout, ProgressBar loading,
      Button reenter, Button retry) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clientIdTextInput = clientIdTextInput;
    this.coordinatorLayout = coordinatorLayout;
    this.loading = loading;
    this.reenter = reenter;
    this.retry = retry;
  }

  public abstract void setForm(@Nullable NoConnectionForm form);

  @Nullable
  public NoConnectionForm getForm() {
    return mForm;
  }

  public abstract void setPresenter(@Nullable NoConnectionPresenter presenter);

  @Nullable
  public NoConnectionPresenter getPresenter() {
    return mPresenter;
  }

  /**
   * Uses the default component registered with DataBindingUtil. With attachToRoot false, root only
   * supplies layout parameters and the caller attaches the result.
   */
  @NonNull
  public static NoConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NoConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NoConnectionActivityBinding>inflateInternal(inflater, R.layout.no_connection_activity, root, attachToRoot, component);
  }

  @NonNull
  public static NoConnectionActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the returned root is attached nowhere.
   */
  @NonNull
  @Deprecated
  public static NoConnectionActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<NoConnectionActivityBinding>inflateInternal(inflater, R.layout.no_connection_activity, null, false, component);
  }

  public static NoConnectionActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an inflated no_connection_activity layout for the result to be this
   * binding type.
   */
  @Deprecated
  public static NoConnectionActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (NoConnectionActivityBinding)bind(component, view, R.layout.no_connection_activity);
  }
}
