/*
 * Holds the four views of a nearby-shop row plus the shop data bound to it, and offers the two
 * ways to obtain one: inflate a new row or wrap a view already inflated from the same layout.
 * Subclasses supply setShopData.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.lv.imanara.core.base.logic.InductionAddFavoritesData;

/**
 * Row binding for one nearby shop; the shopData variable is read by the subclass.
 */
public abstract class NearestShopItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView distance;

  @NonNull
  public final ImageView distanceIcon;

  @NonNull
  public final LinearLayout nearestShopLayout;

  @NonNull
  public final TextView nearestShopName;

  /**
   * Observable row data; stays null until setShopData is called, and getShopData returns it as is.
   */
  @Bindable
  protected InductionAddFavoritesData mShopData;

  protected NearestShopItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView distance, ImageView distanceIcon, LinearLayout nearestShopLayout,
      TextView nearestShopName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.distance = distance;
    this.distanceIcon = distanceIcon;
    this.nearestShopLayout = nearestShopLayout;
    this.nearestShopName = nearestShopName;
  }

  public abstract void setShopData(@Nullable InductionAddFavoritesData shopData);

  @Nullable
  public InductionAddFavoritesData getShopData() {
    return mShopData;
  }

  @NonNull
  public static NearestShopItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates nearest_shop_item with the app-wide default binding component; with attachToRoot
    // false the row only takes root's layout parameters and is not added to it.
    return ViewDataBinding.<NearestShopItemBinding>inflateInternal(inflater, R.layout.nearest_shop_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NearestShopItemBinding bind(@NonNull View view) {
    // Wraps a view inflated from nearest_shop_item; the layout id lets the library choose the
    // matching binding class.
    return (NearestShopItemBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nearest_shop_item);
  }
}
