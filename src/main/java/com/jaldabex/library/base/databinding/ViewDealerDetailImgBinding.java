/*
 * Gives typed access to a tile made of an ImageView (iv_del) and an image button (iv_img). inflate
 * adds the layout into a required parent and binds on it. bind requires both children and reports
 * iv_del first if both are missing.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.freddy.silhouette.widget.button.SleImageButton;
import com.jaldabex.library.base.R;

public final class ViewDealerDetailImgBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivDel;

  @NonNull
  public final SleImageButton ivImg;

  private ViewDealerDetailImgBinding(@NonNull View rootView, @NonNull ImageView ivDel,
      @NonNull SleImageButton ivImg) {
    this.rootView = rootView;
    this.ivDel = ivDel;
    this.ivImg = ivImg;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDealerDetailImgBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached into parent, and bind then treats parent as the root.
    inflater.inflate(R.layout.view_dealer_detail_img, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewDealerDetailImgBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.iv_del;
      ImageView ivDel = ViewBindings.findChildViewById(rootView, id);
      if (ivDel == null) {
        break missingId;
      }

      id = R.id.iv_img;
      // ivImg is typed as the image button class, so a view with this id but another class fails
      // here with ClassCastException rather than taking the missing-id path.
      SleImageButton ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      return new ViewDealerDetailImgBinding(rootView, ivDel, ivImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
