/*
 * Binds the single loading text view of the loading layout. inflate attaches the layout to the
 * parent and binds that parent, and bind throws with the id's resource name when the text view is
 * absent.
 */
package com.seldedex.ma2.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seldedex.ma2.view.R;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView viewTextLoading;

  private ViewLoadingBinding(@NonNull View rootView,
      @NonNull AppCompatTextView viewTextLoading) {
    this.rootView = rootView;
    this.viewTextLoading = viewTextLoading;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent, so the binding's root is parent itself.
    inflater.inflate(R.layout.view_loading, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id = R.id.view_text_loading;
    AppCompatTextView viewTextLoading = ViewBindings.findChildViewById(rootView, id);
    // With only one view there is no labelled block; a missing view throws right away, before any
    // binding object exists.
    if (viewTextLoading == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ViewLoadingBinding(rootView, viewTextLoading);
  }
}
