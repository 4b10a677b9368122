/*
 * Implements the notification-setting binding purely as a view locator. Construction maps ten
 * views into slots and stores them, and setPresenter only keeps its value. invalidateAll,
 * hasPendingBindings and executeBindings therefore just set, test and clear the single full-rebind
 * bit. onFieldChange answers false because nothing is observed.
 */
package com.mellevel.hrandroidmobile.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mellevel.hrandroidmobile.BR;
import com.mellevel.hrandroidmobile.R;

/**
 * No view is bound to an expression: slot 0 is the tagged root and slots 1 to 9 are found by id.
 * The only dirty bit is 0x1, the full rebind, which has nothing to write.
 */
public class ActivityNotificationSettingBindingImpl extends ActivityNotificationSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so the mapper needs no include table.
        sIncludes = null;
        // The slot numbers here decide the casts in the constructor below. For example,
        // switchClaim is slot 5 and the toolbar slot 1.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar2, 1);
        sViewsWithIds.put(R.id.switchNotification, 2);
        sViewsWithIds.put(R.id.switchDaily, 3);
        sViewsWithIds.put(R.id.switchLeave, 4);
        sViewsWithIds.put(R.id.switchClaim, 5);
        sViewsWithIds.put(R.id.switchOT, 6);
        sViewsWithIds.put(R.id.switchScheduled, 7);
        sViewsWithIds.put(R.id.time, 8);
        sViewsWithIds.put(R.id.time2, 9);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // variables
    // values
    // listeners
    // Inverse Binding Event Handlers

    private long mDirtyFlags = -1L;
    public ActivityNotificationSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count: the root in slot 0 plus the nine id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ActivityNotificationSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order: switchClaim
        // comes first from slot 5, switchDaily from 3, and toolbar2 last from slot 1. The 0 means
        // no observable fields.
        super(bindingComponent, root, 0
            , (android.widget.Switch) bindings[5]
            , (android.widget.Switch) bindings[3]
            , (android.widget.Switch) bindings[4]
            , (android.widget.Switch) bindings[2]
            , (android.widget.Switch) bindings[6]
            , (android.widget.Switch) bindings[7]
            , (android.widget.EditText) bindings[8]
            , (android.widget.EditText) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view, where DataBindingUtil.getBinding looks it up.
        setRootTag(root);
        // listeners
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the full-rebind bit. requestRebind then schedules an executeBindings
                // that just clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between invalidateAll and the next executeBindings, because setPresenter
            // never sets a bit.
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
            setPresenter((com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingPresenter) variable);
        }
        else {
            // Any id other than BR.presenter is refused with false.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stored: no expression reads the presenter, so nothing is marked dirty.
     */
    public void setPresenter(@Nullable com.mellevel.hrandroidmobile.activities.notification.setting.NotificationSettingPresenter Presenter) {
        this.mPresenter = Presenter;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observable slots there is no field whose change could need a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are still cleared under the lock, so hasPendingBindings reports false after
        // the pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }
}
