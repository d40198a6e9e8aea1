/*
 * Lets different item types expose an optional goods thumbnail string to shared code.
 */
package com.jaldabex.library.base.inteface

interface GoodsImgInterface {
    val goods_thumbnail: String?
}
