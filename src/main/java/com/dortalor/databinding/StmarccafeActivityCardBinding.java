/*
 * Holds every view of the stmarccafe_activity_card layout as a public final field, so the screen's
 * code can reach them with their exact types. Instances are obtained only through the static
 * inflate and bind methods, which hand R.layout.stmarccafe_activity_card to ViewDataBinding and
 * cast the binding it returns to this type. The protected constructor only stores the views a
 * subclass passes in. No data variable is declared, so the binding serves purely as a typed view
 * holder.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.dortalor.R;

public abstract class StmarccafeActivityCardBinding extends ViewDataBinding {
  /**
   * The bottom bar's type comes from the AHBottomNavigation library, not from the platform or
   * AndroidX.
   */
  @NonNull
  public final AHBottomNavigation ahBottomNavigation;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView barcodeImage;

  @NonNull
  public final Button btnCardInfo;

  @NonNull
  public final Button btnGiftcoupon;

  @NonNull
  public final ImageButton btnHistory;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final TextView cardNumText;

  @NonNull
  public final TextView cardNumTitle;

  @NonNull
  public final ConstraintLayout cardTopLayout;

  /**
   * firstBorder and secondBorder are typed only as View, with no widget subclass.
   */
  @NonNull
  public final View firstBorder;

  @NonNull
  public final FrameLayout framePoint;

  @NonNull
  public final ImageView imgviewPoint;

  @NonNull
  public final ImageView imgviewPointset;

  @NonNull
  public final LinearLayout layoutPointContainer;

  @NonNull
  public final LinearLayout layoutPointset;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final Space pointsetGuideline;

  @NonNull
  public final ConstraintLayout scrollView;

  @NonNull
  public final View secondBorder;

  @NonNull
  public final TextView textviewNoticePoint;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView txtviewCouponMessage;

  @NonNull
  public final TextView txtviewNetworkError;

  @NonNull
  public final TextView txtviewPoint;

  @NonNull
  public final TextView txtviewPointNum;

  @NonNull
  public final TextView txtviewPointset;

  /**
   * Views are stored in parameter order, so a subclass must pass them in exactly this order;
   * swapping two views of the same type still compiles but fills the wrong field.
   */
  protected StmarccafeActivityCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AHBottomNavigation ahBottomNavigation, AppBarLayout appbar, ImageView barcodeImage,
      Button btnCardInfo, Button btnGiftcoupon, ImageButton btnHistory, ImageButton btnReload,
      TextView cardNumText, TextView cardNumTitle, ConstraintLayout cardTopLayout,
      View firstBorder, FrameLayout framePoint, ImageView imgviewPoint, ImageView imgviewPointset,
      LinearLayout layoutPointContainer, LinearLayout layoutPointset, LinearLayout linearLayout,
      ConstraintLayout mainContent, Space pointsetGuideline, ConstraintLayout scrollView,
      View secondBorder, TextView textviewNoticePoint, Toolbar toolBar,
      TextView txtviewCouponMessage, TextView txtviewNetworkError, TextView txtviewPoint,
      TextView txtviewPointNum, TextView txtviewPointset) {
    // _localFieldCount sets how many observed objects the base class tracks; the card subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ahBottomNavigation = ahBottomNavigation;
    this.appbar = appbar;
    this.barcodeImage = barcodeImage;
    this.btnCardInfo = btnCardInfo;
    this.btnGiftcoupon = btnGiftcoupon;
    this.btnHistory = btnHistory;
    this.btnReload = btnReload;
    this.cardNumText = cardNumText;
    this.cardNumTitle = cardNumTitle;
    this.cardTopLayout = cardTopLayout;
    this.firstBorder = firstBorder;
    this.framePoint = framePoint;
    this.imgviewPoint = imgviewPoint;
    this.imgviewPointset = imgviewPointset;
    this.layoutPointContainer = layoutPointContainer;
    this.layoutPointset = layoutPointset;
    this.linearLayout = linearLayout;
    this.mainContent = mainContent;
    this.pointsetGuideline = pointsetGuideline;
    this.scrollView = scrollView;
    this.secondBorder = secondBorder;
    this.textviewNoticePoint = textviewNoticePoint;
    this.toolBar = toolBar;
    this.txtviewCouponMessage = txtviewCouponMessage;
    this.txtviewNetworkError = txtviewNetworkError;
    this.txtviewPoint = txtviewPoint;
    this.txtviewPointNum = txtviewPointNum;
    this.txtviewPointset = txtviewPointset;
  }

  @NonNull
  public static StmarccafeActivityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; with attachToRoot true the inflated view is
    // added to root, as with LayoutInflater.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StmarccafeActivityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the card layout and returns its binding, cast to this type.
    return ViewDataBinding.<StmarccafeActivityCardBinding>inflateInternal(inflater, R.layout.stmarccafe_activity_card, root, attachToRoot, component);
  }

  @NonNull
  public static StmarccafeActivityCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is never attached to anything.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static StmarccafeActivityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent, LayoutInflater creates no layout params for the root element, so its
    // layout_ attributes are dropped until the view is added somewhere.
    return ViewDataBinding.<StmarccafeActivityCardBinding>inflateInternal(inflater, R.layout.stmarccafe_activity_card, null, false, component);
  }

  @NonNull
  public static StmarccafeActivityCardBinding bind(@NonNull View view) {
    // Binds a view that already exists instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static StmarccafeActivityCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from stmarccafe_activity_card; the layout id tells
    // the base class which binding to build.
    return (StmarccafeActivityCardBinding)bind(component, view, R.layout.stmarccafe_activity_card);
  }
}
