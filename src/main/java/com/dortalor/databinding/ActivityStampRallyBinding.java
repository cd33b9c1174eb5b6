/*
 * Typed view holder for the stamp rally screen: app bar, header image, floating button,
 * coordinator root and the binding of the included rally content, each a final field. inflate and
 * bind give the runtime the activity_stamp_rally id. The mapper's switch then builds
 * ActivityStampRallyBindingImpl, whose constructor finds the views and passes them up here in the
 * constructor's parameter order.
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
 * Stamp rally screen: collapsing header, check-in button and the included rally content.
 */
public abstract class ActivityStampRallyBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBar;

  /**
   * Holds the included layout's binding, not a view; its widgets are reached through
   * ContentStampRallyBinding's fields.
   */
  @NonNull
  public final ContentStampRallyBinding content;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final CoordinatorLayout stampRallyCoordinator;

  @NonNull
  public final CollapsingToolbarLayout toolbarLayout;

  /**
   * ActivityStampRallyBindingImpl passes 0 for _localFieldCount, as nothing in this layout is
   * observed.
   */
  protected ActivityStampRallyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ContentStampRallyBinding content, FloatingActionButton fab, ImageView headerImage, CoordinatorLayout stampRallyCoordinator, CollapsingToolbarLayout toolbarLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.content = content;
    this.fab = fab;
    this.headerImage = headerImage;
    this.stampRallyCoordinator = stampRallyCoordinator;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public static ActivityStampRallyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With a null root, inflateInternal gets no parent to attach to.
    return ViewDataBinding.<ActivityStampRallyBinding>inflateInternal(inflater, R.layout.activity_stamp_rally, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityStampRallyBinding bind(@NonNull View view) {
    // The view must come from activity_stamp_rally, because the layout id passed here decides
    // which Impl the mapper builds.
    return (ActivityStampRallyBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.activity_stamp_rally);
  }
}
