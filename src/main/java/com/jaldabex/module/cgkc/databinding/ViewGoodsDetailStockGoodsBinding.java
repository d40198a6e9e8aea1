/*
 * Binds the view_goods_detail_stock_goods layout to typed fields: two CornerConstraintLayout
 * containers for count and price, and six StockGoodsDetailView rows for inventory and price
 * figures. inflate adds the layout's views to the given parent and binds that parent, so getRoot
 * returns the caller's own ViewGroup. bind resolves all eight children in a fixed order and stops
 * at the first one that is absent, reporting its resource name in a NullPointerException. No
 * binding is built unless all eight are found.
 */
package com.jaldabex.module.cgkc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.jaldabex.module.cgkc.R;
import com.jaldabex.module.cgkc.stock.view.CornerConstraintLayout;
import com.jaldabex.module.cgkc.stock.view.StockGoodsDetailView;

public final class ViewGoodsDetailStockGoodsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Container views looked up by clt_count and clt_price; they are bound by id alone, so any
   * layout nesting between them and the rows below is not checked here.
   */
  @NonNull
  public final CornerConstraintLayout cltCount;

  @NonNull
  public final CornerConstraintLayout cltPrice;

  /**
   * Each detail row is a StockGoodsDetailView found by its own id; a view with a matching id but
   * another class is not filtered out by the lookup.
   */
  @NonNull
  public final StockGoodsDetailView dvAvailableInventory;

  @NonNull
  public final StockGoodsDetailView dvCostPrice;

  @NonNull
  public final StockGoodsDetailView dvLockInventory;

  @NonNull
  public final StockGoodsDetailView dvPurchasePrice;

  @NonNull
  public final StockGoodsDetailView dvSalePrice;

  @NonNull
  public final StockGoodsDetailView dvTotalNumber;

  private ViewGoodsDetailStockGoodsBinding(@NonNull View rootView,
      @NonNull CornerConstraintLayout cltCount, @NonNull CornerConstraintLayout cltPrice,
      @NonNull StockGoodsDetailView dvAvailableInventory,
      @NonNull StockGoodsDetailView dvCostPrice, @NonNull StockGoodsDetailView dvLockInventory,
      @NonNull StockGoodsDetailView dvPurchasePrice, @NonNull StockGoodsDetailView dvSalePrice,
      @NonNull StockGoodsDetailView dvTotalNumber) {
    this.rootView = rootView;
    this.cltCount = cltCount;
    this.cltPrice = cltPrice;
    this.dvAvailableInventory = dvAvailableInventory;
    this.dvCostPrice = dvCostPrice;
    this.dvLockInventory = dvLockInventory;
    this.dvPurchasePrice = dvPurchasePrice;
    this.dvSalePrice = dvSalePrice;
    this.dvTotalNumber = dvTotalNumber;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGoodsDetailStockGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check exists because parent becomes the binding's root, and a null here would
    // otherwise surface inside the inflater instead of with this message.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches the inflated views directly under parent, which is why bind receives parent and not
    // a separate layout root.
    inflater.inflate(R.layout.view_goods_detail_stock_goods, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewGoodsDetailStockGoodsBinding bind(@NonNull View rootView) {
    int id;
    // The order of lookups sets which id is reported: if both dv_cost_price and dv_total_number
    // are absent, the message names dv_cost_price because it is checked first.
    missingId: {
      id = R.id.clt_count;
      CornerConstraintLayout cltCount = ViewBindings.findChildViewById(rootView, id);
      if (cltCount == null) {
        break missingId;
      }

      id = R.id.clt_price;
      CornerConstraintLayout cltPrice = ViewBindings.findChildViewById(rootView, id);
      if (cltPrice == null) {
        break missingId;
      }

      id = R.id.dv_available_inventory;
      StockGoodsDetailView dvAvailableInventory = ViewBindings.findChildViewById(rootView, id);
      if (dvAvailableInventory == null) {
        break missingId;
      }

      id = R.id.dv_cost_price;
      StockGoodsDetailView dvCostPrice = ViewBindings.findChildViewById(rootView, id);
      if (dvCostPrice == null) {
        break missingId;
      }

      id = R.id.dv_lock_inventory;
      StockGoodsDetailView dvLockInventory = ViewBindings.findChildViewById(rootView, id);
      if (dvLockInventory == null) {
        break missingId;
      }

      id = R.id.dv_purchase_price;
      StockGoodsDetailView dvPurchasePrice = ViewBindings.findChildViewById(rootView, id);
      if (dvPurchasePrice == null) {
        break missingId;
      }

      id = R.id.dv_sale_price;
      StockGoodsDetailView dvSalePrice = ViewBindings.findChildViewById(rootView, id);
      if (dvSalePrice == null) {
        break missingId;
      }

      id = R.id.dv_total_number;
      StockGoodsDetailView dvTotalNumber = ViewBindings.findChildViewById(rootView, id);
      if (dvTotalNumber == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views, which is what lets every
      // field be declared NonNull.
      return new ViewGoodsDetailStockGoodsBinding(rootView, cltCount, cltPrice, dvAvailableInventory,
          dvCostPrice, dvLockInventory, dvPurchasePrice, dvSalePrice, dvTotalNumber);
    }
    // id holds the failing lookup's id at this point, and getResourceName gives its package, type
    // and entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
