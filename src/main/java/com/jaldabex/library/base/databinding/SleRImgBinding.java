/*
 * Wraps the sle_r_img layout, whose root is itself the single image button, so the binding exposes
 * that one view under two names.
 */
package com.jaldabex.library.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.freddy.silhouette.widget.button.SleImageButton;
import com.jaldabex.library.base.R;

public final class SleRImgBinding implements ViewBinding {
  @NonNull
  private final SleImageButton rootView;

  @NonNull
  public final SleImageButton ivGoodsPic;

  private SleRImgBinding(@NonNull SleImageButton rootView, @NonNull SleImageButton ivGoodsPic) {
    this.rootView = rootView;
    this.ivGoodsPic = ivGoodsPic;
  }

  @Override
  @NonNull
  public SleImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static SleRImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SleRImgBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent only supplies layout params during inflation. Attaching happens through addView,
    // which fails on a null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.sle_r_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SleRImgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the root is the image button. ivGoodsPic and the root are the
    // same object, and a root of any other type fails this cast.
    SleImageButton ivGoodsPic = (SleImageButton) rootView;

    return new SleRImgBinding((SleImageButton) rootView, ivGoodsPic);
  }
}
