/*
 * Gives typed access to a row with an ImageView (iv_switch), two TextViews (tv_desc, tv_name) and
 * a divider View. inflate attaches the layout into a required parent and returns a binding rooted
 * at that parent. bind resolves the four children by id and throws, naming the first absent one.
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

public final class ViewDealerCheckButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vLine;

  private ViewDealerCheckButtonBinding(@NonNull View rootView, @NonNull ImageView ivSwitch,
      @NonNull TextView tvDesc, @NonNull TextView tvName, @NonNull View vLine) {
    this.rootView = rootView;
    this.ivSwitch = ivSwitch;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerCheckButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused up front because this overload always inflates into parent and then
    // binds on it.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_dealer_check_button, parent);
    // The binding's root is parent itself, not a separate inflated view, so parent's other
    // children are searched too.
    return bind(parent);
  }

  @NonNull
  public static ViewDealerCheckButtonBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Order is iv_switch, tv_desc, tv_name, v_line. A layout missing only tv_desc fails here
      // with tv_desc in the message, and tv_name is never checked.
      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_line;
      // Typed as plain View, so this lookup accepts any view class carrying the v_line id.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      return new ViewDealerCheckButtonBinding(rootView, ivSwitch, tvDesc, tvName, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
