/*
 * Holds the views of one prize row: title, text, closing date, image with its load progress bar,
 * and the exchange button. Rows are made by inflating rowdata_prize or by binding a view inflated
 * from it; subclasses locate the views.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * One prize row of a stamp card or stamp rally.
 */
public abstract class RowdataPrizeBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar imageLoadProgress;

  @NonNull
  public final TextView prizeCloseDate;

  @NonNull
  public final Button prizeExchangeButton;

  @NonNull
  public final ImageView prizeImage;

  @NonNull
  public final TextView prizeText;

  @NonNull
  public final TextView prizeTitle;

  /**
   * Only stores the views passed in; the local field count goes to the parent unchanged.
   */
  protected RowdataPrizeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar imageLoadProgress, TextView prizeCloseDate, Button prizeExchangeButton, ImageView prizeImage, TextView prizeText, TextView prizeTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageLoadProgress = imageLoadProgress;
    this.prizeCloseDate = prizeCloseDate;
    this.prizeExchangeButton = prizeExchangeButton;
    this.prizeImage = prizeImage;
    this.prizeText = prizeText;
    this.prizeTitle = prizeTitle;
  }

  @NonNull
  public static RowdataPrizeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates with the default binding component; when attachToRoot is false the row gets root's
    // layout parameters but is not added to it.
    return ViewDataBinding.<RowdataPrizeBinding>inflateInternal(inflater, R.layout.rowdata_prize, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RowdataPrizeBinding bind(@NonNull View view) {
    // The view must come from rowdata_prize, since the layout id decides which binding class wraps
    // it.
    return (RowdataPrizeBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.rowdata_prize);
  }
}
