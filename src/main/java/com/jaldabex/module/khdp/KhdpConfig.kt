/*
 * Holds constant string keys: seven filter keys whose values equal the filter query names of
 * CustomerApi.getKuglUsersM, plus three notification keys for customer list, detail and
 * membership-benefit events.
 */
package com.jaldabex.module.khdp

object KhdpConfig {
    /**
     * Each value matches a getKuglUsersM query name, so changing one breaks that one-to-one match.
     */
    const val SP_KEY_CREATE_TIME_START = "create_time_start"
    const val SP_KEY_CREATE_TIME_END = "create_time_end"
    const val SP_KEY_LAST_COST_TIME_START = "last_cost_time_start"
    const val SP_KEY_LAST_COST_TIME_END = "last_cost_time_end"
    const val SP_KEY_MEMBERSHIP_TIME_START = "membership_time_start"
    const val SP_KEY_MEMBERSHIP_TIME_END = "membership_time_end"
    const val SP_KEY_IS_MEMBERSHIP = "is_membership"

    object NotifyConfig{
        /**客户列表界面选择用户*/
        const val NOTIFY_KHGL_LIST_SELECT_USER = "notify_khgl_list_select_user"
        /**客户详情操作成功*/
        const val NOTIFY_KHGL_DETAIL_SUCCESS = "notify_khgl_detail_success"
        //会员权益变更
        const val NOTIFY_KHGL_QY_CHANGE = "notify_khgl_qy_change"
    }
}
