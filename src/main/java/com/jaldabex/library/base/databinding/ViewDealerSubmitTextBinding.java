/*
 * Binds the two SleTextButton buttons and the plain view of the view_dealer_submit_text layout to
 * fields. inflate puts the layout's views into the caller's parent and returns bind(parent), so
 * getRoot then gives that parent. bind checks the three IDs in order and throws on the first one
 * it cannot find.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.freddy.silhouette.widget.button.SleTextButton;
import com.jaldabex.library.base.R;

import java.util.Objects;

public final class ViewDealerSubmitTextBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final SleTextButton tvSubmit;

  @NonNull
  public final SleTextButton tvSubmitOther;

  @NonNull
  public final View vF;

  private ViewDealerSubmitTextBinding(@NonNull View rootView, @NonNull SleTextButton tvSubmit,
      @NonNull SleTextButton tvSubmitOther, @NonNull View vF) {
    this.rootView = rootView;
    this.tvSubmit = tvSubmit;
    this.tvSubmitOther = tvSubmitOther;
    this.vF = vF;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerSubmitTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_dealer_submit_text, parent);
    // bind is run on parent rather than on the inflated view, so the lookups search everything
    // under parent, including views it held before.
    return bind(parent);
  }

  @NonNull
  public static ViewDealerSubmitTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_submit;
      SleTextButton tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.tv_submit_other;
      SleTextButton tvSubmitOther = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmitOther == null) {
        break missingId;
      }

      // vF is only looked up once both buttons have been found, so a layout missing several views
      // reports tv_submit first.
      id = R.id.v_f;
      View vF = ViewBindings.findChildViewById(rootView, id);
      if (vF == null) {
        break missingId;
      }

      return new ViewDealerSubmitTextBinding((View) rootView, tvSubmit, tvSubmitOther, vF);
    }
    // This line is reached only by a break, and id then names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
