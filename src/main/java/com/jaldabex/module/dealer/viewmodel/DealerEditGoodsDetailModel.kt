package com.jaldabex.module.dealer.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.library.base.viewmodel.BaseUpLoadViewModel

/**
 * 编辑商品描述(图文)：插入的图片在这里上传
 */
class DealerEditGoodsDetailModel(repository: CommentApi) : BaseUpLoadViewModel(repository)
