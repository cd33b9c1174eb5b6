/*
 * Typed view holder for the stamp card screen, exposing the app bar, header image, floating
 * button, coordinator root and the included content binding as final fields. The static inflate
 * and bind methods pass the layout id to the data-binding runtime. The mapper then picks
 * ActivityStampCardBindingImpl, which fills these fields from one walk of the view tree.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Stamp card screen: collapsing header, check-in button and the included card content.
 */
public abstract class ActivityStampCardBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * A nested binding rather than a view, so the views of the included layout are reached through
   * content's own fields.
   */
  @NonNull
  public final ContentStampCardBinding content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final CoordinatorLayout stampCardCoordinator;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * _localFieldCount is how many observable fields the subclass tracks;
   * ActivityStampCardBindingImpl passes 0.
   */
  protected ActivityStampCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ContentStampCardBinding content, FloatingActionButton fab, ImageView headerImage, CoordinatorLayout stampCardCoordinator, CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.content = content;
    this.fab = fab;
    this.headerImage = headerImage;
    this.stampCardCoordinator = stampCardCoordinator;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityStampCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component, so any component set through DataBindingUtil applies to this
    // binding as well.
    return ViewDataBinding.<ActivityStampCardBinding>inflateInternal(inflater, R.layout.activity_stamp_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStampCardBinding bind(@NonNull View view) {
    // Wraps a view already inflated from activity_stamp_card; the mapper's switch chooses the Impl
    // from this layout id.
    return (ActivityStampCardBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_stamp_card);
  }
}
