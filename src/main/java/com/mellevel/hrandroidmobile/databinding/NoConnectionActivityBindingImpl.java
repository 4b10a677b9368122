/*
 * Binds the no-connection screen's views to a NoConnectionForm and a NoConnectionPresenter. The
 * client id edit text is two-way bound to form.clientId. executeBindings pushes the field's value
 * into the view, and the text watcher's inverse listener writes edits back into the field. Clicks
 * on the back image, retry and reenter views reach _internalCallbackOnClick through numbered
 * OnClickListener instances. Setters and observable callbacks OR bits into mDirtyFlags under a
 * lock and request a rebind, and executeBindings takes those bits and redoes only the work they
 * select.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellevel.hrandroidmobile.BR;
import com.mellevel.hrandroidmobile.R;

public class NoConnectionActivityBindingImpl extends NoConnectionActivityBinding implements com.mellevel.hrandroidmobile.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // With no included layouts, the two views listed here are found by id rather than by
        // binding tag, and mapBindings stores them at slots 5 and 6 of the seven-slot array.
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.client_id_text_input, 5);
        sViewsWithIds.put(R.id.loading, 6);
    }
    // views
    @NonNull
    private final android.widget.ImageView backImageView;
    @NonNull
    private final android.widget.EditText clientIdEditText;
    // click listeners
    @NonNull
    private final android.view.View.OnClickListener mCallback3;
    @NonNull
    private final android.view.View.OnClickListener mCallback1;
    @NonNull
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Inverse half of the two-way text binding: it copies the edit text's current string into
     * form.clientId, and does nothing when either the form or the field is null.
     */
    @NonNull
    private androidx.databinding.InverseBindingListener clientIdTextChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of form.clientId.get()
            //         is form.clientId.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(clientIdEditText);
            // localize variables for thread safety
            // form != null
            boolean formJavaLangObjectNull = false;
            // form.clientId
            androidx.databinding.ObservableField<java.lang.String> formClientId = null;
            // form
            com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm form = mForm;
            // form.clientId != null
            boolean formClientIdJavaLangObjectNull = false;



            formJavaLangObjectNull = (form) != (null);
            if (formJavaLangObjectNull) {


                formClientId = form.clientId;

                formClientIdJavaLangObjectNull = (formClientId) != (null);
                if (formClientIdJavaLangObjectNull) {




                    formClientId.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };
    /**
     * The bits are 0x1 for form.clientId changed, 0x2 for form set or changed, 0x4 for presenter
     * set and 0x8 for a full rebind. It starts at -1, with every bit set, until the constructor's
     * invalidateAll assigns 0x8.
     */
    private long mDirtyFlags = -1L;

    public NoConnectionActivityBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The seven slots are 0 coordinator layout, 1 back image, 2 retry button, 3 client id edit
        // text and 4 reenter button, with 5 and 6 coming from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private NoConnectionActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observable registration slots: slot 0 watches form.clientId and
        // slot 1 watches the form, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.textfield.TextInputLayout) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (android.widget.ProgressBar) bindings[6]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[2]
            );
        // Clears the tags that mapBindings used to locate each view.
        this.coordinatorLayout.setTag(null);
        this.backImageView = (android.widget.ImageView) bindings[1];
        this.backImageView.setTag(null);
        this.clientIdEditText = (android.widget.EditText) bindings[3];
        this.clientIdEditText.setTag(null);
        this.reenter.setTag(null);
        this.retry.setTag(null);
        setRootTag(root);
        // listeners
        mCallback3 = new com.mellevel.hrandroidmobile.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.mellevel.hrandroidmobile.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.mellevel.hrandroidmobile.generated.callback.OnClickListener(this, 2);
        // Marks everything dirty, so the first executeBindings attaches the listeners and fills
        // the text field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, because 0x8 alone already selects every block in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including only 0x4 after setPresenter.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so the caller knows this binding does not hold it.
        if (BR.presenter == variableId) {
            setPresenter((com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter) variable);
        }
        else if (BR.form == variableId) {
            setForm((com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter Presenter) {
        // Bit 0x4 is in neither mask of executeBindings, so a new presenter changes no view; each
        // click reads mPresenter at that moment instead.
        this.mPresenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    @Override
    public void setForm(@Nullable com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm Form) {
        // Moves slot 1's observer to the new form before storing it, so the form's changes reach
        // onChangeForm.
        updateRegistration(1, Form);
        this.mForm = Form;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.form);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A true result means a rebind is needed; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeFormClientId((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeForm((com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFormClientId(androidx.databinding.ObservableField<java.lang.String> FormClientId, int fieldId) {
        // Only a whole-object notification (BR._all) marks the field dirty; a notification for a
        // specific property id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeForm(com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm Form, int fieldId) {
        // Form changes count only when reported as BR._all, and they set the same 0x2 bit that
        // setForm sets.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing the flags together under the lock means a change arriving mid-pass
        // sets new bits for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // field mPresenter
        com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter presenter = mPresenter;
        // field mForm
        com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm form = mForm;
        // form.clientId
        androidx.databinding.ObservableField<java.lang.String> formClientId = null;
        // form.clientId.get()
        java.lang.String formClientIdGet = null;

        // The mask 0xb is 0x8 | 0x2 | 0x1. For example, after setForm alone the flags are 0x2, so
        // this block and the setText block run while the listener block is skipped.
        if ((dirtyFlags & 0xbL) != 0) {



                if (form != null) {
                    // read form.clientId
                    formClientId = form.clientId;
                }
                // This runs even when formClientId is null, so slot 0 always follows whichever
                // field the current form holds.
                updateRegistration(0, formClientId);


                if (formClientId != null) {
                    // read form.clientId.get()
                    formClientIdGet = formClientId.get();
                }
        }
        // Listeners and the text watcher depend on neither form nor presenter, so they are
        // attached only on a full rebind.
        if ((dirtyFlags & 0x8L) != 0) {

            this.backImageView.setOnClickListener(mCallback1);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.clientIdEditText, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, clientIdTextChanged);
            this.reenter.setOnClickListener(mCallback3);
            this.retry.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xbL) != 0) {

            // Uses the same mask as the read above, so the text is always the value just read,
            // which is null when the form or the field is missing.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.clientIdEditText, formClientIdGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // Each case reads mPresenter at click time, and a click is ignored while the presenter is
        // null.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.backToApplicationUrlFormActivity();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // presenter
                com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {


                    presenter.retry();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // presenter != null
                boolean presenterJavaLangObjectNull = false;
                // form
                com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionForm form = mForm;
                // presenter
                com.mellevel.hrandroidmobile.activities.noconnection.NoConnectionPresenter presenter = mPresenter;



                presenterJavaLangObjectNull = (presenter) != (null);
                if (presenterJavaLangObjectNull) {



                    // Passes mForm as it is at click time, which may be null.
                    presenter.reenter(form);
                }
                break;
            }
        }
    }
}
