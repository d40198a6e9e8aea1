/*
 * Gives typed access to a row with a RecyclerView, two TextViews (tv_name, tv_select_desc) and a
 * divider View. inflate attaches the layout into a required parent and returns a binding rooted at
 * that parent. bind resolves the four children by id and throws, naming the first missing one.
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

public final class ViewDealerSelectRadioBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView rvSelectDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSelectDesc;

  @NonNull
  public final View vLine;

  private ViewDealerSelectRadioBinding(@NonNull View rootView,
      @NonNull RecyclerView rvSelectDesc, @NonNull TextView tvName,
      @NonNull TextView tvSelectDesc, @NonNull View vLine) {
    this.rootView = rootView;
    this.rvSelectDesc = rvSelectDesc;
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
  public static ViewDealerSelectRadioBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is refused because the inflate below always attaches into it and bind then
    // uses it as the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_dealer_select_radio, parent);
    // bind works on parent, so any view already inside parent with a matching id can satisfy a
    // lookup.
    return bind(parent);
  }

  @NonNull
  public static ViewDealerSelectRadioBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Order is rv_select_desc, tv_name, tv_select_desc, v_line. If only tv_select_desc is
      // missing, the first two are found and the message names tv_select_desc.
      id = R.id.rv_select_desc;
      RecyclerView rvSelectDesc = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectDesc == null) {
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
      // Any view class with the v_line id passes, since the field is a plain View.
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Reached only after all four lookups return non-null.
      return new ViewDealerSelectRadioBinding(rootView, rvSelectDesc, tvName, tvSelectDesc, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
