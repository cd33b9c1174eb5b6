/*
 * Connects the stamp rally content layout to its binding: the views tagged by id are collected
 * once into an array, handed to the parent class's fields, and the scroll view root is kept here.
 * Because the layout binds no variables, the dirty-flag cycle only moves between a pending state
 * after invalidateAll and zero after executeBindings, with nothing written to the views.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

/**
 * Binding of content_stamp_rally.xml (processed form: root tag layout/content_stamp_rally_0, views found by id). No variables.
 */
public class ContentStampRallyBindingImpl extends ContentStampRallyBinding {

    /**
     * No included layouts, so mapBindings only has to resolve the id table below.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is left for the root, which
        // is why the numbers start at 1 and the array size passed below is 18 (1 root plus 17
        // ids).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.loading_progress_layout, 1);
        sViewsWithIds.put(R.id.no_stamp_rally_description, 2);
        sViewsWithIds.put(R.id.no_stamp_rally_layout, 3);
        sViewsWithIds.put(R.id.no_stamp_rally_tips, 4);
        sViewsWithIds.put(R.id.prizes_base_layout, 5);
        sViewsWithIds.put(R.id.prizes_index_text, 6);
        sViewsWithIds.put(R.id.prizes_layout, 7);
        sViewsWithIds.put(R.id.square_check_in_button, 8);
        sViewsWithIds.put(R.id.stamp_explain_button, 9);
        sViewsWithIds.put(R.id.stamp_images_table_layout, 10);
        sViewsWithIds.put(R.id.stamp_rally_collectable_term, 11);
        sViewsWithIds.put(R.id.stamp_rally_completed_count, 12);
        sViewsWithIds.put(R.id.stamp_rally_exists_layout, 13);
        sViewsWithIds.put(R.id.stamp_rally_expire_date, 14);
        sViewsWithIds.put(R.id.stamp_rally_notice, 15);
        sViewsWithIds.put(R.id.stamp_rally_overview_header, 16);
        sViewsWithIds.put(R.id.stamp_rally_remain_checkpoints, 17);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ContentStampRallyBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    /**
     * The casts and their order follow the id table above, from bindings[1] to bindings[17];
     * changing one without the other would throw ClassCastException or hand a field the wrong
     * view.
     */
    private ContentStampRallyBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            );
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the marker tag that mapBindings used to locate the root, leaving the view's tag
        // free.
        this.mboundView0.setTag(null);
        // Records this binding on the root view, so a later bind call on the same view finds it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Setting flag 0 marks a pending rebind; hasPendingBindings reports true until
        // executeBindings resets the flags to zero.
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
