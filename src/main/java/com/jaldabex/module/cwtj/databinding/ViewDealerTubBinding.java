/*
 * Binds the view_dealer_tub layout, which is inflated straight into a caller-supplied parent. The
 * binding's root is that parent itself, and the web field is found among the parent's descendants
 * after inflation.
 */
package com.jaldabex.module.cwtj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.module.cwtj.R;

import tools.shenle.slbaseandroid.view.FixLollipopWebView;

public final class ViewDealerTubBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FixLollipopWebView web;

  private ViewDealerTubBinding(@NonNull View rootView, @NonNull FixLollipopWebView web) {
    this.rootView = rootView;
    this.web = web;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * A parent is mandatory because the layout's views are inflated directly into it. There is no
   * attachToParent choice here.
   */
  @NonNull
  public static ViewDealerTubBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, since the root argument is
    // non-null. As a result, bind can find web under parent.
    inflater.inflate(R.layout.view_dealer_tub, parent);
    // Binding against the parent rather than the inflated view makes getRoot return the caller's
    // container.
    return bind(parent);
  }

  @NonNull
  public static ViewDealerTubBinding bind(@NonNull View rootView) {
    // Reports the resource name of the view if it is missing.
    int id;
    missingId: {
      id = R.id.web;
      FixLollipopWebView web = ViewBindings.findChildViewById(rootView, id);
      if (web == null) {
        break missingId;
      }

      // Reached only when the web view was found. The root is kept as a plain View, so no cast can
      // fail.
      return new ViewDealerTubBinding(rootView, web);
    }
    // Because id was set just before the lookup, the message names the web id in full
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
