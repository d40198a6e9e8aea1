/*
 * Declares a view model that adds nothing to ShopManagementBaseViewModel; it only forwards both
 * APIs to it.
 */
package com.jaldabex.module.storemg.viewmodel

import com.jaldabex.library.base.repository.api.CommentApi
import com.jaldabex.module.storemg.ShopManagementApi

class ShopTrimActivityViewModel(repository: ShopManagementApi, repositoryN: CommentApi) :
    ShopManagementBaseViewModel(repository, repositoryN)
