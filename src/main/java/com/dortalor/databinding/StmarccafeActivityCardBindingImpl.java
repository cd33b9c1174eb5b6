/*
 * Wires the card screen's views into the parent's fields in one pass, with no data variables and
 * no observed objects. Views with ids are located through sViewsWithIds at slots 2 to 28. Slot 0
 * is the root FrameLayout and slot 1 is mainContent, the two views whose tags get cleared. The
 * dirty-flag cycle still runs: invalidateAll sets 0x1, hasPendingBindings reports it, and
 * executeBindings clears it without touching any view.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

public class StmarccafeActivityCardBindingImpl extends StmarccafeActivityCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array; slots 2 to 28 are filled this way,
        // leaving slots 0 and 1 for the root and mainContent.
        sViewsWithIds.put(R.id.appbar, 2);
        sViewsWithIds.put(R.id.tool_bar, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(R.id.card_top_layout, 5);
        sViewsWithIds.put(R.id.barcode_image, 6);
        sViewsWithIds.put(R.id.first_border, 7);
        sViewsWithIds.put(R.id.card_num_title, 8);
        sViewsWithIds.put(R.id.card_num_text, 9);
        sViewsWithIds.put(R.id.btn_card_info, 10);
        sViewsWithIds.put(R.id.second_border, 11);
        sViewsWithIds.put(R.id.txtview_coupon_message, 12);
        sViewsWithIds.put(R.id.btn_giftcoupon, 13);
        sViewsWithIds.put(R.id.btn_history, 14);
        sViewsWithIds.put(R.id.linearLayout, 15);
        sViewsWithIds.put(R.id.btn_reload, 16);
        sViewsWithIds.put(R.id.frame_point, 17);
        sViewsWithIds.put(R.id.imgview_point, 18);
        sViewsWithIds.put(R.id.pointset_guideline, 19);
        sViewsWithIds.put(R.id.layout_pointset, 20);
        sViewsWithIds.put(R.id.imgview_pointset, 21);
        sViewsWithIds.put(R.id.txtview_pointset, 22);
        sViewsWithIds.put(R.id.layout_point_container, 23);
        sViewsWithIds.put(R.id.textview_notice_point, 24);
        sViewsWithIds.put(R.id.txtview_point, 25);
        sViewsWithIds.put(R.id.txtview_point_num, 26);
        sViewsWithIds.put(R.id.txtview_network_error, 27);
        sViewsWithIds.put(R.id.ah_bottom_navigation, 28);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public StmarccafeActivityCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the slot count: indices 0 to 28, the highest being ah_bottom_navigation.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private StmarccafeActivityCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields, since this layout binds no data. Each cast takes the slot that
        // belongs to the parent parameter in that position; for example slot 1 becomes mainContent
        // and slot 28 becomes ahBottomNavigation.
        super(bindingComponent, root, 0
            , (com.aurelhubert.ahbottomnavigation.AHBottomNavigation) bindings[28]
            , (com.google.android.material.appbar.AppBarLayout) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[13]
            , (android.widget.ImageButton) bindings[14]
            , (android.widget.ImageButton) bindings[16]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.view.View) bindings[7]
            , (android.widget.FrameLayout) bindings[17]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[20]
            , (android.widget.LinearLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.Space) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[11]
            , (android.widget.TextView) bindings[24]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[22]
            );
        // mainContent and the root are the only views found by tag, so only their tags are
        // cleared.
        this.mainContent.setTag(null);
        // The parent class has no field for slot 0, the root FrameLayout, so it is held here.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this layout has.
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
        // No variable is declared; any id returns true and nothing is stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed slots exist, so every callback returns false and never triggers a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // nothing is bound; only clear the dirty flags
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
