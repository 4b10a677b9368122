/*
 * Binds an ApplicationUrlForm and an ApplicationUrlPresenter to the application url screen.
 * form.clientId, a plain String field, is shown in urlInputText, each text change is written
 * straight back to that field, and clientButton calls presenter.process(form). No field is
 * observed, so the view refreshes only when setForm, setPresenter or invalidateAll sets bits in
 * mDirtyFlags and executeBindings runs. The bits are 0x1 presenter, 0x2 form and 0x4 full refresh.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellevel.hrandroidmobile.BR;
import com.mellevel.hrandroidmobile.R;

public class FormApplicationUrlActivityBindingImpl extends FormApplicationUrlActivityBinding implements com.mellevel.hrandroidmobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 3 to 6 hold views with no expressions. Slots 0 to 2 are the coordinator layout,
        // urlInputText and clientButton, matching the casts in the private constructor.
        sViewsWithIds.put(R.id.layoutContent, 3);
        sViewsWithIds.put(R.id.url_input_layout, 4);
        sViewsWithIds.put(R.id.loading, 5);
        sViewsWithIds.put(R.id.txtVersion, 6);
    }
    // variables
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    // Inverse Binding Event Handlers
    private androidx.databinding.InverseBindingListener urlInputTextandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        // Assigns the text directly, with no change notification, so typing never triggers a
        // rebind. When no form is set, the text is dropped.
        @Override
        public void onChange() {
            // Inverse of form.clientId
            //         is form.clientId = ((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(urlInputText);
            // localize variables for thread safety
            // form
            com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlForm form = mForm;
            // form != null
            boolean formJavaLangObjectNull = false;



            formJavaLangObjectNull = (form) != (null);
            if (formJavaLangObjectNull) {




                form.clientId = ((java.lang.String) (callbackArg_0));
            }
        }
    };

    /**
     * Starts with every bit set. The constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public FormApplicationUrlActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FormApplicationUrlActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed slots: nothing is ever registered, which is why onFieldChange simply returns
        // false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.core.widget.ContentLoadingProgressBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.google.android.material.textfield.TextInputLayout) bindings[4]
            , (android.widget.EditText) bindings[1]
            );
        this.clientButton.setTag(null);
        this.coordinatorLayout.setTag(null);
        this.urlInputText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.mellevel.hrandroidmobile.generated.callback.OnClickListener(this, 1);
        // Must run after mCallback2 is assigned, because the first pass installs it on
        // clientButton.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        if (BR.presenter == variableId) {
            setPresenter((com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlPresenter) variable);
        }
        else if (BR.form == variableId) {
            setForm((com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlForm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public void setForm(@Nullable com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlForm Form) {
        // The form is not registered for notifications. A later assignment to form.clientId made
        // elsewhere shows only after another setForm or invalidateAll.
        this.mForm = Form;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.form);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String formClientId = null;
        com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlPresenter presenter = mPresenter;
        com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlForm form = mForm;

        // 0x6 covers a new form (0x2) or a full refresh (0x4). A presenter change alone (0x1)
        // matches neither mask here nor at 0x4, so the views stay as they are.
        if ((dirtyFlags & 0x6L) != 0) {



                    // read form.clientId
                    formClientId = ((form != null) ? form.clientId : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            this.clientButton.setOnClickListener(mCallback2);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.urlInputText, null, null, null, urlInputTextandroidTextAttrChanged);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // With no form, formClientId is null and the field is cleared.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.urlInputText, formClientId);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // presenter
        com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlPresenter presenter = mPresenter;
        // form
        com.mellevel.hrandroidmobile.activities.applicationurl.form.ApplicationUrlForm form = mForm;
        // presenter != null
        boolean presenterJavaLangObjectNull = false;



        // mCallback2 is the only click callback, so sourceId is ignored. process receives form
        // even when it is null, and nothing happens without a presenter.
        presenterJavaLangObjectNull = (presenter) != (null);
        if (presenterJavaLangObjectNull) {


            presenter.process(form);
        }
    }
}
