/*
 * Gives typed access to a quantity control made of an edit field and two image buttons,
 * iv_item_add and iv_item_cut. inflate attaches the layout into a required parent and binds on
 * that parent. bind finds the three children by id in the order field, add, cut, and throws naming
 * the first one missing.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.freddy.silhouette.widget.button.SleImageButton;
import com.jaldabex.library.base.R;

import tools.shenle.slbaseandroid.view.ClearEditText;

public final class ViewDealerAddNumBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ClearEditText etItemNum;

  @NonNull
  public final SleImageButton ivItemAdd;

  @NonNull
  public final SleImageButton ivItemCut;

  private ViewDealerAddNumBinding(@NonNull View rootView, @NonNull ClearEditText etItemNum,
      @NonNull SleImageButton ivItemAdd, @NonNull SleImageButton ivItemCut) {
    this.rootView = rootView;
    this.etItemNum = etItemNum;
    this.ivItemAdd = ivItemAdd;
    this.ivItemCut = ivItemCut;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerAddNumBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked before inflating, since parent both receives the inflated views and becomes the
    // binding's root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_dealer_add_num, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDealerAddNumBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      // If et_item_num is found but iv_item_add is not, id is left at iv_item_add and the block
      // exits, so iv_item_cut is never looked up.
      id = R.id.et_item_num;
      ClearEditText etItemNum = ViewBindings.findChildViewById(rootView, id);
      if (etItemNum == null) {
        break missingId;
      }

      id = R.id.iv_item_add;
      SleImageButton ivItemAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivItemAdd == null) {
        break missingId;
      }

      id = R.id.iv_item_cut;
      SleImageButton ivItemCut = ViewBindings.findChildViewById(rootView, id);
      if (ivItemCut == null) {
        break missingId;
      }

      // Reached only once all three lookups return non-null. rootView is kept exactly as passed.
      return new ViewDealerAddNumBinding(rootView, etItemNum, ivItemAdd, ivItemCut);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
