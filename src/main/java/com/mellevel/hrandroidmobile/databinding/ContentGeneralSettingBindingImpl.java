/*
 * Binds a GeneralSettingForm and a GeneralSettingPresenter to the general settings screen. The
 * form's three observable strings feed an editable client id field and two version labels. Typed
 * text flows back into form.clientId, and the save button calls presenter.save(form). Setters and
 * observed-field callbacks only set bits in mDirtyFlags and request a rebind. executeBindings
 * later takes and clears those bits under the object lock and refreshes just the views whose bits
 * are set. The bits are 0x1 clientId, 0x2 appVersion, 0x4 form, 0x8 applicationVersion, 0x10
 * presenter and 0x20 full refresh.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellevel.hrandroidmobile.BR;
import com.mellevel.hrandroidmobile.R;

public class ContentGeneralSettingBindingImpl extends ContentGeneralSettingBinding implements com.mellevel.hrandroidmobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views with no binding expression to their slots in the array that
        // mapBindings fills. Slots 0 to 4 hold the root and the views that carry expressions, so
        // the indices here must stay distinct and within 5 to 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.client_id_container, 5);
        sViewsWithIds.put(R.id.client_id_text_input, 6);
        sViewsWithIds.put(R.id.version_container, 7);
        sViewsWithIds.put(R.id.version_loading, 8);
        sViewsWithIds.put(R.id.app_version_container, 9);
        sViewsWithIds.put(R.id.loading, 10);
    }
    // views
    @NonNull
    private final android.widget.EditText mboundView1;
    /**
     * executeBindings puts form.applicationVersion into mboundView2 and form.appVersion into
     * mboundView3.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener mboundView1androidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Runs on each text change once setTextWatcher has installed it, copying the EditText's
        // text into form.clientId. The text is dropped when either form or its clientId field is
        // null. The set notifies observers, which marks 0x1 and leads to a rebind; there setText
        // finds the same content and leaves the field alone, so the edit does not loop.
        @Override
        public void onChange() {
            // Inverse of form.clientId.get()
            //         is form.clientId.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView1);
            // localize variables for thread safety
            // form
            com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm form = mForm;
            // form.clientId
            androidx.databinding.ObservableField<java.lang.String> formClientId = null;
            // form != null
            boolean formJavaLangObjectNull = false;
            // form.clientId != null
            boolean formClientIdJavaLangObjectNull = false;



            formJavaLangObjectNull = (form) != (null);
            if (formJavaLangObjectNull) {


                formClientIdJavaLangObjectNull = (form.clientId) != (null);
                if (formClientIdJavaLangObjectNull) {




                    formClientId = form.clientId;

                    formClientId.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x20, which
     * every mask in executeBindings includes, so the first pass fills all views and installs the
     * listeners.
     */
    private long mDirtyFlags = -1L;
    public ContentGeneralSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the length of the slot array, one more than the highest slot index, 10, used
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ContentGeneralSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 4 is the number of observed slots (0 to 3) shared by updateRegistration and
        // onFieldChange. Each cast relies on that slot index holding that view type in the layout.
        super(bindingComponent, root, 4
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[5]
            , (com.google.android.material.textfield.TextInputLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.Button) bindings[4]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.ProgressBar) bindings[8]
            );
        // Clears the marker tags the layout used to identify bound views, so these views keep no
        // leftover tag.
        this.contentGeneralSetting.setTag(null);
        this.mboundView1 = (android.widget.EditText) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.saveBtn.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can find it from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback1 = new com.mellevel.hrandroidmobile.generated.callback.OnClickListener(this, 1);
        // Must come after mCallback1 and the views are assigned, because the rebind it requests
        // reads all of them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits instead of adding to them, since 0x20 alone makes
                // every block in executeBindings run.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false.
        if (BR.presenter == variableId) {
            setPresenter((com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter) variable);
        }
        else if (BR.form == variableId) {
            setForm((com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The presenter is not observed, and no block in executeBindings tests 0x10, so this rebind
     * refreshes nothing. A click reads mPresenter at the moment it happens.
     */
    public void setPresenter(@Nullable com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public void setForm(@Nullable com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm Form) {
        // Moves observed slot 2 to the new form and drops the listener on the old one, so
        // notifications from the new form reach onChangeForm. A null form leaves slot 2
        // unobserved.
        updateRegistration(2, Form);
        this.mForm = Form;
        synchronized(this) {
            // 0x4 lies in all three masks 0x25, 0x26 and 0x2c, so a new form makes all three
            // strings be re-read and re-registered.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.form);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration. Returning true tells the base
        // class that the binding is dirty and a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeFormClientId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFormAppVersion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeForm((com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm) object, fieldId);
            case 3 :
                return onChangeFormApplicationVersion((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFormClientId(androidx.databinding.ObservableField<java.lang.String> FormClientId, int fieldId) {
        // Only a whole-object notification (BR._all, which ObservableField.set sends) sets a bit.
        // A notification for a single property id is ignored and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFormAppVersion(androidx.databinding.ObservableField<java.lang.String> FormAppVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeForm(com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm Form, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeFormApplicationVersion(androidx.databinding.ObservableField<java.lang.String> FormApplicationVersion, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits inside the lock means a change arriving during this pass
        // sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String formClientIdGet = null;
        com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter presenter = mPresenter;
        com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm form = mForm;
        androidx.databinding.ObservableField<java.lang.String> formClientId = null;
        androidx.databinding.ObservableField<java.lang.String> formAppVersion = null;
        androidx.databinding.ObservableField<java.lang.String> formApplicationVersion = null;
        java.lang.String formApplicationVersionGet = null;
        java.lang.String formAppVersionGet = null;

        // 0x2f covers every data bit except presenter (0x10). For example, typing sets only 0x1:
        // 0x1 & 0x25 is nonzero, so clientId is re-read, while 0x1 & 0x26 and 0x1 & 0x2c are zero,
        // so both version fields are skipped.
        if ((dirtyFlags & 0x2fL) != 0) {


            if ((dirtyFlags & 0x25L) != 0) {

                    if (form != null) {
                        // read form.clientId
                        formClientId = form.clientId;
                    }
                    // Re-registers slot 0 on the current field. A null form gives a null field
                    // here, which leaves slot 0 unobserved, and the text below becomes null.
                    updateRegistration(0, formClientId);


                    if (formClientId != null) {
                        // read form.clientId.get()
                        formClientIdGet = formClientId.get();
                    }
            }
            if ((dirtyFlags & 0x26L) != 0) {

                    if (form != null) {
                        // read form.appVersion
                        formAppVersion = form.appVersion;
                    }
                    updateRegistration(1, formAppVersion);


                    if (formAppVersion != null) {
                        // read form.appVersion.get()
                        formAppVersionGet = formAppVersion.get();
                    }
            }
            if ((dirtyFlags & 0x2cL) != 0) {

                    if (form != null) {
                        // read form.applicationVersion
                        formApplicationVersion = form.applicationVersion;
                    }
                    updateRegistration(3, formApplicationVersion);


                    if (formApplicationVersion != null) {
                        // read form.applicationVersion.get()
                        formApplicationVersionGet = formApplicationVersion.get();
                    }
            }
        }
        if ((dirtyFlags & 0x25L) != 0) {

            // setText skips the update when the content is unchanged, so text echoed back through
            // the inverse listener does not reset the field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, formClientIdGet);
        }
        // Runs only when 0x20 is set, as after invalidateAll. Neither the text watcher nor the
        // click callback depends on form or presenter, so they need no reinstalling on other
        // changes.
        if ((dirtyFlags & 0x20L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, mboundView1androidTextAttrChanged);
            this.saveBtn.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x2cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, formApplicationVersionGet);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, formAppVersionGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter presenter = mPresenter;
        // form
        com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm form = mForm;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // sourceId is not checked, because mCallback1 is the only click callback. form is passed
        // as-is and may be null, and a click with no presenter does nothing.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.save(form);
        }
    }
}
