/*
 * Binding for the cwtj_foot_item_myzh layout, whose root is an SleLinearLayout and which exposes
 * no child views. inflate builds the tree and bind only checks for null and casts the root.
 */
package com.jaldabex.module.cwtj.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.freddy.silhouette.widget.layout.SleLinearLayout;
import com.jaldabex.module.cwtj.R;

public final class CwtjFootItemMyzhBinding implements ViewBinding {
  @NonNull
  private final SleLinearLayout rootView;

  private CwtjFootItemMyzhBinding(@NonNull SleLinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public SleLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CwtjFootItemMyzhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CwtjFootItemMyzhBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies only layout params here. When attachToParent is true, the root is added
    // explicitly below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.cwtj_foot_item_myzh, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CwtjFootItemMyzhBinding bind(@NonNull View rootView) {
    // Fails fast with a message naming the argument instead of an unexplained error later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up. A root of any other type causes a ClassCastException here.
    return new CwtjFootItemMyzhBinding((SleLinearLayout) rootView);
  }
}
