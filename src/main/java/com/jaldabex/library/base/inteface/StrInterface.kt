/*
 * Lets a type supply its own optional string form through toStr.
 */
package com.jaldabex.library.base.inteface

interface StrInterface {
    fun toStr(): String?
}
