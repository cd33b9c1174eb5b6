/*
 * Binds content_stamp_card by one walk into 25 slots: slot 0 is the NestedScrollView root, and
 * slots 1 to 24 are views looked up by id in alphabetical order of id. The layout has no includes
 * and no variables, so only one dirty bit is tracked. Setting the bit requests a rebind, and the
 * binding pass just clears it. When used as an include, the parent ActivityStampCardBindingImpl
 * drives invalidateAll and executeBindings on this binding.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

/**
 * Binding of content_stamp_card.xml (processed form: root tag layout/content_stamp_card_0, views found by id). No variables.
 */
public class ContentStampCardBindingImpl extends ContentStampCardBinding {

    /**
     * Null because nothing is included, so mapBindings fills slots only from sViewsWithIds.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Twenty-four entries, slots 1 to 24. Each slot must keep the position of its cast in the
        // private constructor, or a view would be cast to the wrong type.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.congratulation_image, 1);
        sViewsWithIds.put(R.id.congratulation_image2, 2);
        sViewsWithIds.put(R.id.current_number_of_stamp_card_value, 3);
        sViewsWithIds.put(R.id.loading_progress_layout, 4);
        sViewsWithIds.put(R.id.max_number_of_stamp_card_value, 5);
        sViewsWithIds.put(R.id.no_stamp_cards_description, 6);
        sViewsWithIds.put(R.id.no_stamp_cards_layout, 7);
        sViewsWithIds.put(R.id.no_stamp_cards_tips, 8);
        sViewsWithIds.put(R.id.prizes_base_layout, 9);
        sViewsWithIds.put(R.id.prizes_index_text, 10);
        sViewsWithIds.put(R.id.prizes_layout, 11);
        sViewsWithIds.put(R.id.square_check_in_button, 12);
        sViewsWithIds.put(R.id.stamp_card_collectable_term, 13);
        sViewsWithIds.put(R.id.stamp_card_completed_count, 14);
        sViewsWithIds.put(R.id.stamp_card_exists_layout, 15);
        sViewsWithIds.put(R.id.stamp_card_expire_date, 16);
        sViewsWithIds.put(R.id.stamp_card_notice, 17);
        sViewsWithIds.put(R.id.stamp_card_overview_header, 18);
        sViewsWithIds.put(R.id.stamp_card_progress_bar, 19);
        sViewsWithIds.put(R.id.stamp_card_progresss_bar_max_label, 20);
        sViewsWithIds.put(R.id.stamp_card_progresss_bar_min_label, 21);
        sViewsWithIds.put(R.id.stamp_explain_button, 22);
        sViewsWithIds.put(R.id.stamp_images_table_layout, 23);
        sViewsWithIds.put(R.id.stamp_progress_bar_layout, 24);
    }
    // views
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    public ContentStampCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 25 is the 24 id slots plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ContentStampCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 19 is the ProgressBar, 23 the TableLayout and 12 and 22 the two buttons; each cast
        // type has to match the widget in the layout, or a ClassCastException is thrown here.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.Button) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[21]
            , (android.widget.Button) bindings[22]
            , (android.widget.TableLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            );
        // Root is stored privately as a NestedScrollView and is not exposed on the abstract class.
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        // Clears the layout tag once mapBindings has read it, before setRootTag records this
        // binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Until the first pass runs, hasPendingBindings returns true.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the single flag, standing for the whole layout.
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
        // With no variables, every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flag completes the pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
