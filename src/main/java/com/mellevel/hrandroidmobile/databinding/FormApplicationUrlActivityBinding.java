/*
 * Declares the typed view handle for the form_application_url_activity layout. It holds seven
 * public final views, among them the url text field and the client button, plus bindable form and
 * presenter variables whose setters a concrete subclass supplies. The static inflate and bind
 * factories hand the layout id to the data binding base class to build the instance. getForm and
 * getPresenter return the last values those setters stored.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.mellevel.hrandroidmobile.R;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlForm;
import com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlPresenter;
import com.google.android.material.textfield.TextInputLayout;

public abstract class FormApplicationUrlActivityBinding extends ViewDataBinding {
  @NonNull
  public final Button clientButton;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextInputLayout urlInputLayout;

  /**
   * The subclass both writes form.clientId into this field and reads its text back, so it is a
   * named field as well as a bound view.
   */
  @NonNull
  public final EditText urlInputText;

  @Bindable
  protected ApplicationUrlForm mForm;

  @Bindable
  protected ApplicationUrlPresenter mPresenter;

  /**
   * _localFieldCount sizes the base class's table of observed slots. The view arguments are stored
   * in final fields and must be the instances from the inflated layout.
   */
  protected FormApplicationUrlActivityBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button clientButton, CoordinatorLayout coordinatorLayout,
      LinearLayout layoutContent, ContentLoadingProgressBar loading, TextView txtVersion,
      TextInputLayout urlInputLayout, EditText urlInputText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clientButton = clientButton;
    this.coordinatorLayout = coordinatorLayout;
    this.layoutContent = layoutContent;
    this.loading = loading;
    this.txtVersion = txtVersion;
    this.urlInputLayout = urlInputLayout;
    this.urlInputText = urlInputText;
  }

  public abstract void setForm(@Nullable ApplicationUrlForm form);

  @Nullable
  public ApplicationUrlForm getForm() {
    return mForm;
  }

  public abstract void setPresenter(@Nullable ApplicationUrlPresenter presenter);

  @Nullable
  public ApplicationUrlPresenter getPresenter() {
    return mPresenter;
  }

  /**
   * Uses the default component registered with DataBindingUtil. With attachToRoot false, the
   * caller must add the returned root view to a parent itself.
   */
  @NonNull
  public static FormApplicationUrlActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FormApplicationUrlActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FormApplicationUrlActivityBinding>inflateInternal(inflater, R.layout.form_application_url_activity, root, attachToRoot, component);
  }

  @NonNull
  public static FormApplicationUrlActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with no parent, so the root view is attached nowhere and gets no parent layout
   * parameters.
   */
  @NonNull
  @Deprecated
  public static FormApplicationUrlActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FormApplicationUrlActivityBinding>inflateInternal(inflater, R.layout.form_application_url_activity, null, false, component);
  }

  public static FormApplicationUrlActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * view must be the root of an inflated form_application_url_activity layout for the cast to this
   * type to hold.
   */
  @Deprecated
  public static FormApplicationUrlActivityBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FormApplicationUrlActivityBinding)bind(component, view, R.layout.form_application_url_activity);
  }
}
