/*
 * Holds one constant string key shared by code in this module.
 */
package com.jaldabex.module.cwtj

object CwtjConfig {

    const val NOTIFY_CWTJ_MYZH_LIST = "notify_cwtj_myzh_list"
}
