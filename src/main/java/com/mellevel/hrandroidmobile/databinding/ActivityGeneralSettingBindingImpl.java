/*
 * Implements the general-setting binding as a relay. setForm and setPresenter store the value,
 * mark a dirty bit and ask for a rebind. executeBindings later copies the marked values into the
 * included content binding, then runs that binding's own pass. The include is contained and
 * observed, so invalidateAll, hasPendingBindings and setLifecycleOwner are forwarded to it.
 * mDirtyFlags is the shared state, guarded by synchronized(this) in every method that changes it
 * after construction.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellevel.hrandroidmobile.BR;
import com.mellevel.hrandroidmobile.R;

/**
 * Dirty bits are 0x1 included binding, 0x2 presenter, 0x4 form and 0x8 full rebind. Form and
 * presenter are only passed on to the included content_general_setting binding.
 */
public class ActivityGeneralSettingBindingImpl extends ActivityGeneralSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to bindings slots for views found by id rather than by tag. The toolbar lands
     * in slot 2.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The include sits directly under the tagged root (slot 0) and is bound into slot 1.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // The three arrays line up by index: the include's tag, its bindings slot and its layout
        // id.
        sIncludes.setIncludes(0,
            new String[] {"content_general_setting"},
            new int[] {1},
            new int[] {R.layout.content_general_setting});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }
    // views
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    private long mDirtyFlags = -1L;
    /**
     * mapBindings walks the inflated tree once and fills a 3-slot array: the root coordinator
     * layout in slot 0, the included binding in 1 and the toolbar in 2.
     */
    public ActivityGeneralSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityGeneralSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 observable slot: the included binding, so its pending changes rebind this one too.
        super(bindingComponent, root, 1
            , (com.mellevel.hrandroidmobile.databinding.ContentGeneralSettingBinding) bindings[1]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        // Makes this binding the include's container, so the include's rebind requests are handled
        // through this binding.
        setContainedBinding(this.contentGeneralSetting);
        this.coordinatorLayout.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil.getBinding looks it up
        // later.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 replaces any pending bits, because a full rebind already makes both setter
                // branches run. The include is invalidated too, so its own views refresh.
                mDirtyFlags = 0x8L;
        }
        contentGeneralSetting.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A change waiting only in the included binding still counts as pending for this one.
        if (contentGeneralSetting.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.presenter == variableId) {
            setPresenter((com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter) variable);
        }
        else if (BR.form == variableId) {
            setForm((com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm) variable);
        }
        else {
            // Unknown ids return false, telling the caller this layout has no such variable.
            variableSet = false;
        }
            return variableSet;
    }

    public void setPresenter(@Nullable com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // Example: setting the presenter and then the form before the next frame gives 0x2 |
            // 0x4 = 0x6, and one pass handles both.
            mDirtyFlags |= 0x2L;
        }
        // Listeners of the bindable property are told first. requestRebind only schedules
        // executeBindings rather than running it now.
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }
    public void setForm(@Nullable com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm Form) {
        this.mForm = Form;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.form);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the include observes with the same lifecycle owner as this binding.
        contentGeneralSetting.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the included binding, the only observed field. Other slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeContentGeneralSetting((com.mellevel.hrandroidmobile.databinding.ContentGeneralSettingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeContentGeneralSetting(com.mellevel.hrandroidmobile.databinding.ContentGeneralSettingBinding ContentGeneralSetting, int fieldId) {
        // Only BR._all, a change to all of the include's properties, marks 0x1 and returns true.
        // Any other field id returns false, so no rebind follows.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Flags are read and cleared together under the lock. A setter racing this pass sets a
            // fresh bit and triggers another pass.
            mDirtyFlags = 0;
        }
        com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingPresenter presenter = mPresenter;
        com.mellevel.hrandroidmobile.activities.general.setting.GeneralSettingForm form = mForm;
        // 0xa is presenter or full rebind, 0xc form or full rebind.
        if ((dirtyFlags & 0xaL) != 0) {

            // Example: if only setPresenter ran, the flags are 0x2, which matches 0xa but not 0xc,
            // so only the presenter is passed on.
            this.contentGeneralSetting.setPresenter(presenter);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            this.contentGeneralSetting.setForm(form);
        }
        // Runs the include's pending pass now even when neither variable changed, so bit 0x1 alone
        // still refreshes the include.
        executeBindingsOn(contentGeneralSetting);
    }
}
