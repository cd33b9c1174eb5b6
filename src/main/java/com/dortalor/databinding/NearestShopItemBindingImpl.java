/*
 * Shows one shop's name and distance from an InductionAddFavoritesData object in a small row.
 * setShopData stores the object, registers it as observed slot 0, sets dirty bit 0x1 and asks for
 * a rebind. A whole-object change callback from that object sets the same bit through
 * onFieldChange. executeBindings later takes and clears the flags under the lock and writes both
 * strings into their TextViews. invalidateAll sets bit 0x2 to force the same refresh without new
 * data.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

public class NearestShopItemBindingImpl extends NearestShopItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Only distance_icon is found by id, at slot 3 of the four-slot bindings array; slots 0 to
        // 2 hold the layout, name and distance views whose tags the constructor clears.
        sViewsWithIds.put(R.id.distance_icon, 3);
    }

    public NearestShopItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NearestShopItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observed slot, which setShopData uses as slot 0.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.distance.setTag(null);
        this.nearestShopLayout.setTag(null);
        this.nearestShopName.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills the texts even before data is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Ids other than 2 return false, so the caller can tell this layout has no such variable.
        boolean variableSet = true;
        // 2: shopData
        if (2 == variableId) {
            setShopData((com.lv.imanara.core.base.logic.InductionAddFavoritesData) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setShopData(@Nullable com.lv.imanara.core.base.logic.InductionAddFavoritesData ShopData) {
        // Puts ShopData in observed slot 0, so its later change callbacks arrive in onFieldChange
        // with localFieldId 0.
        updateRegistration(0, ShopData);
        this.mShopData = ShopData;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeShopData((com.lv.imanara.core.base.logic.InductionAddFavoritesData) object, fieldId);
        }
        return false;
    }
    private boolean onChangeShopData(com.lv.imanara.core.base.logic.InductionAddFavoritesData ShopData, int fieldId) {
        // 0: any property of the observed object changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // Callbacks that name a single field id are ignored, so only a whole-object change
        // refreshes the row.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear happen in one locked step, so a bit set while the views are being
            // updated starts another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.lv.imanara.core.base.logic.InductionAddFavoritesData shopData = mShopData;
        java.lang.String shopDataShopName = null;
        java.lang.String shopDataShopDistance = null;

        // Mask 0x3 covers both bits: after setShopData the flags are 0x1, after invalidateAll 0x2,
        // and either gives a nonzero result and a full reread.
        if ((dirtyFlags & 0x3L) != 0) {



                // With null shopData both strings stay null, so the two TextViews are cleared.
                if (shopData != null) {
                    // read shopData.shopName
                    shopDataShopName = shopData.getShopName();
                    // read shopData.shopDistance
                    shopDataShopDistance = shopData.getShopDistance();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.distance, shopDataShopDistance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nearestShopName, shopDataShopName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): shopData
        flag 1 (0x2L): null
    flag mapping end*/
}
