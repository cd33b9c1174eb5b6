/*
 * Holds typed references to the three views of the empty-list layout: a reload button, a message
 * text view and a title text view. bind looks each one up by id under a given root and throws with
 * the resource name of the first id it cannot find. inflate first attaches the layout's views to
 * the parent and then binds the parent itself, so getRoot returns that parent.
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

public final class ViewListEmptyBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton viewButtonEmptyReload;

  @NonNull
  public final AppCompatTextView viewTextEmptyMessage;

  @NonNull
  public final AppCompatTextView viewTextEmptyTitle;

  private ViewListEmptyBinding(@NonNull View rootView, @NonNull MaterialButton viewButtonEmptyReload,
      @NonNull AppCompatTextView viewTextEmptyMessage,
      @NonNull AppCompatTextView viewTextEmptyTitle) {
    this.rootView = rootView;
    this.viewButtonEmptyReload = viewButtonEmptyReload;
    this.viewTextEmptyMessage = viewTextEmptyMessage;
    this.viewTextEmptyTitle = viewTextEmptyTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected at run time as well, because the annotation alone does not stop
    // one from being passed.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the new views to parent, so bind
    // searches parent for them.
    inflater.inflate(R.layout.view_list_empty, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewListEmptyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup assigns id before it searches, so when a break leaves the block, id names the
    // view that was not found.
    missingId: {
      id = R.id.view_button_empty_reload;
      MaterialButton viewButtonEmptyReload = ViewBindings.findChildViewById(rootView, id);
      if (viewButtonEmptyReload == null) {
        break missingId;
      }

      id = R.id.view_text_empty_message;
      AppCompatTextView viewTextEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (viewTextEmptyMessage == null) {
        break missingId;
      }

      id = R.id.view_text_empty_title;
      AppCompatTextView viewTextEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewTextEmptyTitle == null) {
        break missingId;
      }

      return new ViewListEmptyBinding(rootView, viewButtonEmptyReload, viewTextEmptyMessage,
          viewTextEmptyTitle);
    }
    // getResourceName turns the numeric id into a readable package:type/name string for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
