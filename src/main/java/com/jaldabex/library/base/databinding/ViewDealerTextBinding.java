/*
 * Exposes the arrow image, the LinearLayout, the two text views and the line view of the
 * view_dealer_text layout as final fields. inflate attaches the layout to the caller's parent and
 * binds against it. bind checks five IDs in a fixed order and reports the first absent one by its
 * resource name. Every field is set by the private constructor, and no other code path creates the
 * class.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.library.base.R;

import java.util.Objects;

public final class ViewDealerTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivToRight;

  @NonNull
  public final LinearLayout llSelectDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSelectDesc;

  @NonNull
  public final View vLine;

  private ViewDealerTextBinding(@NonNull View rootView, @NonNull ImageView ivToRight,
      @NonNull LinearLayout llSelectDesc, @NonNull TextView tvName, @NonNull TextView tvSelectDesc,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.ivToRight = ivToRight;
    this.llSelectDesc = llSelectDesc;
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
  public static ViewDealerTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_dealer_text, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDealerTextBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump straight to the error path with id still
    // naming that lookup.
    missingId: {
      id = R.id.iv_to_right;
      ImageView ivToRight = ViewBindings.findChildViewById(rootView, id);
      if (ivToRight == null) {
        break missingId;
      }

      id = R.id.ll_select_desc;
      // A view with ID ll_select_desc that is not a LinearLayout fails the cast on assignment with
      // a ClassCastException, not with the missing-ID message.
      LinearLayout llSelectDesc = ViewBindings.findChildViewById(rootView, id);
      if (llSelectDesc == null) {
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

      // Reached only when all five lookups returned non-null views.
      return new ViewDealerTextBinding((View) rootView, ivToRight, llSelectDesc, tvName,
          tvSelectDesc, vLine);
    }
    // For example, if tv_name is absent but the two views before it exist, id is R.id.tv_name and
    // the exception names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
