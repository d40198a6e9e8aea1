/*
 * Gives typed access to the arrow image, the two text views and the line view of the
 * view_dealer_select_text layout. inflate attaches the layout to a given parent and binds against
 * that parent, while bind can be used alone on any view that already contains the four IDs. The
 * binding is only built once every lookup has succeeded.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.library.base.R;

import java.util.Objects;

public final class ViewDealerSelectTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivToRight;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSelectDesc;

  @NonNull
  public final View vLine;

  private ViewDealerSelectTextBinding(@NonNull View rootView, @NonNull ImageView ivToRight,
      @NonNull TextView tvName, @NonNull TextView tvSelectDesc, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivToRight = ivToRight;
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
  public static ViewDealerSelectTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a NullPointerException whose message is "parent", before any
    // inflation happens.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_dealer_select_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDealerSelectTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_to_right;
      // The generic result is cast to ImageView on assignment. A view with this ID but another
      // class therefore fails with a ClassCastException rather than leading to a null.
      ImageView ivToRight = ViewBindings.findChildViewById(rootView, id);
      if (ivToRight == null) {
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
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new ViewDealerSelectTextBinding((View) rootView, ivToRight, tvName, tvSelectDesc,
          vLine);
    }
    // getResourceName turns the integer ID into a readable name for the error message. If the ID
    // is unknown to these resources, it throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
