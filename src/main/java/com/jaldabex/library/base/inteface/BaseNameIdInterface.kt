/*
 * Shared shape for selectable list entries with a name, ids, a position and a check flag.
 */
package com.jaldabex.library.base.inteface

interface BaseNameIdInterface {
    var baseName: String?
    val baseId: String?
    val baseOtherId: String?
    var position: Int
    var is_check: Boolean
}
