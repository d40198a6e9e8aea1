/*
 * Binds the view_purchase_info layout, a labelled row with a name, a content text, a
 * required-field marker, an arrow icon and a divider line, to public fields. inflate adds the
 * layout's views to the given parent and binds that parent. bind finds the five children by id in
 * a fixed order and throws a NullPointerException naming the first absent one.
 */
package com.jaldabex.module.cgkc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.module.cgkc.R;

public final class ViewPurchaseInfoBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvMust;

  @NonNull
  public final TextView tvName;

  /**
   * Bound as a plain View, so any view class carrying the v_line id is accepted.
   */
  @NonNull
  public final View vLine;

  private ViewPurchaseInfoBinding(@NonNull View rootView, @NonNull ImageView ivArrow,
      @NonNull TextView tvContent, @NonNull TextView tvMust, @NonNull TextView tvName,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
    this.tvContent = tvContent;
    this.tvMust = tvMust;
    this.tvName = tvName;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPurchaseInfoBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The views are attached to parent, so the parent doubles as the root returned by getRoot.
    inflater.inflate(R.layout.view_purchase_info, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPurchaseInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup; a null result breaks out of the labelled block with id
    // naming that view, and the normal path returns from inside the block, so the lines after it
    // run only on failure.
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_must;
      TextView tvMust = ViewBindings.findChildViewById(rootView, id);
      if (tvMust == null) {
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

      return new ViewPurchaseInfoBinding(rootView, ivArrow, tvContent, tvMust, tvName, vLine);
    }
    // For example, if tv_must is absent but iv_arrow and tv_content are present, id holds the
    // tv_must id here and its resource name is placed in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
