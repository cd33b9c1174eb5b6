/*
 * Typed view holder for the scrolling content of the stamp card screen: texts, images, buttons, a
 * progress bar and several LinearLayout containers, twenty-four views in all. It is used two ways:
 * as the content field of ActivityStampCardBinding when included, or on its own through inflate
 * and bind. In both cases the mapper builds ContentStampCardBindingImpl, which fills every field
 * from one walk of the view tree.
 */
package com.dortalor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dortalor.R;

/**
 * Scrolling content of the stamp card screen (included as "content").
 */
public abstract class ContentStampCardBinding extends ViewDataBinding {
  @NonNull
  public final ImageView congratulationImage;

  @NonNull
  public final ImageView congratulationImage2;

  @NonNull
  public final TextView currentNumberOfStampCardValue;

  @NonNull
  public final LinearLayout loadingProgressLayout;

  @NonNull
  public final TextView maxNumberOfStampCardValue;

  @NonNull
  public final TextView noStampCardsDescription;

  @NonNull
  public final LinearLayout noStampCardsLayout;

  @NonNull
  public final TextView noStampCardsTips;

  @NonNull
  public final LinearLayout prizesBaseLayout;

  @NonNull
  public final TextView prizesIndexText;

  @NonNull
  public final LinearLayout prizesLayout;

  @NonNull
  public final Button squareCheckInButton;

  @NonNull
  public final TextView stampCardCollectableTerm;

  @NonNull
  public final TextView stampCardCompletedCount;

  @NonNull
  public final LinearLayout stampCardExistsLayout;

  @NonNull
  public final TextView stampCardExpireDate;

  @NonNull
  public final TextView stampCardNotice;

  @NonNull
  public final TextView stampCardOverviewHeader;

  /**
   * The only ProgressBar here; the two TextView fields after it are separate labels beside it.
   */
  @NonNull
  public final ProgressBar stampCardProgressBar;

  @NonNull
  public final TextView stampCardProgresssBarMaxLabel;

  @NonNull
  public final TextView stampCardProgresssBarMinLabel;

  @NonNull
  public final Button stampExplainButton;

  /**
   * A TableLayout here, unlike the LinearLayout field of the same name in
   * ContentStampRallyBinding, so code shared between the two screens cannot treat them as one
   * type.
   */
  @NonNull
  public final TableLayout stampImagesTableLayout;

  @NonNull
  public final LinearLayout stampProgressBarLayout;

  /**
   * Parameters are in alphabetical order of field name, the same order as the Impl's slots 1 to
   * 24. Adding a view in the middle therefore shifts every later slot and cast.
   */
  protected ContentStampCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView congratulationImage, ImageView congratulationImage2, TextView currentNumberOfStampCardValue, LinearLayout loadingProgressLayout, TextView maxNumberOfStampCardValue, TextView noStampCardsDescription, LinearLayout noStampCardsLayout, TextView noStampCardsTips, LinearLayout prizesBaseLayout, TextView prizesIndexText, LinearLayout prizesLayout, Button squareCheckInButton, TextView stampCardCollectableTerm, TextView stampCardCompletedCount, LinearLayout stampCardExistsLayout, TextView stampCardExpireDate, TextView stampCardNotice, TextView stampCardOverviewHeader, ProgressBar stampCardProgressBar, TextView stampCardProgresssBarMaxLabel, TextView stampCardProgresssBarMinLabel, Button stampExplainButton, TableLayout stampImagesTableLayout, LinearLayout stampProgressBarLayout) {
    // _localFieldCount comes in as 0 from the Impl, since nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.congratulationImage = congratulationImage;
    this.congratulationImage2 = congratulationImage2;
    this.currentNumberOfStampCardValue = currentNumberOfStampCardValue;
    this.loadingProgressLayout = loadingProgressLayout;
    this.maxNumberOfStampCardValue = maxNumberOfStampCardValue;
    this.noStampCardsDescription = noStampCardsDescription;
    this.noStampCardsLayout = noStampCardsLayout;
    this.noStampCardsTips = noStampCardsTips;
    this.prizesBaseLayout = prizesBaseLayout;
    this.prizesIndexText = prizesIndexText;
    this.prizesLayout = prizesLayout;
    this.squareCheckInButton = squareCheckInButton;
    this.stampCardCollectableTerm = stampCardCollectableTerm;
    this.stampCardCompletedCount = stampCardCompletedCount;
    this.stampCardExistsLayout = stampCardExistsLayout;
    this.stampCardExpireDate = stampCardExpireDate;
    this.stampCardNotice = stampCardNotice;
    this.stampCardOverviewHeader = stampCardOverviewHeader;
    this.stampCardProgressBar = stampCardProgressBar;
    this.stampCardProgresssBarMaxLabel = stampCardProgresssBarMaxLabel;
    this.stampCardProgresssBarMinLabel = stampCardProgresssBarMinLabel;
    this.stampExplainButton = stampExplainButton;
    this.stampImagesTableLayout = stampImagesTableLayout;
    this.stampProgressBarLayout = stampProgressBarLayout;
  }

  @NonNull
  public static ContentStampCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Gives a standalone binding; when the layout is included, the parent's constructor receives
    // the content binding through mapBindings instead.
    return ViewDataBinding.<ContentStampCardBinding>inflateInternal(inflater, R.layout.content_stamp_card, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ContentStampCardBinding bind(@NonNull View view) {
    // The view must be from content_stamp_card, as the layout id passed here selects the Impl.
    return (ContentStampCardBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.content_stamp_card);
  }
}
