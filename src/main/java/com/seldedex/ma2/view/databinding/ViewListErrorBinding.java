/*
 * Holds typed references to the error-list layout's reload button and its message and title text
 * views. bind resolves all three under a root view in a fixed order and stops at the first one
 * that is absent. inflate adds the layout to the parent and binds that parent, so the parent
 * becomes the binding's root.
 */
package com.seldedex.ma2.view.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.seldedex.ma2.view.R;

public final class ViewListErrorBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton viewButtonErrorReload;

  @NonNull
  public final AppCompatTextView viewTextErrorMessage;

  @NonNull
  public final AppCompatTextView viewTextErrorTitle;

  private ViewListErrorBinding(@NonNull View rootView, @NonNull MaterialButton viewButtonErrorReload,
      @NonNull AppCompatTextView viewTextErrorMessage,
      @NonNull AppCompatTextView viewTextErrorTitle) {
    this.rootView = rootView;
    this.viewButtonErrorReload = viewButtonErrorReload;
    this.viewTextErrorMessage = viewTextErrorMessage;
    this.viewTextErrorTitle = viewTextErrorTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListErrorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check turns a null parent into a NullPointerException named "parent" before any
    // inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because the views are attached to parent, their lookup has to start from parent rather than
    // from a separate inflated view.
    inflater.inflate(R.layout.view_list_error, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewListErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run as button, message, title, and the first one returning null jumps past the
    // constructor call with id still set to its id.
    missingId: {
      id = R.id.view_button_error_reload;
      MaterialButton viewButtonErrorReload = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonErrorReload == null) {
        break missingId;
      }

      id = R.id.view_text_error_message;
      AppCompatTextView viewTextErrorMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewTextErrorMessage == null) {
        break missingId;
      }

      id = R.id.view_text_error_title;
      AppCompatTextView viewTextErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTextErrorTitle == null) {
        break missingId;
      }

      return new ViewListErrorBinding(rootView, viewButtonErrorReload, viewTextErrorMessage,
          viewTextErrorTitle);
    }
    // Only the first missing view is reported; later ids are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
