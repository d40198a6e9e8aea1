/*
 * Binds the view_supplier_edit layout, a name label, a ClearEditText input and a divider line, to
 * public final fields. inflate adds the layout's views into a given parent and binds that parent
 * as the root. bind looks up the three children by id and throws a NullPointerException naming the
 * first one it cannot find.
 */
package com.jaldabex.module.cgkc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.module.cgkc.R;

import tools.shenle.slbaseandroid.view.ClearEditText;

public final class ViewSupplierEditBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as ClearEditText from the tools.shenle base library, so the view with id et_desc in the
   * layout must be of that class.
   */
  @NonNull
  public final ClearEditText etDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final View vLine;

  private ViewSupplierEditBinding(@NonNull View rootView, @NonNull ClearEditText etDesc,
      @NonNull TextView tvName, @NonNull View vLine) {
    this.rootView = rootView;
    this.etDesc = etDesc;
    this.tvName = tvName;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSupplierEditBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are added under parent, and bind then works on parent, so getRoot returns the
    // ViewGroup the caller passed in.
    inflater.inflate(R.layout.view_supplier_edit, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSupplierEditBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order et_desc, tv_name, v_line; the first null leaves its id in id and
    // breaks to the error path below.
    missingId: {
      id = R.id.et_desc;
      ClearEditText etDesc = ViewBindings.findChildViewById(rootView, id);
      if (etDesc == null) {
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

      return new ViewSupplierEditBinding(rootView, etDesc, tvName, vLine);
    }
    // Only reached on a failed lookup; the int id is turned into its resource name so the
    // exception shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
