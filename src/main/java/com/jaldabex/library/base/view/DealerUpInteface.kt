/*
 * Declares the properties a dealer input item exposes: type, text, id, required flag, name.
 */
package com.jaldabex.library.base.view

interface DealerUpInteface {
    var dealerType: Int
    var dealerText: String?
    var dealerId: String?
    var dealerIsMust: Boolean
    var dealerName: String?
}
