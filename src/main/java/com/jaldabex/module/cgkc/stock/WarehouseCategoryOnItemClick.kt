package com.jaldabex.module.cgkc.stock

import com.jaldabex.module.cgkc.bean.WarehouseDetailGoodsCategoryBean
import tools.shenle.slbaseandroid.adapter.DefaultRecyclerAdapter

/**
 * 分类库存列表的点击：末级分类，点击不跳转
 */
class WarehouseCategoryOnItemClick : DefaultRecyclerAdapter.OnItemClick<WarehouseDetailGoodsCategoryBean>
