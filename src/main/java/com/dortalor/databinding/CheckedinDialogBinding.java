/*
 * Typed view holder for the check-in result dialog, exposing the message text and the coupon,
 * rally and stamp buttons. inflate and bind pass the checkedin_dialog id to the runtime, which
 * creates CheckedinDialogBindingImpl to look up the four views and hand them to this constructor.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Check-in result dialog: the message and one button per kind of reward.
 */
public abstract class CheckedinDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button checkedInCouponButton;

  @NonNull
  public final TextView checkedInMessage;

  @NonNull
  public final Button checkedInRallyButton;

  @NonNull
  public final Button checkedInStampButton;

  /**
   * The parameter order, coupon button, message, rally button, stamp button, is the order the
   * Impl's casts supply.
   */
  protected CheckedinDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button checkedInCouponButton, TextView checkedInMessage, Button checkedInRallyButton, Button checkedInStampButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkedInCouponButton = checkedInCouponButton;
    this.checkedInMessage = checkedInMessage;
    this.checkedInRallyButton = checkedInRallyButton;
    this.checkedInStampButton = checkedInStampButton;
  }

  @NonNull
  public static CheckedinDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Inflates through the runtime so the result is this typed binding rather than a bare view.
    return ViewDataBinding.<CheckedinDialogBinding>inflateInternal(inflater, R.layout.checkedin_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CheckedinDialogBinding bind(@NonNull View view) {
    // The view must be from checkedin_dialog, since the layout id passed here drives the mapper's
    // choice.
    return (CheckedinDialogBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.checkedin_dialog);
  }
}
