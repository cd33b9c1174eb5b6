/*
 * Renders a PointHistoryItem into one row. The title, date-time, point and balance strings go into
 * their TextViews. The point text colour and the type icon come from the item's PointType through
 * PointTypeConverter, using the root view's context. setItem stores the item, sets bit 0x1,
 * announces id 1 and requests a rebind; executeBindings then takes and clears the flags under the
 * lock and rereads every value. The item is not observed, so changes inside it show only after
 * another setItem or invalidateAll.
 */
package com.dortalor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortalor.R;

public class StmarccafeRowdataPointHistoryItemBindingImpl extends StmarccafeRowdataPointHistoryItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // history_balance_title is the only view found by id, at slot 6; slots 0 to 5 are the root
        // and the five bound views whose tags are cleared below.
        sViewsWithIds.put(R.id.history_balance_title, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public StmarccafeRowdataPointHistoryItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the five bound views and the balance title.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private StmarccafeRowdataPointHistoryItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed slots, so the item is never watched. Casts follow the parent's parameter
        // order: for example slot 4 becomes historyBalance, slot 6 historyBalanceTitle and slot 2
        // historyType.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            );
        // The balance title has no binding expression and was found by id, so it has no tag to
        // clear.
        this.historyBalance.setTag(null);
        this.historyDatetime.setTag(null);
        this.historyPoint.setTag(null);
        this.historyTitle.setTag(null);
        this.historyType.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means refresh everything; executeBindings treats it like an item change.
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
        boolean variableSet = true;
        // 1: item
        if (1 == variableId) {
            setItem((com.talvilio.saintmarccafe.model.PointHistoryItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable com.talvilio.saintmarccafe.model.PointHistoryItem Item) {
        // Stored without observer registration, unlike an observed slot.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners of this binding that property id 1, the item, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copy and clear in one locked step, so a setItem during the view update starts
            // another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.talvilio.saintmarccafe.model.PointHistoryItem item = mItem;
        java.lang.String itemPoint = null;
        com.talvilio.saintmarccafe.model.PointType itemPointType = null;
        java.lang.String itemTitle = null;
        int itemPointTypeTextColor = 0;
        java.lang.String itemBalance = null;
        android.graphics.drawable.Drawable itemPointTypeLabelDrawable = null;
        java.lang.String itemDateTime = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves all strings and the point type null, which clears the texts;
                // the converters below still run, with a null PointType.
                if (item != null) {
                    // read item.point
                    itemPoint = item.getPoint();
                    // read item.pointType
                    itemPointType = item.getPointType();
                    // read item.title
                    itemTitle = item.getTitle();
                    // read item.balance
                    itemBalance = item.getBalance();
                    // read item.dateTime
                    itemDateTime = item.getDateTime();
                }


                // read PointTypeConverter.toLabelDrawable(getRoot().getContext(), itemPointType)
                itemPointTypeLabelDrawable = com.talvilio.saintmarccafe.model.PointTypeConverter.toLabelDrawable(getRoot().getContext(), itemPointType);
                // read PointTypeConverter.toTextColor(getRoot().getContext(), itemPointType)
                itemPointTypeTextColor = com.talvilio.saintmarccafe.model.PointTypeConverter.toTextColor(getRoot().getContext(), itemPointType);
        }
        // The same 0x3 mask guards reading and writing, so colour and icon always change together
        // with the texts.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.historyBalance, itemBalance);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.historyDatetime, itemDateTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.historyPoint, itemPoint);
            // Set directly rather than through an adapter, so the converter's colour is applied on
            // every refresh.
            this.historyPoint.setTextColor(itemPointTypeTextColor);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.historyTitle, itemTitle);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.historyType, itemPointTypeLabelDrawable);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
