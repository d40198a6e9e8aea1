/*
 * Gives typed access to a labelled input row: an edit field inside a RelativeLayout, two TextViews
 * (tv_dw, tv_name) and a divider View. inflate attaches the layout into a required parent and
 * binds on that parent. bind resolves all five children by id and throws with the first missing
 * id's name.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.library.base.R;

import tools.shenle.slbaseandroid.view.ClearEditText;

public final class ViewDealerEditTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ClearEditText etDesc;

  @NonNull
  public final RelativeLayout rlEt;

  @NonNull
  public final TextView tvDw;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vLine;

  private ViewDealerEditTextBinding(@NonNull View rootView, @NonNull ClearEditText etDesc,
      @NonNull RelativeLayout rlEt, @NonNull TextView tvDw, @NonNull TextView tvName,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.etDesc = etDesc;
    this.rlEt = rlEt;
    this.tvDw = tvDw;
    this.tvName = tvName;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // parent cannot be null because it both receives the inflated views and serves as the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_dealer_edit_text, parent);
    // bind runs on parent, so the lookups below search everything inside it, not just the views
    // added by this inflate.
    return bind(parent);
  }

  @NonNull
  public static ViewDealerEditTextBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run et_desc, rl_et, tv_dw, tv_name, v_line. With rl_et and tv_dw both absent, only
      // rl_et is reported.
      id = R.id.et_desc;
      ClearEditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
        break missingId;
      }

      id = R.id.rl_et;
      // The edit field and rl_et are found separately by id, so the binding does not depend on one
      // being nested in the other.
      RelativeLayout rlEt = ViewBindings.findChildViewById(rootView, id);
      if (rlEt == null) {
        break missingId;
      }

      id = R.id.tv_dw;
      TextView tvDw = ViewBindings.findChildViewById(rootView, id);
      if (tvDw == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. rootView is stored as the View it was passed
      // as.
      return new ViewDealerEditTextBinding(rootView, etDesc, rlEt, tvDw, tvName, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
