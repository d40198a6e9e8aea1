/*
 * Binds the relative layout and the two MaterialButton views of the view_dealer_time_sx layout.
 * inflate adds the layout to a given parent and binds that parent, so the parent is the root. bind
 * finds rl_r, tv_sx_day and tv_sx_time in that order and throws a NullPointerException naming the
 * first one not present.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.jaldabex.library.base.R;

import java.util.Objects;

public final class ViewDealerTimeSxBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RelativeLayout rlR;

  @NonNull
  public final MaterialButton tvSxDay;

  @NonNull
  public final MaterialButton tvSxTime;

  private ViewDealerTimeSxBinding(@NonNull View rootView, @NonNull RelativeLayout rlR,
      @NonNull MaterialButton tvSxDay, @NonNull MaterialButton tvSxTime) {
    this.rootView = rootView;
    this.rlR = rlR;
    this.tvSxDay = tvSxDay;
    this.tvSxTime = tvSxTime;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerTimeSxBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked first, so a null parent fails with the message "parent" instead of failing inside
    // the inflater.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_dealer_time_sx, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDealerTimeSxBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookup order here decides which ID is reported when several are missing: rl_r is
      // reported before either button.
      id = R.id.rl_r;
      RelativeLayout rlR = ViewBindings.findChildViewById(rootView, id);
      if (rlR == null) {
        break missingId;
      }

      id = R.id.tv_sx_day;
      MaterialButton tvSxDay = ViewBindings.findChildViewById(rootView, id);
      if (tvSxDay == null) {
        break missingId;
      }

      id = R.id.tv_sx_time;
      MaterialButton tvSxTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSxTime == null) {
        break missingId;
      }

      // Only reached when all three lookups succeed, so the constructor never receives null.
      return new ViewDealerTimeSxBinding((View) rootView, rlR, tvSxDay, tvSxTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
