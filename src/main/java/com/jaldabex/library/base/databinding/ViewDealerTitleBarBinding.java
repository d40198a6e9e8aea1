/*
 * Holds the back image, the search image and the two text views of the view_dealer_title_bar
 * layout. inflate attaches the layout into the caller's parent and then binds that parent, while
 * bind can be used alone on a view that already has the four IDs. Lookups run in a fixed order,
 * and the first missing one ends the call with an exception naming it.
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

public final class ViewDealerTitleBarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvTitleTop;

  private ViewDealerTitleBarBinding(@NonNull View rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivSearch, @NonNull TextView tvAdd, @NonNull TextView tvTitleTop) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.tvAdd = tvAdd;
    this.tvTitleTop = tvTitleTop;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent must be non-null, because the views are attached to it and then looked up under
    // it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_dealer_title_bar, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDealerTitleBarBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the code after this block knows which view was absent.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_search;
      ImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_title_top;
      TextView tvTitleTop = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTop == null) {
        break missingId;
      }

      // All four views were found, so this is the only successful return.
      return new ViewDealerTitleBarBinding((View) rootView, ivBack, ivSearch, tvAdd, tvTitleTop);
    }
    // For example, a missing iv_search with iv_back present leaves id at R.id.iv_search, and the
    // message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
