/*
 * Gives typed access to a row built from a RecyclerView, three TextViews and a plain View divider.
 * inflate adds the layout straight into a required parent and binds against that parent. bind
 * checks that all five children exist and otherwise throws, naming the first missing id.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.library.base.R;

public final class ViewDealerAddImageBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvSelectDesc;

  @NonNull
  public final TextView tvDescribe;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSelectDesc;

  @NonNull
  public final View vLine;

  private ViewDealerAddImageBinding(@NonNull View rootView,
      @NonNull RecyclerView rvSelectDesc, @NonNull TextView tvDescribe, @NonNull TextView tvName,
      @NonNull TextView tvSelectDesc, @NonNull View vLine) {
    this.rootView = rootView;
    this.rvSelectDesc = rvSelectDesc;
    this.tvDescribe = tvDescribe;
    this.tvName = tvName;
    this.tvSelectDesc = tvSelectDesc;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerAddImageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejected first because the inflate below always attaches into parent, and bind then uses
    // parent as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_dealer_add_image, parent);
    // bind receives parent, not the inflated result, so the binding's root is the caller's
    // container and the lookups cover all of its children.
    return bind(parent);
  }

  @NonNull
  public static ViewDealerAddImageBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups go rv_select_desc, tv_describe, tv_name, tv_select_desc, v_line. If tv_name and
      // v_line are both absent, the message names tv_name because the search stops there.
      id = R.id.rv_select_desc;
      RecyclerView rvSelectDesc = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectDesc == null) {
        break missingId;
      }

      id = R.id.tv_describe;
      TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribe == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_select_desc;
      TextView tvSelectDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDesc == null) {
        break missingId;
      }

      id = R.id.v_line;
      // v_line is looked up as a plain View, so any view type with that id passes this check.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new ViewDealerAddImageBinding(rootView, rvSelectDesc, tvDescribe, tvName,
          tvSelectDesc, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
