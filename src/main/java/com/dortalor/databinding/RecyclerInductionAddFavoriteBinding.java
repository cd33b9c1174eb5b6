/*
 * Exposes the message text and the shop list of the add-favourite dialog, built either by
 * inflating recycler_induction_add_favorite or by binding a view already inflated from it.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dortalor.R;

/**
 * Dialog body that offers nearby shops to add as favourites.
 */
public abstract class RecyclerInductionAddFavoriteBinding extends ViewDataBinding {
  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final RecyclerView inductionAddFavoriteRecycler;

  /**
   * Only stores the views found by the subclass; the local field count is passed up unchanged.
   */
  protected RecyclerInductionAddFavoriteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView dialogMessage, RecyclerView inductionAddFavoriteRecycler) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dialogMessage = dialogMessage;
    this.inductionAddFavoriteRecycler = inductionAddFavoriteRecycler;
  }

  @NonNull
  public static RecyclerInductionAddFavoriteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot false the caller decides where the
    // returned root is placed.
    return ViewDataBinding.<RecyclerInductionAddFavoriteBinding>inflateInternal(inflater, R.layout.recycler_induction_add_favorite, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RecyclerInductionAddFavoriteBinding bind(@NonNull View view) {
    // The view must come from recycler_induction_add_favorite, since the layout id picks the
    // binding class.
    return (RecyclerInductionAddFavoriteBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.recycler_induction_add_favorite);
  }
}
