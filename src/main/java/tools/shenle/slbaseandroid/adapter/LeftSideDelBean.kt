/*
 * Contract for list items that remember whether their swipe-delete menu is open.
 */
package tools.shenle.slbaseandroid.adapter

/**
 * 左滑删除的条目数据，记录菜单是否展开
 */
interface LeftSideDelBean {
    var isShowDel: Boolean
}
