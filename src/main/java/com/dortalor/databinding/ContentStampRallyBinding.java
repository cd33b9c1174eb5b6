/*
 * Typed view holder for the scrolling content of the stamp rally screen, seventeen views. It
 * mirrors the card content's structure: loading, empty and exists containers, prize areas,
 * check-in and explain buttons, and rally texts such as the remaining-checkpoints count. It has no
 * progress bar. It is reached as the content field of ActivityStampRallyBinding or on its own
 * through inflate and bind, with the mapper building ContentStampRallyBindingImpl for this layout
 * id.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Scrolling content of the stamp rally screen (included as "content").
 */
public abstract class ContentStampRallyBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout loadingProgressLayout;

  @NonNull
  public final TextView noStampRallyDescription;

  @NonNull
  public final LinearLayout noStampRallyLayout;

  @NonNull
  public final TextView noStampRallyTips;

  @NonNull
  public final LinearLayout prizesBaseLayout;

  @NonNull
  public final TextView prizesIndexText;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final Button squareCheckInButton;

  @NonNull
  public final Button stampExplainButton;

  /**
   * A LinearLayout here, whereas the field of the same name in ContentStampCardBinding is a
   * TableLayout.
   */
  @NonNull
  public final LinearLayout stampImagesTableLayout;

  @NonNull
  public final TextView stampRallyCollectableTerm;

  @NonNull
  public final TextView stampRallyCompletedCount;

  @NonNull
  public final LinearLayout stampRallyExistsLayout;

  @NonNull
  public final TextView stampRallyExpireDate;

  @NonNull
  public final TextView stampRallyNotice;

  @NonNull
  public final TextView stampRallyOverviewHeader;

  /**
   * This field sorts last alphabetically, so it is the final constructor parameter.
   */
  @NonNull
  public final TextView stampRallyRemainCheckpoints;

  /**
   * Parameters follow alphabetical field order, which is also the order in which the Impl passes
   * its slots. Inserting a view shifts every later argument.
   */
  protected ContentStampRallyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout loadingProgressLayout, TextView noStampRallyDescription, LinearLayout noStampRallyLayout, TextView noStampRallyTips, LinearLayout prizesBaseLayout, TextView prizesIndexText, LinearLayout prizesLayout, Button squareCheckInButton, Button stampExplainButton, LinearLayout stampImagesTableLayout, TextView stampRallyCollectableTerm, TextView stampRallyCompletedCount, LinearLayout stampRallyExistsLayout, TextView stampRallyExpireDate, TextView stampRallyNotice, TextView stampRallyOverviewHeader, TextView stampRallyRemainCheckpoints) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingProgressLayout = loadingProgressLayout;
    this.noStampRallyDescription = noStampRallyDescription;
    this.noStampRallyLayout = noStampRallyLayout;
    this.noStampRallyTips = noStampRallyTips;
    this.prizesBaseLayout = prizesBaseLayout;
    this.prizesIndexText = prizesIndexText;
    this.prizesLayout = prizesLayout;
    this.squareCheckInButton = squareCheckInButton;
    this.stampExplainButton = stampExplainButton;
    this.stampImagesTableLayout = stampImagesTableLayout;
    this.stampRallyCollectableTerm = stampRallyCollectableTerm;
    this.stampRallyCompletedCount = stampRallyCompletedCount;
    this.stampRallyExistsLayout = stampRallyExistsLayout;
    this.stampRallyExpireDate = stampRallyExpireDate;
    this.stampRallyNotice = stampRallyNotice;
    this.stampRallyOverviewHeader = stampRallyOverviewHeader;
    this.stampRallyRemainCheckpoints = stampRallyRemainCheckpoints;
  }

  @NonNull
  public static ContentStampRallyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Returns a standalone binding; an included copy reaches its parent through the parent's
    // mapBindings instead.
    return ViewDataBinding.<ContentStampRallyBinding>inflateInternal(inflater, R.layout.content_stamp_rally, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentStampRallyBinding bind(@NonNull View view) {
    // The view must come from content_stamp_rally, since this layout id picks the Impl in the
    // mapper's switch.
    return (ContentStampRallyBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.content_stamp_rally);
  }
}
