/*
 * Declares the typed view holder for one point-history row: six views plus a bindable
 * PointHistoryItem. setItem is left to the concrete class, while getItem returns whatever was last
 * stored there. The static inflate and bind methods pass
 * R.layout.stmarccafe_rowdata_point_history_item to ViewDataBinding and cast the result to this
 * type.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.talvilio.saintmarccafe.model.PointHistoryItem;

public abstract class StmarccafeRowdataPointHistoryItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView historyBalance;

  @NonNull
  public final TextView historyBalanceTitle;

  @NonNull
  public final TextView historyDatetime;

  @NonNull
  public final TextView historyPoint;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final ImageView historyType;

  @Bindable
  protected PointHistoryItem mItem;

  protected StmarccafeRowdataPointHistoryItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView historyBalance, TextView historyBalanceTitle,
      TextView historyDatetime, TextView historyPoint, TextView historyTitle, ImageView historyType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyBalance = historyBalance;
    this.historyBalanceTitle = historyBalanceTitle;
    this.historyDatetime = historyDatetime;
    this.historyPoint = historyPoint;
    this.historyTitle = historyTitle;
    this.historyType = historyType;
  }

  /**
   * The implementation stores the item, marks it dirty and schedules a rebind; null is accepted
   * and clears the row's texts.
   */
  public abstract void setItem(@Nullable PointHistoryItem item);

  @Nullable
  public PointHistoryItem getItem() {
    // Returns null until setItem has been called.
    return mItem;
  }

  @NonNull
  public static StmarccafeRowdataPointHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StmarccafeRowdataPointHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the row layout under the given parent, attaching it only when
    // attachToRoot is true.
    return ViewDataBinding.<StmarccafeRowdataPointHistoryItemBinding>inflateInternal(inflater, R.layout.stmarccafe_rowdata_point_history_item, root, attachToRoot, component);
  }

  @NonNull
  public static StmarccafeRowdataPointHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StmarccafeRowdataPointHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent the row root's layout_ attributes get no layout params until the view is
    // added to a container.
    return ViewDataBinding.<StmarccafeRowdataPointHistoryItemBinding>inflateInternal(inflater, R.layout.stmarccafe_rowdata_point_history_item, null, false, component);
  }

  @NonNull
  public static StmarccafeRowdataPointHistoryItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StmarccafeRowdataPointHistoryItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for a view inflated from stmarccafe_rowdata_point_history_item.
    return (StmarccafeRowdataPointHistoryItemBinding)bind(component, view, R.layout.stmarccafe_rowdata_point_history_item);
  }
}
