/*
 * Binds the three child views of the item_stock_goods_detail layout, an operate icon and a key and
 * value text pair, to public final fields. inflate puts the layout's views into a caller-supplied
 * parent and then calls bind on that parent. bind looks up each child by id and throws a
 * NullPointerException naming the first id it cannot find.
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

public final class ItemStockGoodsDetailBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView ivStockGoodsDetailOperate;

  @NonNull
  public final TextView tvStockGoodsDetailKey;

  @NonNull
  public final TextView tvStockGoodsDetailValue;

  private ItemStockGoodsDetailBinding(@NonNull View rootView,
      @NonNull ImageView ivStockGoodsDetailOperate, @NonNull TextView tvStockGoodsDetailKey,
      @NonNull TextView tvStockGoodsDetailValue) {
    this.rootView = rootView;
    this.ivStockGoodsDetailOperate = ivStockGoodsDetailOperate;
    this.tvStockGoodsDetailKey = tvStockGoodsDetailKey;
    this.tvStockGoodsDetailValue = tvStockGoodsDetailValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStockGoodsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this two-argument inflate attaches the inflated views to parent, so
    // bind is run on parent and the binding's root is the parent itself.
    inflater.inflate(R.layout.item_stock_goods_detail, parent);
    return bind(parent);
  }

  @NonNull
  public static ItemStockGoodsDetailBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes its id into id before the lookup, so the first null result breaks out with
    // id still holding the id that was missing; if all three are found, the method returns from
    // inside the block.
    missingId: {
      id = R.id.iv_stock_goods_detail_operate;
      ImageView ivStockGoodsDetailOperate = ViewBindings.findChildViewById(rootView, id);
      if (ivStockGoodsDetailOperate == null) {
        break missingId;
      }

      id = R.id.tv_stock_goods_detail_key;
      TextView tvStockGoodsDetailKey = ViewBindings.findChildViewById(rootView, id);
      if (tvStockGoodsDetailKey == null) {
        break missingId;
      }

      id = R.id.tv_stock_goods_detail_value;
      TextView tvStockGoodsDetailValue = ViewBindings.findChildViewById(rootView, id);
      if (tvStockGoodsDetailValue == null) {
        break missingId;
      }

      return new ItemStockGoodsDetailBinding(rootView, ivStockGoodsDetailOperate,
          tvStockGoodsDetailKey, tvStockGoodsDetailValue);
    }
    // getResourceName turns the int id into its resource name for the message, for example a name
    // ending in id/tv_stock_goods_detail_key when the key text is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
