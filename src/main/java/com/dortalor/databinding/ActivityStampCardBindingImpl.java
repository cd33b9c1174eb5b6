/*
 * Binds activity_stamp_card in one tree walk: mapBindings fills six slots, where slot 0 is the
 * root coordinator, slots 1, 3, 4 and 5 are views found by id, and slot 2 is the binding of the
 * included content layout. The layout has no variables, so a binding pass only clears the single
 * dirty bit and hands off to the content binding. invalidateAll, hasPendingBindings and
 * executeBindings each consult that child as well as this binding's own flag.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

/**
 * Binding of activity_stamp_card.xml (processed form: root tag layout/activity_stamp_card_0, views found by id, content included). No variables.
 */
public class ActivityStampCardBindingImpl extends ActivityStampCardBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Six is the total slot count, the same 6 passed to mapBindings; setIncludes(0, ...) puts
        // the include under slot 0, the root, and its binding in slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"content_stamp_card"},
            new int[] {2},
            new int[] {R.layout.content_stamp_card});
        // app_bar takes slot 1, which leaves slot 2 for the include and slot 0 for the root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.fab, 3);
        sViewsWithIds.put(R.id.header_image, 4);
        sViewsWithIds.put(R.id.toolbar_layout, 5);
    }

    public ActivityStampCardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityStampCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast order follows the slot numbers above, so moving a view to another slot means
        // changing both places together.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.dortalor.databinding.ContentStampCardBinding) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[5]
            );
        // Links the included binding to this one, so a request to execute the child's bindings is
        // routed through this parent.
        setContainedBinding(this.content);
        // The root's layout tag was only needed by mapBindings; it is cleared before setRootTag
        // stores this binding on the root.
        this.stampCardCoordinator.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass, so hasPendingBindings reports true until that pass
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The child is invalidated too, so rebinding the screen also refreshes the included
        // content.
        content.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (content.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no variables, every id, including BR.item and BR.shopData, is refused with false.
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
        // The child's pending bindings run inside this pass, after this binding's flag is cleared.
        executeBindingsOn(content);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
