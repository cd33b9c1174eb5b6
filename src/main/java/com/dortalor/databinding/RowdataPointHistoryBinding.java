/*
 * Holds the four views of a point history row: a border view and the count, date and description
 * texts. Rows are created by inflating rowdata_point_history or by binding a view already inflated
 * from it.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * One row of the point history.
 */
public abstract class RowdataPointHistoryBinding extends ViewDataBinding {
  @NonNull
  public final View pointHistoryBorder;

  @NonNull
  public final TextView pointHistoryCount;

  @NonNull
  public final TextView pointHistoryDate;

  @NonNull
  public final TextView pointHistoryDescription;

  /**
   * Only stores the views; they are located and cast by the subclass.
   */
  protected RowdataPointHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View pointHistoryBorder, TextView pointHistoryCount, TextView pointHistoryDate, TextView pointHistoryDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pointHistoryBorder = pointHistoryBorder;
    this.pointHistoryCount = pointHistoryCount;
    this.pointHistoryDate = pointHistoryDate;
    this.pointHistoryDescription = pointHistoryDescription;
  }

  @NonNull
  public static RowdataPointHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot false the row takes root's layout
    // parameters without being added to it.
    return ViewDataBinding.<RowdataPointHistoryBinding>inflateInternal(inflater, R.layout.rowdata_point_history, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowdataPointHistoryBinding bind(@NonNull View view) {
    // The view must have been inflated from rowdata_point_history, because that layout id selects
    // the binding class.
    return (RowdataPointHistoryBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.rowdata_point_history);
  }
}
